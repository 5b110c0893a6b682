package api;

import platform.PlatformManager;

/** The PlatformManager the Android platform provider creates. */
public class DefaultPlatformManager extends PlatformManager {
}
