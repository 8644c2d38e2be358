/*
 * Runs a payment screen inside a fragment. onCreate unwraps PayIntentParams from an Intent stored
 * in the arguments, finishing the host activity if anything is missing, then creates the
 * MMCPayController and probes which payment SDK classes are present. onViewCreated binds views,
 * fetches product info asynchronously through ProductInfo and builds the list of pay modes. The
 * confirm button dispatches by the selected mode's paymodeId to a pay method that sets mPayStatus
 * to 1004 and calls goPay. The controller reports back through the OnOrderResult callbacks, which
 * update mPayStatus, the result code handed to the host activity through setResult.
 */
package oms.mmc.pay;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.velviria.base.http.HttpRequest;

import httpclient.HttpCallback;
import httpclient.HttpManager;

import app.error.ApiError;

import java.util.List;

import oms.mmc.R;
import oms.mmc.app.fragment.BaseFragment;
import oms.mmc.pay.alipay.AliPay;
import oms.mmc.pay.dialog.PayDialogManager;
import oms.mmc.pay.model.ProductInfo;
import oms.mmc.pay.prize.MMCPrizeActivity;
import oms.mmc.pay.unionpay.Unionpay;
import oms.mmc.pay.util.MMCPayUtil;
import oms.mmc.pay.wxpay.WXPay;
import oms.mmc.util.AppUtilInitializer;
import oms.mmc.util.DeviceUtils;
import oms.mmc.util.LogUtil;
import oms.mmc.util.MediaUtils;
import httputil.PayConstants;
import oms.mmc.util.PreferenceUtil;
import oms.mmc.widget.NetworkErrorDialog;

import org.json.JSONException;
import org.json.JSONObject;

import compat.ResourceHelper;
import oms.mmc.permissionshelper.PermissionHelper;
import prefs.PrefsUtils;

/**
 * 支付控制类 */
public class MMCPayFragment extends BaseFragment implements MMCPayController.OnOrderResult {

    public static final String TAG = "MMCPayFragment";

    /**
     * Class names loaded with Class.forName in initPayMethod to test whether each payment SDK is
     * on the classpath before asking the controller for its pay object.
     */
    public static final String ALI_PAY_CLASS = "com.alipay.sdk.app.PayTask";

    public static final String UNION_PAY_CLASS = "com.unionpay.UPPayAssistEx";

    public static final String WX_PAY_CLASS = "com.tencent.mm.opensdk.openapi.IWXAPI";

    /**
     * Request code for the READ_PHONE_STATE permission, matched in doNext; it is also passed as
     * the request code when the prize activity is launched.
     */
    public static int REQ_READ_PHONE_STATUS_CODE = 10000;

    /**
     * Compared against the resultCode, not the requestCode, in onActivityResult to recognise a
     * prize chosen in the prize activity.
     */
    public static final int RES_CHOOSE_PRIZE_CODE = 10001;

    protected Button mBtnConfirmPay;

    // 产品的控件
    protected View mViewPayLoadLayout;

    protected View mViewPayProductDetailLayout;

    protected View mViewPaySuccessLayout;

    protected ListView mPayListView;

    protected TextView mProductNameTv;

    protected TextView mProductNumTv;

    protected TextView mProductMoneyTv;

    protected TextView mPrizeBtnTv;

    protected TextView mProductLimitTimeTipTv;

    protected TextView mProductLimitTimeTv;

    protected TextView mProductOriginMoneyTv;

    protected TextView mProductSaleMoneyTv;

    protected TextView mProductFinalMoneyTv;

    protected TextView mProductSuccessTv;

    protected TextView mProductPrizeTv;

    protected View mProductPrizeView;

    private View mViewPayPriceLayout;

    private View mViewPayPriceLayout2;

    protected PayListAdapter mPayListAdapter;

    /**
     * Pay modes shown in the list, built in initData; startPay and restart index it with
     * mSelectPosition.
     */
    protected List<MMCPayOnLineParams> mParamses;

    /**
     * Updated by the adapter's selection callback; starts at 0, so the first mode is used if the
     * user never taps the list.
     */
    protected int mSelectPosition = 0;

    protected AliPay mAliPay;

    protected WXPay mWXPay;

    protected Unionpay mUnionpay;

    protected MMCPayController mPayController;

    protected PayDialogManager mDialogManager;

    protected PayIntentParams mIntentParams;

    protected ProgressDialog mGmProgress;

