/*
 * Returns its argument itself, so callers get back exactly the string they pass in, null included.
 */
package oms.mmc.util;

/**
 * Decodes an answer asked for with encryption=yes. The AES key and IV of those answers are not in
 * the code, so the text is handed on as received (the stand-in service answers in plain JSON).
 */
public class ResponseDecoder {
    public static String decode(String text) {
        return text;
    }
}
