/*
 * Swallows both outcomes of a command, for callers that must pass a ResponseListener yet react to
 * neither result.
 */
package app.remote.ui3;

import com.pelvilia.service.capability.listeners.ResponseListener;
import com.pelvilia.service.command.ServiceCommandError;

public final class NoOpResponseListener3 implements ResponseListener<Object> {
    @Override
    public void onError(ServiceCommandError serviceCommandError) {
    }

    @Override
    public void onSuccess(Object obj) {
    }
}
