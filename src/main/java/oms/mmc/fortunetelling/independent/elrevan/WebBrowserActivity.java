/*
 * Web page screen built on the library's WebBrowserActivity. All goBrowser overloads funnel into
 * one that wraps the URL, title and extra in WebIntentParams and passes them as an intent extra.
 * On creation it requests ads according to the "isshowad" extra and makes the status bar
 * transparent. The top bar layout comes from an extra, the title from the base class, and the
 * right button is hidden. initEvent puts a WebFragment built from the same params into the frame
 * container.
 */
package oms.mmc.fortunetelling.independent.elrevan;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.guide.WebFragment;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.util.LogUtil;
import oms.mmc.util.MediaUtils;
import oms.mmc.web.WebIntentParams;
import oms.mmc.widget.MMCTopBarView;
import prefs.StatusBarUtils;

@TargetApi(7)
public class WebBrowserActivity extends oms.mmc.app.WebBrowserActivity {

    public static final String KEY_WEB_TO_MAIN_ACT_DATA = "key_web_to_main_act_data";
    public static final String KEY_WEB_TO_MAIN_ACT_ID = "key_web_to_main_act_id";
    public static final String KEY_MAIN_TO_MENU_ID = "key_main_to_menu_id";

    @Deprecated
    public static void goBrowser(Context c, String url) {
        goBrowser(c, url, "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isad = getIntent().getBooleanExtra("isshowad", false);
        requestAds(isad);
        StatusBarUtils.makeStatusBarTransparent(this);
    }

    @Override
    public void setupTopBarView(MMCTopBarView topBarView) {
        // -1 means no layout was supplied, so the top bar keeps its default.
        int layout = getIntent().getIntExtra("topbarview_layout", -1);
        if (layout != -1) {
            topBarView.setLayout(layout);
        }
    }

    @Override
    public void setupTopTitle(TextView titleTextView) {
        // An empty title leaves the existing title text unchanged.
        if (!TextUtils.isEmpty(mTitle)) {
            titleTextView.setText(mTitle);
        }
    }

    @Override
    public void setupTopRightBottom(Button topRightBottom) {
        topRightBottom.setVisibility(View.GONE);
    }

    @Override
    public void initEvent(WebIntentParams intentParams) {
        // The fragment is also stored in the base class's webFragment field before being placed in
        // the container.
        WebFragment fragment = (WebFragment) (webFragment = WebFragment.newInstance2(intentParams));
        replaceFragmentNo(R.id.com_velviria_frame_container, fragment);
    }

    @Deprecated
    public static void goBrowser(Context c, String url, Intent intent) {
        goBrowser(c, url, null, null);
    }

    public static void goBrowser(Context c, String url, String extra) {
        goBrowser(c, url, extra, null);
    }

    public static void goBrowser(Context c, String url, String extra, String title) {
        WebIntentParams intentParams = new WebIntentParams();
        intentParams.setUrl(url);
        intentParams.setTitle(title);
        intentParams.setExtra(extra);
        goBrowser(c, intentParams);
    }

    public static void goBrowser(Context c, WebIntentParams intentParams) {
        // Does nothing when the params are null or the URL is empty.
        if (intentParams != null && !TextUtils.isEmpty(intentParams.getUrl())) {
            Intent intent = new Intent(c, WebBrowserActivity.class);
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-activity context such as a service or the application.
            if (!(c instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            intent.putExtra("com_velviria_web_intent_params", intentParams);

            try {
                c.startActivity(intent);
            } catch (Exception e) {
                LogUtil.error("是否忘记在manifest里声明 <activity name=\"WebBrowserActivity\" />", e);
                // If the activity cannot start, the URL opens in an external browser.
                MediaUtils.openInBrowser(c, intentParams.getUrl());
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
