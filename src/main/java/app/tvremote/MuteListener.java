/*
 * Callback for a set-mute command on LgKeyControlFragment. On success it records the requested
 * state in the view model's muteState and draws the matching icon. On error nothing changes, so
 * neither the stored state nor the icon moves.
 */
package app.tvremote;

import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.pelvilia.service.capability.listeners.ResponseListener;
import com.pelvilia.service.command.ServiceCommandError;
import com.dorvobex.universal.remotecontrol.R;

import viewmodels.BottomSheetViewModel;

import kotlin.jvm.internal.Intrinsics;

public final class MuteListener implements ResponseListener<Object> {

    public final LgKeyControlFragment fragment;
    /**
     * This is the state that was requested, not one read back from the device; a success reply is
     * taken as confirmation of it.
     */
    public final boolean mute;

    public MuteListener(LgKeyControlFragment fragment, boolean mute) {
        this.fragment = fragment;
        this.mute = mute;
    }

    @Override
    public void onSuccess(Object object) {
        BottomSheetViewModel bottomSheetViewModel = this.fragment.viewModel;
        // viewModel must be set before the reply arrives; otherwise an
        // UninitializedPropertyAccessException naming bottomSheetViewModel is thrown and the icon
        // is not updated.
        if (bottomSheetViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bottomSheetViewModel");
            throw null;
        }
        boolean isMute = mute;
        // The state is stored before the icon is drawn, so a failure while drawing still leaves
        // the state recorded.
        bottomSheetViewModel.muteState.setValue(isMute);
        if (mute) {
            ImageView imageView = (ImageView) this.fragment.getCachedView(R.id.btnVolMute);
            FragmentActivity requireActivity = this.fragment.requireActivity();
            imageView.setImageDrawable(requireActivity.getResources().getDrawable(R.drawable.btn_vol_mute));
            return;
        }
        ImageView imageView2 = (ImageView) this.fragment.getCachedView(R.id.btnVolMute);
        FragmentActivity requireActivity2 = this.fragment.requireActivity();
        imageView2.setImageDrawable(requireActivity2.getResources().getDrawable(R.drawable.btn_vol_unmute));
    }

    @Override
    public void onError(ServiceCommandError serviceCommandError) {}
}
