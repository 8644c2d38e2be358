package jsbridge;

import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import oms.mmc.web.JsCallbackSender;
import oms.mmc.web.WebIntentParams;

/**
 * The JS sender of the guide's web page.
 */
public class WebAppBridge extends JsCallbackSender {

    public WebAppBridge(FragmentActivity activity, Class<?> payActClass, WebView webView, WebIntentParams params) {
        super(activity, payActClass, webView, params);
    }
}
