/*
 * Checks that CertificateParser.generateCertificate rebuilds an X509Certificate from a
 * to-be-signed part and a signature taken from a BouncyCastle certificate. The signature algorithm
 * is set beforehand in the parser's extensions field. Built with 1, the result must encode to the
 * source's exact bytes, keep the subject and verify under the generating key. Built with 0, the
 * call must throw a CertificateEncodingException caused by a NullPointerException.
 */
package cert.parse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CertificateParserTest {

    // A self-signed certificate made with BouncyCastle's builder, split into its DER parts.
    private static KeyPair keys;

    /**
     * Each call makes a new 2048-bit RSA pair and replaces keys, so a test verifies against the
     * pair from its own call; subject and issuer are the same name, which makes the certificate
     * self-signed.
     */
    private static Certificate selfSigned() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keys = generator.generateKeyPair();
        X500Name name = new X500Name("CN=remote");
        byte[] der = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(7), new Date(0), new Date(4102444800000L), name, keys.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())).getEncoded();
        return Certificate.getInstance(der);
    }

    @Test
    public void buildsTheCertificateFromItsDerParts() throws Exception {
        Certificate parts = selfSigned();
        CertificateParser parser = new CertificateParser(1);
        parser.extensions = parts.getSignatureAlgorithm();
        X509Certificate certificate = parser.generateCertificate(parts.getTBSCertificate(), parts.getSignature().getBytes());
        // Byte equality with the source encoding shows the parts were joined back without any
        // change.
        assertArrayEquals(parts.getEncoded(), certificate.getEncoded());
        assertEquals("CN=remote", certificate.getSubjectX500Principal().getName());
        // verify throws if the signature does not match, so reaching the end of the test means it
        // matched.
        certificate.verify(keys.getPublic());
    }

    @Test
    public void withoutAFactoryItThrowsCertificateEncodingException() throws Exception {
        Certificate parts = selfSigned();
        CertificateParser unset = new CertificateParser(0);
        unset.extensions = parts.getSignatureAlgorithm();
        try {
            unset.generateCertificate(parts.getTBSCertificate(), parts.getSignature().getBytes());
            fail();
        } catch (CertificateEncodingException expected) {
            assertTrue(expected.getCause() instanceof NullPointerException);
        }
    }
}
