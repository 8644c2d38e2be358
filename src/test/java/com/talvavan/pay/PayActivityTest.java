/*
 * Starts a ServiceStandIn as the pay server and registers one product with BillingClient. It then
 * opens PayActivity with PayParams built for one product id. The test polls until both the product
 * name and the channel list are filled, which needs the billing query and the server's channel
 * answer to be back, then checks the name, the price and the single channel. BillingClient.reset
 * in both setUp and tearDown clears its static offered products around each test.
 */
package com.talvavan.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.talvavan.pay.model.PayParams;
import com.talvavan.pay.model.RecordModel;

import java.time.Duration;
import java.util.Collections;

import httputil.UrlResolver;
import service.ServiceStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The pay screen shows the product the app charges for and the channels the pay server offers. */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
    ServiceStandIn service;

    @Before
    public void setUp() throws Exception {
        // Built and started in two steps here, where the other tests call ServiceStandIn.start.
        service = new ServiceStandIn(0);
        service.server.start();
        System.setProperty(UrlResolver.SERVICE_PROPERTY, service.baseUrl());
        BillingClient.reset();
    }

    @After
    public void tearDown() {
        System.clearProperty(UrlResolver.SERVICE_PROPERTY);
        service.stop();
        BillingClient.reset();
    }

    @Test
    public void showsProductAndChannels() throws Exception {
        // priceAmountMicros counts millionths of a unit: 4990000 / 1000000 = 4.99, the value the
        // price assertion looks for.
        BillingClient.offeredProducts.add(new ProductDetails("{\"productId\":\"ziwei_marriage\",\"type\":\"inapp\",\"title\":\"Marriage\","
                + "\"oneTimePurchaseOfferDetails\":{\"priceAmountMicros\":4990000,\"priceCurrencyCode\":\"USD\"}}"));
        PayParams.Products product = new PayParams.Products();
        // The title assertion below shows that the screen reaches the billing product
        // ziwei_marriage from this id.
        product.setId("marriage");
        RecordModel record = new RecordModel();
        PayParams params = PayParams.genPayParams(RuntimeEnvironment.getApplication(), "2044", "elrevan", "contact",
                record, Collections.singletonList(product));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class);
        // The screen reads its params from this extra key.
        intent.putExtra("com_velviria_pay_intent_params", params);
        PayActivity activity = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        ListView channels = activity.findViewById(R.id.pay_list_view);
        TextView name = activity.findViewById(R.id.pay_info_name);
        // Loops until the adapter exists and the name has text, up to 500 rounds of 50 ms looper
        // time plus a 10 ms sleep.
        for (int i = 0; i < 500 && (channels.getAdapter() == null || name.getText().length() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertEquals("Marriage", name.getText().toString());
        // contains, not equals, so the currency formatting around the amount is not fixed by the
        // test.
        assertTrue(((TextView) activity.findViewById(R.id.pay_info_price)).getText().toString().contains("4.99"));
        // The list's first row is its header; the one channel the pay server offers follows it.
        assertEquals(2, channels.getAdapter().getCount());
        // getView builds row 1 directly with no convertView, so the channel row can be read
        // without laying out the list.
        TextView channel = channels.getAdapter().getView(1, null, channels).findViewById(R.id.pay_channel_name);
        assertEquals("Google Play", channel.getText().toString());
    }
}
