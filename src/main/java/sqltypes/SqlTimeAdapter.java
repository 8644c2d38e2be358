/*
 * Converts java.sql.Time to and from JSON strings in a twelve-hour hours:minutes:seconds pattern
 * with an AM/PM marker, and JSON null maps to null both ways. FACTORY yields a new adapter for
 * exactly that raw type and null otherwise. Each adapter locks on itself around its
 * SimpleDateFormat, which holds parse state.
 */
package sqltypes;

import com.google.gson.JsonSyntaxException;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class SqlTimeAdapter extends TypeAdapter<Time> {
    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            return typeToken.getRawType() == Time.class ? (TypeAdapter<T>)new SqlTimeAdapter() : null;
        }
    };

    public final DateFormat format;

    public SqlTimeAdapter() {
        super();
        // The marker text follows the default locale when the adapter is built.
        this.format = new SimpleDateFormat("hh:mm:ss a");
    }

    @Override
    public Time read(final JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        final String s = in.nextString();
        try {
            synchronized (this) {
                // Unparsed date fields default to the epoch day, so only the time of day carries
                // meaning in the millisecond value.
                final Date date = this.format.parse(s);
                return new Time(date.getTime());
            }
        }
        catch (ParseException e) {
            // The message carries the bad text and the reader's path, and keeps the ParseException
            // as its cause.
            throw new JsonSyntaxException("Failed parsing '" + s + "' as SQL Time; at path " + in.getPreviousPath(), e);
        }
    }

    @Override
    public void write(final JsonWriter out, final Time value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        String timeFormatAsString;
        synchronized (this) {
            timeFormatAsString = this.format.format(value);
        }
        out.value(timeFormatAsString);
    }
}
