// Stand-in for the OneSignal SDK (not served by Maven), as app.model.MultiTypeHolder (kind 8) calls
// it: the app entry actions its getMessagesForEntryAction switches on.
package com.onesignal;

public class f3_2 {
    public enum n_2 {
        APP_OPEN,
        APP_CLOSE
    }
}
