package app.server;

import app.discovery.CallbackRegistration;

/** A hosted callback: the registrar gives it a registration WpServer keeps on it. */
public interface CallbackProcessor extends Processor {
    String getChannelName();

    /**
     * Called by the registrar. WpServer later reads the value back through getRegistration.
     */
    void setCallback(CallbackRegistration registration);

    CallbackRegistration getRegistration();
}
