package ir.lanveto.amin_tools.pub.services;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates of the web service as ISO 8601 text in UTC. Written as "2020-03-01T08:30:00Z"; read with
 * a zone ("Z", "+03:30" or "+0330") or without one, which means UTC. Fractions of a second are
 * dropped.
 */
public class UTCDateTypeAdapter extends TypeAdapter<Date> {

    private static final String DATE_TIME = "yyyy-MM-dd'T'HH:mm:ss";

    @Override
    public void write(JsonWriter out, Date date) throws IOException {
        if (date == null)
            out.nullValue();
        else
            out.value(utcFormat(DATE_TIME + "'Z'").format(date));
    }

    @Override
    public Date read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        String text = in.nextString();
        String withoutFraction = text.replaceFirst("(T\\d\\d:\\d\\d:\\d\\d)\\.\\d+", "$1");
        // A pattern without a zone would ignore one, so the zoned patterns come first.
        for (String pattern : new String[]{DATE_TIME + "XXX", DATE_TIME + "Z", DATE_TIME}) {
            try {
                return utcFormat(pattern).parse(withoutFraction);
            } catch (ParseException e) {
                // the next pattern may fit
            }
        }
        throw new JsonSyntaxException("Not an ISO 8601 date: " + text);
    }

    private static SimpleDateFormat utcFormat(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }
}
