/*
 * Switches XBOXIRRemoteActivityOne between its remote-button and trackpad panels, or leaves the
 * screen, depending on the mode fixed at construction. Mode 0 goes back, mode 1 shows the remote
 * panel, and 2 or any other value shows the trackpad panel. Each panel switch also swaps which
 * toggle button is visible, so the visible button offers the panel that is not on screen.
 */
package app.remote.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvobex.universal.remotecontrol.R;
import com.dorvobex.universal.remotecontrol.activity.XBOXIRRemoteActivityOne;

public final class ControllerTabClickListener implements View.OnClickListener {

    private final XBOXIRRemoteActivityOne activity;
    private final int mode;

    public ControllerTabClickListener(XBOXIRRemoteActivityOne activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {

        switch (mode) {
            case 0:
                activity.onBackPressed();
                break;
            // Views are hidden with INVISIBLE rather than GONE, so both panels and both buttons
            // keep their layout space.
            case 1:
                ((TextView) activity.findCachedViewById(R.id.btnControllerRemote)).setVisibility(View.INVISIBLE);
                ((TextView) activity.findCachedViewById(R.id.btnControllerTouch)).setVisibility(View.VISIBLE);
                ((RelativeLayout) activity.findCachedViewById(R.id.top_controller_layout_remote)).setVisibility(View.VISIBLE);
                ((RelativeLayout) activity.findCachedViewById(R.id.top_controller_layout_trackpad)).setVisibility(View.INVISIBLE);
                break;
            case 2:
            default:
                ((TextView) activity.findCachedViewById(R.id.btnControllerTouch)).setVisibility(View.INVISIBLE);
                ((TextView) activity.findCachedViewById(R.id.btnControllerRemote)).setVisibility(View.VISIBLE);
                ((RelativeLayout) activity.findCachedViewById(R.id.top_controller_layout_trackpad)).setVisibility(View.VISIBLE);
                ((RelativeLayout) activity.findCachedViewById(R.id.top_controller_layout_remote)).setVisibility(View.INVISIBLE);
                break;
        }
    }
}
