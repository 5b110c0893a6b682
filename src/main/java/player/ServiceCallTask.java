/*
 * Runs one PlayerDevice command: it looks up the player service on the device, opens a fresh
 * connection, hands the connected MediaPlayer to the ClientAction and closes the connection in the
 * finally block. Failures are translated so that callers of the future see
 * IllegalArgumentException, IllegalStateException or an IOException carrying the command's
 * errorMessage.
 */
package player;

import android.util.Log;

import connection.ServiceConnection2;
import connection.ServiceUtils;

import app.discovery.Device;
import app.discovery.ServiceRequest;

import remote.ErrorCode;
import app.remote.MediaPlayer;
import app.remote.MediaPlayerClient;
import app.remote.ControlFragment;

import java.io.IOException;
import java.util.concurrent.Callable;

public class ServiceCallTask implements Callable<Object> {
    public final PlayerDevice.ClientAction action;
    public final PlayerDevice adapter;
    public final String errorMessage;

    public ServiceCallTask(PlayerDevice playerDevice, PlayerDevice.ClientAction clientAction, String errorMessage) {
        this.adapter = playerDevice;
        this.action = clientAction;
        this.errorMessage = errorMessage;
    }

    @Override
    public Object call() throws IOException {
        Device device = this.adapter.device;
        // The service is found by WhisperPlayManager.serviceName, so that field must be set before
        // any command runs.
        ServiceConnection2 connection = new ServiceConnection2(device, ServiceUtils.lookupService(new ServiceRequest(WhisperPlayManager.serviceName, device)), new MediaPlayerClient.MediaPlayerClientFactory(), null);
        connection.metricsEnabled = true;
        Log.d("PlayerDeviceImpl", "callService.run() - connection=" + connection);
        try {
            try {
                MediaPlayer mediaPlayer = (MediaPlayer) connection.connect();
                Log.d("PlayerDeviceImpl", "callService.run() - client=" + mediaPlayer);
                return this.action.invoke(mediaPlayer);
            } catch (ControlFragment e) {
                Log.e("PlayerDeviceImpl", "SimplePlayerException: ", e);
                // Exceptions thrown from this catch are not caught by the Exception clause below;
                // they reach the future's caller as the cause of its ExecutionException.
                if (e.code == ErrorCode.INVALID_ARGUMENT) {
                    throw new IllegalArgumentException(e.message);
                } else if (e.code == ErrorCode.INVALID_STATE) {
                    throw new IllegalStateException(e.message);
                } else {
                    throw new IOException(this.errorMessage, e);
                }
            } catch (Exception e2) {
                Log.e("PlayerDeviceImpl", "Exception: ", e2);
                // Any other failure, including one thrown by the action itself, is wrapped with
                // errorMessage.
                throw new IOException(this.errorMessage, e2);
            }
        } finally {
            connection.close();
        }
    }
}
