/*
 * A web page fragment on top of WebIntentFragment that adds its own WebView and a login-aware
 * JavaScript bridge. newInstance2 stores the intent params in the arguments. initViews looks up
 * the progress bar and error layout and inserts a new WebView into the container. It then sets up
 * the loader, the WebView client, the Chrome client and the JS bridge, and only then loads the
 * URL. The bridge is given webView, so it must be set up after the view is created.
 */
package app.guide;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import oms.mmc.R;
import oms.mmc.app.fragment.WebIntentFragment;
import oms.mmc.pay.MMCPayActivity;
import oms.mmc.web.MMCJsCallJava;
import oms.mmc.web.WebHostCallback;
import oms.mmc.web.WebIntentParams;

import app.webbridge.LoginWebBridge;
import bc.AuthHeaderManager;

public class WebFragment extends WebIntentFragment {
    public static WebFragment newInstance2(WebIntentParams params) {
        WebFragment f = new WebFragment();
        Bundle args = new Bundle();
        // With null params no arguments bundle is set at all.
        if (params != null) {
            args.putParcelable("com_velviria_web_intent_params", params);
            f.setArguments(args);
        }
        return f;
    }

    @Override
    public void initJsBridge() {
        Class cls;
        // The host activity may name its own pay activity class; otherwise MMCPayActivity is used.
        if (getActivity() instanceof WebHostCallback) {
            WebHostCallback callback = (WebHostCallback) getActivity();
            cls = callback.getPayActClass();
        } else {
            cls = MMCPayActivity.class;
        }

        LoginWebBridge bridge = new LoginWebBridge(getActivity(), cls, webView, intentParams);

        MMCJsCallJava jsCallJava = new MMCJsCallJava(bridge);
        // Pages reach the bridge through the JavaScript global lingjiWebApp.
        webAgent.addJavascriptInterface(jsCallJava, "lingjiWebApp");
        // The login receiver gets the bridge's sendLoginStatus as its callback, so login status
        // reaches the page through the same bridge.
        loginReceiver = new AuthHeaderManager.LoginReceiver(getActivity(), bridge::sendLoginStatus);
    }

    @Override
    public void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.web_progressbar);
        errorLayout = findViewById(R.id.web_reload_layout);

        // 先把我们的WebView加进去
        FrameLayout webLayout = (FrameLayout) findViewById(R.id.web_container);
        webView = new WebView(getActivity());

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Index 0 puts the WebView first in the container, so children added later draw above it.
        webLayout.addView(webView, 0, layoutParams);

        errorLayout.setVisibility(View.GONE);
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the error layout reloads the current page.
                webView.reload();
            }
        });

        // 初始化webview的加载
        initWebLoader();

        // 设置WebViewClient
        initWebViewClient();

        initChromeClient();

        // 设置JS交互
        initJsBridge();

        loadUrlWithChannel();
    }
}
