/*
 * Callbacks for the OK-key command that RemoteControlFragment.sendOkKey sends, from key code 5 or
 * a trackpad OK gesture; success and error both return without doing anything.
 */
package app.remote.ui3;

import com.pelvilia.service.capability.listeners.ResponseListener;
import com.pelvilia.service.command.ServiceCommandError;

public final class OkKeyListener implements ResponseListener<Object> {
    @Override // com.pelvilia.service.capability.listeners.ResponseListener
    public void onSuccess(Object obj) {
    }

    @Override // com.pelvilia.service.capability.listeners.ResponseListener
    public void onError(ServiceCommandError serviceCommandError) {
    }
}
