/*
 * Checks that JsonUtil.fromJson turns unreadable numeric strings into -1, parses numeric strings,
 * and returns null for malformed JSON instead of throwing.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class JsonUtilTest {

    static class Numbers {
        Integer count;
        Long id;
        Double price;
    }

    @Test
    public void unreadableNumbersFallBackToMinusOne() {
        // Both "" and "x" become -1, while the quoted "12.5" still parses to 12.5.
        Numbers n = JsonUtil.fromJson("{\"count\":\"\",\"id\":\"x\",\"price\":\"12.5\"}", Numbers.class);
        assertEquals(Integer.valueOf(-1), n.count);
        assertEquals(Long.valueOf(-1), n.id);
        assertEquals(12.5, n.price, 0);
    }

    @Test
    public void malformedJsonGivesNull() {
        assertNull(JsonUtil.fromJson("{\"count\":", Numbers.class));
    }
}
