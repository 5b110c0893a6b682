// The program's start for runs here (README): the launcher SplashActivity under Robolectric, with the stand-in
// config server serving the JSON file named by -Dconfig (default stubs/test/config.json). Prints each screen shown.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.dorvobex.universal.remotecontrol.activity.SplashActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProgramStart {

    @Test
    public void start() throws Exception {
        String json = new String(Files.readAllBytes(Paths.get(System.getProperty("config", "stubs/test/config.json"))),
                StandardCharsets.UTF_8);
        try (ConfigServer server = new ConfigServer(json)) {
            System.setProperty("remote.config.url", server.url());
            Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
            System.out.println(Screens.describe(activity));
            Dialog shown = null;
            long quiet = System.currentTimeMillis() + 8000;
            while (System.currentTimeMillis() < quiet) {
                Screens.waitFor(() -> false, 200);
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog != shown && dialog.isShowing()) {
                    shown = dialog;
                    System.out.println(Screens.describe(dialog));
                    quiet = System.currentTimeMillis() + 3000;
                }
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
                            .asSubclass(Activity.class);
                    activity = Robolectric.buildActivity(type, next).setup().get();
                    System.out.println(Screens.describe(activity));
                    quiet = System.currentTimeMillis() + 3000;
                }
            }
        }
    }
}
