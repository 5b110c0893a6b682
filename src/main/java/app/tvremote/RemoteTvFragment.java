/*
 * Turns remote-screen buttons, trackpad gestures and key codes routed from the host activity into
 * commands for the device stored in AdState.connectedDevice. sendKey handles seven key codes
 * itself: each logs an analytics event, then calls a press helper or sends a home or power-off
 * command. It passes any other code to the two controller fields when they are set. Each press
 * helper checks the device's capability string and its KeyControl before sending, and passes a
 * response listener. onAttach registers the fragment with RemoteActivity, onViewCreated creates
 * the shared dialog helper, starts the native ad load and wires the views, and onDestroyView
 * dismisses the dialog and empties the view cache.
 */
package app.tvremote;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.widget.ViewPager2;

import com.pelvilia.device.ConnectableDevice;
import com.pelvilia.service.capability.KeyControl;
import com.pelvilia.service.capability.PowerControl;
import com.pelvilia.service.capability.listeners.ResponseListener;
import com.pelvilia.service.command.ServiceCommandError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.microsoft.appcenter.analytics.Analytics;
import com.dorvobex.universal.remotecontrol.R;
import com.dorvobex.universal.remotecontrol.activity.RemoteActivity;
import com.dorvobex.universal.remotecontrol.models.ButtonKeyEvent;
import com.dorvobex.universal.remotecontrol.nativeTemplate.TemplateView;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import ads.AdManager;
import ads.AdState;
import app.remote.ui.ViewInflater;
import app.ui.TabPagerAdapter;
import control.AppLaunchCallback;
import control.DeviceKeyController;
import command.KeyCommandListener;
import gestures.GestureListenerBase;
import text.StringUtils;
import com.dorvobex.universal.remotecontrol.nativeTemplate.TemplateStyles;
import ui.dialogs.DialogHelper;

public final class RemoteTvFragment extends Fragment implements KeyCommandListener {
    // Helper instance for dialog management
    public static DialogHelper dialogHelper;
    /**
     * Set in onAttach by casting the context. Until the first attach it is null, and
     * getMainActivity returns it as is.
     */
    public RemoteActivity mainActivity;

