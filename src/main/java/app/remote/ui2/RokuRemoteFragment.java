/*
 * Fragment for a Roku remote screen that sends six keys as IR commands through its host activity
 * and passes other key codes to an optional device controller and app-launch callback. onAttach
 * stores the host RokuIRRemoteActivity and registers this fragment as its key listener.
 * onViewCreated creates the shared dialog helper, starts a native-ad load and wires the D-pad and
 * home buttons, the two-page pager with its dots, the trackpad and the remote/touch toggles.
 * Button clicks go out as EventBus events through postKeyEvent, while trackpad gestures send IR
 * commands directly. Views are read through findCachedView, whose cache is emptied in
 * onDestroyView.
 */
package app.remote.ui2;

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

import app.remote.ui.ViewInflater;
import app.ui.TwoTabPagerAdapter;

import ads.AdManager;

import text.StringUtils;

import com.microsoft.appcenter.analytics.Analytics;
import com.dorvobex.universal.remotecontrol.R;
import com.dorvobex.universal.remotecontrol.activity.RokuIRRemoteActivity;
import com.dorvobex.universal.remotecontrol.models.ButtonKeyEvent;
import com.dorvobex.universal.remotecontrol.nativeTemplate.TemplateView;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import ui.dialogs.DialogHelper;

import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import command.KeyCommandListener;
import control.AppLaunchCallback;
import control.DeviceKeyController;

import kotlin.jvm.internal.Intrinsics;

public final class RokuRemoteFragment extends Fragment implements KeyCommandListener {
    /**
     * Static, so it is shared by every instance. It is null until the first onViewCreated,
     * replaced on each later one, and dismissed in onDestroyView.
     */
    public static DialogHelper adHelper;
    /**
     * Set only in onAttach. Every IR send goes through requireMainActivity, which throws while
     * this is still null.
     */
    public RokuIRRemoteActivity remoteActivity;
    /**
     * Optional; sendKey skips it when it is null.
     */
    public DeviceKeyController keyController;
    /**
     * Optional and independent of keyController: when both are set, both receive the same non-IR
     * key.
     */
    public AppLaunchCallback launchCallback;
    /**
     * Maps view id to view for findCachedView. It must be cleared when the view hierarchy is
     * destroyed, or lookups would return views from the old layout.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    // IR codes sent to the TV for each remote key
    public final String homeCommand = "0000 006d 0022 0000 015a 00ad 0015 0015 0015 0041 0015 0015 0015 0041 0015 0015 0015 0041 0015 0041 0015 0041 0015 0015 0015 0041 0015 0015 0015 0015 0015 0015 0015 0015 0015 0041 0015 0041 0015 0041 0015 0041 0015 0015 0015 0015 0015 0015 0015 0015 0015 0015 0015 0015 0015 0015 0015 0015 0015 0041 0015 0041 0015 0041 0015 0041 0015 0041 0015 0041 0015 0056";
    /**
     * Each command string is passed to the host's buildCommand, and the result goes to
     * sendCommand. This happens both in sendKey and in TrackpadTouchListener's swipe and tap
     * handlers.
     */
    public final String upCommand = "0000 006d 0022 0000 015a 00ad 0015 0015 0015 0041 0015 0015 0015 0041 0015 0015 0015 0041 0015 0041 0015 0041 0015 0015 0015 0041 0015 0015 0015 0015 0015 0015 0015 0015 0015 0041 0015 0041 0015 0041 0015 0015 0015 0015 0015 0041 0015 0041 0015 0015 0015 0015 0015 0015 0015 0015 0015 0041 0015 0041 0015 0015 0015 0015 0015 0041 0015 0041 0015 0041 0015 0056";
    public final String downCommand = "0000 006d 0022 0000 015a 00ad 0015 0015 0015 0041 0015 0015 0015 0041 0015 0015 0015 0041 0015 0041 0015 0041 0015 0015 0015 0041 0015 0015 0015 0015 0015 0015 0015 0015 0015 0041 0015 0041 0015 0041 0015 0041 0015 0015 0015 0015 0015 0041 0015 0041 0015 0015 0015 0015 0015 0015 0015 0015 0015 0041 0015 0041 0015 0015 0015 0015 0015 0041 0015 0041 0015 0056";
    public final String rightCommand = "0000 006d 0022 0000 015a 00ad 0015 0015 0015 0041 0015 0015 0015 0041 0015 0015 0015 0041 0015 0041 0015 0041 0015 0015 0015 0041 0015 0015 0015 0015 0015 0015 0015 0015 0015 0041 0015 0041 0015 0041 0015 0015 0015 0041 0015 0041 0015 0015 0015 0041 0015 0015 0015 0015 0015 0015 0015 0041 0015 0015 0015 0015 0015 0041 0015 0015 0015 0041 0015 0041 0015 0056";
    public final String leftCommand = "0000 006d 0022 0000 015a 00ad 0015 0015 0015 0041 0015 0015 0015 0041 0015 0015 0015 0041 0015 0041 0015 0041 0015 0015 0015 0041 0015 0015 0015 0015 0015 0015 0015 0015 0015 0041 0015 0041 0015 0015 0015 0041 0015 0041 0015 0041 0015 0041 0015 0015 0015 0015 0015 0015 0015 0041 0015 0015 0015 0015 0015 0015 0015 0015 0015 0041 0015 0041 0015 0041 0015 0056";
    public final String okCommand = "0000 006d 0022 0000 015a 00ad 0015 0015 0015 0041 0015 0015 0015 0041 0015 0015 0015 0041 0015 0041 0015 0041 0015 0015 0015 0041 0015 0015 0015 0015 0015 0015 0015 0015 0015 0041 0015 0041 0015 0015 0015 0041 0015 0015 0015 0041 0015 0015 0015 0041 0015 0015 0015 0015 0015 0041 0015 0015 0015 0041 0015 0015 0015 0041 0015 0015 0015 0041 0015 0041 0015 0056";

