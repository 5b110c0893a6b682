package app.server;

import org.apache.thrift.TProcessor;

import app.discovery.ServiceDescription;
import transport.LocalChannel;

/** A service or callback a WpServer hosts: its description, Thrift processor and object. */
public interface Processor {
    ServiceDescription getDescription();

    /**
     * The Thrift processor that serves incoming calls for this service or callback.
     */
    TProcessor getResponse();

    /** The object in-process clients get through the "cache" channel. */
    Object getServiceObject();

    /** Port (or other channel argument) its server transports are created with. */
    int getTransportMode();

    /** 1 includes the channel, 2 excludes it, anything else: the platform channel only. */
    int getSupportLevel(LocalChannel channel);

    void initialize();

    void onStarted();

    void onStopped();
}
