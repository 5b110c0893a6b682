/*
 * Writes a CERTIFICATE PemObject through PemWriter into a string and checks the armour lines, the
 * 64-character base64 wrapping and that the body decodes back to the input.
 */
package pem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.StringWriter;
import java.util.Arrays;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PemWriterTest {

    private static String[] pem(byte[] data) throws Exception {
        StringWriter out = new StringWriter();
        PemWriter writer = new PemWriter(out);
        writer.writeCertificate(new PemObject("CERTIFICATE", data));
        writer.flush();
        // The -1 limit keeps the empty string after the final line separator, so every result has
        // one more element than written lines.
        return out.toString().split(System.lineSeparator(), -1);
    }

    @Test
    public void writesACertificateBlockInLinesOf64() throws Exception {
        byte[] data = new byte[100];
        for (int i = 0; i < data.length; i++) {
            // Multiplying by 37 spreads the bytes over many values, so the round trip checks more
            // than one repeated byte.
            data[i] = (byte) (i * 37);
        }
        String[] lines = pem(data);
        // 100 bytes are 136 base64 characters: 64 + 64 + 8; no header lines, so no blank line.
        assertEquals(6, lines.length);
        assertEquals("-----BEGIN CERTIFICATE-----", lines[0]);
        assertEquals("-----END CERTIFICATE-----", lines[4]);
        assertEquals(64, lines[1].length());
        assertEquals(64, lines[2].length());
        assertEquals(8, lines[3].length());
        assertArrayEquals(data, Base64.getDecoder().decode(lines[1] + lines[2] + lines[3]));
        // 48 bytes fill exactly one line.
        String[] full = pem(Arrays.copyOf(data, 48));
        assertEquals(4, full.length);
        assertEquals(64, full[1].length());
        assertEquals("-----END CERTIFICATE-----", full[2]);
    }
}
