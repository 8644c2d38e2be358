/*
 * Exercises the order screen reached from settings against orders the service holds. It covers an
 * empty list whose action leads home, listing only the signed-in user's paid orders, no duplicates
 * after scrolling to the end, and the paid-records dialog for a person. signInAsU1 stores a token
 * and the user id in the AccountManager singleton, and signOut clears them after each test so
 * every test starts signed out.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavan.elrevan.lib.system.ui.activity.ElrevanOrderActivity;
import com.talvavan.elrevan.lib.system.ui.activity.ElrevanOrderDescriptionActivity;
import com.talvavan.elrevan.lib.system.ui.activity.HomeActivity;
import com.velviria.talvavan.login.http.TalvavanUserInFo;
import com.velviria.talvavan.login.http.TokenModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import account.AccountManager;
import app.elrevan.analysis.PayOrderListFragment;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;

/** The paid orders of the signed-in user, as the settings page opens the order screen. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest extends ScreenTestBase {

    @After
    public void signOut() {
        AccountManager.getInstance().clearLogin(app);
    }

    ElrevanOrderActivity open() {
        return Robolectric.buildActivity(ElrevanOrderActivity.class).setup().get();
    }

    /**
     * Saves the token t1 and the user id u1; the raw JSON passed beside each parsed model is an
     * empty object.
     */
    void signInAsU1() {
        AccountManager.getInstance().saveLogin(app, "{}", new Gson().fromJson("{\"access_token\":\"t1\"}", TokenModel.class));
        AccountManager.getInstance().saveUserInfo(app, "{}", new Gson().fromJson("{\"user_id\":\"u1\"}", TalvavanUserInFo.class));
    }

    /**
     * Every order shares the description, time and person, so only user_id and order_id tell two
     * orders apart.
     */
    static JsonObject order(String userId, String orderId) {
        return JsonParser.parseString("{\"user_id\":\"" + userId + "\",\"order_id\":\"" + orderId + "\",\"description\":\"命盘详批\","
                + "\"created_at\":\"2026-12-01 10:00:00\",\"pay_status\":\"paid\",\"record_attributes\":{\"name\":\"王五\",\"gender\":\"male\","
                + "\"birthday\":\"19880312080000\",\"calendar_type\":\"solar\",\"default_hour\":\"no\"}}").getAsJsonObject();
    }

    @Test
    public void noPaidOrdersShowTheEmptyStateThatLeadsHome() throws Exception {
        ElrevanOrderActivity screen = open();
        await(() -> screen.findViewById(R.id.tv_empty_action) != null);

        TextView action = screen.findViewById(R.id.tv_empty_action);
        assertEquals(screen.getString(R.string.elrevan_plug_ceyunshi), action.getText().toString());
        action.performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theUsersPaidOrderIsListedAndTheOrderNotesOpen() throws Exception {
        signInAsU1();
        service.addPaidOrder(order("u1", "A-1001"));
        service.addPaidOrder(order("u2", "B-2002"));

        ElrevanOrderActivity screen = open();
        View content = screen.findViewById(android.R.id.content);
        // Waits for the order id to be shown, since the list loads from the service.
        await(() -> ReadingTest.texts(content).contains("A-1001"));

        String shown = ReadingTest.texts(content);
        assertTrue(shown, shown.contains("[命盘详批]") && shown.contains("王五 男"));
        // The order added for u2 must not appear, so the list holds only the signed-in user's
        // orders.
        assertFalse(shown, shown.contains("B-2002"));
        screen.findViewById(R.id.fly_oder_tips).performClick();
        assertEquals(ElrevanOrderDescriptionActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scrollingToTheEndAddsNoOrderTwice() throws Exception {
        signInAsU1();
        // Thirty orders, A-2000 to A-2029, enough that the list can be scrolled past its end.
        for (int i = 0; i < 30; i++) service.addPaidOrder(order("u1", "A-" + (2000 + i)));

        ElrevanOrderActivity screen = open();
        RecyclerView rows = ((PayOrderListFragment) screen.pagerAdapter.fragments.get(0)).getListView();
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() >= 30);
        int count = rows.getAdapter().getItemCount();
        // Scrolls far past the end, then lets the main looper run 50 ms at a time twenty times, so
        // any load the scroll set off finishes before the count is compared.
        rows.scrollBy(0, 100000);
        for (int i = 0; i < 20; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertEquals(count, rows.getAdapter().getItemCount());
    }

    @Test
    public void thePaidRecordsDialogListsThePersonsPaidItems() throws Exception {
        // The extra arguments name the items the person counts as having paid for, and the dialog
        // must list each under its bracketed heading.
        person("王五", 1, "19880312080000", "marriage", "health");
        // as the home's paid-records button shows it
        androidx.fragment.app.FragmentActivity home = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        app.elrevan.dialog.OrderRecordDialog dialog = new app.elrevan.dialog.OrderRecordDialog();
        dialog.show(home.getSupportFragmentManager(), "ElrevanPayRecordDialog");
        // The ][ check needs at least two bracketed texts in a row, and the loading text must be
        // gone.
        await(() -> dialog.getView() != null && ReadingTest.texts(dialog.getView()).contains("][") && !ReadingTest.texts(dialog.getView()).contains("加載中"));

        String shown = ReadingTest.texts(dialog.getView());
        assertTrue(shown, shown.contains("[婚姻分析]") && shown.contains("[健康分析]"));
    }
}
