package lc;

import java.util.Iterator;

/**
 * Named text values, looked up by key, plus a byte content (app.model.MultiTypeHolder kind 12, a
 * case-insensitive header map).
 */
public interface Indexed {
    Iterator<String> keyIterator();

    boolean containsKey2(String key);

    String getValueOrEmpty(String key);

    byte[] getContent();
}
