/*
 * Wraps a string map for one person; putting a key again replaces its value, and unknown keys read
 * as null.
 */
package oms.mmc.user;

import java.util.HashMap;

/**
 * 一个人员记录，键与服务端联系人字段同名（"contact_digest"、"name"、"gender"、"birthday"、
 * "calendar_type"、"default_hour"）。
 */
public class PersonMap {
    private final HashMap<String, String> values = new HashMap<>();

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public String getString(String key) {
        return values.get(key);
    }
}
