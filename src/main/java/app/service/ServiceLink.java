/*
 * Implements ServiceHandle and keeps, in a final field, the Listener given at construction.
 * Listener declares no methods.
 */
package app.service;

import android.content.Context;

import platform.ServiceHandle;

public class ServiceLink implements ServiceHandle {

    public interface Listener {

    }

    public final Listener listener;

    public ServiceLink(Context context, Listener listener) {
        this.listener = listener;
     }

}
