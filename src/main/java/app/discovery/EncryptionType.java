/*
 * Names the encryption modes as fixed instances carrying Thrift enum integer values, with
 * findByName mapping a constant's exact name back to its instance.
 */
package app.discovery;

import java.io.Serializable;
import org.apache.thrift.TEnum;

/**
 * The constructor is public and equals is not overridden, so new EncryptionType(0) is distinct
 * from NO_ENCRYPTION under both == and equals; getValue() is what matches.
 */
public class EncryptionType implements TEnum, Serializable {
    public static final EncryptionType NO_ENCRYPTION = new EncryptionType(0);
    public static final EncryptionType EXTERNAL_ENCRYPTION = new EncryptionType(1);
    public static final EncryptionType SERVICE_ENCRYPTION = new EncryptionType(2);
    public static final EncryptionType INTERNAL_ENCRYPTION = new EncryptionType(4);
    public static final EncryptionType AUTHENTICATED = new EncryptionType(8);
    /**
     * 9 equals 8 plus 1, the values of AUTHENTICATED and EXTERNAL_ENCRYPTION.
     */
    public static final EncryptionType AUTHENTICATED_EXTERNAL_ENCRYPTION = new EncryptionType(9);

    public final int value;
    public EncryptionType(int val) {
        this.value = val;
    }

    @Override
    public int getValue() {
        return this.value;
    }

    /**
     * Case-sensitive exact match; any other string, including null, yields null.
     */
    public static EncryptionType findByName(String name) {
        if("NO_ENCRYPTION".equals(name)) {
            return NO_ENCRYPTION;
        } else if("EXTERNAL_ENCRYPTION".equals(name)) {
            return EXTERNAL_ENCRYPTION;
        } else if("SERVICE_ENCRYPTION".equals(name)) {
            return SERVICE_ENCRYPTION;
        } else if("INTERNAL_ENCRYPTION".equals(name)) {
            return INTERNAL_ENCRYPTION;
        } else if("AUTHENTICATED".equals(name)) {
            return AUTHENTICATED;
        } else {
            return "AUTHENTICATED_EXTERNAL_ENCRYPTION".equals(name)?AUTHENTICATED_EXTERNAL_ENCRYPTION:null;
        }
    }
}
