/*
 * Wraps one discovered device as a Player whose commands run asynchronously. Each command builds a
 * ClientAction and submits it to a per-device SerialExecutor inside a ServiceCallTask, which opens
 * a connection, runs the action and closes it, so commands on one instance run one at a time in
 * submission order. The executor's tasks are CallbackFutures, which is why submit results can be
 * cast to PendingResult and can notify a registered callback on completion. subscribe and
 * unsubscribe also maintain the shared WhisperPlayManager.devices map and this instance's
 * statusListeners, which StatusCallbacks reads when status reports arrive.
 */
package player;

import android.os.Build;
import android.util.Log;

import connection.ServiceUtils;

import app.discovery3.Player;

import app.discovery.CallbackRegistration;
import app.discovery.Device;

import model.PlayerSession;
import model.PlayerStatus;
import model.SeekTarget;
import model.SubscribeRequest;

import remote.ControlMode;
import app.remote.HttpTask;
import app.remote.MediaPlayer;
import app.remote.ExchangeArgsDescs;
import remote.PlayerState;
import app.remote.AppConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerDevice implements Player {
    /**
     * Its uuid is the identity used by getId, equals, hashCode and as the key in
     * WhisperPlayManager.devices.
     */
    public Device device;
    /**
     * Receives converted status from StatusCallbacks.dispatchStatus; entries are added inside the
     * submitted subscribe action and removed directly on the caller thread by unsubscribe.
     */
    public List<SubscribeRequest> statusListeners = new ArrayList();
    public ExecutorService executor;

    /**
     * A FutureTask that also serves as the PendingResult handed to callers; it holds at most one
     * callback, and a later whenReady before completion replaces the earlier one.
     */
    public class CallbackFuture<T> extends FutureTask<T> implements Player.PendingResult<T> {
        public Player.ResultCallback<T> callback;

        public CallbackFuture(Callable<T> callable) {
            super(callable);
        }

        public CallbackFuture(Runnable runnable, T result) {
            super(runnable, result);
        }

        @Override
        public synchronized void whenReady(Player.ResultCallback<T> resultCallback) {
            // Checking isDone under the same lock as done() means each callback either fires here
            // at once or is stored and fired by done(), exactly once.
            if (isDone()) {
                resultCallback.futureIsNow(this);
            } else {
                this.callback = resultCallback;
            }
        }

        @Override
        public synchronized void done() {
            if (this.callback != null) {
                this.callback.futureIsNow(this);
            }
        }
    }

    /**
     * No core thread and one maximum thread, which exits when the queue is empty, with an unbounded
     * queue. Submissions are never rejected for
     * capacity and run strictly FIFO.
     */
    public class SerialExecutor extends ThreadPoolExecutor {
        public SerialExecutor() {
            super(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
        }

        @Override
        public void finalize() {
            // Shuts the executor down when it is finalized; tasks already queued still run.
            shutdown();
        }

        /**
         * Overriding both newTaskFor variants makes submit return CallbackFuture instances, which
         * the command methods below cast to PendingResult.
         */
        @Override
        public RunnableFuture newTaskFor(Callable callable) {
            return new CallbackFuture(callable);
        }

        @Override
        public RunnableFuture newTaskFor(Runnable runnable, Object value) {
            return new CallbackFuture(runnable, value);
        }
    }

    /**
     * The work one command performs on a connected MediaPlayer; its return value becomes the
     * future's result, null for the Void commands.
     */
    public interface ClientAction<T> {
        T invoke(MediaPlayer mediaPlayer);
    }

    /**
     * Each instance owns its own executor, so two PlayerDevice objects for the same device do not
     * serialize their commands against each other.
     */
    public PlayerDevice(Device device) {
        this.device = device;
        this.executor = new SerialExecutor();
    }

    @Override
    public PendingResult<PlayerSession> connect() {
        // Only reads the current media info into a PlayerSession; the connection it used is closed
        // by ServiceCallTask once the action returns.
        return (PendingResult) this.executor.submit(new ServiceCallTask(this, new ClientAction<PlayerSession>() {
            @Override
            public PlayerSession invoke(MediaPlayer mediaPlayer) {
                HttpTask mediaInfo = mediaPlayer.getMediaInfo();
                return new PlayerSession(mediaInfo.mediaType, mediaInfo.title, mediaInfo.url);
            }
        }, "Cannot get Media info from media device"));
    }

    @Override
    public String getId() {
        return this.device.uuid;
    }

    @Override
    public String getName() {
        return this.device.friendlyName;
    }

    @Override
    public PendingResult<Void> load(final String mediaLoc, final String metadata, final boolean autoPlay, final boolean playInBackground) {
        // mediaLoc is checked on the caller thread, so a null fails here instead of inside the
        // future; metadata is passed through unchecked.
        Objects.requireNonNull(mediaLoc, "mediaLoc is null");
        return (PendingResult) this.executor.submit(new ServiceCallTask(this, new ClientAction() {
            @Override
            public Object invoke(MediaPlayer mediaPlayer) {
                // Describes this client to the player; if a put throws, the error is logged and
                // whatever entries were already added are still sent as a string.
                JSONObject info = new JSONObject();
                try {
                    info.put("Manufacturer", Build.MANUFACTURER);
                    info.put("DeviceModel", Build.MODEL);
                    info.put("OSVersion", "Android-" + Build.VERSION.RELEASE);
                    info.put("PackageName", "Android-" + WhisperPlayManager.packageName);
                    info.put("FlingSDKVersion", "Android-1.3.5");
                    info.put("Uuid", ServiceUtils.getLocalUuid());
                } catch (JSONException e) {
                    Log.e("PlayerDeviceImpl", "setMediaSource info error");
                }
                mediaPlayer.setMediaSource(mediaLoc, metadata, autoPlay, playInBackground, info.toString());
                return null;
            }
        }, "Cannot set Url on media device"));
    }

    @Override
    public PendingResult<Void> pause() {
        return (PendingResult) this.executor.submit(new ServiceCallTask(this, new ClientAction() {
            @Override
            public Object invoke(MediaPlayer mediaPlayer) {
                mediaPlayer.pause();
                return null;
            }
        }, "Cannot pause media device"));
    }

    @Override
    public PendingResult<Void> play() {
        return (PendingResult) this.executor.submit(new ServiceCallTask(this, new ClientAction() {
            @Override
            public Object invoke(MediaPlayer mediaPlayer) {
                mediaPlayer.play();
                return null;
            }
        }, "Cannot play media device"));
    }

    @Override
    public PendingResult<Void> seek(final SeekTarget seekTarget, final long position) {
        return (PendingResult) this.executor.submit(new ServiceCallTask(this, new ClientAction() {
            @Override
            public Object invoke(MediaPlayer mediaPlayer) {
                // Absolute maps to AppConfig.ABSOLUTE and any other SeekTarget, null included,
                // maps to AppConfig.RELATIVE.
                mediaPlayer.seek(seekTarget == SeekTarget.Absolute ? AppConfig.ABSOLUTE : AppConfig.RELATIVE, position);
                return null;
            }
        }, "Cannot seek on media device"));
    }

    @Override
    public PendingResult<Void> subscribe(final SubscribeRequest subscribeRequest) {
        final CallbackRegistration mediaPlayerClient;
        // The status callback is registered with the remote player once per uuid: an uuid already
        // in the devices map takes the skip path below without fetching a handler.
        if (WhisperPlayManager.devices.containsKey(this.device.uuid)) {
            Log.i("WPControllerAdapter", "registerHandlerForDevice - already registered");
            mediaPlayerClient = null;
        } else {
            Log.i("WPControllerAdapter", "registerHandlerForDevice - getting from processor");
            // getHandler blocks the calling thread until the platform connection has started the
            // callback server.
            mediaPlayerClient = WhisperPlayManager.getHandler();
        }
        Log.d("PlayerDeviceImpl", "addStatusListener - cb:" + mediaPlayerClient);
        if (mediaPlayerClient != null) {
            return (PendingResult) this.executor.submit(new ServiceCallTask(this, new ClientAction() {
                @Override
                public Object invoke(MediaPlayer mediaPlayer) {
                    Log.d("PlayerDeviceImpl", "addStatusListener - connected, calling client" + mediaPlayer);
                    // The map entry and the listener are recorded only after addStatusCallback
                    // returns; if it throws, ServiceCallTask turns the failure into an IOException
                    // and neither is recorded.
                    mediaPlayer.addStatusCallback(mediaPlayerClient);
                    WhisperPlayManager.devices.put(PlayerDevice.this.device.uuid, PlayerDevice.this);
                    PlayerDevice.this.statusListeners.add(subscribeRequest);
                    Log.d("PlayerDeviceImpl", "addStatusListener - returning");
                    return null;
                }
            }, "Cannot add StatusListener"));
        }
        // Reached when no handler was obtained; the remote player and statusListeners are left
        // untouched.
        Log.d("PlayerDeviceImpl", "addStatusListener - skipping call");
        CallbackFuture callbackFuture = new CallbackFuture(new Runnable() {
            @Override
            public void run() {
            }
        }, null);
        // Running the no-op task inline completes the future with a null result before it is
        // returned, so any whenReady callback fires immediately.
        callbackFuture.run();
        return callbackFuture;
    }

    @Override
    public PendingResult<PlayerStatus> getStatus() {
        return (PendingResult) this.executor.submit(new ServiceCallTask(this, new ClientAction<PlayerStatus>() {
            @Override
            public PlayerStatus invoke(MediaPlayer mediaPlayer) {
                ExchangeArgsDescs status = mediaPlayer.getStatus();
                // Uses the same mapping as pushed status updates, so polled and pushed statuses
                // agree.
                return PlayerDevice.this.convertStatus(status);
            }
        }, "Cannot get Status from media device"));
    }

    @Override
    public PendingResult<Void> stop() {
        return (PendingResult) this.executor.submit(new ServiceCallTask(this, new ClientAction() {
            @Override
            public Object invoke(MediaPlayer mediaPlayer) {
                mediaPlayer.stop();
                return null;
            }
        }, "Cannot stop media device"));
    }

    @Override
    public PendingResult<Void> unsubscribe(SubscribeRequest subscribeRequest) {
        // The request is removed first and the remote callback only once no listeners remain;
        // removing a request that is not present changes nothing. getHandler is called, and may
        // block, even when listeners remain.
        this.statusListeners.remove(subscribeRequest);
        final CallbackRegistration handler = WhisperPlayManager.getHandler();
        if (this.statusListeners.isEmpty()) {
            if (handler != null) {
                Log.i("WPControllerAdapter", "unregisterHandlerForDevice - Removing device from the map");
                // The map entry goes on the caller thread before the remote removal runs, so
                // StatusCallbacks stops dispatching to this uuid at once.
                WhisperPlayManager.devices.remove(this.device.uuid);
                return (PendingResult) this.executor.submit(new ServiceCallTask(this, new ClientAction() {
                    @Override
                    public Object invoke(MediaPlayer mediaPlayer) {
                        Log.d("PlayerDeviceImpl", "removeStatusListener - connected, calling client" + mediaPlayer);
                        mediaPlayer.removeStatusCallback(handler);
                        Log.d("PlayerDeviceImpl", "removeStatusListener - returning");
                        return null;
                    }
                }, "Cannot remove StatusListener"));
            }
            // Reached when no handler is available; an already completed future is returned.
            Log.d("PlayerDeviceImpl", "removeStatusListener - skipping call");
            CallbackFuture callbackFuture = new CallbackFuture(new Runnable() {
                @Override
                public void run() {
                }
            }, null);
            callbackFuture.run();
            return callbackFuture;
        }
        // Other listeners remain, so the remote callback stays registered and a completed future
        // is returned.
        CallbackFuture callbackFuture = new CallbackFuture(new Runnable() {
            @Override
            public void run() {
            }
        }, null);
        callbackFuture.run();
        return callbackFuture;
    }

    public final PlayerStatus convertStatus(ExchangeArgsDescs mediaStatus) {
        PlayerState state = mediaStatus.state;
        int condition = 6;
        // State codes run 1 to 7 in the order of these checks; any other state, null included,
        // yields 8.
        int stateCode = state == PlayerState.NO_SOURCE ? 1
                : state == PlayerState.PREPARING_MEDIA ? 2
                : state == PlayerState.READY_TO_PLAY ? 3
                : state == PlayerState.PLAYING ? 4
                : state == PlayerState.PAUSED ? 5
                : state == PlayerState.SEEKING ? 6
                : state == PlayerState.FINISHED ? 7 : 8;
        // condition starts at 6 and keeps it for ERROR_UNKNOWN; any mode not listed, null
        // included, yields 1.
        ControlMode mode = mediaStatus.mode;
        if (mode == ControlMode.ERROR_CHANNEL) {
            condition = 5;
        } else if (mode == ControlMode.ERROR_CONTENT) {
            condition = 4;
        } else if (mode == ControlMode.WARNING_BANDWIDTH) {
            condition = 2;
        } else if (mode == ControlMode.WARNING_CONTENT) {
            condition = 3;
        } else if (mode != ControlMode.ERROR_UNKNOWN) {
            condition = 1;
        }
        // For example PAUSED with WARNING_CONTENT gives PlayerStatus(5, 3), and PLAYING with
        // ERROR_UNKNOWN gives PlayerStatus(4, 6).
        PlayerStatus playerStatus = new PlayerStatus(stateCode, condition);
        // The flags are read but not passed on to the status.
        boolean[] flags = mediaStatus.flags;
        // mediaStatus.flags must be non-null with at least two entries, since both are indexed
        // here.
        boolean firstFlag = flags[0];
        boolean secondFlag = flags[1];
        return playerStatus;
    }

    @Override
    public PendingResult<Long> getPosition() {
        return (PendingResult) this.executor.submit(new ServiceCallTask(this, new ClientAction<Long>() {
            @Override
            public Long invoke(MediaPlayer mediaPlayer) {
                // The value is returned in whatever unit MediaPlayer reports; no conversion
                // happens here or in getDuration.
                return mediaPlayer.getPosition();
            }
        }, "Cannot get Position from media device"));
    }

    @Override
    public PendingResult<Long> getDuration() {
        return (PendingResult) this.executor.submit(new ServiceCallTask(this, new ClientAction<Long>() {
            @Override
            public Long invoke(MediaPlayer mediaPlayer) {
                return mediaPlayer.getDuration();
            }
        }, "Cannot get Duration from media device"));
    }

    @Override
    public boolean equals(Object obj) {
        // Equality is by uuid against any Player, so a new wrapper for the same device equals the
        // one held in the devices map; hashCode uses the same uuid to stay consistent.
        if (obj instanceof Player) {
            return this.device.uuid.equals(((Player) obj).getId());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.device.uuid.hashCode();
    }

    @Override
    public String toString() {
        // For a friendly name Kitchen and uuid abc this gives "Kitchen (abc)".
        return new StringBuilder().append(this.device.friendlyName).append(" (").append(this.device.uuid).append(")").toString();
    }
}
