package server;

import org.apache.thrift.TProcessor;

import app.discovery.CallbackRegistration;
import app.discovery.ServiceDescription;
import app.server.CallbackProcessor;
import transport.LocalChannel;

/**
 * A callback hosted by a callback server: its Thrift processor (made once, by createProcessor) and
 * the registration the registrar gives it, under a channel name of its class's simple name. Like
 * the system services it is reached in process ("cache") and on the platform channel.
 */
public abstract class ServerHandler implements ServerPlugin, CallbackProcessor, CallbackProvider {
    /**
     * Created with the handler; every getDescription call returns this same object.
     */
    private final ServiceDescription description = new ServiceDescription();
    private TProcessor processor;
    private CallbackRegistration registration;

    public abstract TProcessor createProcessor();

    /** The object in-process callers get. */
    public abstract Object getSelf();

    @Override
    public synchronized TProcessor getResponse() {
        if (processor == null) {
            processor = createProcessor();
        }
        return processor;
    }

    @Override
    public Object getServiceObject() {
        return getSelf();
    }

    @Override
    public ServiceDescription getDescription() {
        return description;
    }

    @Override
    public int getTransportMode() {
        return 0;
    }

    @Override
    public int getSupportLevel(LocalChannel channel) {
        // The "cache" channel gets level 1 and every other channel 3; the name match is
        // case-sensitive.
        return channel.getName().equals("cache") ? 1 : 3;
    }

    @Override
    public String getChannelName() {
        // Handler classes in different packages with the same simple name get the same channel
        // name.
        return getClass().getSimpleName();
    }

    @Override
    public void setCallback(CallbackRegistration registration) {
        // getRegistration and getCallback both return this field; it is null until set.
        this.registration = registration;
    }

    @Override
    public CallbackRegistration getRegistration() {
        return registration;
    }

    @Override
    public CallbackRegistration getCallback() {
        return registration;
    }

    @Override
    public void initialize() {
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onStopped() {
    }
}
