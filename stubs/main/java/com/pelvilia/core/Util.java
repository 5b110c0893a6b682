// Stand-in for the com.pelvilia TV-control library (not served by Maven): hands results to the app on the main
// thread, where its listeners touch views.
package com.pelvilia.core;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.pelvilia.service.capability.listeners.ResponseListener;
import com.pelvilia.service.command.ServiceCommandError;

public final class Util {
    private Util() {
    }

    public static void runOnUI(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** A null listener (a command the app sends without one) gets nothing. */
    public static <T> void postSuccess(ResponseListener<? super T> listener, T result) {
        if (listener != null) {
            runOnUI(() -> listener.onSuccess(result));
        }
    }

    /** A null listener (a command the app sends without one): the error is only logged. */
    public static void postError(ResponseListener<?> listener, ServiceCommandError error) {
        if (listener == null) {
            Log.w("pelvilia", error.getMessage());
        } else {
            runOnUI(() -> listener.onError(error));
        }
    }
}
