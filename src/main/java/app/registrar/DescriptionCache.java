package app.registrar;

import app.discovery.ServiceDescription;
import app.dispatch.Dispatcher;
import app.provider.ProviderKey;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Helper class which caches service descriptors. */
public class DescriptionCache {
  /** Map from service name to description. */
  public Map<String, ServiceDescription> descriptionsByName;

  /** Map from description to its channels. */
  public Map<ServiceDescription, List<String>> channelsByDescription;

  public static DescriptionCache instance;

  /**
   * Both branches create the same two empty maps, so kind does not change the result.
   */
  public DescriptionCache(int kind) {
    if (kind != 1) {
      descriptionsByName = new HashMap<String, ServiceDescription>();
      channelsByDescription = new HashMap<ServiceDescription, List<String>>();
      return;
    }
    descriptionsByName = new HashMap<String, ServiceDescription>();
    channelsByDescription = new HashMap<ServiceDescription, List<String>>();
  }

  /** Gets a shared instance of the cache (static singleton). */
  public static DescriptionCache getInstance() {
    // Created on the first call with kind 0, and returned unchanged afterwards.
    if (instance == null) {
      instance = new DescriptionCache(0);
    }
    return instance;
  }

  /**
   * Returns the channel map or the name map, typed as a dispatch map.
   */
  public Map<ProviderKey, Dispatcher<?>> getDispatchMap(
      boolean returnDispatchForChannel) {
    // Only the static type changes through the raw Map. Entries keep their real key and value
    // types, so a wrong type fails only where an element is read.
    return returnDispatchForChannel
        ? (Map<ProviderKey, Dispatcher<?>>) ((Map) channelsByDescription)
        : (Map<ProviderKey, Dispatcher<?>>) ((Map) descriptionsByName);
  }
}
