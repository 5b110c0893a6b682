package app.tvremote;

import com.pelvilia.service.capability.listeners.ResponseListener;
import com.pelvilia.service.command.ServiceCommandError;

import x4.p_2;

/**
 * Neither outcome changes UI state; a null error passes null in place of a message.
 */
public final class InfoListener implements ResponseListener<Object> {
    @Override
    public void onSuccess(Object object) {
        int progress = LgKeyControlFragment.ZERO;
        p_2.i("onSuccess openInfo: ", object);
    }

    @Override
    public void onError(ServiceCommandError serviceCommandError) {
        int progress = LgKeyControlFragment.ZERO;
        p_2.i("onError openInfo: ", serviceCommandError == null ? null : serviceCommandError.getMessage());
    }
}
