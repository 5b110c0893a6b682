package api;

/** Key under which a platform service is registered (GenericAndroidPlatform.services). */
public interface DeviceKey extends platform.Service {
}
