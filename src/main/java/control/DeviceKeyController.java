package control;

/**
 * The key page of a remote screen: the parent screen forwards it every key code it does not handle itself.
 */
public interface DeviceKeyController {
    /**
     * There is no return value, so the page cannot hand a key back.
     */
    void sendKey(int keyCode);
}
