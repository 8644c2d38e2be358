/*
 * Builds its list view in code, reads PayParams from the intent and asks PayApi for the coupons.
 * The answer fills the coupons list and the adapter's names in the same order, so a tapped row
 * position indexes straight into coupons. Without params the screen closes with no result set.
 */
package com.talvavan.pay.coupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talvavan.pay.model.CouponModel;
import com.talvavan.pay.model.PayParams;

import java.util.ArrayList;
import java.util.List;

import payapi.JsonUtils;
import payapi.PayApi;

/**
 * The user's coupons for the pay screen's app. Picking one returns RESULT_OK with its scope id
 * (KEY_COUPON_ID), code, title and the coupon itself as JSON (KEY_MODEL).
 */
public class PayCouponActivity extends Activity {
    public ListView listView;
    public final List<CouponModel> coupons = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        setContentView(listView);
        setTitle(com.talvavan.pay.R.string.pay_coupon_title);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        // The position matches coupons because rows and coupons are only ever appended together,
        // in the fetch callback below.
        listView.setOnItemClickListener((parent, view, position, id) -> choose(coupons.get(position)));
        PayParams params = (PayParams) getIntent().getSerializableExtra("com_velviria_pay_intent_params");
        // finish() without setResult leaves the caller with the default RESULT_CANCELED.
        if (params == null) {
            finish();
            return;
        }
        // The lingji user id wins when it is non-null and non-empty; otherwise userId is used.
        String userId = params.getLingjiUserId() != null && !params.getLingjiUserId().isEmpty() ? params.getLingjiUserId() : params.getUserId();
        PayApi.fetchCoupons(this, "PayCouponActivity", userId, params.getCouponAppId(), params.getCouponRule(),
                params.getCouponExtend(), params.getCouponExtend2(), params.getAdhibitionId(), list -> {
                    // A null answer, or one arriving after the screen began finishing, is dropped
                    // and the list stays empty.
                    if (list == null || isFinishing()) return;
                    coupons.addAll(list);
                    for (CouponModel each : list) adapter.add(each.getName());
                });
    }

    public void choose(CouponModel coupon) {
        Intent data = new Intent();
        // A coupon without a scope gives a null KEY_COUPON_ID, while code, title and JSON are
        // still returned.
        data.putExtra("KEY_COUPON_ID", coupon.getScope() == null ? null : coupon.getScope().getCouponId());
        data.putExtra("KEY_COUPON_CODE", coupon.getCode());
        data.putExtra("KEY_COUPON_TITLE", coupon.getName());
        data.putExtra("KEY_MODEL", JsonUtils.toJson(coupon));
        setResult(RESULT_OK, data);
        finish();
    }
}
