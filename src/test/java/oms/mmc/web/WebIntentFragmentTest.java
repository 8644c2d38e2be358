package oms.mmc.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import oms.mmc.app.fragment.WebIntentFragment;

@RunWith(RobolectricTestRunner.class)
public class WebIntentFragmentTest {

    /** Stands for the web page host until oms.mmc.app.WebBrowserActivity is in the build. */
    public static class Host extends FragmentActivity implements WebHostCallback {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            root.setId(android.R.id.content + 1);
            setContentView(root);
        }

        @Override
        public Class<?> getPayActClass() {
            return PayScreen.class;
        }
    }

    public static class PayScreen extends Activity {
    }

    private WebIntentFragment open(WebIntentParams params) {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        WebIntentFragment fragment = WebIntentFragment.newInstance(params);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content + 1, fragment).commitNow();
        return fragment;
    }

    private static WebIntentParams params(String url, String channel) {
        WebIntentParams params = new WebIntentParams();
        params.setUrl(url);
        params.setChannel(channel);
        params.setAppCode("zw");
        return params;
    }

    @Test
    public void pageGetsTheChannelAndTheAppTagAndTheBridges() {
        WebIntentFragment fragment = open(params("https://page.example/a?id=1", "gm_ziweimingpan"));
        ShadowWebView web = shadowOf(fragment.webView);

        assertEquals("https://page.example/a?id=1&channel=gm_ziweimingpan", web.getLastLoadedUrl());
        assertTrue(fragment.webView.getSettings().getUserAgentString().contains("MMCWebView appid/zw"));
        assertTrue(web.getJavascriptInterface("lingjiWebApp") instanceof MMCJsCallJava);
        assertTrue(web.getJavascriptInterface("MMCWKEventClient") instanceof MMCJsCallJavaV2);
    }

    @Test
    public void channelIsNotAddedTwice() {
        WebIntentFragment fragment = open(params("https://page.example/b?channel=app_1", "gm_ziweimingpan"));

        assertEquals("https://page.example/b?channel=app_1", shadowOf(fragment.webView).getLastLoadedUrl());
    }

    @Test
    public void payCallOpensThePayScreenAndItsResultAnswersThePage() {
        WebIntentParams params = params("https://page.example/shop", null);
        params.token = "token-1";
        WebIntentFragment fragment = open(params);
        MMCJsCallJava bridge = (MMCJsCallJava) shadowOf(fragment.webView).getJavascriptInterface("lingjiWebApp");

        bridge.MMCOnlinePay2("{\"sku\":\"mingpan\"}", "onPaid");
        Intent pay = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(PayScreen.class.getName(), pay.getComponent().getClassName());
        assertEquals("{\"sku\":\"mingpan\"}", pay.getStringExtra(JsCallbackSender.EXTRA_WEB_PAY_DATA));

        fragment.onActivityResult(JsCallbackSender.REQUEST_CODE_PAY, Activity.RESULT_OK, new Intent().putExtra("pay_status", 1));
        assertEquals("(function(){var f=window[\"onPaid\"];if(typeof f==='function'){f({\"status\":1,\"code\":\"100\",\"data\":{\"resultCode\":-1}});}})()",
                shadowOf(fragment.webView).getLastEvaluatedJavascript());
    }

    @Test
    public void backGoesBackInThePageOnly() {
        WebIntentFragment fragment = open(params("https://page.example/c", null));

        assertEquals(false, fragment.onBackPressed());
        shadowOf(fragment.webView).setCanGoBack(true);
        assertEquals(true, fragment.onBackPressed());
    }

    @Test
    public void otherSchemesGoToTheSystemAndAFailedPageShowsTheReloadLayout() {
        WebIntentFragment fragment = open(params("https://page.example/d", null));
        android.webkit.WebViewClient client = shadowOf(fragment.webView).getWebViewClient();

        assertEquals(false, client.shouldOverrideUrlLoading(fragment.webView, "https://page.example/e"));
        assertEquals(true, client.shouldOverrideUrlLoading(fragment.webView, "tel:0800"));
        assertEquals("tel:0800", shadowOf(fragment.getActivity()).getNextStartedActivity().getDataString());

        client.onReceivedError(fragment.webView, -2, "offline", "https://page.example/d");
        client.onPageFinished(fragment.webView, "https://page.example/d");
        assertEquals(android.view.View.VISIBLE, fragment.errorLayout.getVisibility());
        assertEquals(android.view.View.GONE, fragment.webView.getVisibility());
    }
}
