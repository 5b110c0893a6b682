/*
 * Marks a platform type parameterized by its argument type; it declares no members.
 */
package platform;

public interface Platform<T extends PlatformArgs> {
}
