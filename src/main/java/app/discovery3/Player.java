package app.discovery3;

import java.util.concurrent.Future;

import o4.a_2;
import o4.b_2;
import o4.c_2;
import o4.d_2;

/**
 * Every command returns a PendingResult, a Future that can also hand itself to a callback through
 * whenReady instead of being waited on with get().
 */
public interface Player {
    interface ResultCallback<T> { void futureIsNow(Future<T> future); }
    interface PendingResult<T> extends Future<T> { void whenReady(ResultCallback<T> cb); }

    PendingResult<c_2> connect();
    PendingResult<Void> subscribe(b_2 req);
    PendingResult<Void> unsubscribe(b_2 req);
    PendingResult<Void> load(String id, String url, boolean autoplay, boolean repeat);
    PendingResult<Void> play();
    PendingResult<Void> pause();
    PendingResult<Void> stop();
    PendingResult<d_2> getStatus();
    PendingResult<Long> getDuration();
    PendingResult<Long> getPosition();
    PendingResult<Void> seek(a_2 target, long positionMs);

    String getId();
    String getName();
}
