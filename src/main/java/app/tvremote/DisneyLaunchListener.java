/*
 * Launch callback for an app started from LgInfoControlFragment. Success ignores the returned
 * LaunchSession. Failure logs under the fragment's tag and, when the fragment holds a DialogHelper
 * in clickSound, shows that helper's not-installed dialog.
 */
package app.tvremote;

import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.pelvilia.service.capability.Launcher;
import com.pelvilia.service.command.ServiceCommandError;
import com.pelvilia.service.sessions.LaunchSession;

import ui.dialogs.DialogHelper;

import kotlin.jvm.internal.Intrinsics;

public final class DisneyLaunchListener implements Launcher.AppLaunchListener {

    public final LgInfoControlFragment fragment;

    public DisneyLaunchListener(LgInfoControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(LaunchSession object) {
        LaunchSession launchSession = (LaunchSession) object;
    }

    @Override
    public void onError(ServiceCommandError serviceCommandError) {
        // A null error still logs, as the text onError:null.
        Log.e(this.fragment.getTAG(), Intrinsics.stringPlus("onError:", serviceCommandError == null ? null : serviceCommandError.getMessage()));
        LgInfoControlFragment fragment = this.fragment;
        DialogHelper dialogHelper = fragment.clickSound;
        if (dialogHelper != null) {
            // requireActivity throws IllegalStateException if the fragment is no longer attached
            // when the error arrives.
            FragmentActivity activity = fragment.requireActivity();
            Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
            dialogHelper.showNotInstalledDialog(activity);
        }
    }
}