    /**
     * True when MediaUtils reports a nonzero language type.
     */
    protected boolean isFanti = false;

    /**
     * Result code returned by setPayResult: 1003 at start and after cancel, 1004 once a payment
     * has been started, 1001 after success and 1002 after failure; the confirm button's behaviour
     * depends on it.
     */
    protected int mPayStatus = 1003;

    /**
     * Keeps the countdown to a single timer, since setProductInfoReal runs again after a retry or
     * a prize choice.
     */
    private boolean hasCountTime = false;

    private CountDownTimer mCountTimer;

	/**
	 * Name of the prize returned by the prize activity, shown on the prize button in the
	 * single-price layout.
	 */
	private String mPrizename;

	protected TextView mDebugTv;

	/**
	 * Set by onRestart and consumed by onResume, so the order check in restart runs only on a
	 * return to this screen, not on the first resume.
	 */
	protected boolean isRestart = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each missing level (arguments, wrapped Intent, params, product id) finishes the host
        // activity and returns early, leaving mPayController null; onViewCreated checks that to
        // skip all setup.
        Bundle arguments = getArguments();
        if (arguments == null) {
            finish();
            return;
        }
        Intent intent = (Intent) arguments.getParcelable("com_velviria_pay_intent_params");
        if (intent == null) {
            finish();
            return;
        }
        mIntentParams = (PayIntentParams) intent.getParcelableExtra("com_velviria_pay_intent_params");
        if (mIntentParams == null) {
            finish();
            return;
        }
        if (TextUtils.isEmpty(mIntentParams.productid)) {
            finish();
            return;
        }

        // The util library is initialised before MediaUtils is asked for the language type.
        AppUtilInitializer.init(getActivity());
        isFanti = MediaUtils.getLanguageType(getActivity()) != 0;

        // The fragment registers itself as the OnOrderResult, so payment outcomes come back to
        // onPaySuccessed, onPayCancel and onPayFailture.
        mPayController = new MMCPayController(getActivity(), this);
        mDialogManager = new PayDialogManager(getActivity());

        // Must run after mPayController exists, because initPayMethod asks the controller for the
        // pay objects.
        initPayMethod();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent view, so the root is not given layout params from the
        // container.
        return inflater.inflate(R.layout.com_velviria_pay_activity_main, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Null only when onCreate bailed out and the activity is finishing; binding views then
        // would read null mIntentParams.
        if (mPayController == null) {
            return;
        }

        // Order matters: initView binds the views setProductInfo writes to, and initEvent needs
        // the mParamses list that initData builds.
        initView(view);

        initData();

        initEvent();
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Tears down in three steps: releases the controller, cancels the countdown so onTick
		// stops writing to a destroyed view, and cancels HTTP requests tagged with this fragment,
		// which covers checkWxPayStatus but not the untagged usePrizeHttp request.
		if (mPayController != null) {
		    mPayController.onDestroy();
		}
		if(mCountTimer != null) {
		    mCountTimer.cancel();
        }
        if (getActivity() != null) {
            HttpManager.getInstance(getActivity()).cancelByTag(this);
        }
	}

    public void reloadUrl() {
    }

