/*
 * Click handler for the buttons of a VizioTvFragment, with one instance per button. Indices 0 to 6
 * pass a fixed code to the owner's postButtonEvent. Index 7 posts a ConnectionDeviceEvent to the
 * default EventBus. Index 8 and every other index switch between the remote and trackpad panels by
 * changing the visibility of four cached views. Nothing changes after construction, so repeated
 * clicks on one button always have the same effect.
 */
package app.remote.keycontrol;

import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvobex.universal.remotecontrol.R;
import com.dorvobex.universal.remotecontrol.models.ConnectionDeviceEvent;

import org.greenrobot.eventbus.EventBus;

// One listener class serves several buttons; index picks the action.
public final class ControllerClickListener implements View.OnClickListener {

    /**
     * Chooses the onClick branch. It is final, so a button that needs a different action needs its
     * own instance.
     */
    public final int index;
    public final VizioTvFragment owner;

    /**
     * The switch has only a default branch, so owner is stored for every index, including values
     * outside 0 to 8.
     */
    public ControllerClickListener(VizioTvFragment vizioTvFragment, int i) {
        this.index = i;
        switch (i) {
            default:
                this.owner = vizioTvFragment;
                return;
        }
    }

    @Override
    public final void onClick(View view) {
        // Codes sent for indices 0 to 6: 0→1, 1→2, 2→4, 3→3, 4→5, 5→36, 6→8. The codes are not
        // simply the index plus one; for example, index 2 sends 4 and index 3 sends 3.
        switch (this.index) {
            case 0: {
                int initialState = VizioTvFragment.INITIAL_STATE;
                VizioTvFragment fragment = this.owner;
                fragment.postButtonEvent(1);
                return;
            }
            case 1: {
                int initialState = VizioTvFragment.INITIAL_STATE;
                VizioTvFragment fragment = this.owner;
                fragment.postButtonEvent(2);
                return;
            }
            case 2: {
                int initialState = VizioTvFragment.INITIAL_STATE;
                VizioTvFragment fragment = this.owner;
                fragment.postButtonEvent(4);
                return;
            }
            case 3: {
                int initialState = VizioTvFragment.INITIAL_STATE;
                VizioTvFragment fragment = this.owner;
                fragment.postButtonEvent(3);
                return;
            }
            case 4: {
                int initialState = VizioTvFragment.INITIAL_STATE;
                VizioTvFragment fragment = this.owner;
                fragment.postButtonEvent(5);
                return;
            }
            case 5: {
                int initialState = VizioTvFragment.INITIAL_STATE;
                VizioTvFragment fragment = this.owner;
                fragment.postButtonEvent(36);
                return;
            }
            case 6: {
                int initialState = VizioTvFragment.INITIAL_STATE;
                VizioTvFragment fragment = this.owner;
                fragment.postButtonEvent(8);
                return;
            }
            case 7: {
                int initialState = VizioTvFragment.INITIAL_STATE;
                VizioTvFragment fragment = this.owner;
                // Index 7 does not use the owner at all. After logging, it posts
                // ConnectionDeviceEvent(true) to the default EventBus for any registered
                // subscriber.
                Log.e("VizioTvFragment", "openKeyPadDialog: 11");
                EventBus.getDefault().post(new ConnectionDeviceEvent(true));
                return;
            }
            // Index 8 switches to the remote panel. The remote button and the trackpad layout
            // become INVISIBLE (4), and the touch button and the remote layout become VISIBLE (0).
            // INVISIBLE keeps the space of the hidden views. The fragment's view must exist,
            // because each findCachedView result is cast and used directly.
            case 8: {
                int initialState = VizioTvFragment.INITIAL_STATE;
                VizioTvFragment fragment = this.owner;
                ((TextView) fragment.findCachedView(R.id.btnControllerRemote)).setVisibility(4);
                ((TextView) fragment.findCachedView(R.id.btnControllerTouch)).setVisibility(0);
                ((RelativeLayout) fragment.findCachedView(R.id.top_controller_layout_remote)).setVisibility(0);
                ((RelativeLayout) fragment.findCachedView(R.id.top_controller_layout_trackpad)).setVisibility(4);
                return;
            }
            // Any index other than 0 to 8 does the reverse of index 8. The trackpad layout and the
            // remote button become VISIBLE (0), and the touch button and the remote layout become
            // INVISIBLE (4).
            default: {
                int initialState = VizioTvFragment.INITIAL_STATE;
                VizioTvFragment fragment = this.owner;
                ((TextView) fragment.findCachedView(R.id.btnControllerTouch)).setVisibility(4);
                ((TextView) fragment.findCachedView(R.id.btnControllerRemote)).setVisibility(0);
                ((RelativeLayout) fragment.findCachedView(R.id.top_controller_layout_trackpad)).setVisibility(0);
                ((RelativeLayout) fragment.findCachedView(R.id.top_controller_layout_remote)).setVisibility(4);
                return;
            }
        }
    }
}
