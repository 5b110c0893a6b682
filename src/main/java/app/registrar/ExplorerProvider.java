package app.registrar;

/**
 * Provides a list of explorers.
 */
public interface ExplorerProvider {
  /**
   * Gets the explorers provided for this configuration.
   * @return An array of explorers
   */
  public DiscoveryExplorer[] getExplorers();
}
