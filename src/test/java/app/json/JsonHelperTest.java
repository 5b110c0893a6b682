/*
 * Checks JsonHelper's optional writers and readers and JsonDates' date conversion against small
 * literal inputs. The writers must leave out a key whose value is null but still write an empty
 * array for an empty list. The readers return null for a missing key, and optStringList also
 * returns null for a plain string, while optInteger throws on one. Dates convert to and from UTC
 * ISO-8601 text with milliseconds, and both null and unparsable input raise JSONException.
 */
package app.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.microsoft.appcenter.ingestion.models.Model;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonHelperTest {

    // A model that writes one field.
    private static Model named(String name) {
        // read is left empty because only write matters to putObjectArray.
        return new Model() {
            @Override
            public void read(JSONObject object) {
            }

            @Override
            public void write(JSONStringer writer) throws JSONException {
                writer.key("name").value(name);
            }
        };
    }

    @Test
    public void writesOptionalKeysAndArrays() throws Exception {
        JSONStringer js = new JSONStringer().object();
        JsonHelper.putOptional(js, "absent", null);
        JsonHelper.putOptional(js, "count", 3);
        JsonHelper.putObjectArray(js, "items", Arrays.asList(named("a"), named("b")));
        JsonHelper.putObjectArray(js, "none", null);
        JsonHelper.putStringArray(js, "tags", Collections.emptyList());
        // absent and none are missing from the output: a null value or null list writes no key at
        // all, while tags, an empty list, still writes [].
        assertEquals("{\"count\":3,\"items\":[{\"name\":\"a\"},{\"name\":\"b\"}],\"tags\":[]}", js.endObject().toString());
    }

    @Test
    public void readsOptionalValues() throws Exception {
        JSONObject jo = new JSONObject("{\"n\":5,\"big\":12345678901,\"list\":[\"x\",\"y\"],\"text\":\"t\"}");
        assertEquals(Integer.valueOf(5), JsonHelper.optInteger(jo, "n"));
        assertNull(JsonHelper.optInteger(jo, "missing"));
        // 12345678901 exceeds the int maximum 2147483647, so it is read with optLong.
        assertEquals(Long.valueOf(12345678901L), JsonHelper.optLong(jo, "big"));
        assertEquals(Arrays.asList("x", "y"), JsonHelper.optStringList(jo, "list"));
        assertNull(JsonHelper.optStringList(jo, "text"));
        try {
            JsonHelper.optInteger(jo, "text");
            fail();
        } catch (JSONException expected) {
        }
    }

    @Test
    public void datesAreUtcIsoAndNullIsAnError() throws Exception {
        // 86401500 ms is one day (86400000) plus 1500 ms, which is 1970-01-02 at 00:00:01.500 UTC.
        assertEquals("1970-01-02T00:00:01.500Z", JsonDates.formatDate(new Date(86401500L)));
        assertEquals(86401500L, JsonDates.parseDate("1970-01-02T00:00:01.500Z").getTime());
        try {
            JsonDates.parseDate("yesterday");
            fail();
        } catch (JSONException expected) {
        }
        try {
            JsonDates.formatDate(null);
            fail();
        } catch (JSONException expected) {
        }
    }
}