    /**
     * Codes 1 (up), 2 (down), 3 (left), 4 (right), 5 (OK) and 8 (home) take the IR branch: track
     * an analytics event, then send the matching command string. For example, 4 sends
     * rightCommand, and 7 goes to keyController and launchCallback.
     */
    @Override
    public void sendKey(int keyCode) {
        if (keyCode != 1 && keyCode != 2 && keyCode != 3 && keyCode != 4 && keyCode != 5 && keyCode != 8) {
            DeviceKeyController controller = this.keyController;
            if (controller != null && controller != null) {
                controller.sendKey(keyCode);
            }

            // This runs whether or not a controller was present, so a key can reach either target,
            // both or neither.
            AppLaunchCallback callback = this.launchCallback;
            if (callback != null && callback != null) {
                callback.onKey(keyCode);
            }
        } else {
            RokuIRRemoteActivity sender;
            RokuIRRemoteActivity converter;
            String command;
            // Every code that reaches this switch has a case. The default return keeps sender and
            // command definitely assigned for the send below.
            switch (keyCode) {
                case 1: {
                    String appName = this.getString(R.string.app_name);
                    Intrinsics.checkNotNullExpressionValue(appName, "getString(R.string.app_name)");
                    // The event name is the processed app name, a colon, and the key's clicked
                    // string resource.
                    Analytics.trackEvent(StringUtils.replace(appName, " ", "_", false, 4) + ":" + this.getResources().getString(R.string.str_dpad_up_clicked));
                    // If the fragment is not attached, this throws after the analytics event has
                    // already been tracked, so the event is logged but nothing is sent.
                    sender = this.requireMainActivity();
                    converter = this.requireMainActivity();
                    command = this.upCommand;
                    break;
                }
                case 2: {
                    String appName = this.getString(R.string.app_name);
                    Intrinsics.checkNotNullExpressionValue(appName, "getString(R.string.app_name)");
                    Analytics.trackEvent(StringUtils.replace(appName, " ", "_", false, 4) + ":" + this.getResources().getString(R.string.str_dpad_down_clicked));
                    sender = this.requireMainActivity();
                    converter = this.requireMainActivity();
                    command = this.downCommand;
                    break;
                }
                case 3: {
                    String appName = this.getString(R.string.app_name);
                    Intrinsics.checkNotNullExpressionValue(appName, "getString(R.string.app_name)");
                    Analytics.trackEvent(StringUtils.replace(appName, " ", "_", false, 4) + ":" + this.getResources().getString(R.string.str_dpad_left_clicked));
                    sender = this.requireMainActivity();
                    converter = this.requireMainActivity();
                    command = this.leftCommand;
                    break;
                }
                case 4: {
                    String appName = this.getString(R.string.app_name);
                    Intrinsics.checkNotNullExpressionValue(appName, "getString(R.string.app_name)");
                    Analytics.trackEvent(StringUtils.replace(appName, " ", "_", false, 4) + ":" + this.getResources().getString(R.string.str_dpad_right_clicked));
                    sender = this.requireMainActivity();
                    converter = this.requireMainActivity();
                    command = this.rightCommand;
                    break;
                }
                case 5: {
                    String appName = this.getString(R.string.app_name);
                    Intrinsics.checkNotNullExpressionValue(appName, "getString(R.string.app_name)");
                    Analytics.trackEvent(StringUtils.replace(appName, " ", "_", false, 4) + ":" + this.getResources().getString(R.string.str_dpad_ok_clicked));
                    sender = this.requireMainActivity();
                    converter = this.requireMainActivity();
                    command = this.okCommand;
                    break;
                }
                case 8: {
                    String appName = this.getString(R.string.app_name);
                    Intrinsics.checkNotNullExpressionValue(appName, "getString(R.string.app_name)");
                    Analytics.trackEvent(StringUtils.replace(appName, " ", "_", false, 4) + ":" + this.getResources().getString(R.string.str_home_clicked));
                    sender = this.requireMainActivity();
                    converter = this.requireMainActivity();
                    command = this.homeCommand;
                    break;
                }
                default:
                    return;
            }

            // The command is built and sent by the same host activity, and the build step comes
            // before sending.
            sender.sendCommand(converter.buildCommand(command));
        }
    }

