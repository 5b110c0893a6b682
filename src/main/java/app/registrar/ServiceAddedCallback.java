/*
 * Connection callback that tells a DiscoveryService.DiscoveryHandler that a service was added. The
 * constructor stores the device, the service description and the channel, and onSuccess passes all
 * three unchanged to serviceAdded. A TException from that call propagates to the connection layer,
 * and connection errors are only logged with their code.
 */
package app.registrar;

import app.discovery.Device;
import app.discovery.DiscoveryService;
import app.discovery.ServiceDescription;
import org.apache.thrift.TException;
import connection.Logger;
import connection.ServiceConnection2;

/** Callback to notify that a service was added. */
public class ServiceAddedCallback implements ServiceConnection2.Callback {
  /**
   * The three final fields are set once in the constructor and sent as they are when the
   * connection succeeds.
   */
  public final Device device;
  public final ServiceDescription description;
  public final String channel;

  public ServiceAddedCallback(RegistrarService service, Device device,
      ServiceDescription description, String channel) {
    this.device = device;
    this.description = description;
    this.channel = channel;
  }

  @Override
  public void onSuccess(Object proxy) throws TException {
    // The cast assumes the connection was opened for a DiscoveryHandler; any other proxy type
    // throws ClassCastException.
    DiscoveryService.DiscoveryHandler callback = (DiscoveryService.DiscoveryHandler) proxy;
    callback.serviceAdded(device, description, channel);
  }

  @Override
  public void onError(int error) {
    Logger.error("RegistrarService", "Failed to connect to service added callback: "
        + error, null);
  }
}
