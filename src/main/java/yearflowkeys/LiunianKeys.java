/*
 * Each value is "liunian_" followed by the constant's name in lower case, so LIUNIAN_PAY becomes
 * "liunian_liunian_pay".
 */
package yearflowkeys;

/**
 * Analytics event keys; each value is the key as it is reported.
 */
public class LiunianKeys {
    public static final String LIUNIAN_CANCEL = "liunian_liunian_cancel";
    /**
     * Each _ITEM constant is its base key followed by "_item".
     */
    public static final String LIUNIAN_CANCEL_ITEM = "liunian_liunian_cancel_item";
    public static final String LIUNIAN_PAY = "liunian_liunian_pay";
    public static final String LIUNIAN_PAY_ITEM = "liunian_liunian_pay_item";
    public static final String YEAR_SELECTED = "liunian_year_selected";
    public static final String YEAR_SELECTED_ITEM = "liunian_year_selected_item";
    public static final String YEAR_UNSELECTED = "liunian_year_unselected";
    public static final String YEAR_UNSELECTED_ITEM = "liunian_year_unselected_item";
}
