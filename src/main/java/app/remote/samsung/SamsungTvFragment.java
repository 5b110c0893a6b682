/*
 * On attach, the fragment stores its RemoteActivity and registers itself there as the
 * KeyCommandListener, so codes can arrive at sendKey before any view exists. sendKey sends d-pad,
 * OK and home codes straight to the device's KeyControl. The power code goes through an
 * interstitial ad or a Wi-Fi dialog, and every other code goes to remoteController. onViewCreated
 * wires each button, the trackpad, a native ad and a template pager, looking views up through a
 * per-view cache that onDestroyView empties. It also creates the static dialogHelper that
 * TrackPadGestureListener and the power path read.
 */
package app.remote.samsung;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import text.StringUtils;

import com.pelvilia.device.ConnectableDevice;
import com.pelvilia.service.capability.Command;
import com.pelvilia.service.capability.KeyControl;
import com.microsoft.appcenter.analytics.Analytics;
import com.dorvobex.universal.remotecontrol.R;
import com.dorvobex.universal.remotecontrol.activity.RemoteActivity;
import com.dorvobex.universal.remotecontrol.models.ButtonKeyEvent;
import com.dorvobex.universal.remotecontrol.nativeTemplate.TemplateView;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import app.ui.TemplatePagerAdapter;

import ui.dialogs.DialogHelper;

import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import command.KeyCommandListener;
import control.DeviceKeyController;

import ads.AdManager;
import ads.AdState;
import ads.AppUtils;

/**
 * Samsung TV remote screen. Buttons, trackpad gestures and sendKey codes all become key
 * commands for AdState.connectedDevice. It must be hosted by a RemoteActivity.
 */
