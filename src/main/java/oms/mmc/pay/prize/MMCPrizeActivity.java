/*
 * Lists the user's coupons for the pay parameters passed in the intent, and returns the one picked
 * as the activity result. Pull-to-refresh, the reload button and each resume all load page 1 and
 * replace the list. Load-more asks for the next page and appends it. Every parsed response
 * overwrites `mCurrentPage` and `mTotalPage` from its `current_page` and `total_page`, and those
 * two fields decide whether more pages exist. The static accessors let the anonymous callbacks
 * read and change this private state.
 */
package oms.mmc.pay.prize;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;

import oms.mmc.R;
import oms.mmc.app.ControllerEventActivity;
import oms.mmc.pay.MMCPayController;
import oms.mmc.pay.OrderAsync;
import oms.mmc.pay.PayIntentParams;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MMCPrizeActivity extends ControllerEventActivity implements View.OnClickListener {
	private OrderAsync mOrderAsync;
	protected PayIntentParams mIntentParams;
	private MMCPrizeAdapter mAdapter;
	/**
	 * Page of the last request. It starts at 1, is replaced by the server's `current_page` on each
	 * parse, and is stepped back by one when a later page fails.
	 */
	private int mCurrentPage = 1;
	/**
	 * Stays 0 until the first response is parsed. Until then load-more does not request anything;
	 * it finishes with "has more" still true, because 1 is not equal to 0.
	 */
	private int mTotalPage = 0;

	private View mReloadLayout;
	private LinearLayout noPrizeLayout;
	private PtrClassicFrameLayout mPtrFrame;
	private LoadMoreListViewContainer mMoreListViewContainer;
	private ListView listView;

	private Button reloadButton;

	/**
	 * Parsing also updates the page counters as a side effect. Absent numeric keys become 0. If
	 * `lists` is absent, the empty string fails to parse and the method returns an empty list, but
	 * the counters are already set by then.
	 */
	private ArrayList<MMCPrizeEntity> getPrizeList(String mContent) {
		ArrayList<MMCPrizeEntity> mPrizeList = new ArrayList<MMCPrizeEntity>();
		try {
			JSONObject mJSONObject = new JSONObject(mContent);
			mCurrentPage = mJSONObject.optInt("current_page");
			mTotalPage = mJSONObject.optInt("total_page");
			JSONArray mJSONArray = new JSONArray(mJSONObject.optString("lists"));
			for (int i = 0; i < mJSONArray.length(); i++) {
				MMCPrizeEntity entity = new MMCPrizeEntity();
				JSONObject object = mJSONArray.getJSONObject(i);
				entity.setPrizeid(object.optString("prizeid")); // 优惠券id
				entity.setPriceType(object.optString("price_type")); // 券的类型
				entity.setPrizeruleid(object.optString("prizeruleid")); // 优惠券的规则id
				entity.setCurl(object.optString("curl"));
				entity.setPrizestatus(object.optInt("prizestatus")); // 优惠券状态
				entity.setPrizename(object.optString("prizename")); // 优惠券的名称
				entity.setCode(object.optString("code")); // 优惠券的code
				entity.setNum(object.optLong("num")); // 优惠券打折数/赠送时长
				entity.setOvertime(object.optString("overtime")); // 过期时间
				entity.setTotallimit(object.optInt("totallimit")); // 优惠券总数量
				entity.setCurrentlimit(object.optInt("currentlimit")); // 优惠券剩余数量
				entity.setProductid_android(object.optString("productid_android")); // 产品id
				entity.setExtra(object.optString("extra"));
				mPrizeList.add(entity);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mPrizeList;
	}

	private void initData() {
		mOrderAsync = OrderAsync.getInstance(this);
		Intent intent = getIntent();
		mIntentParams = (PayIntentParams) intent.getParcelableExtra("com_velviria_pay_intent_params");
		mMoreListViewContainer.useDefaultHeader();
		mMoreListViewContainer.setShowLoadingForFirstPage(true);
		mMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
			@Override
			public void onLoadMore(LoadMoreContainer mLoadMoreContainer) {
				// Example: current 2 of total 3 becomes 3 and page 3 is requested. At 3 of 3 the
				// else branch reports no more data.
				if (getCurrentPage(MMCPrizeActivity.this) < getTotalPage(MMCPrizeActivity.this)) {
					setCurrentPage(MMCPrizeActivity.this, getCurrentPage(MMCPrizeActivity.this) + 1);
					requestPage(MMCPrizeActivity.this, getCurrentPage(MMCPrizeActivity.this));
				} else {
					getMoreListViewContainer(MMCPrizeActivity.this).loadMoreFinish(false, getCurrentPage(MMCPrizeActivity.this) == getTotalPage(MMCPrizeActivity.this) ? false : true);
				}
			}
		});

		reloadButton.setOnClickListener(this);
		mAdapter = new MMCPrizeAdapter(getActivity(), R.layout.oms_mmc_prize_listview_item);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
				MMCPrizeEntity entity = (MMCPrizeEntity) adapter.getAdapter().getItem(pos);
				int mState = entity.getPrizestatus();
				// Only coupons with status 0 or 4 can be picked; a tap on any other status is
				// ignored.
				if (mState != 0 && mState != 4) {
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("prize", entity.getPrizeid());
				int num = (int) entity.getNum();
				// Type "1" with a non-zero `num` is a time coupon. For example, `num` 7 gives the
				// name, then "7", then the time-coupon string. Other coupons get the discount text
				// from `getSaleDiscount` plus "折", or just the name if that text is empty.
				if ("1".equals(entity.getPriceType()) && num != 0) { // 赠送时长优惠券
					intent.putExtra("prize_name", entity.getPrizename() + num + getString(R.string.com_velviria_pay_act_time_coupon));
				} else {
					String discount = MMCPrizeEntity.getSaleDiscount(entity.getNum());
					if (TextUtils.isEmpty(discount)) {
						intent.putExtra("prize_name", entity.getPrizename());
					} else {
						intent.putExtra("prize_name", entity.getPrizename() + discount + "折");
					}
				}
				// Result code 10001 carries the coupon id under `prize` and a display name under
				// `prize_name`.
				MMCPrizeActivity.this.setResult(10001, intent);
				MMCPrizeActivity.this.finish();
			}
		});
		// Before the first response, this shows the list frame and hides both the no-coupon and
		// reload layouts.
		setPrizeData(null, true, false);
		listView.setAdapter(mAdapter);
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A pull starts a refresh only when the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, getListView(MMCPrizeActivity.this), header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// A refresh restarts at page 1 and re-enables load-more before the request goes
				// out.
				setCurrentPage(MMCPrizeActivity.this, 1);
				getMoreListViewContainer(MMCPrizeActivity.this).loadMoreFinish(false, true); // 有更多数据
				requestPage(MMCPrizeActivity.this, getCurrentPage(MMCPrizeActivity.this));
			}
		});
		mPtrFrame.setResistance(1.7f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(200);
		mPtrFrame.setDurationToCloseHeader(1000);
		// With pull-to-refresh off, the library starts the refresh on release rather than as soon
		// as the pull passes 1.2 header heights.
		mPtrFrame.setPullToRefresh(false);
		mPtrFrame.setKeepHeaderWhenRefresh(true);
	}

	private void initView() {
		mReloadLayout = findViewById(R.id.lingji_reload_lay);
		noPrizeLayout = (LinearLayout) findViewById(R.id.lingji_prize_linearlayout);

		mMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
		listView = (ListView) findViewById(R.id.lingji_prize_listview);
		mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.lingji_prize_rotate_header);

		reloadButton = (Button) findViewById(R.id.reload_button);

	}

	@Override
	public void onClick(View v) {
		if (v == reloadButton) {
			// The reload button goes through the same refresh path as a manual pull.
			mPtrFrame.autoRefresh();
		}
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.oms_mmc_pay_prize);
		initView();
		initData();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mPtrFrame != null) {
			// Every resume reloads page 1 after a 100 ms delay, so the list is refreshed each time
			// the activity comes back.
			mPtrFrame.postDelayed(new Runnable() {
				@Override
				public void run() {
					getPtrFrame(MMCPrizeActivity.this).autoRefresh();
				}
			}, 100);

		}
	}

	/**
	 * These static accessors give the anonymous callbacks access to private fields and methods.
	 */
	public static ListView getListView(MMCPrizeActivity mMCPrizeActivity) {
		return mMCPrizeActivity.listView;
	}

	public static LoadMoreListViewContainer getMoreListViewContainer(MMCPrizeActivity mMCPrizeActivity) {
		return mMCPrizeActivity.mMoreListViewContainer;
	}

	public static PtrClassicFrameLayout getPtrFrame(MMCPrizeActivity mMCPrizeActivity) {
		return mMCPrizeActivity.mPtrFrame;
	}

	public static void setCurrentPage(MMCPrizeActivity mMCPrizeActivity, int i) {
		mMCPrizeActivity.mCurrentPage = i;
	}

	public static int getCurrentPage(MMCPrizeActivity mMCPrizeActivity) {
		return mMCPrizeActivity.mCurrentPage;
	}

	private void requestData(final int currentPage) {
		mOrderAsync.asyncRequestPrize(mIntentParams.userid, mIntentParams.serverid, mIntentParams.prizeRuldid, currentPage, mIntentParams.channel, mIntentParams.productid, new MMCPayController.OnOrderCallBack() {
			@Override
			public void callback(String params, int status) {
				if (status == 1) {
					// Page 1 replaces the whole list. Later pages are appended, and load-more is
					// told whether the reply was empty and whether the server's current page has
					// reached its total.
					if (getCurrentPage(MMCPrizeActivity.this) == 1) {
						applyPrizeData(MMCPrizeActivity.this, params, false, false);
						getPtrFrame(MMCPrizeActivity.this).refreshComplete();
					} else {
						appendPrizeData(MMCPrizeActivity.this, params);
						getMoreListViewContainer(MMCPrizeActivity.this).loadMoreFinish(TextUtils.isEmpty(params), getCurrentPage(MMCPrizeActivity.this) == getTotalPage(MMCPrizeActivity.this) ? false : true);
					}
				} else {
					// A failed page 1 shows the reload layout. A failed later page steps the
					// counter back so the next load-more retries the same page. Both cases end the
					// refresh, keep load-more open and show a network toast.
					if (getCurrentPage(MMCPrizeActivity.this) == 1) {
						applyPrizeData(MMCPrizeActivity.this, null, false, true);
					} else {
						setCurrentPage(MMCPrizeActivity.this, getCurrentPage(MMCPrizeActivity.this) - 1);
					}
					getPtrFrame(MMCPrizeActivity.this).refreshComplete();
					getMoreListViewContainer(MMCPrizeActivity.this).loadMoreFinish(false, true);
					Toast.makeText(getMMCApplication(), R.string.oms_mmc_web_net_no, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	public static void requestPage(MMCPrizeActivity mMCPrizeActivity, int currentPage) {
		mMCPrizeActivity.requestData(currentPage);

	}

	public static int getTotalPage(MMCPrizeActivity mMCPrizeActivity) {
		return mMCPrizeActivity.mTotalPage;
	}

	public static void applyPrizeData(MMCPrizeActivity mMCPrizeActivity, String nPrizeData, boolean nPrizeIsEmpty, boolean nPrizeIsFail) {
		mMCPrizeActivity.setPrizeData(nPrizeData, nPrizeIsEmpty, nPrizeIsFail);
	}

	public static void appendPrizeData(MMCPrizeActivity mMCPrizeActivity, String nPrizeData) {
		mMCPrizeActivity.updateData(nPrizeData);
	}

	private void updateData(String prize) {
		// Appends to the adapter and, through `getPrizeList`, moves the page counters to the
		// server's values.
		mAdapter.addData(getPrizeList(prize));
	}

	/**
	 * 设置灵机的列表数据
	 */
	private void setPrizeData(String prize, boolean isEmpty, boolean isFail) {
		// Non-empty data that parses to at least one coupon replaces the adapter's items. Data
		// that parses to nothing shows the no-coupon layout and leaves the adapter's old items as
		// they are.
		if (!TextUtils.isEmpty(prize)) {
			ArrayList<MMCPrizeEntity> mPrizeList = new ArrayList<MMCPrizeEntity>();
			mPrizeList = getPrizeList(prize);
			if (mPrizeList != null && mPrizeList.size() > 0) {
				mAdapter.setData(mPrizeList);
				mReloadLayout.setVisibility(View.GONE);
				noPrizeLayout.setVisibility(View.GONE);
				mPtrFrame.setVisibility(View.VISIBLE);
			} else {
				noPrizeLayout.setVisibility(View.VISIBLE);
				mReloadLayout.setVisibility(View.GONE);
			}
		} else {
			// With no data, the flags pick the layout: empty and not failed hides both layouts,
			// not empty and not failed shows no-coupon, and failed and not empty shows reload.
			// Both flags true leaves the layouts unchanged. For example, a successful empty reply
			// reaches here as (false, false) and shows no-coupon.
			mPtrFrame.setVisibility(View.VISIBLE);
			if (isEmpty && !isFail) {
				noPrizeLayout.setVisibility(View.GONE);
				mReloadLayout.setVisibility(View.GONE);
			} else if (!isEmpty && !isFail) {
				noPrizeLayout.setVisibility(View.VISIBLE);
				mReloadLayout.setVisibility(View.GONE);
			} else if (!isEmpty && isFail) {
				noPrizeLayout.setVisibility(View.GONE);
				mReloadLayout.setVisibility(View.VISIBLE);
			}
		}
	}
}
