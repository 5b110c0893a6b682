/*
 * Describes one animated value change between two frames. When a composition is supplied, its
 * start and end frames are turned into progress fractions of that composition's duration. Each
 * fraction is computed on first request and cached in a mutable field. With no composition the
 * keyframe covers the whole 0 to 1 range. containsProgress uses these fractions to test whether a
 * progress value falls inside this keyframe, and isStatic reports whether any interpolator was
 * supplied.
 */
package app.animation;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import com.airbnb.lottie.LottieComposition;

public class Keyframe<T> {
    public final Interpolator interpolator;
    public final Interpolator xInterpolator;
    public final Interpolator yInterpolator;
    public final LottieComposition composition;
    /**
     * Every constructor sets both path control points to null.
     */
    public PointF pathCp2;
    public float startProgress;
    public PointF pathCp1;
    /**
     * Boxed so that null can mean an open end; getEndProgress then treats the keyframe as running
     * to progress 1.
     */
    public Float endFrame;
    public final float startFrame;
    public float cachedPathY;
    public float endProgress;
    public T endValue;
    public final T startValue;

    public int cachedIntEnd;
    public float cachedPathX;
    public int cachedIntStart;

    /**
     * Builds a keyframe with one value and no composition or interpolators, so it spans progress 0
     * to 1, isStatic returns true, and startValue and endValue are the same object.
     */
    public Keyframe(T value) {
        startProgress = Float.MIN_VALUE;
        endProgress = Float.MIN_VALUE;

        pathCp1 = null;
        pathCp2 = null;
        cachedPathX = -3987645.8f;
        cachedPathY = -3987645.8f;
        cachedIntStart = 784923401;
        cachedIntEnd = 784923401;

        composition = null;
        startValue = value;
        endValue = value;
        interpolator = null;
        xInterpolator = null;
        yInterpolator = null;
        startFrame = Float.MIN_VALUE;
        endFrame = Float.MAX_VALUE;
    }

    /**
     * Uses one interpolator for the whole value; the per-axis interpolators stay null.
     */
    public Keyframe(LottieComposition composition, T startValue, T endValue, Interpolator interpolator, float startFrame, Float endFrame) {
        this.startProgress = Float.MIN_VALUE;
        this.endProgress = Float.MIN_VALUE;

        this.pathCp1 = null;
        this.pathCp2 = null;
        this.cachedPathX = -3987645.8f;
        this.cachedPathY = -3987645.8f;
        this.cachedIntStart = 784923401;
        this.cachedIntEnd = 784923401;

        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.xInterpolator = null;
        this.yInterpolator = null;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * Uses separate x and y interpolators with the single interpolator left null; isStatic is
     * still false if either axis interpolator is set.
     */
    public Keyframe(LottieComposition composition, T startValue, T endValue, Interpolator xInterpolator, Interpolator yInterpolator, float startFrame, Float endFrame) {
        this.startProgress = Float.MIN_VALUE;
        this.endProgress = Float.MIN_VALUE;

        this.pathCp1 = null;
        this.pathCp2 = null;
        this.cachedPathX = -3987645.8f;
        this.cachedPathY = -3987645.8f;
        this.cachedIntStart = 784923401;
        this.cachedIntEnd = 784923401;

        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = null;
        this.xInterpolator = xInterpolator;
        this.yInterpolator = yInterpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * Accepts all three interpolators at once; the other constructors are special cases of this
     * one.
     */
    public Keyframe(LottieComposition composition, T startValue, T endValue, Interpolator interpolator, Interpolator xInterpolator, Interpolator yInterpolator, float startFrame, Float endFrame) {
        this.startProgress = Float.MIN_VALUE;
        this.endProgress = Float.MIN_VALUE;
        this.pathCp1 = null;
        this.pathCp2 = null;
        cachedPathX = -3987645.8f;
        cachedPathY = -3987645.8f;
        cachedIntStart = 784923401;
        cachedIntEnd = 784923401;
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.xInterpolator = xInterpolator;
        this.yInterpolator = yInterpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * The range is half-open, so with start 0.25 and end 0.5 the progress 0.5 belongs to the next
     * keyframe, not this one.
     */
    public boolean containsProgress(float progress) {
        return progress >= getStartProgress() && progress < getEndProgress();
    }

    /**
     * Example: composition start 0, duration 100 frames, startFrame 20, endFrame 50 gives start
     * 0.2 and end 0.2 + 30 / 100 = 0.5, cached after the first call.
     */
    public float getEndProgress() {
        if (composition == null) {
            return 1f;
        }
        // Float.MIN_VALUE marks a value that has not been computed yet
        if (endProgress == Float.MIN_VALUE) {
            if (endFrame == null) {
                endProgress = 1f;
            } else {
                float startProgress = getStartProgress();
                // The frame span is divided by the whole composition duration and added to the
                // start progress, so both ends are measured on the same 0 to 1 scale.
                float endValueStartToEndDelta = endFrame - startFrame;
                float durationFrames = composition.getDurationFrames();
                endProgress = startProgress + (endValueStartToEndDelta / durationFrames);
            }
        }
        return endProgress;
    }

    /**
     * A keyframe counts as static only when all three interpolators are null.
     */
    public boolean isStatic() {
        return interpolator == null && xInterpolator == null && yInterpolator == null;
    }

    /**
     * Subtracting the composition's start frame maps its first frame to 0. For example,
     * composition start 10, duration 100 and startFrame 30 give 0.2; a zero duration makes the
     * float division yield infinity or NaN rather than throwing.
     */
    public float getStartProgress() {
        if (composition == null) {
            return 0f;
        }
        if (startProgress == Float.MIN_VALUE) {
            startProgress = (startFrame - composition.getStartFrame()) / composition.getDurationFrames();
        }
        return startProgress;
    }

    @Override
    public String toString() {
        // Only the single interpolator is printed; the axis interpolators and cached fields are
        // left out.
        return "Keyframe{" +
                "startValue=" + startValue +
                ", endValue=" + endValue +
                ", startFrame=" + startFrame +
                ", endFrame=" + endFrame +
                ", interpolator=" + interpolator +
                '}';
    }
}
