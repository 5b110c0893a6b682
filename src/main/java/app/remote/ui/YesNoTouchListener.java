package app.remote.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Manages selection state for two FrameLayouts (Yes/NO) in response to touch events.
 * When one is touched, it becomes selected, and the other is deselected.
 *
 * @param mode 0 = YES button touched, any other value = NO button touched
 */
public final class YesNoTouchListener implements View.OnTouchListener {

    private final FrameLayout textYes;
    private final FrameLayout textNo;
    private final int mode;

    public YesNoTouchListener(FrameLayout textYes, FrameLayout textNo, int mode) {
        this.textYes = textYes;
        this.textNo = textNo;
        this.mode = mode;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Unlike the tab listener, both layouts are assumed non-null here.
        switch (mode) {
            case 0:
                textYes.setSelected(true);
                textNo.setSelected(false);
                break;
            case 1:
            default:
                textYes.setSelected(false);
                textNo.setSelected(true);
                break;
        }
        // Returning false lets click handling on the same view continue.
        return false;
    }
}