    @Override
    public void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        // A host that is not a RokuIRRemoteActivity fails here with a ClassCastException, before
        // the listener is registered.
        RokuIRRemoteActivity activity = (RokuIRRemoteActivity) context;
        Intrinsics.checkNotNullParameter(activity, "<set-?>");
        this.remoteActivity = activity;
        RokuIRRemoteActivity host = this.requireMainActivity();
        Intrinsics.checkNotNullParameter(this, "listener");
        // Registers this fragment as the host's KeyCommandListener, so the host can deliver key
        // codes to sendKey.
        host.setRemoteKeyListener(this);
    }

    @Override
    public void onDestroyView() {
        // This dismisses only the helper currently held in the static field, which is the one
        // created by the latest onViewCreated.
        super.onDestroyView();
        DialogHelper helper = adHelper;
        if (helper != null) {
            helper.dismissDialog();
        }

        // Without this, a recreated view would get views from the destroyed hierarchy, because the
        // cache is checked before any findViewById.
        this.viewCache.clear();
    }

    // Looks up a view in the fragment's layout, caching found views by id
    public View findCachedView(int id) {
        // This returns null when there is no view root yet or any more, and when the id is not in
        // the layout. Misses are not stored, so a later call tries again. For example, a lookup
        // made before onCreateView returns yields null and leaves the cache empty.
        Map<Integer, View> cache = this.viewCache;
        View view = cache.get(id);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                view = null;
            } else {
                view = root.findViewById(id);
                if (view == null) {
                    return null;
                }

                cache.put(id, view);
            }
        }

        return view;
    }

    /**
     * Throws if it is called before onAttach has set remoteActivity.
     */
    public final RokuIRRemoteActivity requireMainActivity() {
        RokuIRRemoteActivity activity = this.remoteActivity;
        if (activity == null) {
            Intrinsics.throwUninitializedPropertyAccessException("remoteActivity");
            throw null;
        }
        return activity;
    }

    // Shows the second page (the info control) of the pager.
    public final void loadControlFragment() {
        ((ViewPager2) this.findCachedView(R.id.viewPager)).setCurrentItem(1, true);
    }

    /**
     * Only posts the code on the default EventBus. It does not call sendKey, so the remote-screen
     * buttons depend on an EventBus subscriber to act.
     */
    public final void postKeyEvent(int keyCode) {
        EventBus.getDefault().post(new ButtonKeyEvent(keyCode));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return ViewInflater.inflate(inflater, "inflater", R.layout.fragment_roku_tv, container, false,
                "inflater.inflate(R.layou\u2026oku_tv, container, false)");
    }

    /**
     * Runs after onCreateView, so getView is set and findCachedView can find views. Each button is
     * wired only if its view exists.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        FragmentActivity activity = this.requireActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
        // This overwrites any helper from an earlier view of this fragment or of another instance.
        adHelper = new DialogHelper(activity);
        View templateRoot = view.findViewById(R.id.myTemplateTV);
        Intrinsics.checkNotNullExpressionValue(templateRoot, "view.findViewById(R.id.myTemplateTV)");
        TemplateView templateView = (TemplateView) templateRoot;
        AdManager.AdHelper nativeAds = AdManager.helper;
        FragmentActivity adActivity = this.requireActivity();
        Intrinsics.checkNotNullExpressionValue(adActivity, "requireActivity()");
        // The load finishes through NativeAdListener, which hides the template on failure or shows
        // it with the ad.
        nativeAds.loadNativeAd(adActivity, new NativeAdListener(templateView));

        // The indexes 0 to 5 below must match the case order in RemoteControlClickListener. A view
        // of another type under one of these ids would throw a ClassCastException at the cast.
        ImageView dpadUp = (AppCompatImageView) this.findCachedView(R.id.dpadUp);
        if (dpadUp != null) {
            dpadUp.setOnClickListener(new RemoteControlClickListener(this, 0));
        }

        ImageView dpadDown = (AppCompatImageView) this.findCachedView(R.id.dpadDown);
        if (dpadDown != null) {
            dpadDown.setOnClickListener(new RemoteControlClickListener(this, 1));
        }

        ImageView dpadRight = (AppCompatImageView) this.findCachedView(R.id.dpadRight);
        if (dpadRight != null) {
            dpadRight.setOnClickListener(new RemoteControlClickListener(this, 2));
        }

        ImageView dpadLeft = (AppCompatImageView) this.findCachedView(R.id.dpadLeft);
        if (dpadLeft != null) {
            dpadLeft.setOnClickListener(new RemoteControlClickListener(this, 3));
        }

        ImageView dpadOk = (AppCompatImageView) this.findCachedView(R.id.dpadOk);
        if (dpadOk != null) {
            dpadOk.setOnClickListener(new RemoteControlClickListener(this, 4));
        }

        ImageView btnHome = (ImageView) this.findCachedView(R.id.btnHome);
        if (btnHome != null) {
            btnHome.setOnClickListener(new RemoteControlClickListener(this, 5));
        }

        FragmentManager childFragmentManager = this.getChildFragmentManager();
        Intrinsics.checkNotNullExpressionValue(childFragmentManager, "childFragmentManager");
        Lifecycle lifecycle = this.getLifecycle();
        Intrinsics.checkNotNullExpressionValue(lifecycle, "lifecycle");
        // Built with the child fragment manager and this fragment's lifecycle, so the pages are
        // hosted as children of this fragment.
        TwoTabPagerAdapter pagerAdapter = new TwoTabPagerAdapter(childFragmentManager, lifecycle);
        ViewPager2 viewPager = (ViewPager2) this.findCachedView(R.id.viewPager);
        if (viewPager != null) {
            viewPager.setAdapter(pagerAdapter);
            DotsIndicator dotsIndicator = (DotsIndicator) this.findCachedView(R.id.dotsIndicator);
            if (dotsIndicator != null) {
                ViewPager2 indicatorPager = (ViewPager2) this.findCachedView(R.id.viewPager);
                // This cannot fail here: the pager was just found non-null and is now cached, so
                // the second lookup returns the same instance.
                Intrinsics.checkNotNull(indicatorPager);
                dotsIndicator.setViewPager2(indicatorPager);
            }
        }

        ImageView trackPad = (ImageView) this.findCachedView(R.id.trackPadLayout);
        if (trackPad != null) {
            // TrackpadTouchListener throws if mScrollView is missing, so the trackpad needs that
            // view in the layout.
            FragmentActivity touchActivity = this.requireActivity();
            View scrollView = this.findCachedView(R.id.mScrollView);
            trackPad.setOnTouchListener(new TrackpadTouchListener(this, touchActivity, scrollView));
        }

        // Sets the starting toggle state, matching what case 6 does to the two buttons. The two
        // panel layouts keep their visibility from the layout file.
        TextView remoteButton = (TextView) this.findCachedView(R.id.btnControllerRemote);
        if (remoteButton != null) {
            remoteButton.setVisibility(4);
        }

        TextView touchButton = (TextView) this.findCachedView(R.id.btnControllerTouch);
        if (touchButton != null) {
            touchButton.setVisibility(0);
        }

        TextView remoteToggle = (TextView) this.findCachedView(R.id.btnControllerRemote);
        if (remoteToggle != null) {
            // Index 6 shows the remote panel and index 7 shows the trackpad panel.
            remoteToggle.setOnClickListener(new RemoteControlClickListener(this, 6));
        }

        TextView touchToggle = (TextView) this.findCachedView(R.id.btnControllerTouch);
        if (touchToggle != null) {
            touchToggle.setOnClickListener(new RemoteControlClickListener(this, 7));
        }
    }
}
