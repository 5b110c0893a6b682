/*
 * Connection callback that reports a finished discovery for one explorer. Once the connection
 * yields a DiscoveryService.DiscoveryHandler proxy, it passes the explorer's id to
 * discoveryComplete; connection errors are only logged with their code.
 */
package app.registrar;

import app.discovery.DiscoveryService;
import connection.Logger;
import connection.ServiceConnection2;

/** Callback to notify discovery completion for an explorer. */
public class DiscoveryCompleteCallback implements ServiceConnection2.Callback {
  public final DiscoveryExplorer explorer;

  public DiscoveryCompleteCallback(RegistrarService service,
      DiscoveryExplorer explorer) {
    this.explorer = explorer;
  }

  @Override
  public void onSuccess(Object proxy) {
    // The cast assumes the connection was opened for a DiscoveryHandler; any other proxy type
    // throws ClassCastException here.
    DiscoveryService.DiscoveryHandler callback = (DiscoveryService.DiscoveryHandler) proxy;
    callback.discoveryComplete(explorer.getExplorerId());
  }

  @Override
  public void onError(int error) {
    Logger.error("RegistrarService", "Failed to connect to discoverable complete callback: "
        + error, null);
  }
}
