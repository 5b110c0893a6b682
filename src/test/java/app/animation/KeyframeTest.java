/*
 * Checks how a Keyframe turns its start and end frames into fractions of the composition's frame
 * span. It also checks that the range is half-open and when a keyframe counts as static. The
 * expected numbers are traced from the composition's first frame and its length.
 */
package app.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.animation.LinearInterpolator;

import androidx.collection.LongSparseArray;
import androidx.collection.SparseArrayCompat;

import com.airbnb.lottie.LottieComposition;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyframeTest {

    @Test
    public void progressIsTheFrameSpanOverTheComposition() {
        // The frame rate of 30 plays no part in the progress values checked here.
        LottieComposition composition = new LottieComposition();
        // Frames 10..130: 120 frames long.
        composition.init(new Rect(0, 0, 100, 100), 10f, 130f, 30f, new ArrayList<>(), new LongSparseArray<>(),
                new HashMap<>(), new HashMap<>(), new SparseArrayCompat<>(), new HashMap<>(), new ArrayList<>());
        // Values 0 to 1 with a linear interpolator, from frame 40 to frame 70.
        Keyframe<Float> keyframe = new Keyframe<>(composition, 0f, 1f, new LinearInterpolator(), 40f, 70f);
        // (40 − 10) / 120 = 0.25.
        assertEquals(0.25f, keyframe.getStartProgress(), 1e-6f);
        // (70 − 10) / 120 = 0.5.
        assertEquals(0.5f, keyframe.getEndProgress(), 1e-6f);
        // Half-open: the end belongs to the next keyframe.
        assertTrue(keyframe.containsProgress(0.25f));
        assertFalse(keyframe.containsProgress(0.5f));
        // It has an interpolator, so it is not static.
        assertFalse(keyframe.isStatic());
        // No end frame: it runs to the end.
        assertEquals(1f, new Keyframe<>(composition, 0f, 1f, null, null, 40f, null).getEndProgress(), 0f);
        // No composition: the whole range, and no interpolator makes it static.
        Keyframe<String> fixed = new Keyframe<>("x");
        assertEquals(0f, fixed.getStartProgress(), 0f);
        assertEquals(1f, fixed.getEndProgress(), 0f);
        assertTrue(fixed.isStatic());
    }
}
