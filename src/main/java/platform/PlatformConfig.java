/*
 * Declares a listener told when a configuration key changes within a session, with its new and
 * default values.
 */
package platform;

public interface PlatformConfig {
	public interface Listener {
		void onChanged(String sessionId, String key, String value, String defaultValue);
	}
}
