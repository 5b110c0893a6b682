package server;

import app.discovery.CallbackRegistration;

/** A hosted callback that hands out the registration the registrar gave it. */
public interface CallbackProvider {
    /**
     * ServerHandler returns null here until setCallback has run.
     */
    CallbackRegistration getCallback();
}
