/*
 * Turns one button click into an action on the Samsung remote screen. The constructor fixes the
 * button's index, and onClick switches on it. Indices 0 to 6 post key codes through the fragment,
 * 7 posts a device event, and the rest swap the remote and trackpad panels using views the
 * fragment caches.
 */
package app.remote.samsung;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvobex.universal.remotecontrol.R;
import com.dorvobex.universal.remotecontrol.models.ConnectionDeviceEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Clicks on the controls of SamsungTvFragment; index, in the order onViewCreated attaches them, picks the action:
 * 0..6 post the keys up, down, right, left, OK, power and home; 7 opens the dial pad; 8 shows the remote panel and
 * any other index the trackpad panel.
 */
public final class RemoteButtonClickListener implements View.OnClickListener {
    /**
     * This fragment supplies postButtonEvent and findCachedView for every action.
     */
    public final SamsungTvFragment fragment;
    /**
     * The index is fixed per listener, so each button needs its own instance.
     */
    public final int index;

    public RemoteButtonClickListener(SamsungTvFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        // Every case ends in return, so no case falls into the next. Dropping a return would also
        // run the following case's action.
        switch (index) {
            case 0:
                fragment.postButtonEvent(1);
                return;
            case 1:
                fragment.postButtonEvent(2);
                return;
            case 2:
                // Right posts code 4 and left posts code 3, so the codes do not follow the index
                // order.
                fragment.postButtonEvent(4);
                return;
            case 3:
                fragment.postButtonEvent(3);
                return;
            case 4:
                fragment.postButtonEvent(5);
                return;
            case 5:
                fragment.postButtonEvent(36);
                return;
            case 6:
                fragment.postButtonEvent(8);
                return;
            case 7:
                // ConnectionDeviceEvent(true) is posted on the default EventBus. Whatever reacts
                // is subscribed elsewhere.
                EventBus.getDefault().post(new ConnectionDeviceEvent(true));
                return;
            // Each branch sets four views, leaving exactly one toggle and one panel visible.
            // INVISIBLE keeps the hidden views' layout space, so the screen does not shift.
            case 8:
                ((TextView) fragment.findCachedView(R.id.btnControllerRemote)).setVisibility(View.INVISIBLE);
                ((TextView) fragment.findCachedView(R.id.btnControllerTouch)).setVisibility(View.VISIBLE);
                ((RelativeLayout) fragment.findCachedView(R.id.top_controller_layout_remote)).setVisibility(View.VISIBLE);
                ((RelativeLayout) fragment.findCachedView(R.id.top_controller_layout_trackpad)).setVisibility(View.INVISIBLE);
                return;
            // This also catches any index above 8. The casts assume findCachedView returns
            // non-null views of these types.
            default:
                ((TextView) fragment.findCachedView(R.id.btnControllerTouch)).setVisibility(View.INVISIBLE);
                ((TextView) fragment.findCachedView(R.id.btnControllerRemote)).setVisibility(View.VISIBLE);
                ((RelativeLayout) fragment.findCachedView(R.id.top_controller_layout_trackpad)).setVisibility(View.VISIBLE);
                ((RelativeLayout) fragment.findCachedView(R.id.top_controller_layout_remote)).setVisibility(View.INVISIBLE);
        }
    }
}
