/*
 * Callbacks for the right-key command that RemoteControlFragment.sendRightKey sends, from a key
 * command or a trackpad swipe; success and error both return without doing anything.
 */
package app.remote.ui3;

import com.pelvilia.service.capability.listeners.ResponseListener;
import com.pelvilia.service.command.ServiceCommandError;

public final class RightKeyListener implements ResponseListener<Object> {
    @Override // com.pelvilia.service.capability.listeners.ResponseListener
    public void onSuccess(Object obj) {
    }

    @Override // com.pelvilia.service.capability.listeners.ResponseListener
    public void onError(ServiceCommandError serviceCommandError) {
    }
}
