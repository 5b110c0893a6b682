/*
 * Handles clicks on the Roku remote screen, with the action chosen by the index given at
 * construction. Indexes 0 to 5 send key codes through RokuRemoteFragment.postKeyEvent, which posts
 * a ButtonKeyEvent on EventBus and does not call sendKey. Index 6 and above switch between the
 * remote and trackpad control panels. onViewCreated assigns 0 to 5 to up, down, right, left, OK
 * and home, 6 to the remote toggle and 7 to the touch toggle.
 */
package app.remote.ui2;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvobex.universal.remotecontrol.R;

import ui.dialogs.DialogHelper;

import kotlin.jvm.internal.Intrinsics;

public final class RemoteControlClickListener implements View.OnClickListener {
    /**
     * Values 7 and above all reach the default branch, which shows the trackpad panel.
     */
    public final int index;
    public final RokuRemoteFragment fragment;

    public RemoteControlClickListener(RokuRemoteFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // The key codes 1, 2, 4, 3, 5 and 8 match the IR branch in RokuRemoteFragment.sendKey,
        // so changing them here moves a button off the IR path.
        switch (index) {
            case 0: {
                RokuRemoteFragment fragment = this.fragment;
                DialogHelper helper = RokuRemoteFragment.adHelper;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // Whether this key reaches a sender depends on the subscribers registered for
                // ButtonKeyEvent on the default EventBus.
                fragment.postKeyEvent(1);
                return;
            }
            case 1: {
                RokuRemoteFragment fragment = this.fragment;
                DialogHelper helper = RokuRemoteFragment.adHelper;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                fragment.postKeyEvent(2);
                return;
            }
            case 2: {
                RokuRemoteFragment fragment = this.fragment;
                DialogHelper helper = RokuRemoteFragment.adHelper;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // Index 2 is wired to dpadRight and sends 4, while index 3 (dpadLeft) sends 3,
                // matching cases 4 and 3 in sendKey.
                fragment.postKeyEvent(4);
                return;
            }
            case 3: {
                RokuRemoteFragment fragment = this.fragment;
                DialogHelper helper = RokuRemoteFragment.adHelper;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                fragment.postKeyEvent(3);
                return;
            }
            case 4: {
                RokuRemoteFragment fragment = this.fragment;
                DialogHelper helper = RokuRemoteFragment.adHelper;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // OK sends 5 and home (case 5) sends 8, so the index and the key code differ from
                // here on.
                fragment.postKeyEvent(5);
                return;
            }
            case 5: {
                RokuRemoteFragment fragment = this.fragment;
                DialogHelper helper = RokuRemoteFragment.adHelper;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                fragment.postKeyEvent(8);
                return;
            }
            // Tapping the remote toggle hides that toggle and shows the touch toggle, then shows
            // the remote panel and hides the trackpad panel. Here 4 is INVISIBLE and 0 is VISIBLE.
            // Each lookup is cast and used without a null check, so all four views must exist in
            // the layout.
            case 6: {
                RokuRemoteFragment fragment = this.fragment;
                DialogHelper helper = RokuRemoteFragment.adHelper;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                ((TextView) fragment.findCachedView(R.id.btnControllerRemote)).setVisibility(4);
                ((TextView) fragment.findCachedView(R.id.btnControllerTouch)).setVisibility(0);
                ((RelativeLayout) fragment.findCachedView(R.id.top_controller_layout_remote)).setVisibility(0);
                ((RelativeLayout) fragment.findCachedView(R.id.top_controller_layout_trackpad)).setVisibility(4);
                return;
            }
            // This is the mirror of case 6. Together the two branches keep exactly one toggle and
            // one panel visible, each hidden view keeping its layout space.
            default: {
                RokuRemoteFragment fragment = this.fragment;
                DialogHelper helper = RokuRemoteFragment.adHelper;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                ((TextView) fragment.findCachedView(R.id.btnControllerTouch)).setVisibility(4);
                ((TextView) fragment.findCachedView(R.id.btnControllerRemote)).setVisibility(0);
                ((RelativeLayout) fragment.findCachedView(R.id.top_controller_layout_trackpad)).setVisibility(0);
                ((RelativeLayout) fragment.findCachedView(R.id.top_controller_layout_remote)).setVisibility(4);
                return;
            }
        }
    }
}
