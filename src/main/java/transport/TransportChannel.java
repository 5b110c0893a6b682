package transport;

import discovery.Settings;
import util.ConnectionListener;

/**
 * Channel that creates and describes the transports used to reach services.
 */
public interface TransportChannel extends Channel {

    void register(ConnectionListener listener);

    ba.c_2 getTransport() throws ba.f_2;

    ba.c_2 getLocalTransport() throws ba.f_2;

    String describe(ba.e_2 transport) throws ba.f_2;

    String encode(ba.c_2 ci, boolean isLocal) throws ba.f_2;

    String toSpec(Settings params);

    Settings createChannel(String agent, ba.e_2 transport);

    Settings getConfig();

    ba.e_2 createInput(ChannelConfig config) throws ba.f_2;

    ba.e_2 createOutput(ChannelConfig config) throws ba.f_2;

    Settings getSettings(String spec) throws ba.f_2;

    boolean isSecure();
}
