/*
 * Lifecycle-managed component exposing a ServiceHandle registry and an AuthDataStore config.
 */
package app.platform.service;

import platform.AuthDataStore;
import platform.Lifecycle;
import platform.ServiceHandle;

public interface ServiceContext extends Lifecycle {
    ServiceHandle getRegistry();

    AuthDataStore getConfig();
}
