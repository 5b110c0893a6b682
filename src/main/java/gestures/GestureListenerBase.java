/*
 * onTouch marks the start and end of each touch on the raw down, up and cancel events, then passes
 * every event to a GestureDetector built on this object. The detector calls back the overrides
 * here, which fan out to no-op hooks. onFling picks the dominant axis and applies distance and
 * velocity thresholds before naming a direction.
 */
package gestures;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * Touch listener for a trackpad view inside a ScrollView: turns taps and flings into key callbacks.
 * While a finger is down the ScrollView does not take the touch for scrolling. Subclasses override
 * the callbacks they need; each event calls every name the subclasses use for it.
 */
public abstract class GestureListenerBase extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
    /**
     * A distance in view pixels, compared with raw x and y differences; the velocity is in the
     * pixels per second that GestureDetector reports.
     */
    private static final int SWIPE_DISTANCE = 100;
    private static final int SWIPE_VELOCITY = 100;

    private final GestureDetector detector;
    private final ScrollView scrollView;

    public GestureListenerBase(Context context, ScrollView scrollView) {
        this.detector = new GestureDetector(context, this);
        this.scrollView = scrollView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scrollView.requestDisallowInterceptTouchEvent(true);
                onTouchStart();
                onGestureStart();
                onTouchDown();
                onSwipeStart();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel releases the hold too; otherwise the ScrollView would stay blocked after
                // an aborted touch.
                scrollView.requestDisallowInterceptTouchEvent(false);
                onTouchEnd();
                onGestureEnd();
                onTouchUp();
                onSwipeEnd();
                break;
        }
        // Down and up events also reach the detector; its answer becomes onTouch's return value.
        return detector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true on down keeps GestureDetector tracking, so tap, fling and long-press
        // callbacks can follow.
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        onTap();
        onSingleTap();
        onTapAction();
        onOkGesture();
        onOkPressed();
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // Calls the no-argument hook, a separate overload from this MotionEvent one.
        onDoubleTap();
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        onLongPress();
    }

    @Override
    public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
        // The detector can pass a null start event, and then no swipe is reported.
        if (start == null) return false;
        float dx = end.getX() - start.getX();
        float dy = end.getY() - start.getY();
        // The larger displacement picks the axis; equal displacements count as vertical.
        if (Math.abs(dx) > Math.abs(dy)) {
            // With dx = 150, dy = 40 and velocityX = 300, this is a right swipe; dx = 80 is
            // rejected as too short.
            if (Math.abs(dx) < SWIPE_DISTANCE || Math.abs(velocityX) < SWIPE_VELOCITY) return false;
            if (dx > 0) {
                onSwipeRight();
                onRightGesture();
                onRightPressed();
            } else {
                onSwipeLeft();
                onLeftGesture();
                onLeftPressed();
            }
        } else {
            if (Math.abs(dy) < SWIPE_DISTANCE || Math.abs(velocityY) < SWIPE_VELOCITY) return false;
            // Screen y grows downward, so a positive dy is a downward swipe.
            if (dy > 0) {
                onSwipeDown();
                onDownGesture();
                onDownPressed();
            } else {
                onSwipeUp();
                onUpGesture();
                onUpPressed();
            }
        }
        return true;
    }

    public void onTouchStart() {
    }

    public void onGestureStart() {
    }

    public void onTouchDown() {
    }

    public void onSwipeStart() {
    }

    public void onTouchEnd() {
    }

    public void onGestureEnd() {
    }

    public void onTouchUp() {
    }

    public void onSwipeEnd() {
    }

    public void onTap() {
    }

    public void onSingleTap() {
    }

    public void onTapAction() {
    }

    public void onOkGesture() {
    }

    public void onOkPressed() {
    }

    public void onDoubleTap() {
    }

    public void onLongPress() {
    }

    public void onSwipeUp() {
    }

    public void onUpGesture() {
    }

    public void onUpPressed() {
    }

    public void onSwipeDown() {
    }

    public void onDownGesture() {
    }

    public void onDownPressed() {
    }

    public void onSwipeLeft() {
    }

    public void onLeftGesture() {
    }

    public void onLeftPressed() {
    }

    public void onSwipeRight() {
    }

    public void onRightGesture() {
    }

    /**
     * Last of the three right-swipe hooks, called after onSwipeRight and onRightGesture.
     */
    public void onRightPressed() {
    }
}
