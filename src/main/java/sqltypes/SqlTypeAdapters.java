/*
 * Decides once, at class load, whether java.sql types exist on this runtime and publishes the
 * matching Gson pieces in static fields. When they exist, two DateType objects rebuild sql Date
 * and Timestamp from a parsed java.util.Date. Three factory fields then point at the sql adapters'
 * FACTORY objects; when the types are absent, all five fields are null.
 */
package sqltypes;

import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.bind.DefaultDateTypeAdapter;

import java.sql.Date;
import java.sql.Timestamp;

public final class SqlTypeAdapters {
    public static final boolean SQL_TYPES_SUPPORTED;
    public static DefaultDateTypeAdapter.DateType<? extends java.util.Date> UTIL_DATE_FACTORY;
    public static DefaultDateTypeAdapter.DateType<? extends java.util.Date> UTIL_TIMESTAMP_FACTORY;
    public static TypeAdapterFactory SQL_DATE_FACTORY;
    public static TypeAdapterFactory SQL_TIME_FACTORY;
    public static TypeAdapterFactory SQL_TIMESTAMP_FACTORY;

    static {
        boolean sqlTypesSupported;
        try {
            // A missing class lands in the catch, which leads to all five fields being set to
            // null.
            Class.forName("java.sql.Date");
            sqlTypesSupported = true;
        }
        catch (ClassNotFoundException exception) {
            sqlTypesSupported = false;
        }
        SQL_TYPES_SUPPORTED = sqlTypesSupported;
        if (sqlTypesSupported) {
            SqlTypeAdapters.UTIL_DATE_FACTORY = new DefaultDateTypeAdapter.DateType<Date>(Date.class) {
                @Override
                protected Date deserialize(final java.util.Date value) {
                    // Copies the epoch milliseconds, so the parsed instant is kept and only the
                    // type changes.
                    return new Date(value.getTime());
                }
            };
            SqlTypeAdapters.UTIL_TIMESTAMP_FACTORY = new DefaultDateTypeAdapter.DateType<Timestamp>(Timestamp.class) {
                @Override
                protected Timestamp deserialize(final java.util.Date value) {
                    return new Timestamp(value.getTime());
                }
            };
            SqlTypeAdapters.SQL_DATE_FACTORY = SqlDateAdapter.FACTORY;
            SqlTypeAdapters.SQL_TIME_FACTORY = SqlTimeAdapter.FACTORY;
            SqlTypeAdapters.SQL_TIMESTAMP_FACTORY = SqlTimestampAdapter.FACTORY;
        }
        else {
            SqlTypeAdapters.UTIL_DATE_FACTORY = null;
            SqlTypeAdapters.UTIL_TIMESTAMP_FACTORY = null;
            SqlTypeAdapters.SQL_DATE_FACTORY = null;
            SqlTypeAdapters.SQL_TIME_FACTORY = null;
            SqlTypeAdapters.SQL_TIMESTAMP_FACTORY = null;
        }
    }
}
