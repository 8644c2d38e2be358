/*
 * Converts java.sql.Date to and from JSON strings in a pattern of month abbreviation, day, comma
 * and year, passing JSON null through both ways. FACTORY hands out a fresh adapter only for that
 * exact type, and each adapter guards its own SimpleDateFormat with a lock, since that class keeps
 * parse state.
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
import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public final class SqlDateAdapter extends TypeAdapter<Date> {
    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            // Returning null lets Gson try its other factories for every other type, subclasses
            // included.
            return typeToken.getRawType() == Date.class ? (TypeAdapter<T>)new SqlDateAdapter() : null;
        }
    };

    public final DateFormat format;

    public SqlDateAdapter() {
        super();
        // Month names are taken from the default locale at the moment of construction.
        this.format = new SimpleDateFormat("MMM d, yyyy");
    }

    @Override
    public Date read(final JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            // Consumes the null token so the reader moves past it.
            in.nextNull();
            return null;
        }
        final String s = in.nextString();
        try {
            final java.util.Date utilDate;
            synchronized (this) {
                // The pattern has no time fields, so the result falls at midnight of that day in
                // the default time zone.
                utilDate = this.format.parse(s);
            }
            return new Date(utilDate.getTime());
        }
        catch (ParseException e) {
            throw new JsonSyntaxException("Failed parsing '" + s + "' as SQL Date; at path " + in.getPreviousPath(), e);
        }
    }

    @Override
    public void write(final JsonWriter out, final Date value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        String dateFormatAsString;
        synchronized (this) {
            dateFormatAsString = this.format.format(value);
        }
        out.value(dateFormatAsString);
    }
}
