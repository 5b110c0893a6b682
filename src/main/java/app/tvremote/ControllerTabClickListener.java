/*
 * Click handler for the controls of RemoteTvFragment, with one instance per control selected by
 * variant. Variants 0 to 6 send fixed integer codes through sendButtonEvent. Variant 7 logs a line
 * and posts a ConnectionDeviceEvent on the default EventBus. Variant 8, and every other value,
 * switch the top controller between its remote layout and its trackpad layout by changing the
 * visibility of four views.
 */
package app.tvremote;

import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvobex.universal.remotecontrol.R;
import com.dorvobex.universal.remotecontrol.models.ConnectionDeviceEvent;

import org.greenrobot.eventbus.EventBus;

import ui.dialogs.DialogHelper;

import kotlin.jvm.internal.Intrinsics;

public final class ControllerTabClickListener implements View.OnClickListener {

    public final RemoteTvFragment fragment;
    /**
     * Fixed for each instance; its value picks the action in onClick.
     */
    public final int variant;

    /**
     * With only a default arm, the switch stores the fragment for every variant.
     */
    public ControllerTabClickListener(RemoteTvFragment fragment, int variant) {
        this.variant = variant;
        switch (variant) {
            default:
                this.fragment = fragment;
                return;
        }
    }

    @Override
    public final void onClick(View view) {
        // Each variant stands for one control of the fragment; 8 and default switch the controller tabs.
        switch (variant) {
            case 0: {
                RemoteTvFragment fragment = this.fragment;
                DialogHelper dialogHelper = RemoteTvFragment.dialogHelper;
                // Throws a Kotlin NullPointerException naming this$0 when the fragment is null,
                // before any event is sent.
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                fragment.sendButtonEvent(36);
                return;
            }
            case 1: {
                RemoteTvFragment fragment = this.fragment;
                DialogHelper dialogHelper = RemoteTvFragment.dialogHelper;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                fragment.sendButtonEvent(1);
                return;
            }
            case 2: {
                RemoteTvFragment fragment = this.fragment;
                DialogHelper dialogHelper = RemoteTvFragment.dialogHelper;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                fragment.sendButtonEvent(2);
                return;
            }
            case 3: {
                RemoteTvFragment fragment = this.fragment;
                DialogHelper dialogHelper = RemoteTvFragment.dialogHelper;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // Codes do not follow variant order: variant 3 sends 4, variant 4 sends 3 and
                // variant 6 sends 8. Look up a code by its variant, not by its position in the
                // switch.
                fragment.sendButtonEvent(4);
                return;
            }
            case 4: {
                RemoteTvFragment fragment = this.fragment;
                DialogHelper dialogHelper = RemoteTvFragment.dialogHelper;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                fragment.sendButtonEvent(3);
                return;
            }
            case 5: {
                RemoteTvFragment fragment = this.fragment;
                DialogHelper dialogHelper = RemoteTvFragment.dialogHelper;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                fragment.sendButtonEvent(5);
                return;
            }
            case 6: {
                RemoteTvFragment fragment = this.fragment;
                DialogHelper dialogHelper = RemoteTvFragment.dialogHelper;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                fragment.sendButtonEvent(8);
                return;
            }
            case 7: {
                RemoteTvFragment fragment = this.fragment;
                DialogHelper dialogHelper = RemoteTvFragment.dialogHelper;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Log.e("TvFragment", "openKeyPadDialog: 11");
                // Subscribers on the default EventBus receive ConnectionDeviceEvent(true); this
                // variant sends no button code.
                EventBus.getDefault().post(new ConnectionDeviceEvent(true));
                return;
            }
            // Shows the remote layout. After this click btnControllerRemote is invisible and
            // btnControllerTouch is visible, so the visible button is the one that switches to the
            // other mode.
            case 8: {
                RemoteTvFragment fragment = this.fragment;
                DialogHelper dialogHelper = RemoteTvFragment.dialogHelper;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // Each cached view is cast to a widget type, and a view of a different type would
                // throw ClassCastException.
                TextView textView = (TextView) fragment.findCachedView(R.id.btnControllerRemote);
                // 4 is View.INVISIBLE and 0 is View.VISIBLE, so a hidden view keeps its space and
                // the layout does not shift.
                textView.setVisibility(4);
                TextView textView2 = (TextView) fragment.findCachedView(R.id.btnControllerTouch);
                textView2.setVisibility(0);
                // The remote layout becomes visible and the trackpad layout invisible; the default
                // arm sets the reverse.
                RelativeLayout relativeLayout = (RelativeLayout) fragment.findCachedView(R.id.top_controller_layout_remote);
                relativeLayout.setVisibility(0);
                RelativeLayout relativeLayout2 = (RelativeLayout) fragment.findCachedView(R.id.top_controller_layout_trackpad);
                relativeLayout2.setVisibility(4);
                return;
            }
            // Any variant other than 0 to 8 lands here and shows the trackpad layout. It hides
            // btnControllerTouch and shows btnControllerRemote.
            default: {
                RemoteTvFragment fragment = this.fragment;
                DialogHelper dialogHelper = RemoteTvFragment.dialogHelper;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                TextView textView = (TextView) fragment.findCachedView(R.id.btnControllerTouch);
                textView.setVisibility(4);
                TextView textView2 = (TextView) fragment.findCachedView(R.id.btnControllerRemote);
                textView2.setVisibility(0);
                RelativeLayout relativeLayout = (RelativeLayout) fragment.findCachedView(R.id.top_controller_layout_trackpad);
                relativeLayout.setVisibility(0);
                RelativeLayout relativeLayout2 = (RelativeLayout) fragment.findCachedView(R.id.top_controller_layout_remote);
                relativeLayout2.setVisibility(4);
                return;
            }
        }
    }
}
