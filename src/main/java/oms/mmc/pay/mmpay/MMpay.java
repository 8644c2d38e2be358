/*
 * Wraps the MM purchase SDK's shared `Purchase` object. The constructor sets the app info and
 * initialises the SDK. `buyAndPay` orders one unit of a pay code, and `query` asks about a
 * product. Each of these three calls passes a fresh `MyMMpayListener`, which forwards every SDK
 * callback to an optional `OnMMpayListener` and turns a billing result code into a success or
 * failure call. `SimpleMMpayListener` is an empty implementation for callers that need only a few
 * callbacks.
 */
package oms.mmc.pay.mmpay;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import com.secneo.mmb.Helper;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

import oms.mmc.util.LogUtil;
import oms.mmc.util.StringUtil;

/**
 * mm pay
 * 
 */
public class MMpay {

	private OnMMpayListener mOnMMpayListener;
	private Purchase purchase;
	private Context mContext;

	public MMpay(Context context, String id, String code, OnMMpayListener listener) {
		mContext = context;
		mOnMMpayListener = listener;
		// An SDK failure during setup is only logged and not rethrown, so the object is still
		// built; later calls rely on their own catch blocks.
		try {
			purchase = Purchase.getInstance();
			purchase.setAppInfo(id, code);
			// The init listener has a null action code, so any success or failure it reported
			// would carry a null code.
			purchase.init(context, new MyMMpayListener(null, listener));
		} catch (Exception e) {
			LogUtil.printError(e.getMessage(), e);
		}
	}

	/**
	 * Static accessors let the inner listener reach this instance's context and `Purchase`.
	 */
	public static Context getContext(MMpay p) {
		return p.mContext;
	}

	public static Purchase getPurchaseOf(MMpay p) {
		return p.purchase;
	}

	/**
	 * 初始化mm的项目
	 * 
	 * @param application application
	 */
	public static void initApp(Application application) {
		Helper.install(application);
	}

	/**
	 * @param context context
	 * @param code code
	 * @param orderid orderid
	 * @param listener listener
	 */
	public void buyAndPay(Context context, String code, String orderid, OnMMpayListener listener) {
		try {
			// Orders a quantity of 1 of `code`, with `orderid` passed through. The per-call
			// listener remembers `code` so the asynchronous result can name it.
			purchase.order(context, orderid, 1, code, false, new MyMMpayListener(code, listener));
		} catch (Exception e) {
			LogUtil.printError(e.getMessage(), e);
			// A synchronous failure goes to `listener`, if any, and has a null message.
			if (listener != null) {
				listener.onPayFailture(code, null);
			}
		}
	}

	public Purchase getPurchase() {
		return purchase;
	}

	/**
	 * @param context
	 * @param productId 支付code
	 * @param listener
	 */
	public void query(Context context, String productId, OnMMpayListener listener) {
		try {
			purchase.query(context, productId, new MyMMpayListener(productId, listener));
		} catch (Exception e) {
			LogUtil.printError(e.getMessage(), e);
		}
	}

	/**
	 * One instance is bound to each SDK call. `mActionCode` is the code that was ordered or
	 * queried, and a null `mListener` turns every callback into a no-op.
	 */
	public class MyMMpayListener implements OnPurchaseListener {
		private String mActionCode;
		private OnMMpayListener mListener;

		public MyMMpayListener(String code, OnMMpayListener listener) {
			mActionCode = code;
			mListener = listener;
		}

		@Override
		public void onAfterApply() {
			if (mListener != null) {
				mListener.onAfterApply();
			}
		}

		@Override
		public void onAfterDownload() {
			if (mListener != null) {
				mListener.onAfterDownload();
			}
		}

		@Override
		public void onBeforeApply() {
			if (mListener != null) {
				mListener.onBeforeApply();
			}
		}

		@Override
		public void onBeforeDownload() {
			if (mListener != null) {
				mListener.onBeforeDownload();
			}
		}

		@Override
		public void onBillingFinish(String code, HashMap<String, Object> arg1) {
			try {
				// Shows the SDK's description of the result code as a short toast (duration 0 is
				// `Toast.LENGTH_SHORT`). Errors are logged here so forwarding below still happens.
				String string = getPurchaseOf(MMpay.this).getDescription(code);
				if (!StringUtil.isEmpty(string)) {
					Toast.makeText(getContext(MMpay.this), string, 0).show();
				}
			} catch (Exception e) {
				LogUtil.printError(e.getMessage(), e);
			}

			if (mListener != null) {
				mListener.onBillingFinish(code, arg1);
				// Only codes 1030000 and 1020000 count as paid. For example, 1020000 gives
				// `onBillingFinish` and then `onPaySuccessed(mActionCode)`. Any other code gives
				// `onPayFailture` with "订购结果：" followed by the SDK's reason text.
				if ("1030000".equalsIgnoreCase(code) || "1020000".equalsIgnoreCase(code)) {
					mListener.onPaySuccessed(mActionCode);
				} else {
					String string = Purchase.getReason(code);
					String failed_tips = "订购结果：" + string;
					mListener.onPayFailture(mActionCode, failed_tips);
				}
			}
		}

		@Override
		public void onInitFinish(String arg0) {
			if (mListener != null) {
				// Both init callbacks fire, in this order, for the same event.
				mListener.onInitFinish(arg0);
				mListener.onInitFinished();
			}
		}

		@Override
		public void onQueryFinish(String code, HashMap<String, Object> arg1) {
			if (mListener != null) {
				mListener.onQueryFinish(code, arg1);
			}
		}

		@Override
		public void onUnsubscribeFinish(String code) {
			if (mListener != null) {
				mListener.onUnsubscribeFinish(code);
			}
		}

	}

	/**
	 * Every method is empty, so a subclass overrides only the callbacks it needs.
	 */
	public static class SimpleMMpayListener implements OnMMpayListener {

		@Override
		public void onAfterApply() {

		}

		@Override
		public void onAfterDownload() {

		}

		@Override
		public void onBeforeApply() {

		}

		@Override
		public void onBeforeDownload() {

		}

		@Override
		public void onBillingFinish(String arg0, HashMap arg1) {

		}

		@Override
		public void onInitFinish(String arg0) {

		}

		@Override
		public void onInitFinished() {

		}

		@Override
		public void onPayCancel(String actionCode) {

		}

		@Override
		public void onPayFailture(String actionCode, String msg) {

		}

		@Override
		public void onPaySuccessed(String actionCode) {

		}

		@Override
		public void onQueryFinish(String arg0, HashMap arg1) {

		}

		@Override
		public void onUnsubscribeFinish(String arg0) {

		}

	}

}
