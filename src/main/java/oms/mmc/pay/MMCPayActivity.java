/*
 * Hosts the pay fragment built from the launching intent and forwards onRestart and back presses
 * to it; a back press reaches the default handling only when the fragment returns false.
 */
package oms.mmc.pay;

import android.os.Bundle;

import oms.mmc.R;
import oms.mmc.app.fragment.BaseActivity;

/**
 * 旧支付页：带着 PayIntentParams 打开，结果码为 1001 成功、1002 失败、1003 取消，结果里带回 PayIntentParams
 */
public class MMCPayActivity extends BaseActivity {
    public MMCPayFragment payFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_velviria_pay_activity);
        // payFragment is set here, and onRestart and onBackPressed rely on onCreate having run
        // first.
        payFragment = MMCPayFragment.newInstance(getIntent());
        replaceFragmentNo(R.id.com_velviria_pay_container, payFragment);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        payFragment.onRestart();
    }

    @Override
    public void onBackPressed() {
        if (!payFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
