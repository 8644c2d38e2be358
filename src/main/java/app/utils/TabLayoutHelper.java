/*
 * Sets the spacing between the tabs of a TabLayout. It reaches the private tab strip through
 * reflection and gives each tab view zero padding, an equal share of the width, and the given
 * start and end margins in pixels.
 */
package app.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;

public class TabLayoutHelper {
    public static void setTabSpacing(TabLayout layout, int tabSpacingStart, int tabSpacingEnd) {
        Class<?> tabLayout = layout.getClass();
        Field tabStrip1 = null;
        try {
            // The field is looked up on the runtime class only. If that class doesn't declare it,
            // the trace is printed and the method returns without changing anything.
            tabStrip1 = tabLayout.getDeclaredField("mTabStrip");
            tabStrip1.setAccessible(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        LinearLayout mTabStrip = null;
        try {
            if (tabStrip1 != null) {
                mTabStrip = (LinearLayout) tabStrip1.get(layout);
            }
            if (mTabStrip != null) {
                for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                    View tabView = mTabStrip.getChildAt(i);

                    tabView.setPadding(0, 0, 0, 0);
                    // Width 0 with weight 1 splits the strip evenly. With start 8 and end 8,
                    // neighbouring tabs sit 16 pixels apart.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    params.setMarginStart(tabSpacingStart);
                    params.setMarginEnd(tabSpacingEnd);
                    tabView.setLayoutParams(params);

                    tabView.invalidate();
                }
            }

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
