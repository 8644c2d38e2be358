package sqltypes;

import com.google.gson.JsonSyntaxException;
import com.google.gson.q_2;
import com.google.gson.r_2;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Converts java.sql.Time to and from 12-hour text such as "03:07:09 PM". A JSON null becomes a
 * Java null both ways.
 */
public final class SqlTimeAdapter extends q_2<Time> {
    public static final r_2 FACTORY = new r_2() {
        @Override
        public <T> q_2<T> a(com.google.gson.d_2 gson, p8.a_2<T> typeToken) {
            return typeToken.c() == Time.class ? (q_2<T>)new SqlTimeAdapter() : null;
        }
    };

    public final DateFormat format;

    public SqlTimeAdapter() {
        super();
        // The text has no date fields, so a parsed value gets the formatter's default date.
        // Milliseconds are dropped on write.
        this.format = new SimpleDateFormat("hh:mm:ss a");
    }

    @Override
    public Time b(final q8.a_2 in) throws IOException {
        if (in.C() == JsonToken.NULL) {
            in.y();
            return null;
        }
        final String s = in.A();
        try {
            // The formatter is stateful, so the lock also covers parse.
            synchronized (this) {
                final Date date = this.format.parse(s);
                return new Time(date.getTime());
            }
        }
        catch (ParseException e) {
            throw new JsonSyntaxException("Failed parsing '" + s + "' as SQL Time; at path " + in.k(), e);
        }
    }

    @Override
    public void d(final q8.b_2 out, final Time value) throws IOException {
        if (value == null) {
            out.o();
            return;
        }
        String timeFormatAsString;
        synchronized (this) {
            timeFormatAsString = this.format.format(value);
        }
        out.I(timeFormatAsString);
    }
}
