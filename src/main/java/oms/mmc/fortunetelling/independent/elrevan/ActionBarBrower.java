/*
 * Shows a URL inside an in-app WebView. The page can be opened by the user or by a caller through
 * goBrowser, which puts the URL in the intent data. onCreate applies an optional title, inflates
 * the layout and calls initView. initView builds the WebView, sets up progress reporting and link
 * routing, then loads the URL. Special links go to outside apps. Back steps through web history
 * before closing the activity.
 */
package oms.mmc.fortunetelling.independent.elrevan;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import app.ui.BaseToolbarActivity;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.util.LogUtil;
import oms.mmc.util.MediaUtils;
import oms.mmc.util.StringUtil;

@TargetApi(7)
public class ActionBarBrower extends BaseToolbarActivity {

    public LinearLayout reloadLayout;
    public WebView webView;
    public ProgressBar progressBar;

    /**
     * Copies the caller's intent when given, so its extras such as "title" reach onCreate, then
     * retargets it to this class. If starting the activity fails, the URL is handed to an external
     * browser instead.
     */
    public static void goBrowser(Context c, String url, Intent intent) {
        Intent i;
        if (intent == null) {
            i = new Intent(c, ActionBarBrower.class);
        } else {
            i = new Intent(intent);
            i.setClass(c, ActionBarBrower.class);
        }

        i.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        i.setData(uri);

        try {
            c.startActivity(i);
        } catch (Exception e) {
            LogUtil.error("是否忘记在manifest里声明 <activity name=\"oms.mmc.fortunetelling.independent.elrevan.ActionBarBrower\" />", e);
            MediaUtils.openInBrowser(c, url);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isad = getIntent().getBooleanExtra("isshowad", false);


        String title = getIntent().getStringExtra("title");
        // Only a non-null "title" extra replaces the default toolbar title.
        if (title != null) {
            setTitleText(title);
        }
        setContentView(R.layout.oms_mmc_webbrowser_no_webview);
        initExtras();
        initView();
    }

    public final void initExtras() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initView() {
        progressBar = (ProgressBar) findViewById(R.id.web_progressbar);
        reloadLayout = (LinearLayout) findViewById(R.id.web_reload_layout);
        reloadLayout.setVisibility(View.GONE);
        FrameLayout webViewContainer = (FrameLayout) findViewById(R.id.web_container);

        // The WebView is created in code with the application context, not inflated from the
        // layout.
        webView = new WebView(getApplication());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // Index 0 draws the WebView beneath the container's other children, so views added to the
        // container later stay visible on top of the page.
        webViewContainer.addView(webView, 0, lp);

        // 设置WebView属性，能够执行Javascript脚本
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // webview中将图片适合屏幕大小
        settings.setUseWideViewPort(true);
        // Turns on overview mode, which together with the wide viewport makes wide pages zoom out
        // to fit the screen.
        new Object() {
            public void setOverview(boolean b) {
                settings.setLoadWithOverviewMode(b);
            }
        }.setOverview(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Window progress runs 0–10000 while the WebView reports 0–100, so 45 becomes
                // 4500; the inline bar below takes the raw 0–100 value.
                setProgress(newProgress * 100);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }

        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Tries to open these links in an installed app; only if that fails does the page
                // load them itself.
                if (url.startsWith("http://weixin.qq.com/r/")) {

                    if (!MediaUtils.openWithApp(ActionBarBrower.this, url, false)) {
                        view.loadUrl(url);
                    }
                } else if (url.endsWith(".apk")) {
                    if (!MediaUtils.openInBrowser(ActionBarBrower.this, url)) {
                        view.loadUrl(url);
                    }

                } else if (url.startsWith("wtai:")) {
                    String s = url.replace("wtai://wp/mc;", "tel:");
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
                    try {
                        startActivity(i);
                    } catch (Exception e) {
                        LogUtil.error(e.getMessage(), e);
                        view.loadUrl(s);
                    }

                } else {
                    // Any other non-http scheme goes to the system; on failure it is only logged
                    // and the current page stays.
                    if (!url.startsWith("http")) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        try {
                            startActivity(i);
                        } catch (Exception e) {
                            LogUtil.error(e.getMessage(), e);
                        }
                    } else {
                        view.loadUrl(url);
                    }
                }
                // Returning true stops the WebView from navigating on its own, so every branch
                // above has to load or launch the URL itself.
                return true;
            }
        });

        // The URL comes from the intent data that goBrowser always sets.
        Uri url = getIntent().getData();
        String urlString = url.toString();

        if (!StringUtil.isEmpty(urlString)) {
            webView.loadUrl(urlString);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView history first and closes the activity only when there is no
        // earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
