/*
 * Checks that FileDecoder accepts a File and wraps that very object in a Resource of class File
 * and size 1.
 */
package file.decode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileDecoderTest {

    @Test
    public void decodesAFileIntoAResourceOfSizeOne() {
        File file = new File("stubs");
        FileDecoder decoder = new FileDecoder();
        assertTrue(decoder.handles(file, new Options()));
        // The 10 by 10 size is passed in, yet the resource still returns the same File unchanged.
        Resource resource = decoder.decode(file, 10, 10, new Options());
        assertSame(file, resource.get());
        assertEquals(File.class, resource.getResourceClass());
        assertEquals(1, resource.getSize());
    }
}
