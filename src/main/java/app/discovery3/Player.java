/*
 * Contract for a discovered media player. Connecting, subscribing, loading, transport controls and
 * position queries each return a PendingResult instead of blocking, while getId and getName answer
 * directly.
 */
package app.discovery3;

import java.util.concurrent.Future;

import model.PlayerSession;
import model.PlayerStatus;
import model.SeekTarget;
import model.SubscribeRequest;

public interface Player {
    /**
     * The callback receives the finished future itself, so it reads the outcome through that
     * future's get.
     */
    interface ResultCallback<T> { void futureIsNow(Future<T> future); }
    interface PendingResult<T> extends Future<T> { void whenReady(ResultCallback<T> cb); }

    PendingResult<PlayerSession> connect();
    PendingResult<Void> subscribe(SubscribeRequest req);
    PendingResult<Void> unsubscribe(SubscribeRequest req);
    PendingResult<Void> load(String id, String url, boolean autoplay, boolean repeat);
    PendingResult<Void> play();
    PendingResult<Void> pause();
    PendingResult<Void> stop();
    PendingResult<PlayerStatus> getStatus();
    PendingResult<Long> getDuration();
    PendingResult<Long> getPosition();
    PendingResult<Void> seek(SeekTarget target, long positionMs);

    String getId();
    String getName();
}
