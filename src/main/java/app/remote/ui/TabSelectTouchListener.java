/*
 * Makes one of two tab labels selected on touch. Mode 0 selects first and clears second, any other
 * mode does the reverse, and null labels are skipped.
 */
package app.remote.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public final class TabSelectTouchListener implements View.OnTouchListener {

    private final TextView first, second;
    private final int mode;

    public TabSelectTouchListener(TextView first, TextView second, int mode) {
        this.first = first;
        this.second = second;
        this.mode = mode;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (mode) {
            default:
                if (first != null) {
                    first.setSelected(false);
                }
                if (second != null) {
                    second.setSelected(true);
                }
                break;
            case 0:
                if (first != null) {
                    first.setSelected(true);
                }
                if (second != null) {
                    second.setSelected(false);
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs. The selection is reapplied on every touch event, not only the first.
        return false;
    }

}
