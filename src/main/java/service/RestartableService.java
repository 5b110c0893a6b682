package service;

/** Marks a WpServer whose listeners are restarted when they exit while it still runs. */
public interface RestartableService {
}
