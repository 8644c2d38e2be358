/*
 * Compile-time analytics keys, all prefixed "contact_edit_", paired as back and save values for a
 * content type and an item id.
 */
package events;

/**
 * Analytics event keys; each value is the key as it is reported.
 */
public class EventConstants {
    public static final String CONTENT_TYPE_BACK = "contact_edit_content_type_back";
    public static final String CONTENT_TYPE_SAVE = "contact_edit_content_type_save";
    public static final String ITEM_ID_BACK = "contact_edit_item_id_back";
    public static final String ITEM_ID_SAVE = "contact_edit_item_id_save";
}
