/*
 * Decodes Base64 text back to bytes; android.util.Base64 throws IllegalArgumentException on
 * malformed input.
 */
package codec;

import android.util.Base64;

/**
 * Bytes kept in a text column (the legacy person table's serialized PayKey) as Base64.
 */
public class StringBytesCodec {

    public static byte[] toBytes(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
