/*
 * Settings are applied in the two-argument constructor, which the one-argument one reaches with
 * null attributes, so the view is set up whether built in code or from a layout.
 */
package oms.mmc.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The app's WebView: JavaScript and DOM storage on, pages fit the screen.
 */
public class BaseLingJiWebView extends WebView {

    public BaseLingJiWebView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public BaseLingJiWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A wide viewport with overview mode makes a page laid out wider than the view zoom out to
        // fit its width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }
}
