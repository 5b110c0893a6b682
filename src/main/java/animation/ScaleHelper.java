package animation;

import android.view.View;

/** Press feedback of the app cards (AppListAdapter): the last scale set and the view scaling. */
public final class ScaleHelper {
    public static float scale = 1.0f;

    public static void setScale(View view, float value) {
        // Sets only the horizontal scale; applyScale sets the vertical one.
        view.setScaleX(value);
    }

    public static void applyScale(View view, float value) {
        view.setScaleY(value);
    }
}
