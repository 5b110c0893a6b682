/*
 * Handles the two buttons of SplashActivity's update dialog, and the type passed in picks one.
 * Both close the update dialog first. Type 0 moves straight on to the remote list screen. Any
 * other type opens the configured download URL with a VIEW intent and falls back to the store
 * listing if no app can handle it. When there is no config or no URL, it goes on to the list
 * screen instead.
 */
package app.remote.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dorvobex.universal.remotecontrol.activity.SplashActivity;
import com.dorvobex.universal.remotecontrol.models.RemoteConfigModel;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class SplashDialogClickListener implements View.OnClickListener {

    // 0: skip the update, 1: open the update download
    public final int type;
    public final SplashActivity activity;

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0: {
                SplashActivity activity = this.activity;
                Context context = SplashActivity.splashContext;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Dialog dialog = activity.updateDialog;
                if (dialog != null)
                    dialog.dismiss();
                activity.openRemoteListScreen();
                break;
            }

            default:
                Unit unit;

                SplashActivity activity = this.activity;
                Context context = SplashActivity.splashContext;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Dialog dialog = activity.updateDialog;
                if (dialog != null)
                    dialog.dismiss();

                // unit stays null only when remoteConfig is null, and the check below uses that to
                // still reach the list screen.
                RemoteConfigModel config = activity.remoteConfig;
                if (config == null)
                    unit = null;
                else {
                    String downloadUrl = config.getVersionDownloadUrl();

                    // A null or empty URL skips the download and goes on to the list screen, so
                    // the user is not left on the splash.
                    if (downloadUrl != null && downloadUrl.length() != 0) {
                        try {
                            // When a link is launched, the list screen is not opened on this path.
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(config.getVersionDownloadUrl()));
                            // maxRetries is passed as the request code for the launched screen's
                            // result.
                            activity.startActivityForResult(intent, activity.maxRetries);
                        } catch (ActivityNotFoundException e) {
                            // no handler for the download link, fall back to the store listing
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(Intrinsics.stringPlus("market://details?id=", "com.dorvobex.universal.remotecontrol")));
                            activity.startActivityForResult(intent, activity.maxRetries);
                        }
                    } else
                        activity.openRemoteListScreen();

                    // Set for every non-null config, whether a link was opened or the list screen
                    // was shown, so the check below fires only for a missing config.
                    unit = Unit.INSTANCE;
                }

                if (unit == null)
                    activity.openRemoteListScreen();
                break;
        }
    }

    /**
     * 0 selects the skip handler, and any other value selects the download handler.
     */
    public SplashDialogClickListener(SplashActivity activity, int i) {
        this.type = i;
        this.activity = activity;
    }
}
