// Stand-in for the MotionToast-style toast library (not served by Maven): shows "title: message" as a plain Toast.
package toast;

import android.app.Activity;
import android.graphics.Typeface;
import android.widget.Toast;

public final class ToastHelper {
    private ToastHelper() {
    }

    public static void show(Activity activity, String title, String message, ToastType type, int gravity, long duration, Typeface font) {
        Toast toast = Toast.makeText(activity, title + ": " + message, duration > 2000L ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }
}
