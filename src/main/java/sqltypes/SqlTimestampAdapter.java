/*
 * Reads and writes java.sql.Timestamp by delegating to whatever adapter the Gson instance has for
 * java.util.Date, so that Gson's date format settings apply. The factory fetches that adapter when
 * asked for Timestamp and returns null for any other type.
 */
package sqltypes;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Date;

public class SqlTimestampAdapter extends TypeAdapter<Timestamp> {
    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            if (typeToken.getRawType() != Timestamp.class) {
                return null;
            }

            final TypeAdapter<Date> dateTypeAdapter = gson.getAdapter(Date.class);
            return (TypeAdapter<T>) new SqlTimestampAdapter(dateTypeAdapter);
        }
    };

    public final TypeAdapter<Date> dateAdapter;

    public SqlTimestampAdapter(final TypeAdapter<Date> dateAdapter) {
        super();
        this.dateAdapter = dateAdapter;
    }

    @Override
    public Timestamp read(final JsonReader in) throws IOException {
        final Date date = this.dateAdapter.read(in);
        // A null date from the delegate stays null; otherwise the millisecond value becomes a
        // Timestamp.
        return (date != null) ? new Timestamp(date.getTime()) : null;
    }

    @Override
    public void write(final JsonWriter out, final Timestamp value) throws IOException {
        // A Timestamp is a java.util.Date, so it is handed to the delegate unchanged, null
        // included.
        this.dateAdapter.write(out, value);
    }
}
