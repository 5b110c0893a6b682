package app.discovery;

import java.io.Serializable;

import meta.FieldHeader;

/**
 * Field headers of an explorer request.
 */
public final class ExplorerRequestV2 implements Serializable
{
    public ExplorerRequestV2() {
    }

    /**
     * Same ids, names and type codes as ExplorerRequest. Change both together or they diverge.
     */
    public static final FieldHeader remoteDeviceField = new FieldHeader("remoteDevice", (byte) 12, (short)1);
    public static final FieldHeader serviceDescriptionsField = new FieldHeader("serviceDescriptions", (byte) 15, (short)2);
    public static final FieldHeader explorerIdField = new FieldHeader("explorerId", (byte) 11, (short)3);
}
