package collection;

import java.util.LinkedHashMap;

/**
 * Ordered key-value pairs (the extra parameters a settings object adds to the account calls).
 */
public class KeyValueMap<K, V> extends LinkedHashMap<K, V> {
}
