package file.decode;

import java.io.File;

import v4.DecodeOptions;
import v4.Transform;

import common.TvFragment;

public class FileDecoder implements Transform {
    @Override // v4.Transform
    public TvFragment decode(Object file, int width, int height, DecodeOptions options) {
        return new FileResource((File) file);
    }

    /**
     * Accepts every input. decode then casts to File, so non-File input throws ClassCastException.
     */
    @Override // v4.Transform
    public boolean handles(Object file, DecodeOptions options) {
        return true;
    }
}
