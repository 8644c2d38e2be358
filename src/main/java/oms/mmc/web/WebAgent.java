/*
 * init turns on the settings the pages need, setUserAgent appends the tag built by buildUserAgent,
 * and the setters install the clients and JS interfaces that handle links, file choosers and page
 * calls. The chrome client is kept so that onResult, called from the host's activity result, can
 * pass file-picker results to it. The agent string is best set before loadUrl, so the first
 * request already carries the tag.
 */
package oms.mmc.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Sets up a WebView for the app's pages (JavaScript, DOM storage, the app's user-agent tag),
 * installs its clients and JS interfaces, and hands activity results to the chrome client.
 */
public class WebAgent {

    public final WebView webView;
    public WebChromeClient chromeClient;

    public WebAgent(WebView webView) {
        this.webView = webView;
    }

    /**
     * The tag the app appends to the WebView's user agent, so that its pages know the app, the
     * device and the version. Extra params are added at the end when given.
     */
    public static String buildUserAgent(Context context, String appId, boolean showSslWarning, String params, String deviceNo, String version) {
        // With appId "2044", showSslWarning false and null deviceNo, version and params, the tag
        // is MMCWebView appid/2044 version/ device/ package/ followed by the package name, then
        // ssl/0; a null part leaves its slot empty.
        StringBuilder ua = new StringBuilder("MMCWebView");
        ua.append(" appid/").append(appId == null ? "" : appId);
        ua.append(" version/").append(version == null ? "" : version);
        ua.append(" device/").append(deviceNo == null ? "" : deviceNo);
        ua.append(" package/").append(context.getPackageName());
        ua.append(" ssl/").append(showSslWarning ? 1 : 0);
        // Null or empty params add nothing, not even the space.
        if (!TextUtils.isEmpty(params)) {
            ua.append(' ').append(params);
        }
        return ua.toString();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void init() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    public void setUserAgent(String tag) {
        WebSettings settings = webView.getSettings();
        String ua = settings.getUserAgentString();
        // Appended to the current agent after a space, so each call appends the tag again; an
        // empty agent is replaced by the tag.
        settings.setUserAgentString(TextUtils.isEmpty(ua) ? tag : ua + " " + tag);
    }

    public void loadUrl(String url) {
        // Null or empty URLs are ignored rather than loaded.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    public void setWebViewClient(WebViewClient client) {
        webView.setWebViewClient(client);
    }

    public void setChromeClient(WebChromeClient client) {
        // Kept for onResult, which reaches only a BaseWebChromeClient.
        chromeClient = client;
        webView.setWebChromeClient(client);
    }

    @SuppressLint("JavascriptInterface")
    public void addJsInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    public void addJavascriptInterface(Object object, String name) {
        addJsInterface(object, name);
    }

    /**
     * A file picked for the page comes back here; other results are not the agent's.
     */
    public void onResult(int requestCode, int resultCode, Intent data) {
        // Results are dropped for a chrome client of another type; BaseWebChromeClient itself
        // ignores codes other than its own.
        if (chromeClient instanceof BaseWebChromeClient) {
            ((BaseWebChromeClient) chromeClient).onResult(requestCode, resultCode, data);
        }
    }
}
