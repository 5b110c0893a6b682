package pem;

/**
 * Content that PemWriter.writeCertificate accepts (it reads it as a PemObject).
 */
public interface PemContent {
}
