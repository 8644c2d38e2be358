/*
 * Opens a web page inside a top-bar activity that hosts a WebIntentFragment. Callers use start, or
 * the startWithParams and startWithUrl shortcuts, which build a LanvaVikWebIntentParams and end in
 * start; start packs the parameters into the intent under one extra key. onCreate reads that extra
 * back and finishes when the intent, the parameters or the URL is missing; otherwise it shows the
 * fragment in the frame container. The fragment is kept in webFragment so back presses and
 * activity results reach it first.
 */
package com.velviria.lib.jieyizhuanqu.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.talvavan.pay.PayActivity;
import com.velviria.lib.jieyizhuanqu.R;
import com.velviria.lib.jieyizhuanqu.bean.LanvaVikWebIntentParams;

import java.util.Objects;

import oms.mmc.app.fragment.BaseTopBarActivity;
import account.AccountManager;
import oms.mmc.app.fragment.WebIntentFragment;
import oms.mmc.pay.MMCPayActivity;
import oms.mmc.pay.util.PayLog;
import oms.mmc.util.LogUtil;
import oms.mmc.util.MediaUtils;
import oms.mmc.web.WebHostCallback;

public class LanvaVikDetailActivity extends BaseTopBarActivity implements WebHostCallback {


    public static final String TAG = MMCPayActivity.class.getSimpleName();
    public WebIntentFragment webFragment;

    /**
     * An empty URL makes this return without starting anything; for example startWithUrl(ctx, "",
     * "x", true) ends here silently.
     */
    public static void start(final Context context, LanvaVikWebIntentParams params) {
        if (TextUtils.isEmpty(params.getUrl())) {
            return;
        }

        Intent intent = new Intent(context, LanvaVikDetailActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // This key must match the one onCreate reads with getParcelableExtra.
        intent.putExtra("lanvavik_web_intent_params", params);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.error("是否忘记在manifest里声明 <activity name=\"com.velviria.lib.jieyizhuanqu.ui.activity.LanvaVikDetailActivity\" />", e);
            MediaUtils.openUrl(context, params.getUrl());
        }
    }

    public static void startWithParams(final Context context, String url, String appSpell, String title, boolean needTopView) {
        LanvaVikWebIntentParams urlParams = new LanvaVikWebIntentParams();
        urlParams.setUrl(url);
        urlParams.setTitle(title);
        urlParams.setNeedHead(needTopView);
        urlParams.setAppSpell(appSpell);
        start(context, urlParams);
    }

    public static void startWithUrl(final Context context, String url, String appSpell, boolean needTopView) {
        // Same as startWithParams with an empty title.
        startWithParams(context, url, appSpell, "", needTopView);
    }


    @Override
    public void setupTopTitle(TextView title) {

    }

    @Override
    public void setupTopLeftBottom(Button leftBtnBottom) {
        leftBtnBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void setupTopRightBottom(Button rightBtnBottom) {
        rightBtnBottom.setText(R.string.lanvavik_userinfo_manager);
        rightBtnBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right button opens the user info screen through the account manager's user
                // manage callback, passing false.
                AccountManager.getInstance().getUserManageCallback().openUserInfo(getActivity(), false);
            }
        });
    }


    @Override
    public Class<?> getPayActClass() {
        return PayActivity.class;
    }

    public boolean isFragRight() {
        return webFragment != null && Objects.nonNull(webFragment);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded only after showFragment has created the fragment; before that
        // nothing is forwarded.
        if (isFragRight()) {
            webFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment sees the back press first; when it returns true the activity stays,
        // otherwise the default back handling runs.
        if (isFragRight()) {
            if (webFragment.onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestTopView(false);
        requestFloatTopView(false);
        Intent intent = getIntent();
        if (intent == null) {
            PayLog.i(TAG, "intent 必须不能为空");
            finish();
            return;
        }
        LanvaVikWebIntentParams webParams = intent.getParcelableExtra("lanvavik_web_intent_params");
        if (webParams == null) {
            PayLog.i(TAG, "WebIntentParams 必须不能为空");
            finish();
            return;
        }
        if (TextUtils.isEmpty(webParams.getUrl())) {
            PayLog.i(TAG, "Url不能为空");
            getActivity().finish();
            return;
        }

        // The layout must contain com_velviria_frame_container, which showFragment fills.
        setContentView(R.layout.com_velviria_frame_layout);

        requestAds(false);
        requestBottomView(false);
        showFragment(webParams);
    }

    public void showFragment(final LanvaVikWebIntentParams webParams) {
        // Stored in webFragment so onBackPressed and onActivityResult can reach it, then placed
        // into the container from the layout set in onCreate.
        webFragment = WebIntentFragment.newInstance(webParams);
        replaceFragmentNo(R.id.com_velviria_frame_container, webFragment);
    }


}
