/*
 * Turns an X.509 SubjectPublicKeyInfo structure into a Java PublicKey, declaring IOException for
 * failures.
 */
package keys;

import java.io.IOException;
import java.security.PublicKey;

import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

public interface PublicKeyParser {
    PublicKey parsePublicKey(SubjectPublicKeyInfo byteSource) throws IOException;
}
