package platform;

/** Marker of the components PlatformManager.getService/hasService look up by type. */
public interface Service {
}
