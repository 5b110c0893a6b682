/*
 * Defines access levels as shared constant instances that each carry an integer value. Thrift
 * reads that value through TEnum.getValue to write the level as an enum. fromName maps an exact,
 * case-sensitive constant name to its shared instance. The constructor is public and equals is not
 * overridden, so a separately built instance with the same value compares unequal to the constant.
 */
package app.discovery;

import java.io.Serializable;

import org.apache.thrift.TEnum;

/**
 * Access level of a service, identified by an integer value.
*/
public class AccessLevel implements TEnum, Serializable
{
    public static final AccessLevel ALL = new AccessLevel(0);

    public static final AccessLevel HIDDEN = new AccessLevel(1);

    public static final AccessLevel LOCAL = new AccessLevel( 2);

    public static final AccessLevel PROTECTED = new AccessLevel(4);

    public static final AccessLevel GUEST = new AccessLevel(8);

    public static final AccessLevel FAMILY = new AccessLevel(16);

    public static final AccessLevel ACCOUNT = new AccessLevel(32);

    public static final AccessLevel AMAZON = new AccessLevel(64);

    public static final AccessLevel APPLICATION = new AccessLevel(128);

    public final int value;

    public AccessLevel(int value) {
        this.value = value;
    }

    /**
     * Returns the access level with the given name, or null if none matches.
     */
    public static AccessLevel fromName(String name) {
        // Each name is checked with a literal's equals, so a null name matches nothing and returns
        // null. A name in the wrong case, such as "all", also returns null.
        if ("ALL".equals(name)) {
            return ALL;
        }
        if ("HIDDEN".equals(name)) {
            return HIDDEN;
        }
        if ("LOCAL".equals(name)) {
            return LOCAL;
        }
        if ("PROTECTED".equals(name)) {
            return PROTECTED;
        }
        if ("GUEST".equals(name)) {
            return GUEST;
        }
        if ("FAMILY".equals(name)) {
            return FAMILY;
        }
        if ("ACCOUNT".equals(name)) {
            return ACCOUNT;
        }
        if ("AMAZON".equals(name)) {
            return AMAZON;
        }
        if ("APPLICATION".equals(name)) {
            return APPLICATION;
        }
        return null;
    }

    @Override
    public int getValue() {
        return value;
    }
}
