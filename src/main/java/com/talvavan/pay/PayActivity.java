/*
 * Hosts a payment fragment under a top bar and guards leaving with a confirmation dialog. onCreate
 * picks the fragment from a boolean extra and passes the intent's extras on as its arguments;
 * activity results and restarts are forwarded to it. Back presses and the top bar's left button
 * both reach onBackPressed, which shows the dialog until the user confirms, and each dialog choice
 * is reported through trackExit.
 */
package com.talvavan.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.pay.gm.GmPayFragment;

import paycore.PayTracker;
import df.AnalyticsHelper;

import oms.mmc.app.fragment.BaseActivity;
import oms.mmc.app.fragment.BaseFragment;
import oms.mmc.widget.MMCTopBarView;

public class PayActivity extends BaseActivity {
    public MMCTopBarView topBar;
    public BaseFragment payFragment;
    /**
     * Set only by confirming the dialog; while false, onBackPressed shows the dialog instead of
     * leaving.
     */
    public boolean userCancelled = false;

    /**
     * Writes nothing to the bundle and does not call the superclass, so no state is kept for
     * recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // 不保存实例状态
    }


    public final void trackExit(boolean confirm) {
        final String key = confirm ? "确定" : "取消";
        // The same event name and label go to both analytics helpers.
        AnalyticsHelper.onEvent(getActivity(), "V3_Pay_GoBack", key);
        PayTracker.onEvent("V3_Pay_GoBack", key);
    }




    public static final int DEFAULT_STATUS = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_main_activity);
        topBar = findViewById(R.id.pay_top_bar);
        PayTracker.init(getActivity());
        initTopBar();
        // The activity expects extras; an absent pay-type flag reads as false and selects
        // PayFragment.
        Bundle args = getIntent().getExtras();
        if(args.getBoolean("com_velviria_pay_is_google_pay")){
            payFragment = (GmPayFragment) Fragment.instantiate(getActivity(),
                    GmPayFragment.class.getName(), args);
        }else{
            payFragment = (PayFragment) Fragment.instantiate(getActivity(),
                    PayFragment.class.getName(), args);
        }

        replaceFragmentNo(R.id.pay_container, payFragment);
    }

    public final void initTopBar() {
        topBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        topBar.getTopTextView().setText(R.string.pay_activity_title);
        topBar.getRightButton().setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (payFragment != null) {
            payFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
    public void showCancelDialog(){
       final PayCancelDialog dialog= new PayCancelDialog(getActivity());
        dialog.setTipText(R.string.pay_user_cancel_tip);
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before the onBackPressed below, so that call leaves the activity
                // instead of reopening the dialog; the result carries pay_status 4 with RESULT_OK.
                handleExit(PayActivity.this, true);
                userCancelled = true;
                dialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("pay_status",4);
                getActivity().setResult(Activity.RESULT_OK,intent);
                onBackPressed();

            }
        });
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling keeps the user on the page; only the choice is tracked.
                handleExit(PayActivity.this, false);
                userCancelled = false;
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public static void handleExit(PayActivity payActivity, boolean confirm) {
        payActivity.trackExit(confirm);
    }

    @Override
    public void onBackPressed() {
        if(userCancelled){
            super.onBackPressed();
        }else{
            showCancelDialog();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Only a PayFragment receives the restart; GmPayFragment does not.
        if (payFragment instanceof PayFragment) {
            ((PayFragment) payFragment).onRestart();
        }

    }

}
