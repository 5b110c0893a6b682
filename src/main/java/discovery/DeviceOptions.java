package discovery;

/** Options of the local device's extended info: a mode and which fields are set. */
public class DeviceOptions {
    public int mode;
    /**
     * An array of one, so only index 0 exists unless the array is replaced.
     */
    public boolean[] isSet = new boolean[1];
}
