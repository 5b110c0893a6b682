package app.discovery;

import app.coroutine.context.ValidationException;

import transport.ServeFailedException;

import wire.Protocol;

public final class ProtocolHelper {
    public ProtocolHelper() {
    }

    /**
     * Writes the struct header for the given message name.
     */
    public static void writeMessage(String messageName, int fieldIndex, Protocol protocol) throws ServeFailedException {
        protocol.writeStructBegin(new ValidationException(messageName, fieldIndex));
    }
}
