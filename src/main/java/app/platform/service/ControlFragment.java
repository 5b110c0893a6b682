package app.platform.service;

import app.discovery.ServiceRegistrar;
import app.server.WpServer;

/** The "SystemServices" server: hosts the system services, registering them with the in-process registrar. */
public class ControlFragment extends WpServer {
    public final ServiceRegistrar registrar;

    /**
     * The registrar is only stored here; config goes to WpServer.
     */
    public ControlFragment(Config config, ServiceRegistrar registrar) {
        super(config);
        this.registrar = registrar;
    }
}
