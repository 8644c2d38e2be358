/*
 * Decides per link: web links stay in the WebView, every other link becomes a view intent, or the
 * intent an intent: URI describes, started through the context.
 */
package oms.mmc.web;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URISyntaxException;

import oms.mmc.util.LogUtil;

/**
 * Loads http(s) links in place; hands every other scheme (tel:, mailto:, market:, intent:, app
 * schemes) to the system.
 */
public class BaseWebViewClient extends WebViewClient {

    public final Context context;

    public BaseWebViewClient(Context context) {
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets WebView load the link itself; a null URL is left to it too.
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            Intent intent = url.startsWith("intent:")
                    ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Requiring BROWSABLE and clearing component and selector leave only activities that
            // accept links from a browser, so an intent: URI cannot name one particular activity.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            // Starting an activity from a context that is not an activity needs a new task,
            // otherwise startActivity throws.
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException | URISyntaxException e) {
            LogUtil.error("no app for " + url, e);
        }
        // True on every path, failures included, so WebView never tries to load a non-web scheme
        // itself.
        return true;
    }
}
