/*
 * Robolectric tests for the brand list screen. Before each test, a config is written into the
 * app's preferences as JSON, and AdManager.remoteConfig is pointed at the copy the application
 * reads back. The screen is then launched with that config, and the static AdManager field is
 * restored afterwards so no other test class sees this one. The static helpers wifi, rows, names
 * and tapRow are shared with the other screen tests. rows forces a full layout so that every
 * RecyclerView row exists as a child view before it is read or clicked.
 */
package com.dorvobex.universal.remotecontrol.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.ConsumerIrManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvobex.universal.remotecontrol.R;
import com.dorvobex.universal.remotecontrol.app.MyApplication;
import com.dorvobex.universal.remotecontrol.models.RemoteConfigModel;
import com.dorvobex.universal.remotecontrol.models.RemoteDetailModal;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import ads.AdManager;
import ads.AdState;
import standin.IrBlaster;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = IrBlaster.class)
public class RemoteListScreenActivityTest {

    private RemoteListScreenActivity list;
    private final RemoteConfigModel adConfigBefore = AdManager.remoteConfig;

    @After
    public void restoreAdConfig() {
        // Only the reference is put back. The object a test mutated, as in the native-ad test, was
        // parsed fresh in @Before, so it is simply dropped.
        AdManager.remoteConfig = adConfigBefore;
    }

    /** The config a first start stored (privacy URL, native ad on), read by AdManager as when its class loads. */
    @Before
    public void openFromSplash() {
        RemoteConfigModel config = new RemoteConfigModel();
        config.setPrivacyPolicy("https://privacy.example/policy");
        config.setAdNativeAdId1("native-1");
        config.setNativeStatus(true);
        // commit rather than apply writes before returning, so the getRemoteConfig call on the
        // next line can see this JSON.
        MyApplication.Companion.getApp().getPrefs().editor.putString("KEY_REMOTE_CONFIG", new Gson().toJson(config)).commit();
        AdManager.remoteConfig = MyApplication.Companion.getRemoteConfig();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemoteListScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setup() drives the activity through create, start, post-create, resume and visible, so
        // clicks and layout work straight away.
        list = Robolectric.buildActivity(RemoteListScreenActivity.class, intent).setup().get();
    }

