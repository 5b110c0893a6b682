/*
 * Handles the reply to a mute-state query for LgKeyControlFragment. When built with mute set to
 * true it toggles, asking setMute for the opposite of the reported state. Otherwise it only
 * redraws the mute button's icon to match the reported state. Errors are ignored.
 */
package app.tvremote;

import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.pelvilia.service.capability.VolumeControl;
import com.pelvilia.service.command.ServiceCommandError;
import com.dorvobex.universal.remotecontrol.R;

import kotlin.jvm.internal.Intrinsics;

public final class GetMuteListener implements VolumeControl.MuteListener {

    /**
     * Chooses between toggling and only refreshing the icon; it is not the wanted mute state.
     */
    public final boolean mute;
    public final LgKeyControlFragment fragment;

    public GetMuteListener(boolean mute, LgKeyControlFragment fragment) {
        this.mute = mute;
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Boolean object) {
        // Unboxing throws a NullPointerException if the callback delivers a null Boolean.
        boolean booleanValue = (Boolean) object;
        int progress = LgKeyControlFragment.ZERO;
        Intrinsics.stringPlus("onSuccess isMute()....: ", booleanValue);
        if (this.mute) {
            // Toggle: apply the opposite of the reported mute state.
            LgKeyControlFragment fragment;
            if (booleanValue)
                fragment = this.fragment;
            else
                fragment = this.fragment;
            // For example, a reported true (muted) leads to setMute(fragment, false).
            LgKeyControlFragment.setMute(fragment, !booleanValue);
            return;
        }
        // Display-only path: true shows the muted drawable and false the unmuted one, and the
        // device is left in the state it reported.
        if (booleanValue) {
            ImageView imageView = (ImageView) this.fragment.getCachedView(R.id.btnVolMute);
            FragmentActivity requireActivity = this.fragment.requireActivity();
            imageView.setImageDrawable(requireActivity.getResources().getDrawable(R.drawable.btn_vol_mute));
        } else {
            ImageView imageView2 = (ImageView) this.fragment.getCachedView(R.id.btnVolMute);
            FragmentActivity requireActivity2 = this.fragment.requireActivity();
            imageView2.setImageDrawable(requireActivity2.getResources().getDrawable(R.drawable.btn_vol_unmute));
        }
    }

    @Override
    public void onError(ServiceCommandError serviceCommandError) {}
}
