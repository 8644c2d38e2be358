package sqltypes;

import com.google.gson.q_2;
import com.google.gson.r_2;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Date;

public class SqlTimestampAdapter extends q_2<Timestamp> {
    public static final r_2 FACTORY = new r_2() {
        @Override
        public <T> q_2<T> a(com.google.gson.d_2 gson, p8.a_2<T> typeToken) {
            if (typeToken.c() != Timestamp.class) {
                return null;
            }

            // Both directions go through dateAdapter, the one obtained here for java.util.Date.
            final q_2<Date> dateTypeAdapter = gson.o(Date.class);
            return (q_2<T>) new SqlTimestampAdapter(dateTypeAdapter);
        }
    };

    public final q_2<Date> dateAdapter;

    public SqlTimestampAdapter(final q_2<Date> dateAdapter) {
        super();
        this.dateAdapter = dateAdapter;
    }

    @Override
    public Timestamp b(final q8.a_2 in) throws IOException {
        final Date date = this.dateAdapter.b(in);
        // Only milliseconds are rebuilt, so any nanoseconds below a millisecond come back as zero.
        // A null stays null.
        return (date != null) ? new Timestamp(date.getTime()) : null;
    }

    @Override
    public void d(final q8.b_2 out, final Timestamp value) throws IOException {
        // The Timestamp is passed on as a plain java.util.Date.
        this.dateAdapter.d(out, value);
    }
}