    /**
     * Binds every view; the two price layouts start hidden and setProductInfoReal later reveals
     * exactly one of them.
     */
    private void initView(View rootview) {
        mPayListView = (ListView) rootview.findViewById(R.id.com_velviria_pay_choice_listview);
        mViewPayProductDetailLayout = (LinearLayout) rootview.findViewById(R.id.com_velviria_pay_pro_detail);
        mViewPayLoadLayout = (LinearLayout) rootview.findViewById(R.id.com_velviria_pay_load_layout);
        mViewPaySuccessLayout = (LinearLayout) rootview.findViewById(R.id.com_velviria_pay_suc_layout);

        mProductSuccessTv = (TextView) rootview.findViewById(R.id.com_velviria_pay_suc_pro_name);

        mBtnConfirmPay = (Button) rootview.findViewById(R.id.com_velviria_pay_button);

        mDebugTv = (TextView) rootview.findViewById(R.id.com_velviria_pay_duct_debug_info);
        mDebugTv.setVisibility(View.GONE);

        mProductNameTv = (TextView) rootview.findViewById(R.id.com_velviria_pay_duct_name);
        mViewPayPriceLayout = (LinearLayout) rootview.findViewById(R.id.com_velviria_pay_duct_money_layout);
        mProductNumTv = (TextView) rootview.findViewById(R.id.com_velviria_pay_duct_number);
        mProductMoneyTv = (TextView) rootview.findViewById(R.id.com_velviria_pay_duct_money);

        mPrizeBtnTv = (TextView) rootview.findViewById(R.id.com_velviria_prize_button);

        mViewPayPriceLayout2 = (RelativeLayout) rootview.findViewById(R.id.com_velviria_pay_duct_money_layout2);
        mProductLimitTimeTipTv = (TextView) rootview.findViewById(R.id.com_velviria_pay_tv_time_tip);
        mProductLimitTimeTv = (TextView) rootview.findViewById(R.id.com_velviria_pay_tv_count_time);
        mProductOriginMoneyTv = (TextView) rootview.findViewById(R.id.com_velviria_pay_tv_original_price);
        mProductSaleMoneyTv = (TextView) rootview.findViewById(R.id.com_velviria_pay_tv_time_limit_price);

        mProductPrizeView = (View) rootview.findViewById(R.id.com_velviria_pay_prize_layout);
        mProductPrizeTv = (TextView) rootview.findViewById(R.id.com_velviria_pay_tv_coupon_price);
        mProductFinalMoneyTv = (TextView) rootview.findViewById(R.id.com_velviria_pay_tv_final_price);

        // The prize button appears only when prizes are enabled and user id, channel and product
        // id are all non-null, since the prize activity receives these params.
        if (mIntentParams.enablePrize && mIntentParams.userid != null && mIntentParams.channel != null && mIntentParams.productid != null) {
            mPrizeBtnTv.setVisibility(View.VISIBLE);
        }

        mViewPayProductDetailLayout.setVisibility(View.VISIBLE);
        mViewPayPriceLayout.setVisibility(View.GONE);
        mViewPayPriceLayout2.setVisibility(View.GONE);
        mViewPaySuccessLayout.setVisibility(View.GONE);
        mViewPayLoadLayout.setVisibility(View.GONE);
    }

