/*
 * Robolectric tests for the splash screen. Each test starts a ConfigServer that serves the JSON in
 * stubs/test/config.json, or a variant made by text replacement. The server's URL goes into the
 * remote.config.url system property before the activity is built. Tests then wait for the terms or
 * update dialog, click its buttons, and check the "preferences" file and the started intents. The
 * offline test closes the server first, so the fetch fails and the splash works from the config
 * already stored.
 */
package com.dorvobex.universal.remotecontrol.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.dorvobex.universal.remotecontrol.R;
import com.dorvobex.universal.remotecontrol.models.RemoteConfigModel;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import standin.ConfigServer;
import standin.Screens;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static String config() throws Exception {
        // The path is relative, so it resolves against the working directory the tests run in.
        return new String(Files.readAllBytes(Paths.get("stubs/test/config.json")), StandardCharsets.UTF_8);
    }

    private static SharedPreferences prefs() {
        // The assertions read the "preferences" file directly, by name, to see what the splash
        // stored.
        return RuntimeEnvironment.getApplication().getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    private static void wifiOn() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static Intent nextStarted() throws InterruptedException {
        // A one-element array lets the lambda store the intent it found, since lambdas may only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        // The waitFor result is ignored. On a timeout this returns null, and the caller's
        // assertion fails instead.
        Screens.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10000);
        return next[0];
    }

    @Test
    public void firstStartStoresTheConfigAndShowsTheTerms() throws Exception {
        try (ConfigServer server = new ConfigServer(config())) {
            // Set before building the activity, so the splash fetches from this server.
            System.setProperty("remote.config.url", server.url());
            Robolectric.buildActivity(SplashActivity.class).setup();

            assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null, 10000));
            Dialog terms = ShadowDialog.getLatestDialog();
            assertTrue(terms.isShowing());
            assertTrue(terms.findViewById(R.id.accept_term) != null);
            // A first start makes exactly one request to the config server.
            assertEquals(1, server.requestCount());
            String stored = prefs().getString("KEY_REMOTE_CONFIG", "");
            // Passing the stored JSON as the message puts it in the failure report.
            assertTrue(stored, stored.contains("https://privacy.example/policy"));
        }
    }

    @Test
    public void acceptingTheTermsOpensTheListScreen() throws Exception {
        wifiOn();
        try (ConfigServer server = new ConfigServer(config())) {
            System.setProperty("remote.config.url", server.url());
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null, 10000));
            Dialog terms = ShadowDialog.getLatestDialog();

            // Clicking before the box is ticked shows the toast and stores no acceptance.
            terms.findViewById(R.id.btnGetStarted).performClick();
            assertEquals("please accept our terms and conditions.", ShadowToast.getTextOfLatestToast());
            assertFalse(prefs().getBoolean("KEY_FOR_ACCEPT_TERMS", false));

            terms.findViewById(R.id.accept_term).performClick();
            // Ticking the box leaves the start button in its pressed state.
            assertTrue(terms.findViewById(R.id.btnGetStarted).isPressed());
            terms.findViewById(R.id.btnGetStarted).performClick();

            assertTrue(prefs().getBoolean("KEY_FOR_ACCEPT_TERMS", false));
            Intent next = nextStarted();
            assertEquals(RemoteListScreenActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(splash.isFinishing());
            assertFalse(terms.isShowing());
        }
    }

    @Test
    public void forcedUpdateShowsTheUpdateDialogWithoutLater() throws Exception {
        // Terms already accepted, so the splash goes straight to the version check.
        prefs().edit().putBoolean("KEY_FOR_ACCEPT_TERMS", true).commit();
        // Each replace needs the exact text and spacing of the config file. If it does not match,
        // nothing changes, and the wait for the update dialog below fails.
        String forced = config().replace("\"versionForceUpdate\": false", "\"versionForceUpdate\": true")
                .replace("\"versionDownloadUrl\": \"\"", "\"versionDownloadUrl\": \"https://downloads.example/app.apk\"")
                .replace("\"versionUpdateMsg\": \"\"", "\"versionUpdateMsg\": \"Please update\"");
        try (ConfigServer server = new ConfigServer(forced)) {
            System.setProperty("remote.config.url", server.url());
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

            assertTrue(Screens.waitFor(() -> splash.updateDialog != null && splash.updateDialog.isShowing(), 10000));
            Dialog update = splash.updateDialog;
            // A forced update disables Later, leaving Update as the only way forward.
            assertFalse(update.findViewById(R.id.btnLater).isEnabled());
            assertEquals("Please update", ((TextView) update.findViewById(R.id.txtUpdateMessage)).getText().toString());

            update.findViewById(R.id.btnUpdate).performClick();
            Intent download = nextStarted();
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            assertEquals("https://downloads.example/app.apk", download.getDataString());
            // Update opened the download link and nothing else.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
    }

    @Test
    public void aNewerThreePartVersionShowsTheUpdateDialog() throws Exception {
        prefs().edit().putBoolean("KEY_FOR_ACCEPT_TERMS", true).commit();
        // The version check is turned on, with a higher code and a three-part name, 1.2.1. Because
        // the update is not forced, Later stays enabled.
        String newer = config().replace("\"versionCheck\": false", "\"versionCheck\": true")
                .replace("\"versionCode\": 2", "\"versionCode\": 3")
                .replace("\"versionName\": \"1.1\"", "\"versionName\": \"1.2.1\"");
        try (ConfigServer server = new ConfigServer(newer)) {
            System.setProperty("remote.config.url", server.url());
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

            assertTrue(Screens.waitFor(() -> splash.updateDialog != null && splash.updateDialog.isShowing(), 10000));
            assertTrue(splash.updateDialog.findViewById(R.id.btnLater).isEnabled());
        }
    }

    @Test
    public void offlineStartUsesTheStoredConfig() throws Exception {
        RemoteConfigModel stored = new RemoteConfigModel();
        stored.setAppSuspend(true);
        prefs().edit().putBoolean("KEY_FOR_ACCEPT_TERMS", true)
                .putString("KEY_REMOTE_CONFIG", new Gson().toJson(stored)).commit();
        // The server is closed right after its URL is recorded, so the splash's fetch fails. The
        // config stored with appSuspend set is then the one it falls back to.
        ConfigServer server = new ConfigServer(config());
        System.setProperty("remote.config.url", server.url());
        server.close();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertTrue(Screens.waitFor(() -> splash.updateDialog != null && splash.updateDialog.isShowing(), 10000));
        assertNotNull(splash.remoteConfig);
        // The suspended config shows the same dialog as a forced update, with Later disabled.
        assertFalse(splash.updateDialog.findViewById(R.id.btnLater).isEnabled());
    }
}
