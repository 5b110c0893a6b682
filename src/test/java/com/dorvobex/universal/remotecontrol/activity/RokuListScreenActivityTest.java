/*
 * A Robolectric test for the Roku maker list. It uses the same preference-stored config as the
 * brand list tests, minus the privacy URL, and restores AdManager.remoteConfig afterwards. It uses
 * the shared helpers to check the list, filter it through the search field and tap a row. The tap
 * must open the device search with the chosen maker's model.
 */
package com.dorvobex.universal.remotecontrol.activity;

import static com.dorvobex.universal.remotecontrol.activity.RemoteListScreenActivityTest.names;
import static com.dorvobex.universal.remotecontrol.activity.RemoteListScreenActivityTest.tapRow;
import static com.dorvobex.universal.remotecontrol.activity.RemoteListScreenActivityTest.wifi;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SearchView;

import com.dorvobex.universal.remotecontrol.R;
import com.dorvobex.universal.remotecontrol.app.MyApplication;
import com.dorvobex.universal.remotecontrol.models.RemoteConfigModel;
import com.dorvobex.universal.remotecontrol.models.RemoteDetailModal;
import com.google.gson.Gson;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ads.AdManager;
import ads.AdState;

@RunWith(RobolectricTestRunner.class)
public class RokuListScreenActivityTest {

    /**
     * Captured per test instance before the test overwrites the static field, and put back in
     * restoreAdConfig.
     */
    private final RemoteConfigModel adConfigBefore = AdManager.remoteConfig;

    @After
    public void restoreAdConfig() {
        AdManager.remoteConfig = adConfigBefore;
    }

    @Test
    public void searchFiltersTheMakersAndATapOpensTheSearchWithThatModel() {
        RemoteConfigModel config = new RemoteConfigModel();
        config.setAdNativeAdId1("native-1");
        config.setNativeStatus(true);
        // A synchronous commit, so getRemoteConfig on the next line reads this JSON.
        MyApplication.Companion.getApp().getPrefs().editor.putString("KEY_REMOTE_CONFIG", new Gson().toJson(config)).commit();
        AdManager.remoteConfig = MyApplication.Companion.getRemoteConfig();
        RokuListScreenActivity roku = Robolectric.buildActivity(RokuListScreenActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RokuListScreenActivity.class)).setup().get();
        assertEquals(Arrays.asList("All Roku TV", "RCA Roku TV", "Hitachi Roku TV", "Magnavox Roku TV",
                "Westinghouse Roku TV", "InFocus Roku TV", "JVC Roku TV", "Element Roku TV"), names(roku));
        assertEquals(View.VISIBLE, roku.findViewById(R.id.my_template).getVisibility());

        ((SearchView) roku.findViewById(R.id.searchView)).setQuery("HITACHI", false);
        assertEquals(Arrays.asList("Hitachi Roku TV"), names(roku));

        // Wi-Fi must be on, otherwise a tap opens the no-Wi-Fi dialog instead of the search
        // screen.
        wifi(true);
        tapRow(roku, "Hitachi Roku TV");
        Intent search = shadowOf(roku).getNextStartedActivity();
        assertEquals(SearchDeviceActivity.class.getName(), search.getComponent().getClassName());
        RemoteDetailModal model = search.getParcelableExtra("REMOTE_MODEL_KEY");
        assertEquals("Hitachi Roku TV", model.getCourseName());
        // Every Roku maker row carries AdState.codeOne as its ID and its own row name as the
        // course name.
        assertEquals(AdState.codeOne, (int) model.getCourseID());
    }
}