public final class SamsungTvFragment extends Fragment implements KeyCommandListener {
    /**
     * Static and null until the first onViewCreated. Each new view replaces it, so every trackpad
     * listener and the power path use whichever helper was created last.
     */
    public static DialogHelper dialogHelper;
    /**
     * Set in onAttach. Read it through getMainActivity, which fails loudly when it is unset.
     */
    public RemoteActivity mainActivity;
    /**
     * While this is null, sendKey silently drops every code outside its handled set.
     */
    public DeviceKeyController remoteController;
    /**
     * Maps a view id to the view found in the current hierarchy. Only hits are stored, and
     * onDestroyView empties it.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * The mapping is 1 up, 2 down, 3 left, 4 right, 5 OK/enter, 8 home and 36 power. Each handled
     * code first logs an analytics event named from the app name passed through
     * StringUtils.replace, a colon and a per-key string. For example, code 3 logs the left-clicked
     * string and then calls sendDpadLeft.
     */
    @Override // command.KeyCommandListener
    public void sendKey(int keyCode) {
        // Only the d-pad, OK, home and power keys are handled here; everything else goes to the controller
        if (keyCode != 1 && keyCode != 2 && keyCode != 3 && keyCode != 4 && keyCode != 5 && keyCode != 8 && keyCode != 36) {
            // Any unhandled code, for example 10, is passed unchanged to remoteController.
            DeviceKeyController deviceKeyController = this.remoteController;
            if (deviceKeyController == null || deviceKeyController == null) {
                return;
            }
            deviceKeyController.sendKey(keyCode);
            return;
        }
        // Each nesting level peels off one handled code. The work for a code sits just after the
        // closing brace of its own check.
        if (keyCode != 1) {
            if (keyCode != 2) {
                if (keyCode != 3) {
                    if (keyCode != 4) {
                        if (keyCode != 5) {
                            if (keyCode != 8) {
                                if (keyCode == 36) {
                                    // The power path logs both the OK-clicked and the
                                    // power-off-clicked events, then branches on network state.
                                    Analytics.trackEvent(StringUtils.replace(getString(R.string.app_name), " ", "_", false, 4) + ":"
                                            + getResources().getString(R.string.str_dpad_ok_clicked));
                                    Analytics.trackEvent(StringUtils.replace(getString(R.string.app_name), " ", "_", false, 4) + ":"
                                            + getResources().getString(R.string.str_power_off_clicked));
                                    // When online, the interstitial is shown, and
                                    // PowerOffAdCallback takes over once the ad flow reports back.
                                    if (AppUtils.isNetworkConnected(requireActivity())) {
                                        AdManager.AdHelper adHelper = AdManager.helper;
                                        FragmentActivity activity = requireActivity();
                                        adHelper.showInterstitialAd(activity, true, new PowerOffAdCallback());
                                        return;
                                    }
                                    // When offline, the Wi-Fi disconnected dialog is shown with
                                    // PowerOffRetryListener. If onViewCreated has not yet created
                                    // the helper, nothing happens.
                                    DialogHelper dialogHelper2 = dialogHelper;
                                    if (dialogHelper2 == null) {
                                        return;
                                    }
                                    FragmentActivity activity2 = requireActivity();
                                    dialogHelper2.showWifiDisconnectedDialog(activity2, new PowerOffRetryListener(this));
                                    return;
                                }
                                return;
                            }
                            Analytics.trackEvent(StringUtils.replace(getString(R.string.app_name), " ", "_", false, 4) + ":"
                                    + getResources().getString(R.string.str_dpad_ok_clicked));
                            // Home is sent directly rather than through a helper. Like the d-pad
                            // helpers, it checks only that a device and its KeyControl exist, not
                            // isConnected.
                            ConnectableDevice connectableDevice = AdState.connectedDevice;
                            if (connectableDevice == null) {
                                return;
                            }
                            KeyControl keyControl = connectableDevice.getKeyControl();
                            if (keyControl != null) {
                                keyControl.sendKeySamsungCode(Command.KEY_HOME);
                            }
                            return;
                        }
                        Analytics.trackEvent(StringUtils.replace(getString(R.string.app_name), " ", "_", false, 4) + ":"
                                + getResources().getString(R.string.str_dpad_ok_clicked));
                        sendDpadEnter();
                        return;
                    }
                    Analytics.trackEvent(StringUtils.replace(getString(R.string.app_name), " ", "_", false, 4) + ":"
                            + getResources().getString(R.string.str_dpad_right_clicked));
                    sendDpadRight();
                    return;
                }
                Analytics.trackEvent(StringUtils.replace(getString(R.string.app_name), " ", "_", false, 4) + ":"
                        + getResources().getString(R.string.str_dpad_left_clicked));
                sendDpadLeft();
                return;
            }
            Analytics.trackEvent(StringUtils.replace(getString(R.string.app_name), " ", "_", false, 4) + ":"
                    + getResources().getString(R.string.str_dpad_down_clicked));
            sendDpadDown();
            return;
        }
        Analytics.trackEvent(StringUtils.replace(getString(R.string.app_name), " ", "_", false, 4) + ":"
                + getResources().getString(R.string.str_dpad_up_clicked));
        sendDpadUp();
    }

