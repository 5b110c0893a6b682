package com.dorvobex.universal.remotecontrol.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;

import com.dorvobex.universal.remotecontrol.R;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.ConfigServer;
import standin.Screens;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void firstStartStoresTheConfigAndShowsTheTerms() throws Exception {
        String json = new String(Files.readAllBytes(Paths.get("stubs/test/config.json")), StandardCharsets.UTF_8);
        try (ConfigServer server = new ConfigServer(json)) {
            System.setProperty("remote.config.url", server.url());
            Robolectric.buildActivity(SplashActivity.class).setup();

            assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null, 10000));
            Dialog terms = ShadowDialog.getLatestDialog();
            assertTrue(terms.isShowing());
            assertTrue(terms.findViewById(R.id.accept_term) != null);
            assertEquals(1, server.requestCount());
            String stored = RuntimeEnvironment.getApplication()
                    .getSharedPreferences("preferences", Context.MODE_PRIVATE).getString("KEY_REMOTE_CONFIG", "");
            assertTrue(stored, stored.contains("https://privacy.example/policy"));
        }
    }
}
