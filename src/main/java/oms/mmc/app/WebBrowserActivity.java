/*
 * Opens a URL inside the app. The static goBrowser overloads pack the URL, title and post data
 * into WebIntentParams and start this activity with them as an extra. onCreate reads the params
 * back and finishes when they are missing or have no URL. Otherwise it sets a frame layout, hides
 * ads and the bottom bar, and places a WebIntentFragment in the container. Back presses, activity
 * results and the refresh button go to that fragment once it exists. getPayActClass picks the
 * payment activity from the pay version.
 */
package oms.mmc.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talvavan.pay.PayActivity;

import java.util.Objects;

import oms.mmc.R;
import oms.mmc.app.fragment.BaseTopBarActivity;
import oms.mmc.app.fragment.WebIntentFragment;
import oms.mmc.pay.MMCPayActivity;
import oms.mmc.util.LogUtil;
import oms.mmc.util.MediaUtils;
import oms.mmc.web.WebHostCallback;
import oms.mmc.web.WebIntentParams;
import oms.mmc.widget.MMCTopBarView;

/**
 * WebActivity
 * 使用内建浏览器
 * <p>
 */
public class WebBrowserActivity extends BaseTopBarActivity implements WebHostCallback {
    public static final String TAG = MMCPayActivity.class.getSimpleName();
    protected WebIntentFragment webFragment;

    protected String mTitle;
    protected int mPayversion;

    @Deprecated
    public static void goBrowser(Context ctx, String url) {
        // With this overload the title is an empty string and the post data is null.
        goBrowser(ctx, url, "");
    }

    @Deprecated
    public static void goBrowser(Context ctx, String url, @SuppressWarnings("unused") Intent postIntent) {
        // The Intent argument is ignored: both the title and the post data are passed as null.
        goBrowser(ctx, url, null, null);
    }

    public static void goBrowser(Context ctx, String url, String title) {
        goBrowser(ctx, url, title, null);
    }

    public static void goBrowser(Context ctx, String url, String title, String postData) {
        WebIntentParams params = new WebIntentParams();
        params.setUrl(url);
        params.setPostData(postData);
        params.setTitle(title);
        goBrowser(ctx, params);
    }

    public static void goBrowser(Context ctx, WebIntentParams params) {
        // A null or empty URL makes the call do nothing, with no error.
        if (!TextUtils.isEmpty(params.getUrl())) {
            Intent intent = new Intent(ctx, WebBrowserActivity.class);
            // A non-Activity context, such as the application, cannot start an activity without
            // FLAG_ACTIVITY_NEW_TASK.
            if (!(ctx instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // This key must match the one read in onCreate, or the activity finishes at once.
            intent.putExtra("com_velviria_web_intent_params", params);

            try {
                ctx.startActivity(intent);
            } catch (Exception e) {
                LogUtil.error("是否忘记在manifest里声明 <activity name=\"oms.mmc.app.WebBrowserActivity\" />", e);
                MediaUtils.openUrl(ctx, params.getUrl());
            }
        }
    }

    @Override
    public Class<?> getPayActClass() {
        // A pay version of 1 selects MMCPayActivity. Any other value, including 0, selects
        // PayActivity.
        if (mPayversion == 1) {
            return MMCPayActivity.class;
        } else {
            return v3Class();
        }
    }

    private Class v3Class() {
        return PayActivity.class;
    }

    public void initEvent(WebIntentParams params) {
        webFragment = WebIntentFragment.newInstance(params);
        replaceFragmentNo(R.id.com_velviria_frame_container, webFragment);
    }

    public boolean isFragRight() {
        // This guards the fragment callbacks for the case where onCreate returned before
        // initEvent, which leaves webFragment null.
        return webFragment != null && Objects.nonNull(webFragment);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isFragRight()) {
            webFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // When the fragment returns true it has handled the back press and the activity stays
        // open. Otherwise the default back behaviour runs.
        if (isFragRight() && webFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        WebIntentParams params = intent.getParcelableExtra("com_velviria_web_intent_params");
        if (params == null) {
            finish();
            return;
        } else if (TextUtils.isEmpty(params.getUrl())) {
            getActivity().finish();
            return;
        }
        // The title must be stored before setContentView, because that call triggers setupView and
        // setupTopTitle reads mTitle.
        mTitle = params.getTitle();
        mPayversion = params.getPayVersion();
        setContentView(R.layout.com_velviria_frame_layout);
        // These are requested after setContentView, once the controller frame has been built
        // around the layout.
        requestAds(false);
        requestBottomView(false);
        initEvent(params);
    }

    @Override
    public void setupTopBarView(MMCTopBarView topBar) {
        // 获取layout layout
        int layout = getIntent().getIntExtra("topbarview_layout", -1);
        // A value of -1 means the intent has no "topbarview_layout" extra, so the bar keeps its
        // default layout.
        if (layout != -1) {
            topBar.setLayout(layout);
        }
    }

    @Override
    public void setupTopLeftBottom(Button leftBottom) {
        leftBottom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void setupTopRightBottom(Button rightBottom) {
        rightBottom.setText(R.string.oms_mmc_web_refresh_text);
        rightBottom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isFragRight()) {
                    webFragment.reloadUrl();
                }
            }
        });
        // The refresh button gets its text and listener but starts hidden, so it does nothing
        // until something makes it visible.
        rightBottom.setVisibility(View.GONE);
    }

    @Override
    public void setupTopTitle(TextView topTitle) {
        // A null or empty title leaves the text view's existing text unchanged.
        if (!TextUtils.isEmpty(mTitle)) {
            topTitle.setText(mTitle);
        }
    }
}