    @Override // androidx.fragment.app.Fragment
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host is any other activity. getMainActivity
        // depends on this assignment.
        this.mainActivity = (RemoteActivity) context;
        // After this call the activity can route key codes into sendKey, even before onCreateView
        // runs.
        getMainActivity().setCommandListener(this);
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the destroyed hierarchy. Clearing the cache stops findCachedView
        // from handing them out after the view is recreated.
        this.viewCache.clear();
    }

    /**
     * Returns the cached view for the id, or else looks it up in the current root view and caches
     * the result. It returns null when there is no root yet or the id is not found. Misses are not
     * cached, so a later call tries the lookup again.
     */
    public View findCachedView(int id) {
        View view = this.viewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        View view2 = getView();
        if (view2 == null) {
            return null;
        }
        View viewFindViewById = view2.findViewById(id);
        if (viewFindViewById == null) {
            return viewFindViewById;
        }
        this.viewCache.put(Integer.valueOf(id), viewFindViewById);
        return viewFindViewById;
    }

    /**
     * Each sendDpad helper reads AdState.connectedDevice when called and sends one Samsung key
     * code. It does nothing when no device is set or the device exposes no KeyControl.
     */
    public final void sendDpadDown() {
        ConnectableDevice connectableDevice;
        ConnectableDevice connectableDevice2 = AdState.connectedDevice;
        if (connectableDevice2 == null || (connectableDevice = connectableDevice2) == null) {
            return;
        }
        KeyControl keyControl = connectableDevice.getKeyControl();
        if (keyControl != null) {
            keyControl.sendKeySamsungCode(Command.KEY_DOWN);
        }
    }

    public final void sendDpadLeft() {
        ConnectableDevice connectableDevice;
        ConnectableDevice connectableDevice2 = AdState.connectedDevice;
        if (connectableDevice2 == null || (connectableDevice = connectableDevice2) == null) {
            return;
        }
        KeyControl keyControl = connectableDevice.getKeyControl();
        if (keyControl != null) {
            keyControl.sendKeySamsungCode(Command.KEY_LEFT);
        }
    }

    /**
     * Reached both from sendKey code 5 and from trackpad taps.
     */
    public final void sendDpadEnter() {
        ConnectableDevice connectableDevice;
        ConnectableDevice connectableDevice2 = AdState.connectedDevice;
        if (connectableDevice2 == null || (connectableDevice = connectableDevice2) == null) {
            return;
        }
        KeyControl keyControl = connectableDevice.getKeyControl();
        if (keyControl != null) {
            keyControl.sendKeySamsungCode(Command.KEY_ENTER);
        }
    }

    public final void sendDpadRight() {
        ConnectableDevice connectableDevice;
        ConnectableDevice connectableDevice2 = AdState.connectedDevice;
        if (connectableDevice2 == null || (connectableDevice = connectableDevice2) == null) {
            return;
        }
        KeyControl keyControl = connectableDevice.getKeyControl();
        if (keyControl != null) {
            keyControl.sendKeySamsungCode(Command.KEY_RIGHT);
        }
    }

    public final void sendDpadUp() {
        ConnectableDevice connectableDevice;
        ConnectableDevice connectableDevice2 = AdState.connectedDevice;
        if (connectableDevice2 == null || (connectableDevice = connectableDevice2) == null) {
            return;
        }
        KeyControl keyControl = connectableDevice.getKeyControl();
        if (keyControl != null) {
            keyControl.sendKeySamsungCode(Command.KEY_UP);
        }
    }

    /**
     * Throws IllegalStateException until onAttach has stored the activity. The retry listeners and
     * onAttach's own registration call go through here.
     */
    public final RemoteActivity getMainActivity() {
        RemoteActivity mainActivity = this.mainActivity;
        if (mainActivity != null) {
            return mainActivity;
        }
        throw new IllegalStateException("mainActivity has not been initialized");
    }

    /**
     * Wraps the code in a ButtonKeyEvent and posts it on the default EventBus. Only subscribers
     * registered there receive it.
     */
    public final void postButtonEvent(int keyCode) {
        EventBus.getDefault().post(new ButtonKeyEvent(keyCode));
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View viewInflate = layoutInflater.inflate(R.layout.fragment_samsung_tv, viewGroup, false);
        return viewInflate;
    }

    @Override // androidx.fragment.app.Fragment
    @SuppressLint({"ClickableViewAccessibility"})
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentActivity activity = requireActivity();
        // Because the field is static, this assignment also changes the helper every existing
        // TrackPadGestureListener sees.
        dialogHelper = new DialogHelper(activity);
        TemplatePagerAdapter templatePagerAdapter = new TemplatePagerAdapter(getChildFragmentManager(), getLifecycle());
        View viewFindViewById = view.findViewById(R.id.myTemplateTV);
        TemplateView templateView = (TemplateView) viewFindViewById;
        AdManager.AdHelper adHelper = AdManager.helper;
        FragmentActivity activity2 = requireActivity();
        // TemplateAdCallback shows the template when an ad arrives and hides it when loading
        // fails.
        adHelper.loadNativeAd(activity2, new TemplateAdCallback(templateView));
        // Each control gets a RemoteButtonClickListener with its own index from 0 to 9. A view
        // missing from the layout is skipped instead of causing a failure.
        AppCompatImageView appCompatImageView = (AppCompatImageView) findCachedView(R.id.dpadUp);
        if (appCompatImageView != null) {
            appCompatImageView.setOnClickListener(new RemoteButtonClickListener(this, 0));
        }
        AppCompatImageView appCompatImageView2 = (AppCompatImageView) findCachedView(R.id.dpadDown);
        if (appCompatImageView2 != null) {
            appCompatImageView2.setOnClickListener(new RemoteButtonClickListener(this, 1));
        }
        AppCompatImageView appCompatImageView3 = (AppCompatImageView) findCachedView(R.id.dpadRight);
        if (appCompatImageView3 != null) {
            appCompatImageView3.setOnClickListener(new RemoteButtonClickListener(this, 2));
        }
        AppCompatImageView appCompatImageView4 = (AppCompatImageView) findCachedView(R.id.dpadLeft);
        if (appCompatImageView4 != null) {
            appCompatImageView4.setOnClickListener(new RemoteButtonClickListener(this, 3));
        }
        AppCompatImageView appCompatImageView5 = (AppCompatImageView) findCachedView(R.id.dpadOk);
        if (appCompatImageView5 != null) {
            appCompatImageView5.setOnClickListener(new RemoteButtonClickListener(this, 4));
        }
        ImageView imageView = (ImageView) findCachedView(R.id.btnPower);
        if (imageView != null) {
            imageView.setOnClickListener(new RemoteButtonClickListener(this, 5));
        }
        ImageView imageView2 = (ImageView) findCachedView(R.id.btnHome);
        if (imageView2 != null) {
            imageView2.setOnClickListener(new RemoteButtonClickListener(this, 6));
        }
        ImageView imageView3 = (ImageView) findCachedView(R.id.btn123);
        if (imageView3 != null) {
            imageView3.setOnClickListener(new RemoteButtonClickListener(this, 7));
        }
        // Touch events on the trackpad feed TrackPadGestureListener, which also receives
        // mScrollView and casts it to ScrollView.
        ImageView imageView4 = (ImageView) findCachedView(R.id.trackPadLayout);
        if (imageView4 != null) {
            FragmentActivity activity3 = requireActivity();
            View view2 = findCachedView(R.id.mScrollView);
            imageView4.setOnTouchListener(new TrackPadGestureListener(this, activity3, view2));
        }
        // Visibility 4 is View.INVISIBLE and 0 is View.VISIBLE. The remote toggle therefore starts
        // hidden but still takes its space, while the touch toggle is shown.
        TextView textView = (TextView) findCachedView(R.id.btnControllerRemote);
        if (textView != null) {
            textView.setVisibility(4);
        }
        TextView textView2 = (TextView) findCachedView(R.id.btnControllerTouch);
        if (textView2 != null) {
            textView2.setVisibility(0);
        }
        // These two lookups are served from the cache that was filled just above.
        TextView textView3 = (TextView) findCachedView(R.id.btnControllerRemote);
        if (textView3 != null) {
            textView3.setOnClickListener(new RemoteButtonClickListener(this, 8));
        }
        TextView textView4 = (TextView) findCachedView(R.id.btnControllerTouch);
        if (textView4 != null) {
            textView4.setOnClickListener(new RemoteButtonClickListener(this, 9));
        }
        ViewPager2 viewPager2 = (ViewPager2) findCachedView(R.id.viewPager);
        // Without a pager, the dots indicator is never bound. The indicator is bound only after
        // the adapter has been set.
        if (viewPager2 == null) {
            return;
        }
        viewPager2.setAdapter(templatePagerAdapter);
        DotsIndicator dotsIndicator = (DotsIndicator) findCachedView(R.id.dotsIndicator);
        if (dotsIndicator == null) {
            return;
        }
        // The cached lookup returns the same pager that just received the adapter.
        ViewPager2 viewPager22 = (ViewPager2) findCachedView(R.id.viewPager);
        dotsIndicator.setViewPager2(viewPager22);
    }
}