    /**
     * Receives, through its sendKey, every key code that this class's sendKey does not handle
     * itself. It is public and is not assigned in this class, so forwarding happens only when
     * another class sets it.
     */
    public DeviceKeyController deviceKeyController;
    /**
     * Receives the same forwarded key codes through onKey, independently of deviceKeyController.
     * It too is public and is only set from outside this class.
     */
    public AppLaunchCallback inputKeyController;
    /**
     * Maps view ids to views under getView(), filled lazily by findCachedView. onDestroyView
     * clears it so that views from a destroyed hierarchy are never returned after the view is
     * recreated.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Only codes 1 to 5, 8 and 36 are handled here. The outer condition lists the same seven
     * values as the switch cases, so a new local key must be added to both places, or it falls
     * through to the forwarding branch.
     */
    @Override
    public void sendKey(int keyCode) {
        if (keyCode == 1 || keyCode == 2 ||
            keyCode == 3 || keyCode == 4 ||
            keyCode == 5 || keyCode == 8 ||
            keyCode == 36) {
            switch (keyCode) {
                case 1:
                    // The event name is the app name passed through StringUtils.replace, then ":", then the
                    // action label. The other cases build their names the same way.
                    Analytics.trackEvent(StringUtils.replace(getString(R.string.app_name), " ", "_", false, 4) + ":" + getResources().getString(R.string.str_dpad_up_clicked));
                    // The event is logged before pressUp runs its own capability check, so a press
                    // is counted even when no device is connected or the device lacks the Up key.
                    // The same holds for the other press cases below.
                    pressUp();
                    break;
                case 2:
                    Analytics.trackEvent(StringUtils.replace(getString(R.string.app_name), " ", "_", false, 4) + ":" + getResources().getString(R.string.str_dpad_down_clicked));
                    pressDown();
                    break;
                case 3:
                    Analytics.trackEvent(StringUtils.replace(getString(R.string.app_name), " ", "_", false, 4) + ":" + getResources().getString(R.string.str_dpad_left_clicked));
                    pressLeft();
                    break;
                case 4:
                    Analytics.trackEvent(StringUtils.replace(getString(R.string.app_name), " ", "_", false, 4) + ":" + getResources().getString(R.string.str_dpad_right_clicked));
                    pressRight();
                    break;
                case 5:
                    Analytics.trackEvent(StringUtils.replace(getString(R.string.app_name), " ", "_", false, 4) + ":" + getResources().getString(R.string.str_dpad_ok_clicked));
                    pressOk();
                    break;
                case 8:
                    Analytics.trackEvent(StringUtils.replace(getString(R.string.app_name), " ", "_", false, 4) + ":" + getResources().getString(R.string.str_home_clicked));
                    // Home is sent only when a device is stored and reports the "KeyControl.Home"
                    // capability and a non-null KeyControl. With no device the key is dropped
                    // after the analytics event.
                    ConnectableDevice connectedDeviceHome = AdState.connectedDevice;
                    if (connectedDeviceHome != null && connectedDeviceHome.hasCapability("KeyControl.Home")) {
                        ConnectableDevice device = AdState.connectedDevice;
                        if (device != null) {
                            KeyControl keyControl = device.getKeyControl();
                            if (keyControl != null) {
                                // The outcome arrives at HomeCommandListener, whose callbacks take
                                // no action, so the user sees no result either way.
                                keyControl.home(new RemoteTvFragment.HomeCommandListener());
                            }
                        }
                    }
                    break;
                case 36:
                    Analytics.trackEvent(StringUtils.replace(getString(R.string.app_name), " ", "_", false, 4) + ":" + getResources().getString(R.string.str_power_off_clicked));
                    ConnectableDevice connectedDevicePower = AdState.connectedDevice;
                    // Power-off needs the "PowerControl.Off" capability and a non-null
                    // PowerControl. If either is missing, only the analytics event is recorded.
                    if (connectedDevicePower != null && connectedDevicePower.hasCapability("PowerControl.Off")) {
                        ConnectableDevice device = AdState.connectedDevice;
                        if (device != null) {
                            PowerControl powerControl = device.getPowerControl();
                            if (powerControl != null) {
                                powerControl.powerOff(new RemoteTvFragment.PowerOffCommandListener());
                            }
                        }
                    }
                    break;
            }
        } else {
            // Forward all other keys to both controllers
            if (deviceKeyController != null) {
                // Each controller is null-checked on its own, so a key reaches whichever one is
                // set, and with neither set it is dropped without an event.
                deviceKeyController.sendKey(keyCode);
            }
            if (inputKeyController != null) {
                inputKeyController.onKey(keyCode);
            }
        }
    }

    /**
     * The cast throws ClassCastException if the host is not a RemoteActivity, before the fragment
     * registers as command listener. Registration happens on every attach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mainActivity = (RemoteActivity) context;
        // Registers this fragment as the activity's command listener, so keys routed through the
        // activity reach sendKey.
        this.getMainActivity().setCommandListener(this);
    }

    /**
     * Dismisses any dialog on the shared static helper and empties the view cache. After this,
     * findCachedView returns null until onCreateView supplies a new root, and then it looks up the
     * new views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
       
        if (RemoteTvFragment.dialogHelper != null) {
            DialogHelper helper = RemoteTvFragment.dialogHelper;
            if (helper != null) {
                helper.dismissDialog();
            }
        }
        
        // Clear view cache
        viewCache.clear();
    }

    // Cached findViewById method
    public View findCachedView(int id) {
        // A hit returns the stored view without touching getView(). A miss searches the current
        // root and stores only a non-null result, so an id missing from the layout is searched
        // again on every call. With no root, for example before onCreateView, the result is null.
        View view = viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root != null) {
                view = root.findViewById(id);
                if (view != null) {
                    viewCache.put(id, view);
                }
            }
        }
        return view;
    }
    
    /**
     * Response listener for the power-off command sent in sendKey case 36. Success takes no
     * action.
     */
    public static final class PowerOffCommandListener implements ResponseListener<Object> {
        @Override
        public void onSuccess(Object result) {
        }

