/*
 * Holds the blank-text test that StringUtils and TextUtil inherit as their isEmpty.
 */
package oms.mmc.util;

public class StringUtil {

    /**
     * True for null, "" and text of white space only.
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.toString().trim().length() == 0;
    }
}
