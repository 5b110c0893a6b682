package device;

/** Key under which a platform service is registered (GenericAndroidPlatform.services). */
public interface DeviceEvents extends platform.Service {
}
