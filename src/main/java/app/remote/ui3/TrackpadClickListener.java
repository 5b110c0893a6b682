/*
 * Handles clicks on the remote screen's key buttons and its remote/trackpad switch, with buttonId
 * picking the action. Ids 0 to 5 send a key code through RemoteControlFragment.postButtonKeyEvent.
 * Id 6 shows the remote layout, and any other id shows the trackpad layout. The two layout cases
 * are mirror images, so after either one, exactly one of the two top layouts and one of the two
 * switch labels is visible.
 */
package app.remote.ui3;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvobex.universal.remotecontrol.R;

import ui.dialogs.DialogHelper;

import kotlin.jvm.internal.Intrinsics;

public final class TrackpadClickListener implements View.OnClickListener {
    // Selects which button of the fragment this listener handles.
    public final int buttonId;
    /**
     * Fragment whose keys are posted and whose views are switched; it must be non-null or every
     * click throws.
     */
    public final RemoteControlFragment parent;

    public TrackpadClickListener(RemoteControlFragment remoteControlFragment, int buttonId) {
        this.buttonId = buttonId;
        this.parent = remoteControlFragment;
    }

    @Override
    public final void onClick(View view) {
        // Codes are not in id order: 0→1, 1→2, 2→4, 3→3, 4→5 and 5→8. For example, buttonId 2
        // posts 4 and buttonId 3 posts 3.
        switch (this.buttonId) {
            case 0: {
                RemoteControlFragment parent = this.parent;
                DialogHelper dialogHelper = RemoteControlFragment.connectionDialog;
                // Throws if the fragment given to the constructor was null, so nothing is posted.
                Intrinsics.checkNotNullParameter(parent, "this$0");
                parent.postButtonKeyEvent(1);
                return;
            }
            case 1: {
                RemoteControlFragment parent = this.parent;
                DialogHelper dialogHelper = RemoteControlFragment.connectionDialog;
                Intrinsics.checkNotNullParameter(parent, "this$0");
                parent.postButtonKeyEvent(2);
                return;
            }
            case 2: {
                RemoteControlFragment parent = this.parent;
                DialogHelper dialogHelper = RemoteControlFragment.connectionDialog;
                Intrinsics.checkNotNullParameter(parent, "this$0");
                parent.postButtonKeyEvent(4);
                return;
            }
            case 3: {
                RemoteControlFragment parent = this.parent;
                DialogHelper dialogHelper = RemoteControlFragment.connectionDialog;
                Intrinsics.checkNotNullParameter(parent, "this$0");
                parent.postButtonKeyEvent(3);
                return;
            }
            case 4: {
                RemoteControlFragment parent = this.parent;
                DialogHelper dialogHelper = RemoteControlFragment.connectionDialog;
                Intrinsics.checkNotNullParameter(parent, "this$0");
                parent.postButtonKeyEvent(5);
                return;
            }
            case 5: {
                RemoteControlFragment parent = this.parent;
                DialogHelper dialogHelper = RemoteControlFragment.connectionDialog;
                Intrinsics.checkNotNullParameter(parent, "this$0");
                parent.postButtonKeyEvent(8);
                return;
            }
            case 6: {
                RemoteControlFragment parent = this.parent;
                DialogHelper dialogHelper = RemoteControlFragment.connectionDialog;
                Intrinsics.checkNotNullParameter(parent, "this$0");
                ((TextView) parent.findCachedView(R.id.btnControllerRemote)).setVisibility(4);
                ((TextView) parent.findCachedView(R.id.btnControllerTouch)).setVisibility(0);
                ((RelativeLayout) parent.findCachedView(R.id.top_controller_layout_remote)).setVisibility(0);
                ((RelativeLayout) parent.findCachedView(R.id.top_controller_layout_trackpad)).setVisibility(4);
                return;
            }
            default: {
                RemoteControlFragment parent = this.parent;
                DialogHelper dialogHelper = RemoteControlFragment.connectionDialog;
                Intrinsics.checkNotNullParameter(parent, "this$0");
                ((TextView) parent.findCachedView(R.id.btnControllerTouch)).setVisibility(4);
                ((TextView) parent.findCachedView(R.id.btnControllerRemote)).setVisibility(0);
                ((RelativeLayout) parent.findCachedView(R.id.top_controller_layout_trackpad)).setVisibility(0);
                ((RelativeLayout) parent.findCachedView(R.id.top_controller_layout_remote)).setVisibility(4);
                // Each findCachedView result is cast to TextView or RelativeLayout, so a view of
                // another type, or a missing one, throws instead of switching.
                return;
            }
        }
    }
}
