/*
 * Gives empty bodies for DiscoveryExplorer's search, lifecycle, discoverability and refresh
 * methods, so a subclass overrides only the calls it acts on.
 */
package app.registrar;

import app.model.MultiTypeHolder;

public abstract class ExplorerListenerAdapter implements DiscoveryExplorer {

  @Override
  public void search(MultiTypeHolder filter, boolean includeBonded) {
  }

  @Override
  public void stop() {
  }
  @Override
  public void restart() {
  }

  @Override
  public void pause() {
  }
  @Override
  public void resume() {
  }
  @Override
  public void setDiscoverable(boolean discoverable) {
  }
  @Override
  public void release() {}

  @Override
  public void refresh() {
  }
}
