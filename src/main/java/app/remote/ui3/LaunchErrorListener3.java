/*
 * Handles the outcome of an app launch. An error is written to the log with the fragment's tag,
 * and the not-installed dialog is shown on the fragment's activity whenever hapticHelper is set. A
 * successful launch is ignored.
 */
package app.remote.ui3;

import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.pelvilia.service.capability.Launcher;
import com.pelvilia.service.command.ServiceCommandError;
import com.pelvilia.service.sessions.LaunchSession;

import ui.dialogs.DialogHelper;

import kotlin.jvm.internal.Intrinsics;

public final class LaunchErrorListener3 implements Launcher.AppLaunchListener {
    public final InfoControlFragment fragment;

    public LaunchErrorListener3(InfoControlFragment infoControlFragment) {
        this.fragment = infoControlFragment;
    }

    @Override
    public void onError(ServiceCommandError serviceCommandError) {
        InfoControlFragment infoControlFragment = this.fragment;
        String str = infoControlFragment.getLogTag();
        // Guards against a null error object, so the log line becomes "onError:null" instead of
        // throwing.
        String message = serviceCommandError == null ? null : serviceCommandError.getMessage();
        Log.e(str, Intrinsics.stringPlus("onError:", message));
        DialogHelper dialogHelper = infoControlFragment.hapticHelper;
        if (dialogHelper != null) {
            // requireActivity throws IllegalStateException when the fragment has been detached
            // before the error callback runs.
            FragmentActivity requireActivity = infoControlFragment.requireActivity();
            Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
            dialogHelper.showNotInstalledDialog(requireActivity);
        }
    }

    @Override
    public void onSuccess(LaunchSession obj) {
        LaunchSession launchSession = (LaunchSession) obj;
    }
}
