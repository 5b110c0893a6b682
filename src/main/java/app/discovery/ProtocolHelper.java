package app.discovery;

import org.apache.thrift.protocol.TStruct;

import org.apache.thrift.TException;

import org.apache.thrift.protocol.TProtocol;

public final class ProtocolHelper {
    public ProtocolHelper() {
    }

    /**
     * Writes the struct header for the given message name.
     */
    public static void writeMessage(String messageName, int fieldIndex, TProtocol protocol) throws TException {
        protocol.writeStructBegin(new TStruct(messageName));
    }
}
