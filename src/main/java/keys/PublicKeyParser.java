package keys;

import java.io.IOException;
import java.security.PublicKey;

import ra.ByteSource;

/**
 * Builds a public key from the bytes of a byte source; read failures surface as IOException.
 */
public interface PublicKeyParser {
    PublicKey parsePublicKey(ByteSource byteSource) throws IOException;
}
