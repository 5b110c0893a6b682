package app.discovery;

import java.io.Serializable;
import wire.FieldHeader;

public final class DeviceListResult implements Serializable {
    /**
     * Header for the result, field id 0 with type code 15.
     */
    public final static FieldHeader SUCCESS_FIELD = new FieldHeader("success", (byte) 15, (short) 0);
}
