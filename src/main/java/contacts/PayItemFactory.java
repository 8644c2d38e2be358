/*
 * Turns an item-type string into a PayItem that pairs a display title with a click action, which
 * starts the matching analysis activity from the stored context. Fixed keywords take their title
 * from a string array by index and open the chart-analysis page with a code. Four-digit strings
 * open a year page and six-digit strings open a month page. Any other input gets an item with an
 * empty name whose click does nothing.
 */
package contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talvavan.elrevan.lib.system.ui.activity.ElrevanAnalysisMonthActivity;
import com.talvavan.elrevan.lib.system.ui.activity.ElrevanAnalysisYearActivity;
import com.talvavan.elrevan.lib.system.ui.activity.ElrevanMingPanAnalysisActivity;

import dates.DateUtils;

import prefs.DateConverter;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;

public class PayItemFactory {

    public Context context;

    public PayItemFactory(Context context) {
        this.context = context;
    }


    public interface PayItem {
        String getName();

        void onClick();
    }

    /**
     * itemType must not be null, because equals is called on it. The checks are mutually
     * exclusive, so at most one branch replaces the default item, and the year-month branch
     * returns directly.
     */
    public PayItem buildPayItem(final String itemType) {
        //默认啥也不做陷阱
        PayItem payItem = new PayItem() {
            @Override
            public String getName() {
                return "";
            }

            @Override
            public void onClick() {

            }
        };

        // The array must hold at least five entries, because indexes 0 to 4 are used below.
        String[] titles = context.getResources().getStringArray(R.array.elrevan_plug_pay_item_title);

        // The keyword mapping is: fortune uses title 1 and code 4, cause uses title 0 and code 9,
        // master uses title 3 and code 12, marriage uses title 4 and code 1, and health uses title
        // 2 and code 5. Navigator's mingpan_* routes pass the same codes.
        if (itemType.equals("fortune")) {
            final String title = titles[1];
            payItem = new PayItem() {
                @Override
                public String getName() {
                    return title;
                }

                @Override
                public void onClick() {
                    Intent intent = new Intent(getContext(PayItemFactory.this), ElrevanMingPanAnalysisActivity.class);
                    Bundle args = ElrevanMingPanAnalysisActivity.createArgs(4, false);
                    intent.putExtras(args);
                    getContext(PayItemFactory.this).startActivity(intent);
                }
            };
        }

        if (itemType.equals("cause")) {
            final String title = titles[0];
            payItem = new PayItem() {
                @Override
                public String getName() {
                    return title;
                }

                @Override
                public void onClick() {
                    Intent intent = new Intent(getContext(PayItemFactory.this), ElrevanMingPanAnalysisActivity.class);
                    Bundle args = ElrevanMingPanAnalysisActivity.createArgs(9, false);
                    intent.putExtras(args);
                    getContext(PayItemFactory.this).startActivity(intent);
                }
            };
        }

        if (itemType.equals("master")) {
            final String title = titles[3];
            payItem = new PayItem() {
                @Override
                public String getName() {
                    return title;
                }

                @Override
                public void onClick() {
                    Intent intent = new Intent(getContext(PayItemFactory.this), ElrevanMingPanAnalysisActivity.class);
                    Bundle args = ElrevanMingPanAnalysisActivity.createArgs(12, false);
                    intent.putExtras(args);
                    getContext(PayItemFactory.this).startActivity(intent);
                }
            };
        }

        if (itemType.equals("marriage")) {
            final String title = titles[4];
            payItem = new PayItem() {
                @Override
                public String getName() {
                    return title;
                }

                @Override
                public void onClick() {
                    Intent intent = new Intent(getContext(PayItemFactory.this), ElrevanMingPanAnalysisActivity.class);
                    Bundle args = ElrevanMingPanAnalysisActivity.createArgs(1, false);
                    intent.putExtras(args);
                    getContext(PayItemFactory.this).startActivity(intent);
                }
            };
        }

        if (itemType.equals("health")) {
            final String title = titles[2];
            payItem = new PayItem() {
                @Override
                public String getName() {
                    return title;
                }

                @Override
                public void onClick() {
                    Intent intent = new Intent(getContext(PayItemFactory.this), ElrevanMingPanAnalysisActivity.class);
                    Bundle args = ElrevanMingPanAnalysisActivity.createArgs(5, false);
                    intent.putExtras(args);
                    getContext(PayItemFactory.this).startActivity(intent);
                }
            };
        }

        // For example, "2026" becomes a year item whose title is formatted with that string.
        // "202606" does not match here, because matches must cover the whole string.
        if (isYear(itemType)) {
            final String title = context.getString(R.string.elrevan_plug_pay_liunian_shop, itemType);
            payItem = new PayItem() {
                @Override
                public String getName() {
                    return title;
                }

                @Override
                public void onClick() {
                    // parseInt cannot fail here, because isYear has already confirmed exactly four
                    // digits.
                    Bundle args = ElrevanAnalysisYearActivity.createYearArgs(Integer.parseInt(itemType));
                    Intent intent = new Intent(getContext(PayItemFactory.this), ElrevanAnalysisYearActivity.class);
                    intent.putExtras(args);
                    getContext(PayItemFactory.this).startActivity(intent);
                }
            };
        }

        // For example, "202606" gives year "2026" and month "06". The title keeps the leading
        // zero, and the click parses the month to 6.
        if (isYearMonth(itemType)) {
            final String year = itemType.substring(0, 4);
            final String month = itemType.substring(4, 6);
            final String title = context.getString(R.string.elrevan_plug_liuyue_yuncheng_, year, month);

            return new PayItem() {
                @Override
                public String getName() {
                    return title;
                }

                @Override
                public void onClick() {
                    Intent intent = new Intent(getContext(PayItemFactory.this), ElrevanAnalysisMonthActivity.class);
                    // Opens the month page on day 19 of that month.
                    intent.putExtras(ElrevanAnalysisMonthActivity.buildDateBundle(DateConverter.convert(0,
                            DateUtils.createDate(Integer.parseInt(year),
                                    Integer.parseInt(month), 19))));
                    getContext(PayItemFactory.this).startActivity(intent);
                }
            };
        }

        return payItem;
    }

    /**
     * String.matches must cover the whole input, so only exactly six digits pass; "2026061" and
     * "20260" both fail.
     */
    public static boolean isYearMonth(String itemType) {
        return itemType.matches("^([0-9]{6})");
    }

    /**
     * This is an instance method, unlike isYearMonth, and it likewise accepts only strings of
     * exactly four digits.
     */
    public final boolean isYear(String itemType) {
        return itemType.matches("^([0-9]{4})");
    }

    /**
     * Lets the anonymous PayItem classes reach the factory's context when they are clicked.
     */
    public static Context getContext(PayItemFactory factory) {
        return factory.context;
    }

}