    /**
     * @descn 实例化Fragment
     */
    public static MMCPayFragment newInstance(Intent intent) {
        MMCPayFragment fragment = new MMCPayFragment();
        Bundle bundle = new Bundle();
        if (intent != null) {
            bundle.putParcelable("com_velviria_pay_intent_params", intent);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * @descn 重新获取产品数据
     */
    private void reGetProInFo() {
        // The retry action re-runs setProductInfo, which opens a new waiting dialog and sends the
        // product request again.
        mDialogManager.showRetryAddOrderDialog(new PayDialogManager.OnClickListener() {

            @Override
            public void onClick() {
                setProductInfo();
            }
        });
    }

    /**
     * @descn 设置产品信息
     */
    private void setProductInfoReal(ProductInfo.ResponseInfo proInfo) {
        // Chooses one of two layouts and fills it from the server response. In the online flow the
        // server ids are copied into mIntentParams first so that the later goPay call uses them.
        if (PayIntentParams.isUrlOnline(mIntentParams)) {
            setuponLineParams(proInfo);
        }

        // Layout 2 is used whenever the caller supplied an origin price: "98" gives the
        // struck-through original, limited and final price layout; an empty value gives layout 1.
        int landLayout = 1;
        if (!TextUtils.isEmpty(mIntentParams.productOriginPrice)) {
            landLayout = 2;
        }

        String token = getString(R.string.com_velviria_pay_act_product_name);
        String number = getString(R.string.com_velviria_pay_act_product_num);
        String priceStr = getString(R.string.com_velviria_pay_act_product_money);

        if (landLayout == 2) {
            mViewPayPriceLayout2.setVisibility(View.VISIBLE);

            String proName = "";
            if(mIntentParams.useCustomerProName) {
                proName = token + mIntentParams.productContent;
            } else {
                proName = token + proInfo.productContent;
            }
            mProductNameTv.setText(proName);

            if(TextUtils.isEmpty(mIntentParams.couponTitle)) {
                mProductPrizeView.setVisibility(View.GONE);
            } else {
                mProductPrizeView.setVisibility(View.VISIBLE);
                mProductPrizeTv.setText(mIntentParams.couponTitle);
            }

            String originalPrice = getString(R.string.com_velviria_pay_act_original_price, mIntentParams.productOriginPrice);
            mProductOriginMoneyTv.setText(originalPrice);
            mProductOriginMoneyTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            // An origin price of "0" hides the struck-through text with INVISIBLE, which keeps its
            // space in the layout.
            if("0".equals(mIntentParams.productOriginPrice)) {
                mProductOriginMoneyTv.setVisibility(View.INVISIBLE);
            }

            String limitedPrice = getString(R.string.com_velviria_pay_act_time_limit_price, proInfo.priceOriginal);
            mProductSaleMoneyTv.setText(Html.fromHtml(limitedPrice));

            // The discount applies only when both the server discount and a chosen prize id are
            // present: original "30", discount "20" and a prize id give "20"; without a prize id
            // the final price stays "30".
            String disPrice = proInfo.priceOriginal;
            if(!TextUtils.isEmpty(proInfo.priceDiscount) && !TextUtils.isEmpty(mIntentParams.prizeid)) {
                disPrice = proInfo.priceDiscount;
            }
            String count = getString(R.string.com_velviria_pay_act_final_price, disPrice);
            mProductFinalMoneyTv.setText(Html.fromHtml(count));

            // count time
            PrefsUtils pu = PrefsUtils.getInstance();
            // 设置是否显示倒计时
            if(!Boolean.parseBoolean(pu.getValue("show_mmc_pay_count_time", "true"))){
                mProductLimitTimeTipTv.setVisibility(View.INVISIBLE);
                mProductLimitTimeTv.setVisibility(View.INVISIBLE);
            }

            if(!hasCountTime) {
                hasCountTime = true;
                // The preference holds minutes: the default "15" gives 15 * 60 * 1000 = 900000 ms,
                // ticking each 1000 ms. A non-numeric value makes Integer.parseInt throw
                // NumberFormatException.
                String mmcPayTimeSTr = pu.getValue("mmc_pay_count_time", "15").trim();
                int mmcPayTime = Integer.parseInt(mmcPayTimeSTr);
                mCountTimer = new CountDownTimer(mmcPayTime * 60 * 1000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Remaining milliseconds are cut to whole seconds before
                        // PayConstants.formatSeconds formats them.
                        mProductLimitTimeTv.setText(PayConstants.formatSeconds((int)(millisUntilFinished / 1000)));
                    }

                    @Override
                    public void onFinish() {
                        // Set explicitly because the last tick can fire while some time still
                        // remains.
                        mProductLimitTimeTv.setText("00:00");
                    }

                };
                mCountTimer.start();
            }

        } else {
            mViewPayPriceLayout.setVisibility(View.VISIBLE);

            String proName = "";
            if(mIntentParams.useCustomerProName) {
                proName = token + mIntentParams.productContent;
            } else {
                proName = token + proInfo.productContent;
            }
            mProductNameTv.setText(proName);
            mProductNumTv.setText(number + proInfo.productNum);

            // hiddenPrice removes the price text entirely; name and number are still shown.
            if (mIntentParams.hiddenPrice) {
                mProductMoneyTv.setVisibility(View.GONE);
            } else {
                SpannableStringBuilder priceSpannableStr = new SpannableStringBuilder(priceStr);
                // Same discount rule as layout 2: the original price is struck through, four
                // spaces are appended, then the discount in the highlight colour at 25 dip;
                // otherwise only the original price is shown that way.
                if(!TextUtils.isEmpty(proInfo.priceDiscount) && !TextUtils.isEmpty(mIntentParams.prizeid)) {
                    MediaUtils.appendSpan(priceSpannableStr, proInfo.priceOriginal, new StrikethroughSpan());
                    priceSpannableStr.append("    ");
                    MediaUtils.appendSpan(priceSpannableStr, proInfo.priceDiscount, new ForegroundColorSpan(0xFFFF6900), new AbsoluteSizeSpan(25, true));

                    // Relabels the prize button with the chosen prize name in the same colour as
                    // the discounted price.
                    if(!TextUtils.isEmpty(mPrizename)) {
                        String prize = "已选择：" + mPrizename;
                        mPrizeBtnTv.setText(prize);
                        mPrizeBtnTv.setTextColor(0xFFFF6900);
                    }
                } else {
                    MediaUtils.appendSpan(priceSpannableStr, proInfo.priceOriginal, new ForegroundColorSpan(0xFFFF6900), new AbsoluteSizeSpan(25, true));
                }
                mProductMoneyTv.setText(priceSpannableStr);
            }
        }
    }

    /**
     * Overwrites server id, name and content with the server's values; a service content of type 1
     * is built from the four ids only when the caller did not supply one.
     */
    private void setuponLineParams(ProductInfo.ResponseInfo proInfo) {
        mIntentParams.serverid = proInfo.serverid;
        mIntentParams.productName = proInfo.productName;

        mIntentParams.productContent = proInfo.productContent;

        if (mIntentParams.serviceContent == null) {
            JSONObject serviceJson = new JSONObject();
            try {
                serviceJson.put("product_id", mIntentParams.productid);
                serviceJson.put("server_id", mIntentParams.serverid);
                serviceJson.put("online_server_id", mIntentParams.onLineServerId);
                serviceJson.put("online_order_id", mIntentParams.onLineOrderId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mIntentParams.serviceContent = new MMCPayController.ServiceContent(1, serviceJson.toString());
        }
    }

    /**
     * 上报优惠券已使用
     */
    private void usePrizeHttp() {
        HttpRequest request = new HttpRequest.Builder(MMCKeyUtil.getPrizeOverUrl())
                .setRetryPolicy(7000, 2, 1.0f).setMethod(Request.Method.POST)
                .addParam("prizeid", mIntentParams.prizeid)
                .addParam("userid", mIntentParams.userid)
                .addParam("devicesn", DeviceUtils.getDeviceId(getActivity()))
                .addParam("type", 0)
                .build();
        HttpManager.getInstance(getActivity()).send(request, new HttpCallback<String>() {
            @Override
            public void onFinish() {
            }

            @Override
            public void onError(ApiError error) {
                error.getMessage();
            }

            @Override
            public void onSuccess(String content) {
            }
        });
    }

    /**
     * setProductInfo only starts the request; the pay mode list is built right away from the
     * default params, including the flag for pay mode "4", and then passed to getFinalParams with
     * the three pay objects, which are null for SDKs that could not be loaded.
     */
    public void initData() {
		this.setProductInfo();

		mParamses = MMCPayOnLineParams.getDefaultParams(getActivity(), mIntentParams.enabGmPay);
        mParamses = MMCPayOnLineParams.getFinalParams(mParamses, mAliPay, mWXPay, mUnionpay);
    }

    public void initEvent() {
        // The adapter is also the list's item click listener, and its selection callback is the
        // only place mSelectPosition changes.
        mPayListAdapter = new PayListAdapter(getActivity(), mParamses);
        mPayListAdapter.setListener(new PayListAdapter.OnSelectedChangedListener() {

            @Override
            public void onPosSelected(int position) {
                mSelectPosition = position;
            }
        });
        mPayListView.setOnItemClickListener(mPayListAdapter);
        mPayListView.setAdapter(mPayListAdapter);

        // One listener serves both buttons; OnPayBtnClick tells them apart by view identity.
        OnPayBtnClick onBtnClick = new OnPayBtnClick();
        mBtnConfirmPay.setOnClickListener(onBtnClick);
        mPrizeBtnTv.setOnClickListener(onBtnClick);
    }

    /**
     * For each method the caller enabled, the SDK class is loaded first; a ClassNotFoundException
     * leaves that pay object null and logs the dependency to add. The order callback is registered
     * only when at least one of the three objects exists; mode "4" does not count.
     */
    public void initPayMethod() {
        if (mIntentParams.enableAliPay) {
            try {// 验证是否引入类
                Class.forName(ALI_PAY_CLASS);
                mAliPay = mPayController.getAliPay(getActivity());
            } catch (ClassNotFoundException e) {
                mAliPay = null;
                LogUtil.log(TAG, "没有引入支付宝支付的SDK\n" + "compile 'com.alipay:msp:15.1.3:sdk'\n"
                        + "compile 'com.taobao:utdid:1.0.0'");
            }
        }

        if (mIntentParams.enabWxPay) {
            try {
                Class.forName(WX_PAY_CLASS);
                mWXPay = mPayController.getWXPay(getActivity());
            } catch (ClassNotFoundException e) {
                mWXPay = null;
                LogUtil.log(TAG, "没有引入微信支付的SDK\n" + "compile 'com.tencent:mmsdk:1.8'");
            }
        }

        if (mIntentParams.enabUnionPay) {
            try {
                Class.forName(UNION_PAY_CLASS);
                mUnionpay = mPayController.getUnionPay(getActivity());
            } catch (ClassNotFoundException e) {
                LogUtil.log(TAG, "没有引入银联支付的SDK\n" + "compile 'com.union:biiiling:3.3.5'");
                mUnionpay = null;
            }
        }

        if(mAliPay != null || mWXPay != null || mUnionpay != null) {
            mPayController.addOnOrderCallBack(new InterOrderCallBack());
        }
    }

    /**
     * Keeps the order id the controller creates, both in preferences under "last_order_id" and in
     * mIntentParams.orderId, which checkWxPayStatus needs to query the order.
     */
    public class InterOrderCallBack implements MMCPayController.OnOrderCallBack {

        @Override
        public void callback(String orderId, int payType) {
            PreferenceUtil.putString(getActivity(), "last_order_id", orderId);
            mIntentParams.orderId = orderId;
        }

    }

    /**
     * Maps paymodeId "2", "3" and "4" to their pay methods and any other id to the method behind
     * ALI_PAY_CLASS. A pay object that is null means nothing starts, yet the loading view is still
     * shown.
     */
    public void startPay() {
        MMCPayOnLineParams params = mParamses.get(mSelectPosition);

        if(LogUtil.debug) {
            Toast.makeText(getActivity(), params.paymodeName, Toast.LENGTH_SHORT).show();
        }

        if (params.paymodeId.equals("2")) {
            if (mWXPay != null) {
                wxPay();
            }
        } else if(params.paymodeId.equals("3")){
            if (mUnionpay != null) {
				try {
					// When useAndroidM is set and READ_PHONE_STATE is not granted, the permission
					// is requested and the method returns before the loading view; doNext starts
					// the payment once the result arrives. Exceptions from the check are swallowed
					// and fall through to unionPay.
					if(mIntentParams.useAndroidM &&
							ResourceHelper.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
						PermissionHelper.requestPermissions(getActivity(), new String[] { Manifest.permission.READ_PHONE_STATE }, REQ_READ_PHONE_STATUS_CODE);
						return;
					}
				} catch (Exception e) {
				}
				unionPay();
			}
        } else if(params.paymodeId.equals("4")){
            gmPay();
        } else {
            if (mAliPay != null) {
                aliPay();
            }
        }

        initPayLoadView();
    }

    public void wxPay() {
        // Each pay method sets status 1004, records the choice through UmengKey, sets the static
        // MMCPayController.mFlow, which is shared by all controller instances, and only then calls
        // goPay, so the flow is in place when the order starts.
        mPayStatus = 1004;
        UmengKey.chooseWechat(getActivity());
        MMCPayController.mFlow = MMCPayController.MMCPayFlow.WECHAT;
        mPayController.goPay(getActivity(), mIntentParams);
    }

    public void unionPay() {
        mPayStatus = 1004;
        UmengKey.chooseUnion(getActivity());
        MMCPayController.mFlow = MMCPayController.MMCPayFlow.UNIONPAY;
        mPayController.goPay(getActivity(), mIntentParams);
    }

    public void aliPay() {
        mPayStatus = 1004;
        UmengKey.chooseAliPay(getActivity());
        MMCPayController.mFlow = MMCPayController.MMCPayFlow.ALIPAY;
        mPayController.goPay(getActivity(), mIntentParams);
    }

    public void gmPay() {
        mPayStatus = 1004;
        UmengKey.chooseGoogle(getActivity());
        // The waiting dialog is kept in mGmProgress so that every result callback can dismiss it.
        mGmProgress = mDialogManager.showWaitingDialog(R.string.com_velviria_pay_order_paying);
        MMCPayController.mFlow = MMCPayController.MMCPayFlow.GMPAY;
        mPayController.goPay(getActivity(), mIntentParams);
    }

    @Override
    public void onPaySuccessed(String proName, String proPrice, final MMCPayController.ServiceContent serContent) {
        mPayStatus = 1001;
        mDialogManager.dismissFailureDialog();
        mDialogManager.dismissWaitingDialog(mGmProgress);

        if (!TextUtils.isEmpty(mIntentParams.prizeid)) {
            usePrizeHttp();
        }
        initSuccessView();
    }

    @Override
    public void onPayCancel(String proName, String proPrice, MMCPayController.ServiceContent serContent) {
        // Cancel restores 1003, the starting value, so the confirm button can start a new payment.
        mPayStatus = 1003;
        mDialogManager.dismissWaitingDialog(mGmProgress);
        initFailView();
    }

    @Override
    public void onPayFailture(String proName, String proPrice, MMCPayController.ServiceContent serContent) {
        mPayStatus = 1002;
        mDialogManager.dismissWaitingDialog(mGmProgress);
        initFailView();
    }

    public void initPayLoadView() {
        mViewPayProductDetailLayout.setVisibility(View.GONE);
        mViewPaySuccessLayout.setVisibility(View.GONE);
        mViewPayLoadLayout.setVisibility(View.VISIBLE);
    }

    public void initSuccessView() {
        setPayResult();
        finish();
    }

    /**
     * With an online order id the result is returned and the screen closes; otherwise the product
     * detail returns with a failure dialog, and the status left by the caller (1002 or 1003) lets
     * the confirm button retry.
     */
    public void initFailView() {
        if(!TextUtils.isEmpty(mIntentParams.onLineOrderId)) {
            setPayResult();
            finish();
        } else {
            mViewPayProductDetailLayout.setVisibility(View.VISIBLE);
            mViewPaySuccessLayout.setVisibility(View.GONE);
            mViewPayLoadLayout.setVisibility(View.GONE);

            mDialogManager.showFailureDialog();
        }
    }

    public class OnPayBtnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v == mBtnConfirmPay) {
                // Only statuses 1003 and 1002 start a payment, and only with network and a
                // non-empty server id; 1004, a payment in progress, is ignored; 1001 returns the
                // result and closes.
                if (mPayStatus == 1003 || mPayStatus == 1002 || mPayStatus == 1003) {
                    boolean networkEnable = MMCPayUtil.hasNetWork(getActivity());
                    if (networkEnable) {
                        if (!TextUtils.isEmpty(mIntentParams.serverid)) {
                            startPay();
                        }
                    } else {
                        final NetworkErrorDialog ne = new NetworkErrorDialog(getActivity(), R.style.OMSMMCDialog);
                        ne.show();
                    }
                } else if (mPayStatus == 1001) {
                    setPayResult();
                    finish();
                }
            } else if (v == mPrizeBtnTv) {
                // The prize activity receives the current params; its choice comes back through
                // onActivityResult.
                Intent intent = new Intent(getActivity(), MMCPrizeActivity.class);
                intent.putExtra("com_velviria_pay_intent_params", mIntentParams);
                startActivityForResult(intent, REQ_READ_PHONE_STATUS_CODE);
            }
        }
    }

