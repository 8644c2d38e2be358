/*
 * Builds the palace menu for a stored person, reads the label of the grid cell at position 3, and
 * taps it. The reading screen that the tap starts is built from the recorded intent. The test
 * waits for the reading's pager adapter to fill, then checks that the current page is 3 and that
 * the selected tab carries the tapped label.
 */
package com.talvavan.elrevan.lib.system.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import core.ScreenTestBase;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;

/** The palace grid under its own title bar opens the reading on the tapped palace. */
@RunWith(RobolectricTestRunner.class)
public class ElrevanMingPanMenuActivityTest extends ScreenTestBase {

    @Test
    public void aGridCellOpensTheReadingOnThatPalace() throws Exception {
        // The menu and the reading both need a stored person before they are built.
        person("王五", 1, "19880312080000");
        // as Navigator's "mingpan_menu" opens it
        ElrevanMingPanMenuActivity menu = Robolectric.buildActivity(ElrevanMingPanMenuActivity.class,
                new Intent(app, ElrevanMingPanMenuActivity.class)).setup().get();
        GridView grid = menu.findViewById(R.id.elrevan_plug_gridview);
        // The label is read before the click so it can be compared with the selected tab
        // afterwards.
        String label = ((TextView) grid.getChildAt(3).findViewById(R.id.menu_item_txt)).getText().toString();

        // The position passed here is what the reading screen receives as its starting page.
        grid.performItemClick(grid.getChildAt(3), 3, 0);

        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(ElrevanMingPanAnalysisActivity.class.getName(), next.getComponent().getClassName());
        ElrevanMingPanAnalysisActivity reading = Robolectric.buildActivity(ElrevanMingPanAnalysisActivity.class, next).setup().get();
        // a sign-in heard before the chart has answered
        reading.showMessage("");
        ViewPager pager = reading.findViewById(R.id.viewpager_layout);
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        // The current page equals the tapped grid position.
        assertEquals(3, pager.getCurrentItem());
        TabLayout tabs = reading.findViewById(R.id.tab_layout);
        assertEquals(label, tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
        // the pages are kept in a static cache until the screen is left with back
        reading.onBackPressed();
    }
}