        @Override
        public void onError(ServiceCommandError error) {
            if (error != null) {
                error.getMessage();
            }
        }
    }

    /**
     * Response listener for the home command sent in sendKey case 8.
     */
    public static final class HomeCommandListener implements ResponseListener<Object> {
        @Override
        public void onSuccess(Object result) {
        }

        @Override
        public void onError(ServiceCommandError error) {
        }
    }

    /**
     * Sends Up when the stored device reports "KeyControl.Up" and returns a KeyControl. It checks
     * capability, not isConnected, and relies on the trackpad callers to check that first. Called
     * from sendKey code 1 and from onUpGesture.
     */
    public final void pressUp() {
        ConnectableDevice connectedDeviceUp = AdState.connectedDevice;
        if (connectedDeviceUp != null && connectedDeviceUp.hasCapability("KeyControl.Up")) {
            ConnectableDevice device = AdState.connectedDevice;
            if (device != null) {
                KeyControl keyControl = device.getKeyControl();
                if (keyControl != null) {
                    keyControl.up(new RemoteTvFragment.UpKeyListener());
                }
            }
        }
    }

    /**
     * Same checks as pressUp with the "KeyControl.Down" capability. Called from sendKey code 2 and
     * from onDownGesture.
     */
    public final void pressDown() {
        ConnectableDevice connectedDeviceDown = AdState.connectedDevice;
        if (connectedDeviceDown != null && connectedDeviceDown.hasCapability("KeyControl.Down")) {
            ConnectableDevice device = AdState.connectedDevice;
            if (device != null) {
                KeyControl keyControl = device.getKeyControl();
                if (keyControl != null) {
                    keyControl.down(new RemoteTvFragment.DownKeyListener());
                }
            }
        }
    }

    /**
     * Same checks with "KeyControl.Left". Called from sendKey code 3 and from onLeftGesture.
     */
    public final void pressLeft() {
        ConnectableDevice connectedDeviceLeft = AdState.connectedDevice;
        if (connectedDeviceLeft != null && connectedDeviceLeft.hasCapability("KeyControl.Left")) {
            ConnectableDevice device = AdState.connectedDevice;
            if (device != null) {
                KeyControl keyControl = device.getKeyControl();
                if (keyControl != null) {
                    keyControl.left(new RemoteTvFragment.LeftKeyListener());
                }
            }
        }
    }

    /**
     * Same checks with "KeyControl.Right". Called from sendKey code 4 and from onRightGesture.
     */
    public final void pressRight() {
        ConnectableDevice connectedDeviceRight = AdState.connectedDevice;
        if (connectedDeviceRight != null && connectedDeviceRight.hasCapability("KeyControl.Right")) {
            ConnectableDevice device = AdState.connectedDevice;
            if (device != null) {
                KeyControl keyControl = device.getKeyControl();
                if (keyControl != null) {
                    keyControl.right(new RemoteTvFragment.RightKeyListener());
                }
            }
        }
    }

    /**
     * Same checks with the capability spelled "KeyControl.OK". Called from sendKey code 5 and from
     * onOkGesture.
     */
    public final void pressOk() {
        ConnectableDevice connectedDeviceOk = AdState.connectedDevice;
        if (connectedDeviceOk != null && connectedDeviceOk.hasCapability("KeyControl.OK")) {
            ConnectableDevice device = AdState.connectedDevice;
            if (device != null) {
                KeyControl keyControl = device.getKeyControl();
                if (keyControl != null) {
                    keyControl.ok(new RemoteTvFragment.OkKeyListener());
                }
            }
        }
    }

    /**
     * Returns the activity stored by onAttach. The dialog listeners below call it to open the
     * device dialog, so they depend on the fragment having been attached.
     */
    public final RemoteActivity getMainActivity() {
        RemoteActivity activity = this.mainActivity;
        return activity;
    }

