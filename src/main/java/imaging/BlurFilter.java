package imaging;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Glide transformation that blurs an image by the given radius (in pixels): it shrinks the image by
 * that factor and scales it back up with filtering. Used for the app card backdrop.
 */
public class BlurFilter extends BitmapTransformation {
    private final int radius;

    public BlurFilter(int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Integer division, floored at 1 pixel; e.g. 1000x600 at radius 10 shrinks to 100x60.
        // radius must be at least 1.
        Bitmap small = Bitmap.createScaledBitmap(toTransform, Math.max(1, toTransform.getWidth() / radius),
                Math.max(1, toTransform.getHeight() / radius), true);
        return Bitmap.createScaledBitmap(small, outWidth, outHeight, true);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key includes the radius so results for different radii are cached apart.
        messageDigest.update(("imaging.BlurFilter" + radius).getBytes(CHARSET));
    }
}
