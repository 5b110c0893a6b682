/*
 * Callbacks for the up-key command that RemoteControlFragment.sendUpKey sends; success and failure
 * leave the fragment, its shared dialog and the screen as they were, so a failed up press is not
 * reported to the user.
 */
package app.remote.ui3;

import com.pelvilia.service.capability.listeners.ResponseListener;
import com.pelvilia.service.command.ServiceCommandError;

import ui.dialogs.DialogHelper;

public final class UpKeyListener implements ResponseListener<Object> {
    @Override // com.pelvilia.service.capability.listeners.ResponseListener
    public void onSuccess(Object obj) {
        DialogHelper dialogHelper = RemoteControlFragment.connectionDialog;
    }

    @Override // com.pelvilia.service.capability.listeners.ResponseListener
    public void onError(ServiceCommandError serviceCommandError) {
        DialogHelper dialogHelper = RemoteControlFragment.connectionDialog;
        // The library may report a failure without an error object, and this guard keeps onError
        // from throwing in that case.
        if (serviceCommandError != null) {
            serviceCommandError.getMessage();
        }
    }
}
