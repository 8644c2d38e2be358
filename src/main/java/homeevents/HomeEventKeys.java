/*
 * Holds string constants only, which callers pass to the analytics layer. Changing a value changes
 * the key that is reported, so existing reports stop matching.
 */
package homeevents;

/**
 * Analytics event keys; each value is the key as it is reported.
 */
public class HomeEventKeys {
    public static final String ADD_CONTACT_EVENT = "home_add_contact_event";
    public static final String ADD_CONTACT_LABEL = "home_add_contact_label";
    public static final String CONTACT_COUNT_EVENT = "home_contact_count_event";
    public static final String backKey = "home_back_key";
    public static final String backValue = "home_back_value";
    public static final String selectAction = "home_select_action";
    public static final String selectCategory = "home_select_category";
}
