package app.registrar;

import app.discovery.ServiceDescription;

/**
 * Extension of endpoint interface, which can provide a description.
 */
public interface DescribedEndpoint extends Endpoint {

  /**
   * Gets the ServiceDescription for the endpoint.
   * @return A corresponding service description.
   */
  public ServiceDescription getDescription();
}
