/*
 * Asks a list of image header parsers, in list order, for an image's orientation or type, and
 * returns the first answer that is not the "unknown" value. The stream methods make the input
 * rewindable, mark its start and reset after each parser, so every parser reads from the same
 * first byte. The ByteBuffer method passes the same buffer object to each parser.
 */
package com.bumptech.glide.load;

import e5.RewindableInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import y4.ArrayPool;

public final class ImageHeaderParserUtils {
    /**
     * Returns -1 for a null stream, and also when the list is empty or every parser returns -1.
     */
    public static int getOrientation(List<ImageHeaderParser> list, InputStream inputStream, ArrayPool arrayPool) throws IOException {
        if (inputStream == null) {
            return -1;
        }
        // Streams without mark support are wrapped, because the reset after each parser needs a
        // mark; the wrapper is given arrayPool.
        if (!inputStream.markSupported()) {
            inputStream = new RewindableInputStream(inputStream, arrayPool);
        }
        // The mark allows 5242880 bytes (5 MiB) of reading before the reset.
        inputStream.mark(5242880);
        int size = list.size();
        int i = -1;
        for (int i2 = 0; i2 < size; i2++) {
            ImageHeaderParser imageHeaderParser = list.get(i2);
            try {
                int b = imageHeaderParser.getOrientation(inputStream, arrayPool);
                if (b != -1) {
                    i = b;
                    break;
                }
            } finally {
                // Runs even when a parser throws, so the stream is back at its mark before the
                // exception leaves this method.
                inputStream.reset();
            }
        }
        return i;
    }

    /**
     * Follows the same steps as getOrientation but asks for the image type; a null stream, an
     * empty list or no match gives UNKNOWN.
     */
    public static ImageHeaderParser.ImageType b(List<ImageHeaderParser> list, InputStream inputStream, ArrayPool arrayPool) throws IOException {
        if (inputStream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!inputStream.markSupported()) {
            inputStream = new RewindableInputStream(inputStream, arrayPool);
        }
        inputStream.mark(5242880);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser imageHeaderParser = list.get(i);
            try {
                ImageHeaderParser.ImageType c = imageHeaderParser.getType(inputStream);
                if (c != ImageHeaderParser.ImageType.UNKNOWN) {
                    return c;
                }
            } finally {
                inputStream.reset();
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * Does no mark or reset: each parser receives the same ByteBuffer object.
     */
    public static ImageHeaderParser.ImageType c(List<ImageHeaderParser> list, ByteBuffer byteBuffer) throws IOException {
        if (byteBuffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser.ImageType a = list.get(i).getType(byteBuffer);
            if (a != ImageHeaderParser.ImageType.UNKNOWN) {
                return a;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }
}
