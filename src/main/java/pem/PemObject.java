/*
 * Holds PEM payload bytes together with an attribute list. The constructor keeps only the byte
 * array and sets attributes to an unmodifiable view of the shared empty list.
 */
package pem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PemObject implements PemContent {
    public static final List EMPTY_LIST = Collections.unmodifiableList(new ArrayList());
    public List attributes;
    public byte[] data;

    public PemObject(String str, byte[] bArr) {
        List list = EMPTY_LIST;
        this.attributes = Collections.unmodifiableList(list);
        this.data = bArr;
    }
}
