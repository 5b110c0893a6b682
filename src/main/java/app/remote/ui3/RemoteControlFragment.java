/*
 * Runs the remote-control screen: it inflates the layout and wires the d-pad buttons, a swipe
 * trackpad, a paged area with dots and a native ad slot, and it turns key commands into calls on
 * the connected device's KeyControl. After onAttach registers the fragment, the hosting
 * RemoteActivity delivers commands through sendKey. Direction, OK and home codes are logged to
 * Analytics and sent only when AdState.connectedDevice reports the matching KeyControl capability,
 * and other codes go to the optional key handlers. A static DialogHelper created in onViewCreated
 * is shared with TrackPadListener for connection prompts and dismissed in onDestroyView, and
 * viewCache memoises view lookups for the current view hierarchy.
 */
package app.remote.ui3;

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
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.widget.ViewPager2;

import com.pelvilia.device.ConnectableDevice;
import com.pelvilia.service.capability.KeyControl;
import com.microsoft.appcenter.analytics.Analytics;
import com.dorvobex.universal.remotecontrol.R;
import com.dorvobex.universal.remotecontrol.activity.RemoteActivity;
import com.dorvobex.universal.remotecontrol.models.ButtonKeyEvent;
import com.dorvobex.universal.remotecontrol.nativeTemplate.TemplateView;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import app.ui.DotsPagerAdapter;
import ads.AdManager;
import ads.AdState;
import control.AppLaunchCallback;
import control.DeviceKeyController;
import command.KeyCommandListener;
import ui.dialogs.DialogHelper;
import kotlin.jvm.internal.Intrinsics;
import text.StringUtils;
import app.remote.ui.ViewInflater;

