package app.discovery;

import java.io.Serializable;

import meta.FieldHeader;

/**
 * Field headers of an explorer request.
 */
public final class ExplorerRequest implements Serializable
{
    public ExplorerRequest() {
    }

    /**
     * Ids 1 to 3 use the type codes read elsewhere: 12 struct, 15 list, 11 string.
     */
    public static final FieldHeader remoteDeviceField = new FieldHeader("remoteDevice", (byte) 12, (short)1);
    public static final FieldHeader serviceDescriptionsField = new FieldHeader("serviceDescriptions", (byte) 15, (short)2);
    public static final FieldHeader explorerIdField = new FieldHeader("explorerId", (byte) 11, (short)3);
}
