/*
 * Stores online-order lists under the online_order_users preferences and opens the orders screen,
 * whose content fragment is an ElrevanCeyunFragment. open() polls until either a first list row or
 * the ceyun card title exists, because the screen shows one of them. The tests check how stored
 * entries become rows and that an empty store shows the card.
 */
package com.talvavan.elrevan.lib.system.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.elrevan.analysis.ElrevanCeyunFragment;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnlineOrderActivityTest {

    private OnlineOrderActivity activity;

    private ElrevanCeyunFragment open() throws InterruptedException {
        activity = Robolectric.buildActivity(OnlineOrderActivity.class).setup().get();
        ElrevanCeyunFragment fragment = (ElrevanCeyunFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fly_content);
        // Up to 200 rounds of a 5 ms sleep and 20 ms of looper time; it stops as soon as either
        // view exists.
        for (int i = 0; i < 200 && fragment.getListView().findItemView(0) == null
                && activity.findViewById(R.id.tv_ceyun_title) == null; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return fragment;
    }

    @Test
    public void listsTheStoredOnlineOrdersWithANameAcrossBothGenders() throws Exception {
        // commit writes synchronously, so both keys are in place before the screen reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("online_order_users", Context.MODE_PRIVATE).edit()
                .putString("users_0", "[{\"orderId\":\"A1\",\"productKey\":\"hehun_default\",\"name\":\"王明\",\"birthTimestamp\":631152000},{\"orderId\":\"A2\",\"name\":\"\"}]")
                .putString("users_1", "[{\"orderId\":\"B1\",\"productKey\":\"other\",\"name\":\"李華\",\"birthTimestamp\":631152000}]")
                .commit();
        ElrevanCeyunFragment fragment = open();

        // Three entries are stored but only two rows show: the entry with an empty name is
        // dropped.
        assertEquals(2, fragment.getAdapter().getDataCount());
        View row = fragment.getListView().findItemView(0);
        assertEquals("訂單號：A1", ((TextView) row.findViewById(R.id.tv_order_id)).getText().toString());
        // The product key hehun_default is shown as this product name.
        assertEquals("精准预测两人的感情发展", ((TextView) row.findViewById(R.id.tv_order_name)).getText().toString());
        // The user line starts with the name and two spaces; the rest of the line is not checked.
        assertTrue(((TextView) row.findViewById(R.id.tv_user_msg)).getText().toString().startsWith("王明  "));
        // The second row comes from B1, whose product key "other" leaves the product-name view
        // hidden.
        assertEquals(View.GONE, fragment.getListView().findItemView(1).findViewById(R.id.tv_order_name).getVisibility());
    }

    @Test
    public void noOrdersShowsTheCeyunCard() throws Exception {
        // No orders are stored in this test, so the screen shows the card.
        open();
        assertEquals("測運勢", ((TextView) activity.findViewById(R.id.tv_ceyun_title)).getText().toString());
    }
}
