package platform;

import android.content.Context;

/** The Android platform's arguments: the application context. */
public class AndroidParams implements PlatformArgs {
    public Context context;

    /**
     * The context is stored as passed; getApplicationContext is not applied here.
     */
    public AndroidParams(Context context) {
        this.context = context;
    }
}
