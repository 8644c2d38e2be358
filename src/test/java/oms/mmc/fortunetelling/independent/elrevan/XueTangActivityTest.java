/*
 * Checks XueTangActivity's expandable list: the group and child counts from the adapter, a child
 * click that opens its detail, only one group open at a time, and detail text for each group's
 * last child.
 */
package oms.mmc.fortunetelling.independent.elrevan;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XueTangActivityTest {

    @Test
    public void listShowsTheGroupsAndAChildOpensItsDetail() {
        XueTangActivity activity = Robolectric.buildActivity(XueTangActivity.class).setup().get();
        ExpandableListView list = activity.findViewById(R.id.xuetang_expandablelist_view);

        assertEquals("知識學堂", activity.getSupportActionBar().getTitle().toString());
        assertEquals(6, list.getExpandableListAdapter().getGroupCount());
        assertEquals("十四正曜", list.getExpandableListAdapter().getGroup(1));
        assertEquals(14, list.getExpandableListAdapter().getChildrenCount(1));

        list.expandGroup(1);
        // onChildClick is called directly with a null view, and the result is read from a fresh
        // child view from the adapter, so the open state must live in the adapter, not in a view.
        activity.onChildClick(list, null, 1, 0, 0);
        View row = activity.adapter.getChildView(1, 0, false, null, list);
        TextView title = row.findViewById(R.id.xuetang_child_title_text);
        TextView detail = row.findViewById(R.id.xuetang_child_analysis_text);
        assertEquals("紫微", title.getText().toString());
        assertEquals(View.VISIBLE, detail.getVisibility());
        // Group 1, child 0 takes the first entry of elrevan_plug_zhuxing_detail.
        assertEquals(activity.getResources().getStringArray(R.array.elrevan_plug_zhuxing_detail)[0], detail.getText().toString());

        // Expanding another group closes this one and its open child.
        list.expandGroup(4);
        assertEquals(false, list.isGroupExpanded(1));
        // A fresh child view is used again, so the closed state is read from the adapter.
        assertEquals(View.GONE, activity.adapter.getChildView(1, 0, false, null, list)
                .findViewById(R.id.xuetang_child_analysis_text).getVisibility());
    }

    @Test
    public void everyChildHasItsDetailText() {
        XueTangActivity activity = Robolectric.buildActivity(XueTangActivity.class).setup().get();

        for (int g = 0; g < activity.groupTitles.length; g++) {
            // This is the last index of each group's child array, so a detail list shorter than
            // its child list fails here first.
            int last = activity.childItems.get(g).length - 1;
            assertEquals(true, activity.getDetail(g, last).length() > 0);
        }
    }
}
