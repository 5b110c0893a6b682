/*
 * Writes a PemObject as a CERTIFICATE block: the BEGIN line, any attribute lines followed by a
 * blank line, the Base64 of the data wrapped at 64 characters per line, and then the END line.
 * Text goes through the BufferedWriter, so it reaches the wrapped writer only on flush, on close
 * or when the buffer fills.
 */
package pem;

import org.bouncycastle.util.io.pem.PemGenerationException;

import org.bouncycastle.util.encoders.Base64Encoder;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Writer;
import java.util.List;
import java.util.Objects;

import org.bouncycastle.util.Strings;

public class PemWriter extends BufferedWriter {
    /**
     * This scratch buffer is reused for every line, and its length sets both the line width and
     * the loop step.
     */
    public char[] lineBuffer = new char[64];

    public PemWriter(Writer writer) {
        super(writer);
        String str = Strings.lineSeparator();
    }

    public void writeCertificate(PemContent pemContent) throws IOException {
        // Requires a PemObject; any other PemContent implementation fails this cast with a
        // ClassCastException.
        PemObject pemObject = (PemObject) pemContent;
        write("-----BEGIN CERTIFICATE-----");
        newLine();
        if (!pemObject.attributes.isEmpty()) {
            for (LenientComparable lenientComparable : (List<LenientComparable>) pemObject.attributes) {
                Objects.requireNonNull(lenientComparable);
                write((String) null);
                write(": ");
                write((String) null);
                newLine();
            }
            newLine();
        }
        byte[] bArr = pemObject.data;
        Base64Encoder base64Encoder = new Base64Encoder();
        // Computes the exact padded Base64 length and uses it as the initial capacity: 10 bytes
        // give (10+2)/3 = 4 groups, and 4 × 4 = 16 characters.
        int i = ((bArr.length + 2) / 3) * 4;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(i);
        try {
            base64Encoder.encode(bArr, 0, bArr.length, byteArrayOutputStream);
        } catch (Exception e) {
            // Any encoder failure is rethrown as PemGenerationException with the original as its cause.
            throw new PemGenerationException(new StringBuilder("exception encoding base64 string: ").append(e.getMessage()).toString(), e);
        }
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        // Emit the base64 text in lines of at most lineBuffer.length characters
        int i2 = 0;
        while (i2 < byteArray.length) {
            int i3 = 0;
            while (true) {
                char[] cArr = this.lineBuffer;
                if (i3 == cArr.length || i2 + i3 >= byteArray.length) {
                    break;
                }
                // Base64 output is ASCII, so each byte maps directly to one char.
                cArr[i3] = (char) byteArray[i2 + i3];
                i3++;
            }
            write(this.lineBuffer, 0, i3);
            newLine();
            // Advances by a full line width even after a short last line, and the outer test then
            // ends the loop: 100 characters give lines of 64 and 36, after which i2 is 128.
            i2 += this.lineBuffer.length;
        }
        write("-----END CERTIFICATE-----");
        newLine();
    }
}
