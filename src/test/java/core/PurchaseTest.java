/*
 * Walks the purchase flow end to end: a person is added, the billing client is given a product and
 * the purchase it will return, the service marks that purchase token as paid, and the screens then
 * show or hide their locked parts. store fills BillingClient's static product and purchase fields
 * before any pay dialog opens. add, palace and month build activities the way their callers open
 * them and wait for the asynchronous load. Unlocks are checked per contact on the palace, year and
 * month screens, in the order list, in the paid-records dialog and in UnlockChecker's keys. leave
 * signs out and backs out of the last palace screen so its cached pages never reach the next test.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.google.gson.Gson;
import com.talvavan.elrevan.lib.system.ui.activity.ElrevanAnalysisMonthActivity;
import com.talvavan.elrevan.lib.system.ui.activity.ElrevanAnalysisYearActivity;
import com.talvavan.elrevan.lib.system.ui.activity.ElrevanContactAddActivity;
import com.talvavan.elrevan.lib.system.ui.activity.ElrevanMingPanAnalysisActivity;
import com.talvavan.elrevan.lib.system.ui.activity.ElrevanOrderActivity;
import com.talvavan.elrevan.lib.system.ui.activity.ElrevanPanMonthPanActivity;
import com.talvavan.elrevan.lib.system.ui.activity.ElrevanPanYearActivity;
import com.velviria.talvavan.login.http.TalvavanUserInFo;
import com.velviria.talvavan.login.http.TokenModel;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import account.AccountManager;
import app.elrevan.ElrevanContactRepository;
import app.elrevan.dialog.OrderRecordDialog;
import app.elrevan.order.UnlockChecker;
import braridor.calendar.LunarCalendarUtils;
import contacts.ContactCache;
import elrevan.pay.PayDialog;
import lunar.LunarConverter;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.ziwei.bean.ZiweiContact;

/** A purchase the pay server verifies unlocks what was bought for the person who paid, and is listed as the user's order. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest extends ScreenTestBase {
    /**
     * Current calendar year, used to open the year chart and to check the year the reading's
     * intent carries.
     */
    final int year = Calendar.getInstance().get(Calendar.YEAR);

    @After
    public void leave() {
        AccountManager.getInstance().clearLogin(app);
        // the palace pages are kept in a static cache until the screen is left with back
        if (palaces != null) palaces.onBackPressed();
    }

    /** A person added on the add screen, as the home screen opens it; it becomes the current person. */
    void add(String name, int year, int month, int day, int hour) throws Exception {
        ElrevanContactAddActivity screen = Robolectric.buildActivity(ElrevanContactAddActivity.class, new Intent(app, ElrevanContactAddActivity.class)).setup().get();
        ((EditText) screen.findViewById(R.id.add_person_name_edit)).setText(name);
        // The label text is assembled from the same numbers the callback receives, as
        // year-month-day and hour with no zero padding.
        screen.onDateSet(null, 0, year, month, day, hour, year + "-" + month + "-" + day + " " + hour + "时", false);
        screen.findViewById(R.id.save_btn).performClick();
        // Saving finishes the screen asynchronously; once it is finishing, the new person is the
        // current contact that later screens read.
        await(screen::isFinishing);
    }

    /** Play sells the sku; the user buys it and the pay server verifies the purchase token, or (no token) closes the sheet. */
    void store(String sku, String type, String token) throws Exception {
        // 4990000 micros is 4.99 in USD, the price every offered product gets.
        String price = "{\"priceAmountMicros\":4990000,\"priceCurrencyCode\":\"USD\"}";
        // Subscriptions carry the price in an offer's pricing phases and one-time products in
        // their one-time offer; nothing removes entries from the static list, so products from
        // earlier calls in the same test stay offered.
        BillingClient.offeredProducts.add(new ProductDetails("{\"productId\":\"" + sku + "\",\"type\":\"" + type + "\",\"title\":\"" + sku + "\","
                + (type.equals("subs") ? "\"subscriptionOfferDetails\":[{\"offerIdToken\":\"offer\",\"pricingPhases\":[" + price + "]}]}" : "\"oneTimePurchaseOfferDetails\":" + price + "}")));
        // With no token only the product is offered and there is no purchase to return, which the
        // month test sees as a cancelled payment.
        if (token == null) return;
        // The order id is GPA. followed by the token, and the service marks that same token as
        // paid.
        BillingClient.nextPurchase = new Purchase("{\"orderId\":\"GPA." + token + "\",\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + token + "\"}", "sig");
        service.markPaid(token);
    }

    /**
     * The palace screen opened last, kept so it can be backed out of before the next one and in
     * leave.
     */
    ElrevanMingPanAnalysisActivity palaces;

    View palace(int position) throws Exception {
        // Backs out of the previous palace screen first, because its pages stay cached until back
        // is pressed.
        if (palaces != null) palaces.onBackPressed();
        Intent intent = new Intent(app, ElrevanMingPanAnalysisActivity.class).putExtras(ElrevanMingPanAnalysisActivity.createArgs(position, false));
        palaces = Robolectric.buildActivity(ElrevanMingPanAnalysisActivity.class, intent).setup().get();
        ViewPager pager = palaces.findViewById(R.id.viewpager_layout);
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        pager.setCurrentItem(position, false);
        // instantiateItem returns the fragment the adapter holds for that position, and more than
        // 200 characters of text is taken as the reading having loaded.
        Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, position);
        await(() -> fragment.getView() != null && ReadingTest.texts(fragment.getView()).length() > 200);
        return fragment.getView();
    }

    /** The month's reading as ElrevanPanMonthPanActivity opens it; isGoDetail opens its pay dialog. */
    ElrevanAnalysisMonthActivity month(Calendar date, boolean goDetail) throws Exception {
        Intent intent = new Intent(app, ElrevanAnalysisMonthActivity.class).putExtras(ElrevanAnalysisMonthActivity.buildGoDetailBundle(goDetail))
                .putExtras(ElrevanAnalysisMonthActivity.buildDateBundle(date));
        ElrevanAnalysisMonthActivity screen = Robolectric.buildActivity(ElrevanAnalysisMonthActivity.class, intent).setup().get();
        // Returns once the first section heading is shown, whether or not the later sections are
        // unlocked.
        await(() -> ReadingTest.texts(screen.findViewById(android.R.id.content)).contains("综合运"));
        return screen;
    }

    /** 王小明 buys three months on this month's reading and the pay server verifies it. */
    void buyThreeMonths() throws Exception {
        add("王小明", 1990, 5, 20, 8);
        store("liuyuedingyuethreemonth", "subs", "tok-month");
        ElrevanAnalysisMonthActivity bought = month(Calendar.getInstance(), true);
        // Choosing the three-month option buys liuyuedingyuethreemonth through the billing client
        // prepared above, and the wait ends when the locked section appears.
        bought.vipPayDialog.findViewById(R.id.month_select_three).performClick();
        await(() -> ReadingTest.texts(bought.findViewById(android.R.id.content)).contains("事业运"));
    }

    @Test
    public void aVerifiedPalacePurchaseUnlocksThatPageForThePayerOnlyAndIsListed() throws Exception {
        AccountManager.getInstance().saveLogin(app, "{}", new Gson().fromJson("{\"access_token\":\"t1\"}", TokenModel.class));
        AccountManager.getInstance().saveUserInfo(app, "{}", new Gson().fromJson("{\"user_id\":\"u1\"}", TalvavanUserInFo.class));
        // Tells the service that token t1 belongs to u1, matching the login saved above.
        service.setAccount("t1", "u1");
        add("李四", 1992, 8, 15, 10);
        // The first person is kept so the test can switch back to them after the purchase and find
        // the page still locked.
        ZiweiContact other = ContactCache.getInstance().refreshContact();
        add("王小明", 1990, 5, 20, 8);
        store("ziwei_102380001", "inapp", "tok-palace");

        palace(1).findViewById(R.id.elrevan_plug_analysis_pay).performClick();
        PayDialog dialog = (PayDialog) ShadowDialog.getLatestDialog();
        for (int row = 1; row <= 4; row++) dialog.itemList.performItemClick(null, row, row); // 婚姻分析 alone stays chosen
        dialog.payButton.performClick();
        // The pay result is announced by a broadcast with the boolean extra talvavan_elrevan_pay
        // set, so the test waits for one before reopening the palace.
        await(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(sent -> sent.getBooleanExtra("talvavan_elrevan_pay", false)));

        // Reopened for the payer, the palace page shows no pay button.
        assertNull(palace(1).findViewById(R.id.elrevan_plug_analysis_pay));
        // Two contacts, one per add call, so paying created no extra contact.
        assertEquals(2, ElrevanContactRepository.getInstance().getAllContacts().size());
        OrderRecordDialog records = new OrderRecordDialog();
        records.show(palaces.getSupportFragmentManager(), "ElrevanPayRecordDialog");
        await(() -> records.getView() != null && ReadingTest.texts(records.getView()).contains("][") && !ReadingTest.texts(records.getView()).contains("加載中"));
        assertTrue(ReadingTest.texts(records.getView()), ReadingTest.texts(records.getView()).contains("[婚姻分析]"));
        ElrevanOrderActivity orders = Robolectric.buildActivity(ElrevanOrderActivity.class).setup().get();
        // Waits for the verified order to be listed as order-1, then checks it names the payer
        // with their gender.
        await(() -> ReadingTest.texts(orders.findViewById(android.R.id.content)).contains("order-1"));
        assertTrue(ReadingTest.texts(orders.findViewById(android.R.id.content)).contains("王小明 男"));
        ContactCache.getInstance().setContact(other);
        // With the other person current, the same palace is still locked, so the unlock belongs to
        // the payer alone.
        assertNotNull(palace(1).findViewById(R.id.elrevan_plug_analysis_pay));
    }

    @Test
    public void aVerifiedYearOpensTheYearsReading() throws Exception {
        add("王小明", 1990, 5, 20, 8);
        store("ziwei_102380007", "inapp", "tok-year");

        Intent intent = new Intent(app, ElrevanPanYearActivity.class).putExtras(ElrevanPanYearActivity.createArgs(year, true));
        Robolectric.buildActivity(ElrevanPanYearActivity.class, intent).setup();
        PayDialog dialog = (PayDialog) ShadowDialog.getLatestDialog();
        dialog.itemList.performItemClick(null, 1, 1); // the year shown alone
        dialog.payButton.performClick();
        // the ad banner's permission request may come first
        await(() -> shadowOf(app).peekNextStartedActivity() != null
                && (shadowOf(app).peekNextStartedActivity().getComponent() != null || shadowOf(app).getNextStartedActivity() == null));

        // The wait above pops started intents that have no component inside its own condition
        // until one naming an activity is at the front, and that one is taken here.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ElrevanAnalysisYearActivity.class.getName(), next.getComponent().getClassName());
        // The reading is started for the same year the chart was opened with.
        assertEquals(year, next.getIntExtra("year", 0));
    }

    @Test
    public void aVerifiedMonthShowsAllTheMonthsItemsAndACancelledOneNone() throws Exception {
        add("王小明", 1990, 5, 20, 8);
        // A null token offers the product but no purchase, so the first attempt ends with the
        // cancel toast and nothing unlocks.
        store("liuyuedingyueonemonth", "subs", null);
        ElrevanAnalysisMonthActivity screen = month(Calendar.getInstance(), true);
        View content = screen.findViewById(android.R.id.content);

        screen.vipPayDialog.findViewById(R.id.month_select_one).performClick();
        await(() -> "取消支付".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        assertFalse(ReadingTest.texts(content).contains("事业运"));
        // Offering the product again adds a second copy to the static list, this time with a
        // purchase the service has marked paid under tok-month.
        store("liuyuedingyueonemonth", "subs", "tok-month");
        // Tapping the pay area opens the VIP dialog again so the one-month option can be chosen a
        // second time.
        screen.findViewById(R.id.pay_btn_layout).performClick();
        screen.vipPayDialog.findViewById(R.id.month_select_one).performClick();
        await(() -> ReadingTest.texts(content).contains("事业运"));

        assertTrue(ReadingTest.texts(content).contains("事业运"));
    }

    @Test
    public void aHeldSubscriptionGrantsItsRenewedMonthsOnTheNextVisitAndAPendingOneNone() throws Exception {
        buyThreeMonths();
        ElrevanOrderActivity orders = Robolectric.buildActivity(ElrevanOrderActivity.class).setup().get();
        await(() -> ReadingTest.texts(orders.findViewById(android.R.id.content)).contains("order-1"));
        String listed = ReadingTest.texts(orders.findViewById(android.R.id.content));
        // One bracket pair holding three month labels, each a four-digit year and a two-digit
        // month followed by 运程, separated by 、.
        assertTrue(listed, listed.matches("(?s).*\\[(\\d{4}年\\d\\d月运程、){2}\\d{4}年\\d\\d月运程].*"));
        // Play renewed the three-month subscription bought with that order; first it is still pending
        String held = "{\"orderId\":\"GPA.tok-month..0\",\"productId\":\"liuyuedingyuethreemonth\",\"autoRenewing\":true,\"developerPayload\":\""
                + service.verifiedOrders.get(0).get("order_id").getAsString() + "\",\"purchaseToken\":\"tok-month\"";
        // The JSON is left open so it can be closed with or without purchaseState, and
        // developerPayload carries the first verified order's id, tying this renewal to that
        // order.
        BillingClient.ownedPurchases.add(new Purchase(held + ",\"purchaseState\":4}", "sig"));
        Calendar later = Calendar.getInstance();
        // Four months ahead lies past the three months bought, so that month stays locked unless
        // the renewal is granted.
        later.add(Calendar.MONTH, 4);

        View pending = month(later, false).findViewById(android.R.id.content);
        // This wait is not expected to succeed while the purchase is pending, and the assertion
        // below confirms the section stayed hidden.
        await(() -> ReadingTest.texts(pending).contains("事业运"));
        assertFalse(ReadingTest.texts(pending).contains("事业运"));
        // Swaps in the same purchase without purchaseState, and a fresh month screen is built so
        // the next visit sees it.
        BillingClient.ownedPurchases.set(0, new Purchase(held + "}", "sig"));
        View screen = month(later, false).findViewById(android.R.id.content);
        await(() -> ReadingTest.texts(screen).contains("事业运"));

        assertTrue(ReadingTest.texts(screen).contains("事业运"));
        // renewed once: the three months bought and the three after them, no more
        assertEquals(Arrays.asList(LunarCalendarUtils.getYearMonthKeys(LunarConverter.toLunar(Calendar.getInstance()), 6)),
                UnlockChecker.getInstance().getUnlockedKeys(ContactCache.getInstance().refreshContact()));
    }

    @Test
    public void eachBoughtMonthPickedUnderPaidMonthsIsShownUnlocked() throws Exception {
        buyThreeMonths();
        // Built once without a goDetail bundle, and each loop pass opens a fresh chart from it.
        Intent intent = new Intent(app, ElrevanPanMonthPanActivity.class).putExtras(ElrevanPanMonthPanActivity.buildDateBundle(Calendar.getInstance()));

        for (int i = 0; i < 3; i++) {
            ElrevanPanMonthPanActivity chart = Robolectric.buildActivity(ElrevanPanMonthPanActivity.class, intent).setup().get();
            chart.findViewById(R.id.pre_day_btn).performClick(); // 已购月份
            // The dialog's content holds the month list as its first child, and the passes pick
            // items 0, 1 and 2 in turn.
            ListView months = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
            String picked = months.getAdapter().getItem(i).toString();
            months.performItemClick(null, i, i);
            TextView shown = chart.findViewById(R.id.yuncheng_day_btn);
            assertTrue(shown.isShown());
            // The chart's label is the picked month's text followed by 运程, and clicking it starts
            // the month reading, which must show the unlocked section.
            assertEquals(picked + "运程", shown.getText().toString());
            shown.performClick();
            View reading = Robolectric.buildActivity(ElrevanAnalysisMonthActivity.class, shadowOf(chart).getNextStartedActivity()).setup().get().findViewById(android.R.id.content);
            await(() -> ReadingTest.texts(reading).contains("事业运"));
            assertTrue(ReadingTest.texts(reading).contains("事业运"));
        }
    }
}
