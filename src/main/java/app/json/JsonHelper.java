/*
 * Helpers for reading with org.json and writing with JSONStringer, where an absent value maps to
 * Java null. The opt readers return null for a missing key or array, and the put writers skip the
 * key entirely when given null. A round trip therefore keeps absent fields absent instead of
 * turning them into zeros or empty values.
 */
package app.json;

import java.util.ArrayList;
import java.util.List;

import com.microsoft.appcenter.ingestion.models.Model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class JsonHelper {
    /**
     * If the key is present but getInt cannot convert its value, including a JSON null, this
     * throws instead of returning null.
     */
    public static Integer optInteger(JSONObject jo, String key) throws JSONException {
        if (jo.has(key))
            return jo.getInt(key);
        else
            return null;
    }

    public static Long optLong(JSONObject jo, String key) throws JSONException {
        if (jo.has(key))
            return jo.getLong(key);
        else
            return null;
    }

    public static List<String> optStringList(JSONObject jo, String key) throws JSONException {
        List<String> results = null;
        // optJSONArray gives null both for a missing key and for a value that is not an array, so
        // both cases return null.
        JSONArray array = jo.optJSONArray(key);
        if (array == null)
            return null;

        results = new ArrayList<String>(array.length());
        for (int i = 0; i < array.length(); i++)
            results.add(array.getString(i));

        return results;
    }

    /**
     * Only Java null is skipped; JSONObject.NULL is a non-null object, so it is written.
     */
    public static void putOptional(JSONStringer js, String key, Object value) throws JSONException {
        if (value != null)
            js.key(key).value(value);
    }

    /**
     * A null list omits the key, while an empty list writes []. Each item's write writes fields into
     * an object already opened here, so it must not open or close one itself.
     */
    public static void putObjectArray(JSONStringer js, String key, List<? extends Model> objects) throws JSONException {
        if (objects != null) {
            js.key(key).array();
            for (Model item : objects) {
                js.object();
                item.write(js);
                js.endObject();
            }
            js.endArray();
        }
    }

    /**
     * An empty list writes [] and a null list omits the key, the same rule putObjectArray follows.
     */
    public static void putStringArray(JSONStringer js, String key, List<String> values) throws JSONException {
        if (values != null) {
            js.key(key).array();
            for (String value : values)
                js.value(value);
            js.endArray();
        }
    }
}
