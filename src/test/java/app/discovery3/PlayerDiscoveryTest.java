package app.discovery3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import model.PlayerSession;
import model.PlayerStatus;
import model.SeekTarget;
import model.SubscribeRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import remote.PlayerState;
import standin.DexClassList;
import standin.WhisperPlayDevice;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DexClassList.class)
public class PlayerDiscoveryTest {

    @Test
    public void findsThePlayerControlsItHearsItsStatusAndLosesIt() throws Exception {
        WhisperPlayDevice tv = new WhisperPlayDevice("Living room", "standin.player");
        final BlockingQueue<Player> found = new LinkedBlockingQueue<>();
        final BlockingQueue<Player> lost = new LinkedBlockingQueue<>();
        new DiscoveryManager(RuntimeEnvironment.getApplication()).start("standin.player", new DiscoveryManager.DiscoveryListener() {
            @Override public void playerDiscovered(Player player) { found.add(player); }
            @Override public void playerLost(Player player) { lost.add(player); }
            @Override public void discoveryFailure() { }
        });

        // poll returns null on timeout, so a missed discovery shows up as a NullPointerException
        // on the next line.
        Player player = found.poll(20, TimeUnit.SECONDS);
        assertEquals(tv.uuid, player.getId());
        assertEquals("Living room", player.getName());

        // The player's refusals reach the caller as the errors they stand for.
        assertEquals(IllegalStateException.class, failure(player.play()).getClass());
        // Loading gives the player something to play; the session returned by connect echoes the
        // url and media type given here.
        player.load("http://127.0.0.1/film.mp4", "video/mp4", false, false).get(10, TimeUnit.SECONDS);
        PlayerSession session = player.connect().get(10, TimeUnit.SECONDS);
        assertEquals("http://127.0.0.1/film.mp4", session.url);
        assertEquals("video/mp4", session.mediaType);
        assertEquals(3, player.getStatus().get(10, TimeUnit.SECONDS).state);

        final BlockingQueue<PlayerStatus> heard = new LinkedBlockingQueue<>();
        // Subscribed before play so that the status change caused by play is heard.
        player.subscribe(new SubscribeRequest() {
            @Override public void onStatusChange(PlayerStatus status, long position) { heard.add(status); }
        }).get(10, TimeUnit.SECONDS);
        player.play().get(10, TimeUnit.SECONDS);
        assertEquals(PlayerState.PLAYING, tv.player.state);
        assertEquals(4, heard.poll(10, TimeUnit.SECONDS).state);

        player.seek(SeekTarget.Absolute, 60000).get(10, TimeUnit.SECONDS);
        // Worked seek: absolute 60000, then relative -15000, gives 60000 - 15000 = 45000 ms, as
        // the position check confirms.
        player.seek(SeekTarget.Relative, -15000).get(10, TimeUnit.SECONDS);
        assertEquals(45000L, (long) player.getPosition().get(10, TimeUnit.SECONDS));
        // From 45000, a relative +600000 would reach 645000, beyond the 600000 duration checked
        // next, and is refused with IllegalArgumentException.
        assertEquals(IllegalArgumentException.class, failure(player.seek(SeekTarget.Relative, 600000)).getClass());
        assertEquals(600000L, (long) player.getDuration().get(10, TimeUnit.SECONDS));
        player.pause().get(10, TimeUnit.SECONDS);
        assertEquals(5, player.getStatus().get(10, TimeUnit.SECONDS).state);

        tv.close();
        assertEquals(tv.uuid, lost.poll(20, TimeUnit.SECONDS).getId());
        assertTrue(heard.size() >= 2);
    }

    /**
     * Waits up to 10 seconds and returns the cause of the ExecutionException. A call that succeeds
     * fails the test, and a timeout escapes as TimeoutException.
     */
    private static Throwable failure(Future<?> result) throws Exception {
        try {
            result.get(10, TimeUnit.SECONDS);
            throw new AssertionError("no failure");
        } catch (ExecutionException e) {
            return e.getCause();
        }
    }
}
