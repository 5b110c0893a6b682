package app.registrar;

import app.discovery.ServiceRegistrar;
import app.model.MultiTypeHolder;
import connection.DiscoveryEvent;

/**
 * An explorer represents a single network/discovery type.
 */
public interface DiscoveryExplorer {

  /**
   * Sets the active state
   * @param isActive true if activating, false otherwise
   */
  public void setActive(boolean isActive);

  /**
   * Gets the unique ID of the explorer
   * @return is the unique ID of the explorer
   */
  public String getExplorerId();

  /**
   * Initializes the explorer.
   * @param description An object that describes this discovery transport
   * @param registrar The service registrar
   * @param filterStore The store of registered filters
   */
  public void initialize(Discoverer description,
      ServiceRegistrar registrar, MultiTypeHolder filterStore);

  /**
   * Gets the network/discovery type of this explorer.
   * @return A string naming the discovery type
   */
  public String getExplorerType();

  /**
   * Pauses the explorer.
   */
  public void pause();

  /**
   * Restarts the explorer.
   */
  public void restart();

  /**
   * Resumes the explorer.
   */
  public void resume();

  /**
   * Performs a search request.
   * @param filter The service filter
   * @param autoFinish True if the search should finish by itself.
   */
  public void search(MultiTypeHolder filter, boolean autoFinish);

  /**
   * Sets the explorer into a discoverable mode
   * @param enable true for enabling discoverability, false for disabling it
   */
  public void setDiscoverable(boolean enable);

  /**
   * Stops the explorer.
   */
  public void stop();

  /**
   * Releases the explorer.
   */
  public void release();

  /**
   * Called with a discovery event.
   *
   * @param event The discovery event.
   */
  public void onDiscoveryEvent(DiscoveryEvent event);

  public void refresh();
}
