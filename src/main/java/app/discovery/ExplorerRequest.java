/*
 * Holds only Thrift field headers: a struct-typed remoteDevice (id 1), a list-typed
 * serviceDescriptions (id 2) and a string-typed explorerId (id 3). It has no data fields or
 * read/write logic.
 */
package app.discovery;

import java.io.Serializable;

import org.apache.thrift.protocol.TField;

/**
 * Field headers of an explorer request.
 */
public final class ExplorerRequest implements Serializable
{
    public ExplorerRequest() {
    }

    public static final TField remoteDeviceField = new TField("remoteDevice", (byte) 12, (short)1);
    public static final TField serviceDescriptionsField = new TField("serviceDescriptions", (byte) 15, (short)2);
    public static final TField explorerIdField = new TField("explorerId", (byte) 11, (short)3);
}
