package app.registrar;

/**
 * Represents a single endpoint for a registered service.
 */
public interface Endpoint {

  /**
   * Gets the address of the endpoint
   * @return The address
   */
  public String getAddress();

  /**
   * Disconnects the endpoint.
   */
  public void disconnect();

  /**
   * Gets the unique ID for the endpoint
   * @return A unique ID
   */
  public String getId();

}
