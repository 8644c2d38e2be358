package sqltypes;

import com.google.gson.JsonSyntaxException;
import com.google.gson.q_2;
import com.google.gson.r_2;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Converts java.sql.Date to and from text in the pattern "MMM d, yyyy". A JSON null becomes a Java
 * null, and a null is written back as null.
 */
public final class SqlDateAdapter extends q_2<Date> {
    public static final r_2 FACTORY = new r_2() {
        @Override
        public <T> q_2<T> a(com.google.gson.d_2 gson, p8.a_2<T> typeToken) {
            // Only the exact class matches, so a subclass of java.sql.Date gets null here.
            return typeToken.c() == Date.class ? (q_2<T>)new SqlDateAdapter() : null;
        }
    };

    public final DateFormat format;

    public SqlDateAdapter() {
        super();
        this.format = new SimpleDateFormat("MMM d, yyyy");
    }

    @Override
    public Date b(final q8.a_2 in) throws IOException {
        if (in.C() == JsonToken.NULL) {
            in.y();
            return null;
        }
        final String s = in.A();
        try {
            final java.util.Date utilDate;
            // SimpleDateFormat keeps mutable state, so parse and format share this lock.
            synchronized (this) {
                utilDate = this.format.parse(s);
            }
            return new Date(utilDate.getTime());
        }
        catch (ParseException e) {
            // Unparseable text is rethrown with the reader's path to the bad value.
            throw new JsonSyntaxException("Failed parsing '" + s + "' as SQL Date; at path " + in.k(), e);
        }
    }

    @Override
    public void d(final q8.b_2 out, final Date value) throws IOException {
        if (value == null) {
            out.o();
            return;
        }
        String dateFormatAsString;
        synchronized (this) {
            dateFormatAsString = this.format.format(value);
        }
        out.I(dateFormatAsString);
    }
}