import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public final class RemoteControlFragment extends Fragment implements KeyCommandListener {
    /**
     * Memoised findViewById hits keyed by view id; they are valid only for the current view
     * hierarchy, which is why onDestroyView clears the map.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap();
    /**
     * Static so that TrackPadListener, NativeAdListener and UpKeyListener can reach it without a
     * fragment reference; each onViewCreated replaces it with a helper bound to the current
     * activity, and it stays null until the first view is created.
     */
    public static DialogHelper connectionDialog;
    /**
     * Optional receiver for key codes that sendKey doesn't map; when keyHandler is also set, this
     * one is called after it.
     */
    public AppLaunchCallback fallbackKeyHandler;
    /**
     * Optional controller for unmapped key codes; it receives them first in sendKey's default
     * branch, and a null value is skipped.
     */
    public DeviceKeyController keyHandler;
    /**
     * Set in onAttach and read through getMainActivity, which throws while it is still unset.
     */
    public RemoteActivity mainActivity;

    /**
     * Routes a key code from the host activity: 1 up, 2 down, 3 left, 4 right and 5 OK go through
     * the matching send method, 8 sends home, and any other code goes to keyHandler and then to
     * fallbackKeyHandler. Each mapped code first logs an Analytics event made of the app name
     * (spaces passed to StringUtils.replace with "_"), a colon and the action's string resource,
     * e.g. app name "My Remote" with code 2 gives "My_Remote:" plus the d-pad-down text.
     */
    @Override // command.KeyCommandListener
    public void sendKey(int keyCode) {
        // Code 1 skips the switch and falls through to the up branch at the end of the method.
        if (keyCode != 1) {
            switch (keyCode) {
                case 2:
                    String packageAsTag6 = getString(R.string.app_name);
                    Intrinsics.checkNotNullExpressionValue(packageAsTag6, "getString(R.string.app_name)");
                    Analytics.trackEvent(StringUtils.replace(packageAsTag6, " ", "_", false, 4) + ":" + getResources().getString(R.string.str_dpad_down_clicked));
                    sendDownKey();
                    return;
                case 3:
                    String packageAsTag = getString(R.string.app_name);
                    Intrinsics.checkNotNullExpressionValue(packageAsTag, "getString(R.string.app_name)");
                    Analytics.trackEvent(StringUtils.replace(packageAsTag, " ", "_", false, 4) + ":" + getResources().getString(R.string.str_dpad_left_clicked));
                    sendLeftKey();
                    return;
                case 4:
                    String packageAsTag2 = getString(R.string.app_name);
                    Intrinsics.checkNotNullExpressionValue(packageAsTag2, "getString(R.string.app_name)");
                    Analytics.trackEvent(StringUtils.replace(packageAsTag2, " ", "_", false, 4) + ":" + getResources().getString(R.string.str_dpad_right_clicked));
                    sendRightKey();
                    return;
                case 5:
                    String packageAsTag3 = getString(R.string.app_name);
                    Intrinsics.checkNotNullExpressionValue(packageAsTag3, "getString(R.string.app_name)");
                    Analytics.trackEvent(StringUtils.replace(packageAsTag3, " ", "_", false, 4) + ":" + getResources().getString(R.string.str_dpad_ok_clicked));
                    sendOkKey();
                    return;
                case 8:
                    String packageAsTag4 = getString(R.string.app_name);
                    Intrinsics.checkNotNullExpressionValue(packageAsTag4, "getString(R.string.app_name)");
                    Analytics.trackEvent(StringUtils.replace(packageAsTag4, " ", "_", false, 4) + ":" + getResources().getString(R.string.str_home_clicked));
                    // Home is sent only when a device is stored and advertises KeyControl.Home;
                    // otherwise the press is logged but nothing reaches the device.
                    if (AdState.connectedDevice != null) {
                        ConnectableDevice connectableDevice = AdState.connectedDevice;
                        if (connectableDevice != null && connectableDevice.hasCapability("KeyControl.Home")) {
                            ConnectableDevice connectableDevice2 = AdState.connectedDevice;
                            // The static field is read again and null-checked, so a device cleared
                            // between reads just means no home key is sent.
                            KeyControl keyControl = connectableDevice2 == null ? null : connectableDevice2.getKeyControl();
                            if (keyControl != null) {
                                keyControl.home(new HomeKeyListener());
                            }
                        }
                    }
                    return;
                // Unmapped codes (0, 6, 7, anything above 8 and negatives) are not logged; if both
                // handlers are set, both get the same code, and adding a case here takes that code
                // away from them.
                default:
                    DeviceKeyController deviceKeyController = this.keyHandler;
                    if (deviceKeyController != null && deviceKeyController != null) {
                        deviceKeyController.sendKey(keyCode);
                    }
                    AppLaunchCallback appLaunchCallback = this.fallbackKeyHandler;
                    if (appLaunchCallback != null && appLaunchCallback != null) {
                        appLaunchCallback.onKey(keyCode);
                        return;
                    }
                    return;
            }
        }
        // Reached only for code 1.
        String packageAsTag5 = getString(R.string.app_name);
        Intrinsics.checkNotNullExpressionValue(packageAsTag5, "getString(R.string.app_name)");
        Analytics.trackEvent(StringUtils.replace(packageAsTag5, " ", "_", false, 4) + ":" + getResources().getString(R.string.str_dpad_up_clicked));
        sendUpKey();
    }

    /**
     * Keeps the host as a RemoteActivity and registers this fragment as its command listener, so
     * sendKey receives commands only once the fragment is attached; a host of any other type fails
     * the cast with ClassCastException.
     */
    @Override // androidx.fragment.app.Fragment
    public void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        RemoteActivity mainActivity = (RemoteActivity) context;
        Intrinsics.checkNotNullParameter(mainActivity, "<set-?>");
        this.mainActivity = mainActivity;
        getMainActivity().setCommandListener(this);
    }

    /**
     * Dismisses the shared connection dialog so it doesn't outlive the view, then drops the cached
     * views, which belong to the destroyed hierarchy; the static helper stays set until the next
     * onViewCreated replaces it.
     */
    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        DialogHelper dialogHelper;
        super.onDestroyView();
        if (connectionDialog != null) {
            DialogHelper dialogHelper2 = connectionDialog;
            if (dialogHelper2 == null) {
                dialogHelper = null;
            } else {
                dialogHelper = dialogHelper2;
            }
            dialogHelper.dismissDialog();
        }
        this.viewCache.clear();
    }

    /**
     * Returns the view with this id from the cache, or finds it under getView and caches it.
     * Returns null when the fragment has no view (before onCreateView returns or after
     * destruction) or the layout lacks the id; misses aren't cached, so a later call retries the
     * lookup.
     */
    public View findCachedView(int id) {
        View findViewById;
        Map<Integer, View> map = this.viewCache;
        Integer valueOf = Integer.valueOf(id);
        View view = map.get(valueOf);
        if (view == null) {
            View root = getView();
            if (root != null && (findViewById = root.findViewById(id)) != null) {
                map.put(valueOf, findViewById);
                return findViewById;
            }
            return null;
        }
        return view;
    }

    /**
     * Sends down only if AdState holds a device that reports KeyControl.Down; there is no
     * isConnected check here, so TrackPadListener checks that itself, while sendKey calls straight
     * through. DownKeyListener receives the response.
     */
    public final void sendDownKey() {
        if (AdState.connectedDevice != null) {
            ConnectableDevice connectableDevice = AdState.connectedDevice;
            if (connectableDevice != null && connectableDevice.hasCapability("KeyControl.Down")) {
                ConnectableDevice connectableDevice2 = AdState.connectedDevice;
                // The static field is re-read and null-checked, so a device cleared in the
                // meantime means no key is sent.
                KeyControl keyControl = connectableDevice2 == null ? null : connectableDevice2.getKeyControl();
                if (keyControl != null) {
                    keyControl.down(new DownKeyListener());
                }
            }
        }
    }

    /**
     * Same gate as sendDownKey, using the KeyControl.Left capability; LeftKeyListener receives the
     * response.
     */
    public final void sendLeftKey() {
        if (AdState.connectedDevice != null) {
            ConnectableDevice connectableDevice = AdState.connectedDevice;
            if (connectableDevice != null && connectableDevice.hasCapability("KeyControl.Left")) {
                ConnectableDevice connectableDevice2 = AdState.connectedDevice;
                KeyControl keyControl = connectableDevice2 == null ? null : connectableDevice2.getKeyControl();
                if (keyControl != null) {
                    keyControl.left(new LeftKeyListener());
                }
            }
        }
    }

    /**
     * Same gate, using the capability string KeyControl.OK, with OK in capitals; OkKeyListener
     * receives the response.
     */
    public final void sendOkKey() {
        if (AdState.connectedDevice != null) {
            ConnectableDevice connectableDevice = AdState.connectedDevice;
            if (connectableDevice != null && connectableDevice.hasCapability("KeyControl.OK")) {
                ConnectableDevice connectableDevice2 = AdState.connectedDevice;
                KeyControl keyControl = connectableDevice2 == null ? null : connectableDevice2.getKeyControl();
                if (keyControl != null) {
                    keyControl.ok(new OkKeyListener());
                }
            }
        }
    }

    /**
     * Same gate, using the KeyControl.Right capability; RightKeyListener receives the response.
     */
    public final void sendRightKey() {
        if (AdState.connectedDevice != null) {
            ConnectableDevice connectableDevice = AdState.connectedDevice;
            if (connectableDevice != null && connectableDevice.hasCapability("KeyControl.Right")) {
                ConnectableDevice connectableDevice2 = AdState.connectedDevice;
                KeyControl keyControl = connectableDevice2 == null ? null : connectableDevice2.getKeyControl();
                if (keyControl != null) {
                    keyControl.right(new RightKeyListener());
                }
            }
        }
    }

    /**
     * Same gate, using the KeyControl.Up capability; UpKeyListener receives the response.
     */
    public final void sendUpKey() {
        if (AdState.connectedDevice != null) {
            ConnectableDevice connectableDevice = AdState.connectedDevice;
            if (connectableDevice != null && connectableDevice.hasCapability("KeyControl.Up")) {
                ConnectableDevice connectableDevice2 = AdState.connectedDevice;
                KeyControl keyControl = connectableDevice2 == null ? null : connectableDevice2.getKeyControl();
                if (keyControl != null) {
                    keyControl.up(new UpKeyListener());
                }
            }
        }
    }

    /**
     * Returns the activity stored by onAttach; before that it throws
     * UninitializedPropertyAccessException, so the trackpad dialog listeners and onAttach's own
     * registration depend on attach having run.
     */
    public final RemoteActivity getMainActivity() {
        RemoteActivity remoteActivity = this.mainActivity;
        if (remoteActivity != null) {
            return remoteActivity;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mainActivity");
        throw null;
    }

    /**
     * Wraps the code in a ButtonKeyEvent and posts it on the default EventBus, so it reaches
     * whichever subscribers are registered there at that moment.
     */
    public final void postButtonKeyEvent(int keyCode) {
        EventBus.getDefault().post(new ButtonKeyEvent(keyCode));
    }

    /**
     * Inflates fragment_roku_tv without attaching it to the container, since the fragment
     * framework adds the returned view itself.
     */
    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return ViewInflater.inflate(inflater, "inflater", R.layout.fragment_roku_tv, container, false,
                "inflater.inflate(R.layou…oku_tv, container, false)");
    }

    /**
     * Builds the screen in the order the rest of the class relies on: first the shared dialog
     * helper, so that gesture prompts and onDestroyView find it, then the ad request, the button
     * listeners, the pager and the trackpad. findCachedView works here because getView already
     * returns this view; a missing id just leaves that control unwired.
     */
    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        FragmentActivity requireActivity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
        // Replaces any helper left from an earlier view with one bound to the current activity.
        connectionDialog = new DialogHelper(requireActivity);
        View templateRoot = view.findViewById(R.id.myTemplateTV);
        Intrinsics.checkNotNullExpressionValue(templateRoot, "view.findViewById(R.id.myTemplateTV)");
        TemplateView templateView = (TemplateView) templateRoot;
        AdManager.AdHelper adHelper = AdManager.helper;
        FragmentActivity requireActivity2 = requireActivity();
        Intrinsics.checkNotNullExpressionValue(requireActivity2, "requireActivity()");
        // NativeAdListener shows the template when the ad loads and hides it when loading fails.
        adHelper.loadNativeAd(requireActivity2, new NativeAdListener(templateView));
        // Each button gets a TrackpadClickListener for this fragment that differs only by its
        // index: 0 up, 1 down, 2 right, 3 left, 4 OK, 5 home, and 6 and 7 for the two controller
        // toggles. These indices are not sendKey's codes, where 2 is down and 3 is left.
        AppCompatImageView appCompatImageView = (AppCompatImageView) findCachedView(R.id.dpadUp);
        if (appCompatImageView != null) {
            appCompatImageView.setOnClickListener(new TrackpadClickListener(this, 0));
        }
        AppCompatImageView appCompatImageView2 = (AppCompatImageView) findCachedView(R.id.dpadDown);
        if (appCompatImageView2 != null) {
            appCompatImageView2.setOnClickListener(new TrackpadClickListener(this, 1));
        }
        AppCompatImageView appCompatImageView3 = (AppCompatImageView) findCachedView(R.id.dpadRight);
        if (appCompatImageView3 != null) {
            appCompatImageView3.setOnClickListener(new TrackpadClickListener(this, 2));
        }
        AppCompatImageView appCompatImageView4 = (AppCompatImageView) findCachedView(R.id.dpadLeft);
        if (appCompatImageView4 != null) {
            appCompatImageView4.setOnClickListener(new TrackpadClickListener(this, 3));
        }
        AppCompatImageView appCompatImageView5 = (AppCompatImageView) findCachedView(R.id.dpadOk);
        if (appCompatImageView5 != null) {
            appCompatImageView5.setOnClickListener(new TrackpadClickListener(this, 4));
        }
        ImageView imageView = (ImageView) findCachedView(R.id.btnHome);
        if (imageView != null) {
            imageView.setOnClickListener(new TrackpadClickListener(this, 5));
        }
        FragmentManager childFragmentManager = getChildFragmentManager();
        Intrinsics.checkNotNullExpressionValue(childFragmentManager, "childFragmentManager");
        Lifecycle lifecycle = getLifecycle();
        Intrinsics.checkNotNullExpressionValue(lifecycle, "lifecycle");
        // The adapter is given this fragment's child fragment manager and lifecycle, not the
        // activity's.
        DotsPagerAdapter pagerAdapter = new DotsPagerAdapter(childFragmentManager, lifecycle);
        ViewPager2 viewPager2 = (ViewPager2) findCachedView(R.id.viewPager);
        if (viewPager2 != null) {
            viewPager2.setAdapter(pagerAdapter);
            // The dots are bound only when the pager exists; the second lookup hits the cache and
            // returns the same pager instance.
            DotsIndicator dotsIndicator = (DotsIndicator) findCachedView(R.id.dotsIndicator);
            if (dotsIndicator != null) {
                ViewPager2 viewPager22 = (ViewPager2) findCachedView(R.id.viewPager);
                Intrinsics.checkNotNull(viewPager22);
                dotsIndicator.setViewPager2(viewPager22);
            }
        }
        ImageView imageView2 = (ImageView) findCachedView(R.id.trackPadLayout);
        if (imageView2 != null) {
            // TrackPadListener also receives mScrollView, which its constructor casts to
            // ScrollView.
            imageView2.setOnTouchListener(new TrackPadListener(this, requireActivity(), findCachedView(R.id.mScrollView)));
        }
        // Initial toggle state: the remote toggle is hidden with INVISIBLE, which keeps its space,
        // and the touch toggle is shown.
        TextView textView = (TextView) findCachedView(R.id.btnControllerRemote);
        if (textView != null) {
            textView.setVisibility(4);
        }
        TextView textView2 = (TextView) findCachedView(R.id.btnControllerTouch);
        if (textView2 != null) {
            textView2.setVisibility(0);
        }
        TextView textView3 = (TextView) findCachedView(R.id.btnControllerRemote);
        if (textView3 != null) {
            textView3.setOnClickListener(new TrackpadClickListener(this, 6));
        }
        TextView textView4 = (TextView) findCachedView(R.id.btnControllerTouch);
        if (textView4 != null) {
            textView4.setOnClickListener(new TrackpadClickListener(this, 7));
        }
    }
}
