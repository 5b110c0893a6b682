/*
 * Converts between Date and UTC text of the form yyyy-MM-ddTHH:mm:ss.SSS followed by a literal Z.
 * It keeps one SimpleDateFormat per thread, because that class is not thread-safe. Both methods
 * reject null with a JSONException.
 */
package app.json;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;

public final class JsonDates {
    /**
     * The time zone is fixed to UTC, so the literal 'Z' in the pattern matches the real offset of
     * the text.
     */
    public static final ThreadLocal<DateFormat> DATE_FORMAT =
            new ThreadLocal<DateFormat>() {
                @Override
                public DateFormat initialValue() {
                    DateFormat result = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                            Locale.US);
                    result.setTimeZone(TimeZone.getTimeZone("UTC"));
                    return result;
                }
            };

    /**
     * Parse failures are rethrown as a JSONException carrying the parser's message.
     * DateFormat.parse reads from the start of the string and ignores any trailing text.
     */
    public static Date parseDate(String dateString) throws JSONException {
        if (dateString == null)
            throw new JSONException("date cannot be null");

        try {
            return DATE_FORMAT.get().parse(dateString);
        } catch (ParseException e) {
            throw new JSONException(e.getMessage());
        }
    }

    public static String formatDate(Date date) throws JSONException {
        if (date == null)
            throw new JSONException("date cannot be null");

        return DATE_FORMAT.get().format(date);
    }
}
