/*
 * Implements DaoWithoutConvertersAlt with no DAO methods; its static getRequiredConverters returns
 * an empty list, so no converters are needed.
 */
package app.data;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DaoImplWithoutConvertersAlt implements DaoWithoutConvertersAlt {
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

}
