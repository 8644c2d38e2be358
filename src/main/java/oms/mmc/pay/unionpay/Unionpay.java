/*
 * Wraps one UnionPay payment. buyAndPay stores the order id and launches the payment activity. The
 * host activity must forward its onActivityResult here, where the result extra is mapped to
 * success, failure or cancel on the listener with the stored id.
 */
package oms.mmc.pay.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.Objects;

import oms.mmc.pay.OnPayLinstener;

public class Unionpay {

	public static final String TAG = "Unionpay";
	
	private String mPayOrderID;
	private OnPayLinstener mUnionPayListener;

	public Unionpay(Activity activity, OnPayLinstener listener) {
		mUnionPayListener = listener;
	}

	public void buyAndPay(Activity activity, String tn, String mode, String payOrderID) {
		mPayOrderID = payOrderID;
		try {
			UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, tn, mode);
		} catch (Exception e) {
			e.printStackTrace();
			onPayFailture(mPayOrderID, null);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Objects.toString(data);
		Bundle extras = data != null ? data.getExtras() : null;
		String str = extras != null ? extras.getString("pay_result") : null;
		// A missing order id or a missing result both count as failure. The result is matched
		// ignoring case, and any other value is also a failure.
		if(!TextUtils.isEmpty(mPayOrderID) && !TextUtils.isEmpty(str)){
			if (str.equalsIgnoreCase("success")) {
				onPaySuccessed(mPayOrderID);
			} else if (str.equalsIgnoreCase("fail")) {
				onPayFailture(mPayOrderID, null);
			} else if (str.equalsIgnoreCase("cancel")) {
				onPayCancel(mPayOrderID);
			}else{
				onPayFailture(mPayOrderID, null);
			}
		}else{
			onPayFailture(mPayOrderID, null);
		}

	}

	/**
	 * These three methods forward to the listener only when one was supplied.
	 */
	public void onPayCancel(String payOrderID) {
		if (mUnionPayListener != null) {
			mUnionPayListener.onPayCancel(payOrderID);
		}
	}

	public void onPayFailture(String payOrderID, String msg) {
		if (mUnionPayListener != null) {
			mUnionPayListener.onPayFailture(payOrderID, msg);
		}
	}

	public void onPaySuccessed(String payOrderID) {
		if (mUnionPayListener != null) {
			mUnionPayListener.onPaySuccessed(payOrderID);
		}
	}
}
