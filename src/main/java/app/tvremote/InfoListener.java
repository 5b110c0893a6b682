/*
 * Callback for an info command. Its success and error paths only join a label with the result, or
 * with the error message when there is one, and change no state or screen.
 */
package app.tvremote;

import com.pelvilia.service.capability.listeners.ResponseListener;
import com.pelvilia.service.command.ServiceCommandError;

import kotlin.jvm.internal.Intrinsics;

public final class InfoListener implements ResponseListener<Object> {
    @Override
    public void onSuccess(Object object) {
        int progress = LgKeyControlFragment.ZERO;
        Intrinsics.stringPlus("onSuccess openInfo: ", object);
    }

    @Override
    public void onError(ServiceCommandError serviceCommandError) {
        int progress = LgKeyControlFragment.ZERO;
        // A null error gives the label with null appended instead of failing.
        Intrinsics.stringPlus("onError openInfo: ", serviceCommandError == null ? null : serviceCommandError.getMessage());
    }
}
