package app.remote.ui;

import android.animation.ValueAnimator;

import com.dorvobex.universal.remotecontrol.activity.RemoteActivity;

public final class AnimatorUpdateHandler implements ValueAnimator.AnimatorUpdateListener {

    public static final AnimatorUpdateHandler INSTANCE = new AnimatorUpdateHandler();

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) { int op = RemoteActivity.DeviceDialogFragment.requestCode;
}
}
