/*
 * Turns a payment request into a platform-specific order and reports its outcome back on the main
 * thread. A caller sets the static mFlow, creates the platform objects through the getters, then
 * calls goPay. goPay stores the PayIntentParams and lets pay build an order string, request an
 * order id through OrderAsync, and hand that id to the Alipay, WeChat, UnionPay, Google or MM
 * helper that mFlow selects. Every platform reports back through the single MMCPayListener, which
 * maps raw results onto the stored params, or onto data parsed by GooglePayExtra when none are
 * stored, and then calls onPaySuccessed, onPayFailture or onPayCancel. Those post to the main
 * looper and use the four-argument OnOrderResult2 overloads when the listener implements them,
 * while the host Activity must forward its onActivityResult and onDestroy calls.
 */
package oms.mmc.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import oms.mmc.R;
import oms.mmc.pay.alipay.AliPay;
import oms.mmc.pay.alipay.AliPayHelper;
import oms.mmc.pay.gmpay.GMPayHelper;
import oms.mmc.pay.gmpay.GooglePayExtra;
import oms.mmc.pay.mmpay.MMPayHelper;
import oms.mmc.pay.mmpay.MMpay;
import oms.mmc.pay.unionpay.Unionpay;
import oms.mmc.pay.unionpay.UnionpayHelper;
import oms.mmc.pay.wxpay.WXPay;
import oms.mmc.pay.wxpay.WXPayHelper;
import oms.mmc.util.LogUtil;
import oms.mmc.util.MediaUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h2>完整流程：</h2>
 * <ul>
 * <li>1.添加订单，获取订单号接口：</li>
 * <li>2.向第三方服务请求<strong>和订单相关的接口</strong></li>
 * <li>3.向第三方服务请求<strong>获取支付宝签名接口</strong>
 * </li>
 * </ul>
 * <p>
 * <strong>使用流程：</strong>
 * <p>
 * 首先，在需要使用该控制器的Activity中new一个对象
 * <p>
 * 其次，调用{@link #getAliPay(Activity)}等获取相应的接口控制器
 * <p>
 * 再次，继承{@link OnOrderResult}来处理拿到支付回调的结果
 * <p>
 * 最后， 在回调{@link Activity#onActivityResult(int, int, Intent)} 方法中调用
 * {@link #onActivityResult(int, int, Intent)} 和
 * {@link Activity#onDestroy()} 中回调
 * {@link #onDestroy()}
 */
public class MMCPayController {

    public static final String TAG = "MMCPayController";
    public static final String APPTYPE_ANDROID = "1";
    public static final String MMC_PAY_LAST_ORDER_ID = "last_order_id";
    public static final String SHARED_PREF_FILE_WECHAT_SAVE_NAME = "oms.mmc.pay.wechat.save.new";

    /**
     * Static, so every controller in the process shares one flow; whichever code set it last
     * decides the branch pay takes and whether onActivityResult forwards to UnionPay.
     */
    public static MMCPayFlow mFlow = MMCPayFlow.NONE;

    /**
     * The constructor registers the first entry, which copies the order id into mPayParams.orderId
     * so later results can report it. addOnOrderCallBack skips null entries but not duplicates.
     */
    private List<OnOrderCallBack> mOnOrderCallBacks = new ArrayList<OnOrderCallBack>();

    /**
     * 支付成功时候的接口回调，包含支付宝，银联，微信，Google支付的回调
     */

    private OnOrderResult mOnPayLinstener;
    private AliPay mAliPay;
    private WXPay mWXPay;
    private Unionpay mUnionpay;

    /**
     * Holds an MM payment that arrived before MM initialization finished; onInitFinish runs and
     * clears it, and an immediate MM payment clears it so a stale one is not replayed later.
     */
    private PayRunnable mPayRunable;
    private Context mContext;
    private Handler mHandler;
    private OrderAsync mOrderAsync;

    private MMpay mMMpay;
    // 线上传入的参数
    private PayIntentParams mPayParams;
    private MMCPayListener mMMCPayListener;

    private boolean isInitGMPay = false;
    /**
     * Set only in onInitFinish when mMMpay exists and never reset, so once true every later MM
     * payment starts without waiting.
     */
    private boolean isInitMMPay = false;

    public interface OnOrderCallBack {
        /**
         * 在获取到order_id之后应该做的事情
         *
         * @param orderId
         * @param resultcode
         */
        void callback(String orderId, int resultcode);
    }


    public static final String KEY_PAGE = "page";
    public static final String KEY_PRIZERULEID = "prizeruleid";
    public static final String KEY_USERID = "userid";
    public static final String KEY_CHANNEL = "channel";
    public static final String KEY_APPID = "appid";
    public static final String KEY_APPTYPE = "apptype";
    public static final String KEY_ORDERID = "orderid";
    public static final String APP_KEY = "appkey";
    public static final String KEY_PRIZE = "prize";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_SIGN = "sign";
    public static final String KEY_ORDER_ID = "order_id";
    public static final String KEY_PRIZE_NAME = "prize_name";
    public static final String KEY_PRODUCTID = "productid";
    public static final String KEY_CHANNEL_META_KEY = "LINGJI_CHANNEL";

    public MMCPayController(Context context, OnOrderResult onPayResult) {
        this.mContext = context;
        this.mOnPayLinstener = onPayResult;
        this.mMMCPayListener = new MMCPayListener();
        this.mOrderAsync = OrderAsync.getInstance(mContext);
        // Bound to the main looper, so result dispatch always lands on the UI thread whichever
        // thread a payment SDK calls back on.
        this.mHandler = new Handler(Looper.getMainLooper());
        addOnOrderCallBack(new OnOrderCallBack() {

            public void callback(String orderId, int resultcode) {
                if (mPayParams != null) {
                    mPayParams.orderId = orderId;
                }
            }
        });
    }

    /**
     * 添加产品信息
     *
     * @param activity
     */
    private void pay(final Activity activity) {
        // Requires mPayParams to be set, as goPay does before calling this. MMPAY passes the
        // fewest fields, and only ALIPAY and WECHAT pass product name and content.
        String orderContent = null;

        if (mFlow == MMCPayFlow.ALIPAY) {
            orderContent = AliPayHelper.getAlipayOrderContent(activity, mPayParams.username, mPayParams.productid, mPayParams.serverid, mPayParams.serviceContent, mPayParams.productName, mPayParams.productContent, mPayParams.prizeid, mPayParams.onLineOrderId, mPayParams.orderPlatformid);
        } else if (mFlow == MMCPayFlow.WECHAT) {
            orderContent = WXPayHelper.getWXOrderContent(activity, mPayParams.username, mPayParams.productid, mPayParams.serverid, mPayParams.serviceContent, mPayParams.productName, mPayParams.productContent, mPayParams.isWxPayV3, mPayParams.prizeid, mPayParams.onLineOrderId, mPayParams.orderPlatformid);
        } else if (mFlow == MMCPayFlow.UNIONPAY) {
            orderContent = UnionpayHelper.getUnionOrderContent(activity, mPayParams.username, mPayParams.productid, mPayParams.serverid, mPayParams.serviceContent, mPayParams.prizeid, mPayParams.onLineOrderId, mPayParams.orderPlatformid);
        } else if (mFlow == MMCPayFlow.GMPAY) {
            orderContent = GMPayHelper.getGmpayOrderContent(activity, mPayParams.username, mPayParams.productid, mPayParams.serverid, mPayParams.serviceContent, mPayParams.prizeid, mPayParams.onLineOrderId, mPayParams.orderPlatformid);
        } else if (mFlow == MMCPayFlow.MMPAY) {
            orderContent = MMPayHelper.getMMOrderContent(activity, mPayParams.username, mPayParams.productid, mPayParams.serverid, mPayParams.serviceContent, mPayParams.prizeid);
        }

        // An empty order string, including the case where no branch matched, is reported as a
        // failure with every field null, and no order id is requested.
        if(TextUtils.isEmpty(orderContent)){
            onPayFailture(null, null, null, null, null);
            return;
        }
        mPayParams.serviceContent.getContent();


        final String ordercontent1 = orderContent;
        // The retry dialog receives this same callback object, so a successful retry re-enters
        // this method and continues down the same path.
        mOrderAsync.asyncRequestOrderId(activity, orderContent, new OnOrderCallBack() {

            public void callback(String orderId, final int resultcode) {

                // If the Activity has finished by the time the id arrives, nothing at all is
                // reported to the result listener.
                if (MediaUtils.isActivityFinished(activity)) {

                    return;
                }
                // 添加订单的时候出错
                if (resultcode == 0 || TextUtils.isEmpty(orderId)) {
                    PayHelper.showRetryAddOrderDialog(activity, ordercontent1, this, mOrderAsync, MMCPayController.this);
                    return;
                }
                // 免费的付费点
                else if (resultcode == 2) {
                    PayHelper.payFree(orderId, resultcode, mPayParams.productid, mPayParams.serverid, mPayParams.serviceContent, mOnOrderCallBacks, MMCPayController.this);
                } else {

                    // Any exception thrown while handing the order to a platform helper is caught
                    // below and reported as a failure that carries the product data but no order
                    // id.
                    try {
                        if (mFlow == MMCPayFlow.ALIPAY) {

                            AliPayHelper.alipay(activity, mAliPay, orderId, resultcode, mOnOrderCallBacks);
                        } else if (mFlow == MMCPayFlow.WECHAT) {
                            WXPayHelper.wxpay(activity, mWXPay, orderId, resultcode, mPayParams.isWxPayV3, mOnOrderCallBacks);
                        } else if (mFlow == MMCPayFlow.UNIONPAY) {
                            UnionpayHelper.unipay(activity, mUnionpay, orderId, resultcode, mOnOrderCallBacks);
                        } else if (mFlow == MMCPayFlow.GMPAY) {

                            // The Google branch passes the raw value through
                            // PayHelper.getOrderIdFromResult and does not hand mOnOrderCallBacks
                            // to anyone. mPayParams.orderId is therefore not filled by the
                            // constructor's callback here, so success falls back to the id the
                            // listener receives.
                            orderId = PayHelper.getOrderIdFromResult(orderId);
                            if (TextUtils.isEmpty(orderId)) {
                                onPayFailture(null, mPayParams.productid, mPayParams.serverid, mPayParams.serviceContent, null);
                                return;
                            }

                            // isGoogleSub selects a subscription purchase instead of a one-off
                            // one; both calls report to mMMCPayListener.
                            if (mPayParams.isGoogleSub) {
                                GMPayHelper.getInstance().subPay(activity, orderId, mPayParams.serverid, "", "", mMMCPayListener);
                            } else {
                                GMPayHelper.getInstance().pay(activity, orderId, mPayParams.serverid, mMMCPayListener);
                            }

                        } else if (mFlow == MMCPayFlow.MMPAY) {

                            final String mmOrderId = PayHelper.getOrderIdFromResult(orderId);
                            if (TextUtils.isEmpty(mmOrderId)) {
                                onPayFailture(null, mPayParams.productid, mPayParams.serverid, mPayParams.serviceContent, null);
                                return;
                            }

                            // If MM has already reported initialization, any queued payment is
                            // dropped and this one runs now. Otherwise the payment is queued under
                            // the tag "3", and a second early payment replaces the first.
                            if (isInitMMPay) {
                                mPayRunable = null;
                                mmpay(activity, mMMpay, mmOrderId, resultcode, mPayParams.mmAppCode);
                            } else {
                                Toast.makeText(activity, R.string.com_velviria_pay_init, Toast.LENGTH_LONG).show();
                                // 等待MM支付初始化完成后再执行
                                mPayRunable = new PayRunnable("3") {
                                    @Override
                                    public void run() {

                                        mmpay(activity, mMMpay, mmOrderId, resultcode, mPayParams.mmAppCode);
                                    }
                                };
                            }

                        }
                    } catch (Exception e) {
                        LogUtil.e(TAG, "[PAY] pay方法执行出错", e);
                        e.printStackTrace();
                        onPayFailture(null, mPayParams.productid, mPayParams.serverid, mPayParams.serviceContent, null);
                    }
                }
            }
        });

    }

    /**
     * A Runnable tagged with a flag, so onInitFinish can check that the pending job is the MM one
     * before running it.
     */
    public abstract class PayRunnable implements Runnable {
        String orderFlag;

        public PayRunnable(String orderFlag) {

            this.orderFlag = orderFlag;
        }

        public boolean isOrderFlag(String orderFlag) {
            // An empty own flag never matches, so an untagged runnable is never picked up by
            // onInitFinish.
            if (TextUtils.isEmpty(this.orderFlag)) {
                return false;
            } else {
                return this.orderFlag.equals(orderFlag);
            }

        }

        public void runDelayed(long delay) {
            // new Handler() binds to the Looper of the calling thread, so this needs a thread that
            // has one; the runnable then runs on that thread after delay milliseconds.
            Handler handler = new Handler();
            handler.postDelayed(this, delay);

        }
    }

    private void mmpay(Activity activity, MMpay mmpay, String orderId, int resultCode, String mmAppCode) {

        // Order-id callbacks fire before buyAndPay, so mPayParams.orderId is already set when MM
        // reports a result.
        PayHelper.orderCallBackHelper(mOnOrderCallBacks, orderId, resultCode);
        mmpay.buyAndPay(activity, orderId, mmAppCode, mMMCPayListener);

    }

    /**
     * 代理{@link Activity#onActivityResult(int, int, Intent)}方法
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the UnionPay object receives activity results, and only while UNIONPAY is the
        // active flow and the object was created through getUnionPay.
        if (mUnionpay != null && mFlow == MMCPayFlow.UNIONPAY)
            mUnionpay.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 代理{@link Activity#onDestroy()}方法
     */
    public void onDestroy() {
        // Only the WeChat object is released here; the other platform objects stay referenced by
        // this controller.
        if (mWXPay != null) {
            mWXPay.onDestroy();
        }

    }

    /**
     * 获取它的接口控制器
     */

    public AliPay getAliPay(Activity activity) {
        // Created once and cached: the Activity from the first call is kept, and later calls with
        // another Activity still return the first instance.
        if (this.mAliPay == null) {
            this.mAliPay = new AliPay(activity, mMMCPayListener);
        }
        return this.mAliPay;
    }

    /**
     * 获取微信支付的接口操作类
     *
     * @param activity
     * @return
     */
    public WXPay getWXPay(Activity activity) {
        // Same lazy caching as getAliPay, including keeping the Activity from the first call.
        if (this.mWXPay == null) {
            this.mWXPay = new WXPay(activity, mMMCPayListener);
        }
        return this.mWXPay;
    }

    /**
     * 获取银联支付的操作类
     *
     * @param activity
     * @return
     */
    public Unionpay getUnionPay(Activity activity) {
        // Same lazy caching as getAliPay; the instance is also what onActivityResult forwards to.
        if (this.mUnionpay == null) {
            this.mUnionpay = new Unionpay(activity, mMMCPayListener);

        }
        return this.mUnionpay;
    }

    /**
     * 获取MMPay的对象
     *
     * @param activity
     * @return
     */
    @Deprecated
    public MMpay getMMPay(Activity activity, String appKey, String payCode) {
        // appKey and payCode take effect only on the first call; later calls return the cached
        // instance and ignore new values.
        if (mMMpay == null) {
            mMMpay = new MMpay(activity, appKey, payCode, mMMCPayListener);
        }
        return mMMpay;
    }


    /**
     * 添加订单回调，异步的方式添加回调的接口操作，在此处理
     *
     * @param onOrderCallBack
     */
    public void addOnOrderCallBack(OnOrderCallBack onOrderCallBack) {
        // A null callback is ignored; the same callback object can be added more than once.
        if (onOrderCallBack != null) {
            mOnOrderCallBacks.add(onOrderCallBack);
        }

    }

    /**
     * 添加订单回调，异步的方式添加回调的接口操作，在此处理
     *
     * @param onOrderCallBack
     * @deprecated 请使用{@link #addOnOrderCallBack(OnOrderCallBack)}
     */
    @Deprecated
    public void setOnOrderCallBack(OnOrderCallBack onOrderCallBack) {
        addOnOrderCallBack(onOrderCallBack);
    }

    public void runInUiThread(Runnable runnable) {
        // Posts even when already on the main thread, so the runnable always runs after the
        // current message rather than inline.
        mHandler.post(runnable);
    }

    public void goPay(Activity activity, PayIntentParams payParams) {
        // Does nothing while mFlow is NONE, without storing the params or reporting any result.
        // Otherwise the new params replace those of any earlier payment.
        if (mFlow == MMCPayFlow.NONE) {
            return;
        }
        mPayParams = payParams;
        pay(activity);
    }


    /**
     * 内部接口回调结果
     */
    public interface OnOrderResult {

        /**
         * 在产品信息返回是，处理拿到的结果进行业务逻辑的处理，并进行相关接口的回调
         *
         * @param productid
         * @param serverid
         * @param content
         */
        void onPaySuccessed(String productid, String serverid, ServiceContent content);

        void onPayFailture(String productid, String serverid, ServiceContent content);

        void onPayCancel(String productid, String serverid, ServiceContent content);
    }

    public interface OnOrderResult2 extends OnOrderResult {
        /**
         * 在产品信息返回是，处理拿到的结果进行业务逻辑的处理，并进行相关接口的回调
         *
         * @param orderid
         * @param productid
         * @param serverid
         * @param content
         */
        void onPaySuccessed(String orderid, String productid, String serverid, ServiceContent content);

        void onPayFailture(String orderid, String productid, String serverid, ServiceContent content);

        void onPayCancel(String orderid, String productid, String serverid, ServiceContent content);
    }

    /**
     * No-op implementation of all six methods, so a caller can override only those it needs.
     * Because it implements OnOrderResult2, the dispatch methods always call its four-argument
     * forms.
     */
    public static class OnOrderSimpleResult implements OnOrderResult2 {

        @Override
        public void onPayCancel(String orderid, String productid, String serverid, ServiceContent content) {

        }

        @Override
        public void onPayFailture(String orderid, String productid, String serverid, ServiceContent content) {

        }

        @Override
        public void onPaySuccessed(String orderid, String productid, String serverid, ServiceContent content) {

        }

        @Override
        public void onPayCancel(String productid, String serverid, ServiceContent content) {

        }

        @Override
        public void onPayFailture(String productid, String serverid, ServiceContent content) {

        }

        @Override
        public void onPaySuccessed(String productid, String serverid, ServiceContent content) {

        }
    }


    /**
     * 内部支付监听的回调
     */

    public class MMCPayListener implements OnMMCPayListener {

        /**
         * Private, so only the controller creates it; it reads and writes the controller's state
         * through the outer instance.
         */
        private MMCPayListener() {
        }

        @Override
        public void onGMPaySuccessed(final String developerpayload, int retCode, String originalJson, String signature) {

            // With no stored params the Google result is still sent, and success is reported at
            // once from the payload alone.
            if (mPayParams == null) {
                mOrderAsync.asyncSendGooglePayResult(developerpayload, retCode, originalJson, signature, null, null);

                onPaySuccessed(developerpayload);
                return;
            }

            // Without an online order id the result is sent without waiting for the reply. With
            // one, success is reported only if the send succeeds, and a failed send becomes a
            // failure with message "50000".
            if (TextUtils.isEmpty(mPayParams.onLineOrderId)) {
                mOrderAsync.asyncSendGooglePayResult(developerpayload, retCode, originalJson, signature, null, null);

                onPaySuccessed(developerpayload);
            } else {
                mOrderAsync.asyncSendGooglePayResult(developerpayload, retCode, originalJson, signature, null, new OrderAsync.OnGmResultListener() {

                    @Override
                    public void sendResultSuccess(boolean success) {

                        if (success) {
                            onPaySuccessed(developerpayload);
                        } else {
                            onPayFailture(developerpayload, "50000");
                        }
                    }
                });
            }
        }

        @Override
        public void onInitFinished() {
        }

        @Override
        public void onQueryFinish(String error, HashMap<String, Object> result) {
        }

        @Override
        public void onUnsubscribeFinish(String error) {
        }

        @Override
        public void onPayFailture(String orderID, String msg) {
            // Without stored params, an empty order id is reported as a cancel rather than a
            // failure. Otherwise the id is parsed as GooglePayExtra, and a null parse reports the
            // raw id with no product data.
            if (mPayParams == null) {
                if (TextUtils.isEmpty(orderID)) {
                    MMCPayController.this.onPayCancel(null, null, null, null);
                } else {
                    GooglePayExtra extra = GooglePayExtra.parseData(orderID);
                    if (extra == null) {
                        MMCPayController.this.onPayFailture(orderID, null, null, null, null);
                    } else {
                        MMCPayController.this.onPayFailture(extra.getOrderId(), extra.getProductId(), extra.getServiceId(), extra.getServiceContent(), null);
                    }
                }
            } else {
                // With params stored, the SDK's order id is ignored in favour of the stored order
                // id and product data; msg is passed on, but onPayFailture does not forward it to
                // the listener.
                MMCPayController.this.onPayFailture(mPayParams.orderId, mPayParams.productid, mPayParams.serverid, mPayParams.serviceContent, msg);
            }
        }

        @Override
        public void onPayCancel(String orderID) {
            // Same mapping as onPayFailture, including treating an empty id as a cancel with all
            // fields null.
            if (mPayParams == null) {
                if (TextUtils.isEmpty(orderID)) {
                    MMCPayController.this.onPayCancel(null, null, null, null);
                } else {
                    GooglePayExtra extra = GooglePayExtra.parseData(orderID);
                    if (extra == null) {
                        MMCPayController.this.onPayCancel(orderID, null, null, null);
                    } else {
                        MMCPayController.this.onPayCancel(extra.getOrderId(), extra.getProductId(), extra.getServiceId(), extra.getServiceContent());
                    }
                }
            } else {
                MMCPayController.this.onPayCancel(mPayParams.orderId, mPayParams.productid, mPayParams.serverid, mPayParams.serviceContent);
            }
        }

        @Override
        public void onPaySuccessed(String orderID) {

            // Without stored params, success is reported only when the id parses as
            // GooglePayExtra; an empty or unparsable id produces no callback at all.
            if (mPayParams == null) {
                if (!TextUtils.isEmpty(orderID)) {
                    GooglePayExtra extra = GooglePayExtra.parseData(orderID);
                    if (extra != null) {
                        MMCPayController.this.onPaySuccessed(extra.getOrderId(), extra.getProductId(), extra.getServiceId(), extra.getServiceContent());
                    }
                }
            } else {

                // The stored order id wins. If it is empty, the parsed GooglePayExtra order id is
                // used, and failing that the raw id, so a Google payment whose id never reached
                // mPayParams still reports one.
                String tmpOrder = mPayParams.orderId;
                if (TextUtils.isEmpty(tmpOrder)) {
                    GooglePayExtra extra = GooglePayExtra.parseData(orderID);
                    if (extra != null) {
                        tmpOrder = extra.getOrderId();
                    } else {
                        tmpOrder = orderID;
                    }
                }
                MMCPayController.this.onPaySuccessed(tmpOrder, mPayParams.productid, mPayParams.serverid, mPayParams.serviceContent);
            }
        }

        @Override
        public void onBeforeApply() {

        }

        @Override
        public void onAfterApply() {

        }

        @Override
        public void onBeforeDownload() {

        }

        @Override
        public void onAfterDownload() {
        }

        @Override
        public void onBillingFinish(String error, HashMap<String, Object> arg1) {

        }

        @Override
        public void onInitFinish(String msg) {
            // Ignored until an MM object exists. Then the flag is set, and a pending payment
            // tagged "3" runs after 1000 ms and is cleared so it cannot run twice.
            if (mMMpay != null) {
                isInitMMPay = true;
                if (mPayRunable != null && mPayRunable.isOrderFlag("3")) {
                    mPayRunable.runDelayed(1000);
                    mPayRunable = null;
                }
            }
        }
    }

    public void onPaySuccessed(final String orderid, final String productid, final String serviceid, final ServiceContent serviceContent) {
        // Posted to the main thread. A null listener drops the result, and an OnOrderResult2
        // receives the order id while a plain OnOrderResult does not.
        runInUiThread(new Runnable() {

            public void run() {

                if (mOnPayLinstener == null) {
                    return;
                }
                if (mOnPayLinstener instanceof OnOrderResult2) {
                    ((OnOrderResult2) mOnPayLinstener).onPaySuccessed(orderid, productid, serviceid, serviceContent);
                } else {
                    mOnPayLinstener.onPaySuccessed(productid, serviceid, serviceContent);
                }
            }
        });
    }

    public void onPayFailture(final String orderid, final String productid, final String serviceid, final ServiceContent serviceContent, final String errorMsg) {
        // errorMsg is accepted but passed to neither listener interface; otherwise this is
        // dispatched like onPaySuccessed.
        runInUiThread(new Runnable() {

            public void run() {

                if (mOnPayLinstener == null) {
                    return;
                }
                if (mOnPayLinstener instanceof OnOrderResult2) {
                    ((OnOrderResult2) mOnPayLinstener).onPayFailture(orderid, productid, serviceid, serviceContent);
                } else {
                    mOnPayLinstener.onPayFailture(productid, serviceid, serviceContent);
                }
            }
        });
    }

    public void onPayCancel(final String orderid, final String productid, final String serviceid, final ServiceContent serviceContent) {
        // Dispatched like onPaySuccessed, choosing the cancel overloads.
        runInUiThread(new Runnable() {

            public void run() {

                if (mOnPayLinstener == null) {
                    return;
                }
                if (mOnPayLinstener instanceof OnOrderResult2) {
                    ((OnOrderResult2) mOnPayLinstener).onPayCancel(orderid, productid, serviceid, serviceContent);
                } else {
                    mOnPayLinstener.onPayCancel(productid, serviceid, serviceContent);
                }
            }
        });
    }

    /**
     * A version number plus a content string that the order helpers receive and the callbacks
     * report back; as a Parcelable it can travel in an Intent or Bundle.
     */
    public static class ServiceContent implements Parcelable {

        private int version;
        private String content;

        public ServiceContent(int version, String content) {
            super();
            this.version = version;
            this.content = content;
        }

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public static ServiceContent parseServiceContent(String serviceStr) {
            try {
                // Expects Base64 of UTF-8 JSON holding an int "version" and a string "content".
                // Any exception from decoding or parsing, such as malformed JSON or a missing key,
                // is logged and yields null.
                String content = new String(PayBase64.decode(serviceStr), "UTF-8");
                JSONObject object = new JSONObject(content);
                int version = object.getInt("version");
                String serviceContent = object.getString(KEY_CONTENT);
                return new ServiceContent(version, serviceContent);
            } catch (Exception e) {
                LogUtil.e(TAG, "parseServiceContent执行出错", e);
            }
            return null;
        }

        public String getContentString() {
            // Inverse of parseServiceContent: version 2 with content "x" becomes
            // {"version":2,"content":"x"}, which is then Base64-encoded. A null content makes put
            // drop the key, so parsing the result back returns null.
            JSONObject object = new JSONObject();
            try {
                object.put("version", this.version);
                object.put(KEY_CONTENT, this.content);
            } catch (JSONException e) {
                LogUtil.e(TAG, "getContentString执行出错", e);
            }
            return PayBase64.encode(object.toString());
        }

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel dest, int flags) {
            // Writes version, then content; the Parcel constructor must read them in this same
            // order.
            dest.writeInt(this.version);
            dest.writeString(this.content);
        }

        public static final Parcelable.Creator<ServiceContent> CREATOR = new Creator<ServiceContent>() {
            public ServiceContent[] newArray(int size) {
                return new ServiceContent[size];
            }

            public ServiceContent createFromParcel(Parcel source) {
                return new ServiceContent(source);
            }
        };

        /**
         * Reads the fields in the order writeToParcel wrote them.
         */
        public ServiceContent(Parcel in) {
            this.version = in.readInt();
            this.content = in.readString();
        }
    }

    /**
     * Chooses the branch in pay and whether UnionPay receives activity results; NONE makes goPay
     * do nothing.
     */
    public enum MMCPayFlow {
        //支付宝，微信，银联，Google支付
        ALIPAY, WECHAT, UNIONPAY, GMPAY, MMPAY, NONE
    }


}