    /**
     * Guarded because callbacks and dialogs may run after the fragment is detached, when
     * getActivity returns null.
     */
    private void finish() {
        if(getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A chosen prize stores its id and name, then product info is fetched again so the
        // discounted price is shown; every other result goes to the controller.
        if(resultCode == RES_CHOOSE_PRIZE_CODE) {
            mIntentParams.prizeid = data.getStringExtra("prize");
            mPrizename = data.getStringExtra("prize_name");
            setProductInfo();
        } else {
            mPayController.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * mPayStatus becomes the host activity's result code, with the current params, including any
     * order id and prize id, under the same key used to pass them in.
     */
    public void setPayResult() {
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("com_velviria_pay_intent_params", mIntentParams);
        data.putExtras(bundle);
        if(getActivity() != null) {
            getActivity().setResult(mPayStatus, data);
        }
    }

    public boolean onBackPressed() {
        // Returns false after setting the result, so the host still handles the back press while
        // receiving the current status.
        setPayResult();
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 设置产品信息
     */
    public void setProductInfo() {
        // A debug label is shown when logging is on or the test URL is in use, naming which API
        // and log state are active.
        boolean unLog = LogUtil.debug;
        boolean unOnline = MMCKeyUtil.isTestUrl();
        if(unLog || unOnline) {
            mDebugTv.setVisibility(View.VISIBLE);
            String apiStr = "当前支付接口:";
            if(unOnline) {
                apiStr += "测试接口";
            } else {
                apiStr += "正式接口";
            }
            String logStr = "当前应用Log状态L.debug:";
            if(unLog) {
                logStr += "true";
            } else {
                logStr += "false";
            }
            mDebugTv.setText("此调试信息在正式环境会自动隐藏\n" + apiStr + "\n" + logStr);
        }

        // The caller's product content is shown at once, before the server responds.
        if(!TextUtils.isEmpty(mIntentParams.productContent)) {
            String proName = getString(R.string.com_velviria_pay_act_product_name) + mIntentParams.productContent;
            mProductNameTv.setText(proName);
        }

        ProgressDialog dialog = mDialogManager.showWaitingDialog(R.string.com_velviria_pay_order_info_request);
        String url = MMCKeyUtil.getGoodInfoUrl();
        // In the online flow a different product info URL is used.
        if (PayIntentParams.isUrlOnline(mIntentParams)) {
            // 进入了网络支付流转!!!
            url = MMCKeyUtil.getOnlineGoodInfoUrl();
        }
        ProductInfo.getProductInfo(getActivity(), url, mIntentParams, new ProductInfo.InfoInterface() {
            @Override
            public void onError(String message) {
                // Responses that arrive while the activity is finishing are dropped, so no dialog
                // or toast touches it. An error shows the retry dialog and a toast; success
                // renders the product.
                if (MediaUtils.isFinishing(getActivity())) {
                    return;
                }
                mDialogManager.dismissWaitingDialog(dialog);
                reGetProInFo();
                Toast.makeText(getActivity(), R.string.com_velviria_pay_retry_message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ProductInfo.ResponseInfo proInfo) {
                if (MediaUtils.isFinishing(getActivity())) {
                    return;
                }
                mDialogManager.dismissWaitingDialog(dialog);
                setProductInfoReal(proInfo);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the params, which may have been changed by product info, order and prize results,
        // under the same key used for restoring them.
        outState.putParcelable("com_velviria_pay_intent_params", mIntentParams);
        super.onSaveInstanceState(outState);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        mIntentParams = savedInstanceState.getParcelable("com_velviria_pay_intent_params");
    }

    /**
     * Sets the flag read by onResume; it runs only when the host calls it.
     */
    public void onRestart() {
		isRestart = true;
    }

	@Override
	public void onResume() {
		super.onResume();
		if(isRestart) {
			this.restart();
		}
	}

	/**
	 * Clears the flag first, then queries the order only when the selected mode is "2" and a
	 * payment was started (status 1004) but no result has arrived yet.
	 */
	public void restart() {
		isRestart = false;

        if (mParamses != null && mParamses.size() > 0) {
            MMCPayOnLineParams params = mParamses.get(mSelectPosition);
            if("2".equals(params.paymodeId)) {
                if(mPayStatus == 1004) {
                    checkWxPayStatus();
                }
            }
        }
	}

    /**
     * Returns at once without an order id from InterOrderCallBack. Sends a POST with app key,
     * order, product and service ids, tagged with this fragment so onDestroy cancels it. onSuccess
     * and onError only store the parsed result; onFinish reads it, so it depends on one of them
     * running first, then dismisses the dialog and treats a successful check as a completed
     * payment.
     */
    public void checkWxPayStatus() {
        if(TextUtils.isEmpty(mIntentParams.orderId)) {
            return;
        }
        final ProgressDialog dialog = mDialogManager.showWaitingDialog(R.string.com_velviria_pay_order_check);
        String url = MMCKeyUtil.getCheckOrderUrl(mIntentParams.isWxPayV3);
        final HttpRequest request = new HttpRequest.Builder(url)
                .setRetryPolicy(7000, 2, 1.0f).setMethod(Request.Method.POST)
                .addParam("appkey", MMCKeyUtil.getAppKey())
                .addParam("ordersn", mIntentParams.orderId)
                .addParam("product_id", mIntentParams.productid)
                .addParam("service_id", mIntentParams.serverid)
                .build();
        HttpManager.getInstance(getActivity()).sendWithTag(request, new HttpCallback<String>() {
            private OrderAsync.BaseData mResultData;

            @Override
            public void onFinish() {
                mDialogManager.dismissWaitingDialog(dialog);
                if(mResultData.isSuccess()) {
                    onPaySuccessed(mIntentParams.productid, mIntentParams.serverid, mIntentParams.serviceContent);
                }
            }

            @Override
            public void onError(ApiError error) {
                mResultData = OrderAsync.getErrorData();
            }

            @Override
            public void onSuccess(String content) {
                mResultData = OrderAsync.getBaseData(content);
            }
        }, this);
    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doNext(requestCode, grantResults);
    }

    /**
     * Grant starts the payment through unionPay without showing the loading view; refusal shows
     * the permission dialog and leaves mPayStatus unchanged.
     */
    private void doNext(int requestCode, int[] grantResults) {
        if (requestCode == REQ_READ_PHONE_STATUS_CODE) {
            // 请求被中断时结果数组可能为空
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				unionPay();
            } else {
                mDialogManager.reqPermissionDialog();
            }
        }
    }

    @Override
    @TargetApi(23)
    public boolean shouldShowRequestPermissionRationale(String permission) {
        return super.shouldShowRequestPermissionRationale(permission);
    }
}
