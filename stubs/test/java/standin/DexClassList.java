// Stand-in for ART's dalvik.system.DexFile under Robolectric (its native class list is missing there, so entries()
// throws): a Robolectric shadow that reads the class names from the file's own dex data - the class definitions of
// each classes*.dex of an APK/zip, or of a bare .dex file. A file that holds no dex has no classes.
// Use with @Config(shadows = DexClassList.class).
package standin;

import dalvik.system.DexFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(DexFile.class)
public class DexClassList {
    private String path;

    @Implementation
    protected void __constructor__(String fileName) {
        // Opens nothing, unlike the platform's DexFile, whose constructor throws IOException for a
        // file it can't open.
        path = fileName;
    }

    @Implementation
    protected Enumeration<String> entries() throws IOException {
        List<String> names = new ArrayList<String>();
        File file = new File(path);
        if (path.endsWith(".dex")) {
            addClasses(Files.readAllBytes(file.toPath()), names);
        } else if (file.isFile()) {
            try (ZipFile zip = new ZipFile(file)) {
                for (ZipEntry entry : Collections.list(zip.entries())) {
                    if (entry.getName().matches("classes\\d*\\.dex")) {
                        try (InputStream in = zip.getInputStream(entry)) {
                            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                            byte[] buf = new byte[8192];
                            for (int n; (n = in.read(buf)) > 0; ) {
                                bytes.write(buf, 0, n);
                            }
                            addClasses(bytes.toByteArray(), names);
                        }
                    }
                }
            }
        }
        return Collections.enumeration(names);
    }

    @Implementation
    protected void close() {
    }

    /** Class definitions -> type ids -> string ids -> "Lpkg/Name;" descriptors, as dotted names. */
    private static void addClasses(byte[] dex, List<String> names) {
        ByteBuffer b = ByteBuffer.wrap(dex).order(ByteOrder.LITTLE_ENDIAN);
        int stringIdsOff = b.getInt(0x3C);
        int typeIdsOff = b.getInt(0x44);
        int classDefsSize = b.getInt(0x60);
        int classDefsOff = b.getInt(0x64);
        for (int i = 0; i < classDefsSize; i++) {
            int typeIdx = b.getInt(classDefsOff + i * 32);
            int stringIdx = b.getInt(typeIdsOff + typeIdx * 4);
            int dataOff = b.getInt(stringIdsOff + stringIdx * 4);
            while ((dex[dataOff++] & 0x80) != 0) {
                // skips the uleb128 length
            }
            int end = dataOff;
            while (dex[end] != 0) {
                end++;
            }
            // Dex strings are MUTF-8, so UTF-8 decoding differs here only for NUL and
            // supplementary characters.
            String descriptor = new String(dex, dataOff, end - dataOff, java.nio.charset.StandardCharsets.UTF_8);
            names.add(descriptor.substring(1, descriptor.length() - 1).replace('/', '.'));
        }
    }
}
