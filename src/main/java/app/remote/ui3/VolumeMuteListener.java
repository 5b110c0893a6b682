/*
 * Receives the device's current mute state. In toggle mode it passes the inverse of that state to
 * RokuKeyControlFragment.applyMute. Otherwise it only sets the mute button's background to match
 * the reported state. Errors are ignored and leave the UI unchanged.
 */
package app.remote.ui3;

import android.view.View;
import android.widget.ImageView;

import com.pelvilia.service.capability.VolumeControl;
import com.pelvilia.service.command.ServiceCommandError;
import com.dorvobex.universal.remotecontrol.R;

import kotlin.jvm.internal.Intrinsics;

public final class VolumeMuteListener implements VolumeControl.MuteListener {
    // When set, the current mute state is toggled; otherwise only the button icon is refreshed.
    public final boolean mute;
    /**
     * Fragment whose mute state or button is updated from the reply.
     */
    public final RokuKeyControlFragment fragment;

    public VolumeMuteListener(boolean mute, RokuKeyControlFragment rokuKeyControlFragment) {
        this.mute = mute;
        this.fragment = rokuKeyControlFragment;
    }

    @Override
    public void onError(ServiceCommandError serviceCommandError) {
    }

    @Override
    public void onSuccess(Boolean obj) {
        Boolean bool = (Boolean) obj;
        int defaultId = RokuKeyControlFragment.DEFAULT_ID;
        Intrinsics.stringPlus("onSuccess isMute()....: ", bool);
        if (this.mute) {
            // Only an explicit FALSE turns mute on. TRUE and null both call applyMute(false), so a
            // null reply unmutes.
            if (Intrinsics.areEqual(bool, Boolean.FALSE)) {
                RokuKeyControlFragment.applyMute(this.fragment, true);
                return;
            } else {
                RokuKeyControlFragment.applyMute(this.fragment, false);
                return;
            }
        }
        // In refresh mode, only TRUE shows the muted icon. FALSE and null both fall through to the
        // unmuted icon.
        if (Intrinsics.areEqual(bool, Boolean.TRUE)) {
            View muteButton = this.fragment.findViewCached(R.id.btnVolMute);
            // Nothing is drawn when the button view is not found.
            if (muteButton == null) {
                return;
            }
            ((ImageView) muteButton).setBackground(this.fragment.requireActivity().getDrawable(R.drawable.btn_vol_mute));
            return;
        }
        View muteButton = this.fragment.findViewCached(R.id.btnVolMute);
        // Same lookup for the unmuted icon. A missing button again leaves the view untouched.
        if (muteButton == null) {
            return;
        }
        ((ImageView) muteButton).setBackground(this.fragment.requireActivity().getDrawable(R.drawable.btn_vol_unmute));
    }
}
