/*
 * Analytics event keys shared as compile-time string constants, all prefixed "contact_". Java
 * copies such constants into the classes that use them, so changing a value means rebuilding those
 * callers too.
 */
package contactevents;

/**
 * Analytics event keys; each value is the key as it is reported.
 */
public class ContactEventKeys {
    public static final String ADD_CONTACT_EVENT = "contact_add_contact_event";
    public static final String ADD_CONTACT_LABEL = "contact_add_contact_label";
    public static final String CONTACT_COUNT_EVENT = "contact_contact_count_event";
    public static final String backKey = "contact_back_key";
    public static final String backValue = "contact_back_value";
    public static final String selectAction = "contact_select_action";
    public static final String selectCategory = "contact_select_category";
}
