package app.registrar;

import app.channel.ChannelActivator;
import app.discovery.ServiceRegistrar;
import app.model.MultiTypeHolder;
import connection.DiscoveryEvent;

import java.util.HashMap;
import java.util.Map;

public class Transport extends ExplorerListenerAdapter{
  /**
   * Shared by all instances. It maps the "inet" and "cloud" names to other channel names.
   */
  public static final Map<String, String> channelMappings =
      new HashMap<String, String>();
  static {
    channelMappings.put("inet", "icinet");
    channelMappings.put("cloud", "ictcomm");
  }
  public ServiceRegistrar handler;
  public final String transportName;
  public final String transportId;
  public Discoverer description;

  /**
   *
   * @param transportName the transport name
   * @param transportId the transport id
   */
  public Transport(String transportName, String transportId) {
    this.transportName = transportName;
    this.transportId = transportId;
  }

  /**
   * Deactivates the transport when the event reports it disabled.
   */
  @Override
  public void onDiscoveryEvent(DiscoveryEvent event) {
    // Enabled events are ignored; only a disabled event calls setActive.
    if (!event.enabled) {
      setActive(false);
    }
  }

  @Override
  public void setActive(boolean isActive) {
    // Only an isActive of true activates the channel. description and handler are null until
    // initialize has run.
    if (isActive) {
      ChannelActivator.activate(this, description, handler);
    }
  }

  @Override
  public String getExplorerId() {
    return transportId;
  }

  @Override
  public void initialize(Discoverer description,
      ServiceRegistrar registrar, MultiTypeHolder filterStore) {
    this.description = description;
    handler = registrar;
  }

  @Override
  public String getExplorerType() {
    return transportName;
  }
}
