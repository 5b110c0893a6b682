// The program's start for runs here (README): the launcher SplashActivity under Robolectric, with the stand-in
// config server serving the JSON file named by -Dconfig (default stubs/test/config.json). Prints each screen shown.
// -Dconfig=a.json,b.json starts the app once per file, in turn (the app's stored data kept); "offline" in that list
// is a start with the server shut down. -Dtaps=Text1,Text2 taps the visible views with these texts, in order, each
// once it shows. -Dwifi=on puts the phone on Wi-Fi (Robolectric's default phone is on mobile data only). The TV search
// finds only a stand-in Roku TV ("Living Room") on 127.0.0.1 (pelvilia.ssdp.address points at it); the app's
// services run (ServiceHost). The Vizio search finds a stand-in Vizio TV ("VIZIO V50", upnpdiscovery.ssdp.address),
// whose certificate is in the trust store the run starts with. With -Dcast=on the TV search finds a stand-in Android TV
// ("Bedroom TV", pelvilia.mdns.address) instead of the Roku TV. A view is found by its text or its content description
// ("Up"); a tap "=abc" types abc in the text field shown, "=PIN" the code the TV shows (the Vizio PIN, else the Android
// TV's code); "~abc" waits until abc shows. A tap not yet shown keeps the run going up to 20 s more. -DrokuAfter=S
// keeps the Roku TV from answering the TV search in the run's first S seconds.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidremotesdk.AndroidRemoteTv;

import com.dorvobex.universal.remotecontrol.activity.SplashActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServiceHost.class)
public class ProgramStart {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        RokuTv tv = new RokuTv("Living Room", "Roku Ultra");
        long rokuAfter = Long.getLong("rokuAfter", 0); // -DrokuAfter=S: the Roku TV answers no search in the first S seconds
        if (rokuAfter > 0) {
            tv.hidden(true);
            CompletableFuture.runAsync(() -> tv.hidden(false), CompletableFuture.delayedExecutor(rokuAfter, TimeUnit.SECONDS));
        }
        boolean android = "on".equals(System.getProperty("cast")); // the stand-in Android TV, alone on 127.0.0.1
        System.setProperty("pelvilia.ssdp.address", android ? "127.0.0.1:9" : tv.ssdpAddress());
        VizioTv vizio = new VizioTv("VIZIO V50");
        System.setProperty("pelvilia.mdns.address", CastTv.MDNS_ADDRESS);
        CastTv cast = android ? new CastTv("Bedroom TV", "BRAVIA 4K") : null;
        System.setProperty("upnpdiscovery.ssdp.address", vizio.ssdpAddress());
        System.setProperty("javax.net.ssl.trustStore", vizio.trustStore()); // the phone trusts the TV's certificate
        System.setProperty("javax.net.ssl.trustStorePassword", "standin");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        if ("on".equals(System.getProperty("wifi"))) {
            NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                    ConnectivityManager.TYPE_WIFI, wifi);
            app.sendStickyBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                    .putExtra(WifiManager.EXTRA_NETWORK_INFO, wifi));
        }
        Deque<String> taps = new ArrayDeque<>();
        for (String tap : System.getProperty("taps", "").split(",")) if (!tap.isEmpty()) taps.add(tap);
        for (String config : System.getProperty("config", "stubs/test/config.json").split(",")) {
            boolean offline = config.equals("offline");
            String json = offline ? "" : new String(Files.readAllBytes(Paths.get(config)), StandardCharsets.UTF_8);
            try (ConfigServer server = new ConfigServer(json)) {
                System.setProperty("remote.config.url", server.url());
                if (offline) server.close();
                System.out.println("start" + (offline ? " (offline)" : " with " + config));
                Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
                System.out.println(Screens.describe(activity));
                Dialog shown = null;
                long quiet = System.currentTimeMillis() + 8000;
                while (System.currentTimeMillis() < quiet || !taps.isEmpty() && System.currentTimeMillis() < quiet + 20000) {
                    Screens.waitFor(() -> false, 200);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the app's clock follows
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
                        quiet = System.currentTimeMillis() + 6000; // the TV search lists its finds after 5 s
                    } else if (next != null) {
                        System.out.println("leaves the app: " + next.getAction() + " " + next.getDataString());
                    }
                    View top = shown != null && shown.isShowing() ? shown.getWindow().getDecorView()
                            : activity.getWindow().getDecorView();
                    EditText code = taps.isEmpty() || !taps.peek().startsWith("=") ? null : field(top);
                    if (code != null && code.isShown()) {
                        String typed = taps.poll().substring(1);
                        code.setText(!typed.equals("PIN") ? typed : vizio.shownPin() != null ? vizio.shownPin() : CastTv.shownCode());
                        System.out.println("type: " + code.getText());
                    }
                    View target = taps.isEmpty() ? null : Screens.find(top, taps.peek().replaceFirst("^~", ""));
                    if (target != null && taps.peek().startsWith("~")) {
                        System.out.println("shows: " + taps.poll().substring(1));
                        target = null;
                    }
                    while (target != null && !target.isClickable() && target.getParent() instanceof View) {
                        target = (View) target.getParent();
                    }
                    if (target != null) {
                        System.out.println("tap: " + taps.poll() + (target.isEnabled() ? "" : " (disabled: nothing happens)"));
                        if (target.isEnabled()) target.performClick();
                        quiet = System.currentTimeMillis() + 3000;
                    }
                }
                if (activity.isFinishing()) System.out.println("closed: " + activity.getClass().getSimpleName());
                if (!offline) System.out.println("config server got: " + server.paths());
            }
        }
        System.out.println("roku tv got: " + tv.received());
        System.out.println("vizio tv got: " + vizio.received());
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AndroidRemoteTv.TAG)) System.out.println("android tv: " + item.msg);
        tv.close();
        vizio.close();
        if (cast != null) cast.close();
    }

    /** The first text field in the view tree, or null. */
    private static EditText field(View view) {
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = field(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
