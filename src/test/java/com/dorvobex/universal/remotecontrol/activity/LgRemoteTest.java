package com.dorvobex.universal.remotecontrol.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorvobex.universal.remotecontrol.R;
import com.dorvobex.universal.remotecontrol.models.RemoteDetailModal;
import com.pelvilia.discovery.provider.SSDPDiscoveryProvider;
import com.pelvilia.service.WebOSTVService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import ads.AdState;
import app.tvremote.RemoteTvFragment;
import standin.LgTv;
import standin.Screens;
import standin.ServiceHost;

/** The LG TV remote, opened by tapping the stand-in LG TV on the search screen, pressing keys of the TV on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServiceHost.class)
public class LgRemoteTest {

    private LgTv tv;
    private ActivityController<SearchDeviceActivity> search;
    private ActivityController<RemoteActivity> remoteScreen;
    private RemoteActivity remote;

    @Before
    public void connectFromTheSearchScreen() throws Exception {
        tv = new LgTv("[LG] webOS TV OLED55C1", "OLED55C1PUB");
        System.setProperty(SSDPDiscoveryProvider.ADDRESS_PROPERTY, tv.ssdpAddress());
        System.setProperty(WebOSTVService.PORT_PROPERTY, tv.webOsPort());
        search = SearchScreens.tapFirstTv(new RemoteDetailModal(AdState.codeTwo, "LG TV", 0));
        // The wait makes sure the register request reached the TV before accept is called.
        assertTrue(Screens.waitFor(() -> tv.received().contains("register"), 5000));
        tv.accept(); // the user accepts the prompt on the TV
        remoteScreen = Robolectric.buildActivity(RemoteActivity.class, SearchScreens.nextStarted(search.get()));
        remote = remoteScreen.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void close() throws Exception {
        // The screens are destroyed before the TV closes; AdState.connectedDevice is static and
        // would otherwise carry into the next test.
        remoteScreen.pause().stop().destroy();
        search.pause().stop().destroy();
        AdState.connectedDevice = null;
        tv.close();
    }

    /** What the TV got after the connection, sorted, once it got count such messages. */
    private List<String> got(int count) throws InterruptedException {
        List<String> got = new ArrayList<>();
        Screens.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            List<String> all = tv.received();
            got.clear();
            // Messages up to and including the getPointerInputSocket request come from connecting;
            // if that request is absent, indexOf gives -1 and the sublist starts at 0.
            got.addAll(all.subList(all.indexOf("ssap://com.webos.service.networkinput/getPointerInputSocket") + 1, all.size()));
            // && binds tighter than ||, so a message is dropped when it starts with neither
            // prefix, or when it is a listApps or registerRemoteKeyboard request.
            got.removeIf(message -> !message.startsWith("button ") && !message.startsWith("ssap://") // app icons
                    || message.contains("/listApps") || message.contains("/registerRemoteKeyboard"));
            // The list is rebuilt on each check; once the time runs out, got returns what it has
            // and the caller's comparison fails.
            return got.size() >= count;
        }, 5000);
        Collections.sort(got); // the pointer socket's and the request socket's messages arrive in either order
        return got;
    }

    private boolean showsIcon(View button, int drawable) throws InterruptedException {
        // Idles between checks so posted UI updates can change the drawable, then compares the
        // resource id the drawable was created from.
        return Screens.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return shadowOf(((ImageView) button).getDrawable()).getCreatedFromResId() == drawable;
        }, 5000);
    }

    /** The key page (volume, channel, info, back) of the LG remote. */
    private View keyPage() {
        for (Fragment page : remote.getSupportFragmentManager().getFragments()) {
            // deviceKeyController is cast to Fragment to reach its view; requireView throws if it
            // has none.
            if (page instanceof RemoteTvFragment) return ((Fragment) ((RemoteTvFragment) page).deviceKeyController).requireView();
        }
        throw new AssertionError("no LG remote");
    }

    private void tapTrackpad() {
        View pad = remote.findViewById(R.id.trackPadLayout);
        // Down and up at the same point, 50 ms apart, make a tap rather than a drag.
        long now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void oneKeyOfEachFamilyReachesTheTv() throws Exception {
        // Up, home, volume up, channel up and info, then back, a trackpad tap and four media-page
        // keys: eleven presses, one message each.
        for (int id : new int[] {R.id.dpadUp, R.id.btnHome, R.id.btnVolPlus, R.id.btnChUp, R.id.btnInfo}) {
            remote.findViewById(id).performClick();
        }
        keyPage().findViewById(R.id.btnBack).performClick(); // not the title bar's
        remote.findViewById(R.id.btnControllerTouch).performClick();
        tapTrackpad();
        remote.findViewById(R.id.txtNextFragment).performClick(); // the media page
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : new int[] {R.id.btnPlay, R.id.btnFastForward, R.id.btnNetflix, R.id.btnPower}) {
            remote.findViewById(id).performClick();
        }
        assertEquals(Arrays.asList("button BACK", "button ENTER", "button HOME", "button INFO", "button UP",
                "ssap://audio/volumeUp", "ssap://media.controls/fastForward", "ssap://media.controls/play",
                "ssap://system.launcher/launch {\"id\":\"netflix\",\"contentId\":\"12\"}", "ssap://system/turnOff",
                "ssap://tv/channelUp"), got(11));
    }

    /** Mute asks the TV its state and sets the other one; the button shows the state set. */
    @Test
    public void muteTogglesWhatTheTvReports() throws Exception {
        View mute = keyPage().findViewById(R.id.btnVolMute);
        mute.performClick();
        assertEquals(Arrays.asList("ssap://audio/getStatus", "ssap://audio/setMute {\"mute\":true}"), got(2));
        assertTrue(showsIcon(mute, R.drawable.btn_vol_mute));
        mute.performClick();
        // got counts from the connection, so both presses appear, sorted: two getStatus requests,
        // then setMute false before true by string order.
        assertEquals(Arrays.asList("ssap://audio/getStatus", "ssap://audio/getStatus", "ssap://audio/setMute {\"mute\":false}",
                "ssap://audio/setMute {\"mute\":true}"), got(4));
        assertTrue(showsIcon(mute, R.drawable.btn_vol_unmute));
    }

    /** Prime Video asks the TV for its Prime Video app; this TV has none, so the not-installed dialog shows. */
    @Test
    public void primeVideoMissingOnTheTvShowsNotInstalled() throws Exception {
        // txtNextFragment switches to the media page, where btnPrimeVideo lives; idling lets that
        // page's views exist.
        remote.findViewById(R.id.txtNextFragment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        remote.findViewById(R.id.btnPrimeVideo).performClick();
        // The dialog's text is searched across its whole decor view, so the dialog's layout ids do
        // not matter.
        assertEquals(Arrays.asList("ssap://system.launcher/launch {\"id\":\"amazon\"}"), got(1));
        assertTrue(Screens.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog shown = ShadowDialog.getLatestDialog();
            return shown != null && shown.isShowing()
                    && Screens.texts(shown.getWindow().getDecorView()).contains("This app is not installed on your TV.");
        }, 5000));
    }

    /** With the TV gone, a trackpad tap offers to reconnect; "search" there opens the device list. */
    @Test
    public void trackpadWithoutTheTvOffersTheDeviceList() throws Exception {
        tv.close();
        // Closing the TV must first show up as no connected device or as a disconnected one.
        assertTrue(Screens.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return AdState.connectedDevice == null || !AdState.connectedDevice.isConnected();
        }, 5000));
        // btnControllerTouch shows the trackpad that the tap goes to.
        remote.findViewById(R.id.btnControllerTouch).performClick();
        tapTrackpad();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertEquals(remote.getString(R.string.str_remote_connection_issue_msg),
                ((TextView) offer.findViewById(R.id.txtMessage)).getText().toString());
        offer.findViewById(R.id.btnSearchDevice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The device list is a fragment added under the tag DeviceDialog.
        assertTrue(remote.getSupportFragmentManager().findFragmentByTag("DeviceDialog").isAdded());
    }
}
