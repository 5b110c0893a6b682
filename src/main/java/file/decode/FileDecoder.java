/*
 * Glide decoder that accepts any source and wraps it, unread, in a FileResource, ignoring size and
 * options.
 */
package file.decode;

import java.io.File;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

import com.bumptech.glide.load.engine.Resource;

public class FileDecoder implements ResourceDecoder {
    @Override
    public Resource decode(Object file, int width, int height, Options options) {
        // handles accepts anything, so a non-File source fails here with ClassCastException.
        return new FileResource((File) file);
    }

    @Override
    public boolean handles(Object file, Options options) {
        return true;
    }
}
