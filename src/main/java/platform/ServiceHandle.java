package platform;

/** Handle of a hosted service (app.service.ServiceLink). */
public interface ServiceHandle {
}
