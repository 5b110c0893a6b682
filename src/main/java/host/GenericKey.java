package host;

/** Key under which a platform service is registered (GenericAndroidPlatform.services). */
public interface GenericKey extends platform.Service {
}
