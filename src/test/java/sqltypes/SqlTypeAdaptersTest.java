/*
 * With both SqlTypeAdapters factories registered, Gson writes a java.sql.Date as text such as "Mar
 * 4, 2020" and reads it back to the same day. JSON null stays a null field, and a string that is
 * no date is rejected with a message naming its JSON path.
 */
package sqltypes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.Locale;

import org.junit.Test;

public class SqlTypeAdaptersTest {

    static class Row {
        Date day;
        Timestamp at;
    }

    private Gson gson() {
        return new GsonBuilder()
                .registerTypeAdapterFactory(SqlTypeAdapters.SQL_DATE_FACTORY)
                .registerTypeAdapterFactory(SqlTypeAdapters.SQL_TIMESTAMP_FACTORY)
                .create();
    }

    @Test
    public void sqlDatesRoundTripAndNullsStayNull() {
        // The written text follows the default locale, so it is pinned to US; the setting stays in
        // force for later tests in the same JVM.
        Locale.setDefault(Locale.US);
        Row row = new Row();
        row.day = Date.valueOf("2020-03-04");
        String json = gson().toJson(row);
        assertTrue(json, json.contains("\"Mar 4, 2020\""));
        Row back = gson().fromJson(json, Row.class);
        // java.sql.Date.toString gives yyyy-mm-dd, so only the calendar day is compared.
        assertEquals(row.day.toString(), back.day.toString());
        assertNull(gson().fromJson("{\"day\":null}", Row.class).day);
    }

    @Test
    public void unparseableDateNamesItsPath() {
        try {
            gson().fromJson("{\"day\":\"not a date\"}", Row.class);
            fail();
        } catch (JsonSyntaxException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("$.day"));
        }
    }
}
