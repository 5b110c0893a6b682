/*
 * Fast-forward response listener that discards both the success value and any ServiceCommandError,
 * with no logging and no change to the screen.
 */
package app.tvremote;

import com.pelvilia.service.capability.listeners.ResponseListener;
import com.pelvilia.service.command.ServiceCommandError;

public final class FastForwardListener implements ResponseListener<Object> {
    @Override
    public void onSuccess(Object object) {}

    @Override
    public void onError(ServiceCommandError serviceCommandError) {}
}
