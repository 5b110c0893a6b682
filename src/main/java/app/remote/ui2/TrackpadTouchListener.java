/*
 * Turns gestures reported by GestureListenerBase on the trackpad into IR commands. Swipes left,
 * right, up and down and a single tap send the fragment's direction or OK command through the
 * host's buildCommand and sendCommand. This bypasses sendKey, so no analytics event is tracked.
 * Double tap and long press do nothing.
 */
package app.remote.ui2;

import android.view.View;
import android.widget.ScrollView;

import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.internal.Intrinsics;

import gestures.GestureListenerBase;

public final class TrackpadTouchListener extends GestureListenerBase {
    public final RokuRemoteFragment fragment;

    public TrackpadTouchListener(RokuRemoteFragment fragment, FragmentActivity activity, View mScrollView) {
        super(activity, (ScrollView) mScrollView);
        this.fragment = fragment;
        // A null scroll view still reaches the base constructor first, because casting null
        // succeeds, and only then does this check throw.
        Intrinsics.checkNotNullExpressionValue(mScrollView, "mScrollView");
    }

    @Override
    public void onSwipeLeft() {
        // Each handler calls requireMainActivity twice, so a gesture after the fragment loses its
        // host throws instead of sending.
        this.fragment.requireMainActivity().sendCommand(this.fragment.requireMainActivity().buildCommand(this.fragment.leftCommand));
    }

    @Override
    public void onSwipeRight() {
        this.fragment.requireMainActivity().sendCommand(this.fragment.requireMainActivity().buildCommand(this.fragment.rightCommand));
    }

    @Override
    public void onSwipeUp() {
        this.fragment.requireMainActivity().sendCommand(this.fragment.requireMainActivity().buildCommand(this.fragment.upCommand));
    }

    @Override
    public void onSwipeDown() {
        this.fragment.requireMainActivity().sendCommand(this.fragment.requireMainActivity().buildCommand(this.fragment.downCommand));
    }

    @Override
    public void onTap() {
        // A tap acts as OK, matching key code 5 in sendKey but without its analytics event.
        this.fragment.requireMainActivity().sendCommand(this.fragment.requireMainActivity().buildCommand(this.fragment.okCommand));
    }

    @Override
    public void onDoubleTap() {}

    @Override
    public void onLongPress() {}
}
