package consumers;

import android.content.Context;

import local.LocalConsumer;
import platform.GenericAndroidPlatform;

/**
 * TCP channel "inet" of the local network (the devices mDNS finds): as LocalConsumer, listening on
 * every interface; route addresses are the devices' LAN addresses.
 */
public class MdnsConsumer extends LocalConsumer {
    public final Context context;
    public final GenericAndroidPlatform.HttpTask worker;

    public MdnsConsumer(Context context, GenericAndroidPlatform.HttpTask worker) {
        super("inet", "0.0.0.0");
        // Both are stored as given; this class adds no behavior of its own.
        this.context = context;
        this.worker = worker;
    }
}