    /**
     * Posts the key code as a ButtonKeyEvent on the default EventBus instead of sending it to the
     * device. Delivery depends on whichever subscribers are registered for that event type.
     */
    public final void sendButtonEvent(int keyCode) {
        EventBus.getDefault().post(new ButtonKeyEvent(keyCode));
    }


    /**
     * Response listener for pressLeft. Both callbacks take no action.
     */
    public static final class LeftKeyListener implements ResponseListener<Object> {
        @Override
        public void onSuccess(Object result) {
        }

        @Override
        public void onError(ServiceCommandError error) {
        }
    }

    /**
     * Response listener for pressDown. Both callbacks take no action.
     */
    public static final class DownKeyListener implements ResponseListener<Object> {
        @Override
        public void onSuccess(Object result) {
        }

        @Override
        public void onError(ServiceCommandError error) {
        }
    }

    /**
     * Response listener for pressRight. Both callbacks take no action.
     */
    public static final class RightKeyListener implements ResponseListener<Object> {
        @Override
        public void onSuccess(Object result) {
        }

        @Override
        public void onError(ServiceCommandError error) {
        }
    }

    /**
     * Response listener for pressUp. Success takes no action.
     */
    public static final class UpKeyListener implements ResponseListener<Object> {
        @Override
        public void onSuccess(Object result) {
        }

        @Override
        public void onError(ServiceCommandError error) {
            if (error != null) {
                error.getMessage();
            }
        }
    }

    /**
     * Response listener for pressOk. Both callbacks take no action.
     */
    public static final class OkKeyListener implements ResponseListener<Object> {
        @Override
        public void onSuccess(Object result) {
        }

        @Override
        public void onError(ServiceCommandError error) {
        }
    }

    /**
     * Callback for the native ad load started in onViewCreated. On failure it hides the template
     * with INVISIBLE, so the template keeps its layout space. On success it shows the template,
     * applies a fresh default TemplateStyles and then binds the ad.
     */
    public static final class NativeAdLoadListener implements AdManager.AdHelper.NativeCallback {
        /**
         * Comes from view.findViewById in onViewCreated, and both callbacks dereference it without
         * a null check, so the layout must contain myTemplateTV.
         */
        private final TemplateView template;


        public NativeAdLoadListener(TemplateView template) {
            this.template = template;
        }

        @Override
        public void onFailed() {
            template.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onLoaded(NativeAd nativeAd) {
            template.setVisibility(View.VISIBLE);
            TemplateStyles styles = new TemplateStyles();
            template.setStyles(styles);
            template.setNativeAd(nativeAd);
        }
    }

