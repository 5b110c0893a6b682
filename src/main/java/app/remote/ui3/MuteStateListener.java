/*
 * Handles the reply to a mute or unmute command. On success it stores the requested state in the
 * view model's isMute and swaps the mute button's background to the matching drawable. Errors are
 * ignored, so the stored state and the icon stay as they were when a command fails.
 */
package app.remote.ui3;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;

import com.pelvilia.service.capability.listeners.ResponseListener;
import com.pelvilia.service.command.ServiceCommandError;
import com.dorvobex.universal.remotecontrol.R;

import viewmodels.BottomSheetViewModel;
import kotlin.jvm.internal.Intrinsics;

public final class MuteStateListener implements ResponseListener<Object> {
    public final RokuKeyControlFragment fragment;
    /**
     * The requested state. It is written to isMute as given, not read back from the device.
     */
    public final boolean mute;

    public MuteStateListener(RokuKeyControlFragment rokuKeyControlFragment, boolean mute) {
        this.fragment = rokuKeyControlFragment;
        this.mute = mute;
    }

    @Override
    public void onError(ServiceCommandError serviceCommandError) {
    }

    @Override
    @SuppressLint("UseCompatLoadingForDrawables")
    public void onSuccess(Object obj) {
        // viewModel must be assigned before the reply arrives. If it is null, the unset property
        // is reported and the callback throws.
        BottomSheetViewModel bottomSheetViewModel = this.fragment.viewModel;
        if (bottomSheetViewModel != null) {
            // isMute is updated before the view lookup, so it changes even when the button cannot
            // be found.
            bottomSheetViewModel.isMute.setValue(this.mute);
            if (this.mute) {
                View muteButton = this.fragment.findViewCached(R.id.btnVolMute);
                // No button view means no icon change. The state update above still stands.
                if (muteButton == null) {
                    return;
                }
                ((ImageView) muteButton).setBackground(this.fragment.requireActivity().getResources().getDrawable(R.drawable.btn_vol_mute));
                return;
            }
            // Unmute path: same lookup, then the unmuted drawable is applied.
            View muteButton = this.fragment.findViewCached(R.id.btnVolMute);
            if (muteButton == null) {
                return;
            }
            ((ImageView) muteButton).setBackground(this.fragment.requireActivity().getResources().getDrawable(R.drawable.btn_vol_unmute));
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("bottomSheetViewModel");
        throw null;
    }
}
