package transport;

/**
 * Channel that gives out transports per client name and process id.
 */
public interface LocalChannel extends Channel {

    ba.c_2 getCachedTransport(String client, int pid);

    ba.e_2 getTransport(String client, int pid);

    ba.c_2 getCachedChannel(String client, int pid);

    ba.e_2 getChannel(String client, int pid);
}