    /**
     * Inflates fragment_lg_tv through ViewInflater with attachToRoot false, because the fragment
     * manager adds the returned view to the container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return ViewInflater.inflate(inflater, "inflater", R.layout.fragment_lg_tv, container, false,
                "inflater.inflate(R.layou\u2026_lg_tv, container, false)");
    }

    /**
     * Runs after onCreateView, so getView() is set and findCachedView can resolve ids. It builds
     * the dialog helper first, then starts the ad load and wires the buttons, the pager, the
     * trackpad and the two controller labels.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // Created before the gesture listener is attached, so trackpad callbacks find a helper.
        // Each new view replaces the previous helper for every instance, since the field is
        // static.
        RemoteTvFragment.dialogHelper = new DialogHelper(this.requireActivity());
        // Looked up directly rather than through the cache, so it is not stored in viewCache.
        TemplateView template = view.findViewById(R.id.myTemplateTV);
        AdManager.helper.loadNativeAd(this.requireActivity(), new RemoteTvFragment.NativeAdLoadListener(template));
        // Each lookup is cast to the widget type the layout is expected to hold. A view of another
        // type under that id throws ClassCastException, while a missing id gives null and that
        // button is skipped.
        ImageView button = (ImageView) this.findCachedView(R.id.btnPower);
        if (button != null) {
            // The integer given to each ControllerTabClickListener selects its action. These values are a
            // separate numbering from the key codes handled in sendKey.
            button.setOnClickListener(new ControllerTabClickListener(this, 0));
        }

        // AppCompatImageView extends ImageView, so the same variable can hold it, but the cast
        // still requires the view to be that subclass.
        button = (AppCompatImageView) this.findCachedView(R.id.dpadUp);
        if (button != null) {
            button.setOnClickListener(new ControllerTabClickListener(this, 1));
        }

        button = (AppCompatImageView) this.findCachedView(R.id.dpadDown);
        if (button != null) {
            button.setOnClickListener(new ControllerTabClickListener(this, 2));
        }

        button = (AppCompatImageView) this.findCachedView(R.id.dpadRight);
        if (button != null) {
            button.setOnClickListener(new ControllerTabClickListener(this, 3));
        }

        button = (AppCompatImageView) this.findCachedView(R.id.dpadLeft);
        if (button != null) {
            button.setOnClickListener(new ControllerTabClickListener(this, 4));
        }

        button = (AppCompatImageView) this.findCachedView(R.id.dpadOk);
        if (button != null) {
            button.setOnClickListener(new ControllerTabClickListener(this, 5));
        }

        button = (ImageView) this.findCachedView(R.id.btnHome);
        if (button != null) {
            button.setOnClickListener(new ControllerTabClickListener(this, 6));
        }

        button = (ImageView) this.findCachedView(R.id.btn123);
        if (button != null) {
            button.setOnClickListener(new ControllerTabClickListener(this, 7));
        }

        // The adapter receives the child fragment manager and this fragment's lifecycle, so its
        // pages are owned by this fragment rather than by the activity.
        FragmentManager fragmentManager = this.getChildFragmentManager();
        Lifecycle lifecycle = this.getLifecycle();
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(fragmentManager, lifecycle);
        ViewPager2 viewPager = (ViewPager2) this.findCachedView(R.id.viewPager);
        if (viewPager != null) {
            viewPager.setAdapter(pagerAdapter);
            // The indicator is bound only when the pager exists. The second lookup returns the
            // cached pager, the same instance whose adapter was just set, so the dots follow its
            // pages.
            DotsIndicator dotsIndicator = (DotsIndicator) this.findCachedView(R.id.dotsIndicator);
            if (dotsIndicator != null) {
                ViewPager2 indicatorPager = (ViewPager2) this.findCachedView(R.id.viewPager);
                dotsIndicator.setViewPager2(indicatorPager);
            }
        }

        // The trackpad view must be an ImageView, and mScrollView is cast to ScrollView in the
        // listener's constructor. A missing scroll view passes through that cast as null.
        button = (ImageView) this.findCachedView(R.id.trackPadLayout);
        if (button != null) {
            button.setOnTouchListener(new RemoteTvFragment.TrackPadGestureListener(this, requireActivity(), this.findCachedView(R.id.mScrollView)));
        }

        // Starting state: the remote label is hidden and the touch label is shown.
        TextView btnControllerRemote = (TextView) this.findCachedView(R.id.btnControllerRemote);
        if (btnControllerRemote != null) {
            btnControllerRemote.setVisibility(View.INVISIBLE);
        }

        TextView btnControllerTouch = (TextView) this.findCachedView(R.id.btnControllerTouch);
        if (btnControllerTouch != null) {
            btnControllerTouch.setVisibility(View.VISIBLE);
        }

        // The labels get their click actions after their starting visibility is set.
        TextView controllerButton = (TextView) this.findCachedView(R.id.btnControllerRemote);
        if (controllerButton != null) {
            controllerButton.setOnClickListener(new ControllerTabClickListener(this, 8));
        }

        controllerButton = (TextView) this.findCachedView(R.id.btnControllerTouch);
        if (controllerButton != null) {
            controllerButton.setOnClickListener(new ControllerTabClickListener(this, 9));
        }

    }
    
    /**
     * Turns trackpad gestures into press calls on the owning fragment. Each direction callback
     * sends only when the stored device exists and isConnected() is true. Otherwise it shows a
     * connection dialog with a listener for that direction, provided the static helper has been
     * created.
     */
    public static final class TrackPadGestureListener extends GestureListenerBase {
        private final RemoteTvFragment fragment;
        
