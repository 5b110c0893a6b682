/*
 * Connection callback that reports a finished search for one explorer. Once the connection yields
 * a DiscoveryService.DiscoveryHandler proxy, it passes the explorer id to searchComplete; a
 * TException from that call propagates to the connection layer, and connection errors are only
 * logged.
 */
package app.registrar;

import app.discovery.DiscoveryService;
import org.apache.thrift.TException;
import connection.Logger;
import connection.ServiceConnection2;

/** Callback to notify search completion for an explorer. */
public class DiscoveryStopCallback implements ServiceConnection2.Callback {
  public final DiscoveryExplorer explorer;

  public DiscoveryStopCallback(RegistrarService service,
      DiscoveryExplorer explorer) {
    this.explorer = explorer;
  }

  @Override
  public void onSuccess(Object proxy) throws TException {
    DiscoveryService.DiscoveryHandler callback = (DiscoveryService.DiscoveryHandler) proxy;
    // The id is read from the explorer when the proxy arrives, not when the callback is built.
    callback.searchComplete(explorer.getExplorerId());
  }

  @Override
  public void onError(int error) {
    Logger.error("RegistrarService", "Failed to connect to discoverable complete callback: "
        + error, null);
  }
}