    /**
     * Sets both the WifiManager enabled flag and the shadow ConnectivityManager's Wi-Fi
     * NetworkInfo. Screen code that checks either one then sees the same state.
     */
    public static void wifi(boolean on) {
        Context app = RuntimeEnvironment.getApplication();
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(on);
        NetworkInfo.State state = on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
                        : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, state));
    }

    /** The rows' names, all laid out on a tall screen. */
    public static List<View> rows(RecyclerView recycler) {
        // Runs work already posted to the main looper, such as adapter updates, before measuring.
        shadowOf(Looper.getMainLooper()).idle();
        // A RecyclerView creates children only for the area it lays out. An exact 1000 by 8000
        // pixel box lets every row of these short lists exist. Rows past 8000 pixels would not be
        // returned.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1000, 8000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) rows.add(recycler.getChildAt(i));
        return rows;
    }

    static List<String> names(Activity screen) {
        List<String> names = new ArrayList<>();
        for (View row : rows(screen.findViewById(R.id.remoteListRecycler))) {
            // Each row's label is read from its idTVCourseName text view, in layout order.
            names.add(((TextView) row.findViewById(R.id.idTVCourseName)).getText().toString());
        }
        return names;
    }

    public static void tapRow(Activity screen, String name) {
        for (View row : rows(screen.findViewById(R.id.remoteListRecycler))) {
            if (name.equals(((TextView) row.findViewById(R.id.idTVCourseName)).getText().toString())) {
                row.performClick();
                return;
            }
        }
        // An unknown name fails the test instead of silently clicking nothing.
        fail("no row " + name);
    }

    @Test
    public void networkBrandOpensTheSearchOnWifiElseTheWifiDialog() {
        // The expected order of the rows as the adapter lays them out.
        assertEquals(Arrays.asList("Roku TV", "LG TV", "Samsung TV", "Vizio TV", "Android TV", "Xbox IR", "Roku IR",
                "Apple TV IR"), names(list));

        wifi(true);
        tapRow(list, "LG TV");
        // getNextStartedActivity removes the intent from the shadow's queue, so each later call
        // sees only newer starts.
        Intent search = shadowOf(list).getNextStartedActivity();
        assertEquals(SearchDeviceActivity.class.getName(), search.getComponent().getClassName());
        RemoteDetailModal model = search.getParcelableExtra("REMOTE_MODEL_KEY");
        // The model passed to the search screen identifies the brand by its course ID, here
        // AdState.codeTwo for LG.
        assertEquals(AdState.codeTwo, (int) model.getCourseID());

        wifi(false);
        tapRow(list, "Vizio TV");
        // With Wi-Fi off, the tap starts nothing and shows a dialog instead.
        assertNull(shadowOf(list).getNextStartedActivity());
        Dialog noWifi = ShadowDialog.getLatestDialog();
        assertTrue(noWifi.isShowing());
        noWifi.findViewById(R.id.dialogTextGoToSettings).performClick();
        // The dialog's settings link opens the Wi-Fi settings panel action.
        assertEquals("android.settings.panel.action.WIFI", shadowOf(list).getNextStartedActivity().getAction());
        noWifi.findViewById(R.id.btnCancel).performClick();
        assertFalse(noWifi.isShowing());
    }

    @Test
    public void rokuRowOpensTheRokuBrandList() {
        tapRow(list, "Roku TV");
        Intent roku = shadowOf(list).getNextStartedActivity();
        assertEquals(RokuListScreenActivity.class.getName(), roku.getComponent().getClassName());
    }

    @Test
    public void irRowAsksThenOpensItsRemoteOnlyWithAnEmitter() {
        // No emitter has been set yet. Confirming the dialog therefore only shows the
        // unsupported-device toast, starts nothing and closes the dialog.
        tapRow(list, "Xbox IR");
        Dialog infrared = ShadowDialog.getLatestDialog();
        infrared.findViewById(R.id.btnYes).performClick();
        assertEquals(list.getString(R.string.str_your_device_not_supported_ir), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());
        assertFalse(infrared.isShowing());

        // From here on the IR shadow reports an emitter, so the remaining answers depend only on
        // the dialog button pressed.
        IrBlaster.of((ConsumerIrManager) list.getSystemService(Context.CONSUMER_IR_SERVICE)).setHasIrEmitter(true);
        tapRow(list, "Roku IR");
        // "No" closes the dialog without starting anything, even with an emitter present.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNo).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(list).getNextStartedActivity());

        tapRow(list, "Apple TV IR");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        Intent remote = shadowOf(list).getNextStartedActivity();
        assertEquals(AppleIRRemoteActivity.class.getName(), remote.getComponent().getClassName());
        // The IR remote receives the same model extra as the search screen, with
        // AdState.codeEleven as its ID.
        assertEquals(AdState.codeEleven, (int) ((RemoteDetailModal) remote.getParcelableExtra("REMOTE_MODEL_KEY")).getCourseID());
    }

    /**
     * Clicks btnMore every time because choosing an item closes the popup, as the privacy step
     * checks. The popup's content view is itself a RecyclerView, so rows lays it out.
     */
    private View menuItem(String label) {
        list.findViewById(R.id.btnMore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.popupWindow.isShowing());
        for (View row : rows((RecyclerView) list.popupWindow.getContentView())) {
            if (label.equals(((TextView) row.findViewById(R.id.text_popup_item)).getText().toString())) return row;
        }
        // Thrown rather than calling fail, because the method must end with a return or a throw
        // for the compiler.
        throw new AssertionError("no menu item " + label);
    }

    @Test
    public void moreMenuOpensPrivacyShareAndRate() {
        menuItem("Privacy Policy").performClick();
        Intent privacy = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://privacy.example/policy", privacy.getDataString());
        assertFalse(list.popupWindow.isShowing());

        menuItem("Share").performClick();
        Intent chooser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Share goes through a chooser, and the wrapped intent's text carries the app's package
        // id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.dorvobex.universal.remotecontrol"));

        menuItem("Rate Us").performClick();
        // Idling lets the rating dialog's fragment transaction commit before it is looked up by
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(list.getSupportFragmentManager().findFragmentByTag("fragment_rate"));
    }

    @Test
    public void nativeAdFillsTheSlotAndBackLeavesTheApp() {
        assertEquals(View.VISIBLE, list.findViewById(R.id.my_template).getVisibility());
        // Turning the native flag off and building a second screen without an intent shows that
        // the ad slot hides itself. It becomes INVISIBLE rather than GONE.
        AdManager.remoteConfig.setNativeStatus(false);
        list = Robolectric.buildActivity(RemoteListScreenActivity.class).setup().get();
        assertEquals(View.INVISIBLE, list.findViewById(R.id.my_template).getVisibility());

        list.findViewById(R.id.btnBack).performClick();
        assertTrue(list.isFinishing());
    }
}