        public TrackPadGestureListener(RemoteTvFragment fragment, FragmentActivity activity, View view) {
            // The view is cast to ScrollView, and a view of any other type throws
            // ClassCastException here.
            super(activity, (ScrollView)view);
            this.fragment = fragment;
        }
        
        @Override
        public void onUpGesture() {
            // Example: a device is stored but isConnected() is false, so no press is sent and the
            // code falls through to the dialog. With no helper yet, the gesture has no visible
            // effect.
            ConnectableDevice connectedDevice = AdState.connectedDevice;
            if (connectedDevice != null) {
                if (connectedDevice.isConnected()) {
                    this.fragment.pressUp();
                    return;
                }
            }
            
            if (RemoteTvFragment.dialogHelper != null) {
                DialogHelper helper = RemoteTvFragment.dialogHelper;
                if (helper != null) {
                    // requireActivity throws IllegalStateException if the fragment is no longer
                    // attached when the gesture arrives.
                    FragmentActivity activity = this.fragment.requireActivity();
                    String message = this.fragment.getResources().getString(R.string.str_remote_connection_issue_msg);
                    helper.showConnectionDialog(activity, message, new RemoteTvFragment.TrackPadGestureListener.UpActionDialogListener(this.fragment));
                }
            }
            
        }
        
        /**
         * Same flow as onUpGesture, but it sends pressOk when connected.
         */
        @Override
        public void onOkGesture() {
            ConnectableDevice connectedDevice = AdState.connectedDevice;
            if (connectedDevice != null) {
                if (connectedDevice.isConnected()) {
                    this.fragment.pressOk();
                    return;
                }
            }
            
            if (RemoteTvFragment.dialogHelper != null) {
                DialogHelper helper = RemoteTvFragment.dialogHelper;
                if (helper != null) {
                    FragmentActivity activity = this.fragment.requireActivity();
                    String message = this.fragment.getResources().getString(R.string.str_remote_connection_issue_msg);
                    helper.showConnectionDialog(activity, message, new RemoteTvFragment.TrackPadGestureListener.OkActionDialogListener(this.fragment));
                }
            }
            
        }
        
        /**
         * Same flow, but it sends pressDown when connected.
         */
        @Override
        public void onDownGesture() {
            ConnectableDevice connectedDevice = AdState.connectedDevice;
            if (connectedDevice != null) {
                if (connectedDevice.isConnected()) {
                    this.fragment.pressDown();
                    return;
                }
            }
            
            if (RemoteTvFragment.dialogHelper != null) {
                DialogHelper helper = RemoteTvFragment.dialogHelper;
                if (helper != null) {
                    FragmentActivity activity = this.fragment.requireActivity();
                    String message = this.fragment.getResources().getString(R.string.str_remote_connection_issue_msg);
                    helper.showConnectionDialog(activity, message, new RemoteTvFragment.TrackPadGestureListener.DownActionDialogListener(this.fragment));
                }
            }
            
        }
        
        /**
         * Same flow, but it sends pressLeft when connected.
         */
        @Override
        public void onLeftGesture() {
            ConnectableDevice connectedDevice = AdState.connectedDevice;
            if (connectedDevice != null) {
                if (connectedDevice.isConnected()) {
                    this.fragment.pressLeft();
                    return;
                }
            }
            
            if (RemoteTvFragment.dialogHelper != null) {
                DialogHelper helper = RemoteTvFragment.dialogHelper;
                if (helper != null) {
                    FragmentActivity activity = this.fragment.requireActivity();
                    String message = this.fragment.getResources().getString(R.string.str_remote_connection_issue_msg);
                    helper.showConnectionDialog(activity, message, new RemoteTvFragment.TrackPadGestureListener.LeftActionDialogListener(this.fragment));
                }
            }
            
        }
        
