package platform;

/** Arguments a platform provider is built with. */
public interface PlatformArgs {
}
