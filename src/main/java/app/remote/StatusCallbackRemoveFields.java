package app.remote;

import java.io.Serializable;

import wire.FieldHeader;

public final class StatusCallbackRemoveFields implements Serializable
{
    /**
     * Header for the cb argument, field id 1, type 12.
     */
    public static final FieldHeader callbackField = new FieldHeader("cb", (byte) 12, (short) 1);
}
