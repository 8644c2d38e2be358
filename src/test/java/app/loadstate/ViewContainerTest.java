/*
 * Checks that ViewContainer swaps an inflated error layout into the parent slot held by its target
 * view. It also checks that restore() puts the target back at the same index, leaving the sibling
 * in place.
 */
package app.loadstate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import oms.mmc.factory.load.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewContainerTest {

    @Test
    public void swapsThePinnedErrorLayoutInPlaceOfTheTargetAndBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        View before = new View(activity);
        View target = new View(activity);
        // A sibling ahead of the target makes index 1 the slot to check, so the swap must keep the
        // target's position rather than append.
        parent.addView(before);
        parent.addView(target);

        ViewContainer container = new ViewContainer(target);
        View error = container.inflate2(R.layout.layout_load_view_error);
        container.replaceContent(error);

        assertSame(error, parent.getChildAt(1));
        // The count stays at 2, which shows the error view replaced the target rather than being
        // added beside it.
        assertEquals(2, parent.getChildCount());
        TextView tip = error.findViewById(R.ResourceId.base_list_error_tip);
        assertEquals(activity.getString(R.string.load_view_error_tip_text), tip.getText().toString());
        assertNotNull(error.findViewById(R.ResourceId.base_list_error_refresh));

        // After restore the target is back at index 1 and the earlier sibling is still at index 0.
        container.restore();
        assertSame(target, parent.getChildAt(1));
        assertSame(before, parent.getChildAt(0));
    }
}
