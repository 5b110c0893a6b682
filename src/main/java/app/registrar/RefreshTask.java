package app.registrar;

/** Runnable that asks the registrar service to announce discovery records. */
public class RefreshTask implements Runnable {
  /**
   * The service and flag are kept so the announcement runs whenever an executor picks up this
   * Runnable.
   */
  public final RegistrarService service;
  public final boolean forceRefresh;

  public RefreshTask(RegistrarService service, boolean forceRefresh) {
    this.service = service;
    this.forceRefresh = forceRefresh;
  }

  @Override
  public void run() {
    service.announceDiscoveryRecords(forceRefresh);
  }
}