        /**
         * Same flow, but it sends pressRight when connected.
         */
        @Override
        public void onRightGesture() {
            ConnectableDevice connectedDevice = AdState.connectedDevice;
            if (connectedDevice != null) {
                if (connectedDevice.isConnected()) {
                    this.fragment.pressRight();
                    return;
                }
            }
            
            if (RemoteTvFragment.dialogHelper != null) {
                DialogHelper helper = RemoteTvFragment.dialogHelper;
                if (helper != null) {
                    FragmentActivity activity = this.fragment.requireActivity();
                    String message = this.fragment.getResources().getString(R.string.str_remote_connection_issue_msg);
                    helper.showConnectionDialog(activity, message, new RemoteTvFragment.TrackPadGestureListener.RightActionDialogListener(this.fragment));
                }
            }
            
        }
        
        /**
         * Gesture start and end hooks take no action in this listener.
         */
        @Override
        public void onGestureStart() {
        }
        
        @Override
        public void onGestureEnd() {
        }

        /**
         * Confirming the connection dialog opens the activity's device dialog, and dismissing
         * takes no action. The Up press is not repeated after a reconnect.
         */
        public static final class UpActionDialogListener implements DialogHelper.ReconnectDialogListener {
            private final RemoteTvFragment fragment;
            
            public UpActionDialogListener(RemoteTvFragment fragment) {
                this.fragment = fragment;
            }
            
            @Override
            public void onConfirmed(Dialog dialog) {
                // getMainActivity returns the activity stored at attach, so this requires the
                // fragment to have been attached at least once.
                RemoteActivity activity = this.fragment.getMainActivity();
                activity.showDeviceDialog();
            }

            @Override
            public void onDismissed(Dialog dialog) {
                
            }
        }
        
        /**
         * Behaves like UpActionDialogListener, for the dialog shown by onOkGesture.
         */
        public static final class OkActionDialogListener implements DialogHelper.ReconnectDialogListener {
            private final RemoteTvFragment fragment;
            
            public OkActionDialogListener(RemoteTvFragment fragment) {
                this.fragment = fragment;
            }
            
            @Override
            public void onConfirmed(Dialog dialog) {
                RemoteActivity activity = this.fragment.getMainActivity();
                activity.showDeviceDialog();
            }

            @Override
            public void onDismissed(Dialog dialog) {
                
            }
        }
        
        /**
         * Behaves like UpActionDialogListener, for the dialog shown by onDownGesture.
         */
        public static final class DownActionDialogListener implements DialogHelper.ReconnectDialogListener {
            private final RemoteTvFragment fragment;
            
            public DownActionDialogListener(RemoteTvFragment fragment) {
                this.fragment = fragment;
            }
            
            @Override
            public void onConfirmed(Dialog dialog) {
                RemoteActivity activity = this.fragment.getMainActivity();
                activity.showDeviceDialog();
            }

            @Override
            public void onDismissed(Dialog dialog) {
                
            }
        }
        
        /**
         * Behaves like UpActionDialogListener, for the dialog shown by onLeftGesture.
         */
        public static final class LeftActionDialogListener implements DialogHelper.ReconnectDialogListener {
            private final RemoteTvFragment fragment;
            
            public LeftActionDialogListener(RemoteTvFragment fragment) {
                this.fragment = fragment;
            }
            
            @Override
            public void onConfirmed(Dialog dialog) {
                RemoteActivity activity = this.fragment.getMainActivity();
                activity.showDeviceDialog();
            }

            @Override
            public void onDismissed(Dialog dialog) {
                
            }
        }
        
        /**
         * Behaves like UpActionDialogListener, for the dialog shown by onRightGesture.
         */
        public static final class RightActionDialogListener implements DialogHelper.ReconnectDialogListener {
            private final RemoteTvFragment fragment;
            
            public RightActionDialogListener(RemoteTvFragment fragment) {
                this.fragment = fragment;
            }
            
            @Override
            public void onConfirmed(Dialog dialog) {
                RemoteActivity activity = this.fragment.getMainActivity();
                activity.showDeviceDialog();
            }

            @Override
            public void onDismissed(Dialog dialog) {
                
            }
        }
    }
}
