package app.discovery;

import java.io.Serializable;

import meta.FieldHeader;

public final class SuccessResult implements Serializable
{
    public SuccessResult() {
    }


    /**
     * Uses field id 0, unlike the other headers, which start at 1.
     */
    public static final FieldHeader successField = new FieldHeader("success", (byte) 15, (short)0);

}
