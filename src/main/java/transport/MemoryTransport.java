package transport;

import java.util.Hashtable;

/**
 * Transport that always reports itself open; any read or write throws.
 */
public class MemoryTransport extends ba.e_2 {
    /**
     * Shared by every instance.
     */
    public static final Hashtable<String, Object> registry;

    static {
        registry = new Hashtable<String, Object>();
    }

    public String name;

    public MemoryTransport(String name) {
        this.name = name;
    }

    @Override
    public void a() {

    }

    @Override
    public boolean i() {
        return true;
    }

    @Override
    public void j() {

    }

    @Override
    public int k(byte[] buf, int off, int len) throws ba.f_2 {
        throw new ba.f_2("Should not be read!!");
    }

    @Override
    public void n(byte[] buf, int off, int len) throws ba.f_2 {
        throw new ba.f_2("Should not be written to!!");
    }
}
