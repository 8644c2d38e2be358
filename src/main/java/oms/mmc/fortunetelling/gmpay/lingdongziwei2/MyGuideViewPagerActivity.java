/*
 * Shows a set of guide pages in a ViewPager with a row of dot indicators, and may add an ad page.
 * onCreate reads the page resources from AdConfig and finishes when there are none. It starts
 * LogoLoaderThread only when WiFi is available, ads are enabled, shouldShowGuide allows it and an
 * ad key exists. The thread stores a logo on guideModel and signals adHandler, which inserts the
 * ad page on the main thread. Page selection recolours the dots, and the adapter's bind callback
 * sets which buttons a page shows.
 */
package oms.mmc.fortunetelling.gmpay.lingdongziwei2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import java.util.Calendar;

import account.AccountManager;
import guideadapter.GuidePagerAdapter;
import guideconfig.AdConfig;
import guidelistener.PageBindListener;
import dates.DateUtils;
import oms.mmc.util.MediaUtils;
import oms.mmc.viewpaper.model.GuideModel;

public class MyGuideViewPagerActivity extends FragmentActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener, PageBindListener {

	/**
	 * Keys of two stored strings: the first is searched for today's date string, the second is
	 * parsed as year-month-day.
	 */
	private static final String MMC_GUIDE_LIMIT_TIME1 = "MMC_GUIDE_LIMIT_TIME1";
	private static final String MMC_GUIDE_LIMIT_TIME2= "MMC_GUIDE_LIMIT_TIME2";
	/**
	 * Index 0 is the normal dot and 1 the selected one; the array is static, so a replacement from
	 * AdConfig also holds for later instances.
	 */
	public static int[] dotDrawables = {R.drawable.guide_point_nor, R.drawable.guide_point_sel};

	public ViewPager viewPager;
	public GuidePagerAdapter guidePagerAdapter;

	public LinearLayout pointGroup;
	public boolean useBackgroundImage = true;

	public AdConfig adConfig;

	public GuideModel guideModel;

	/**
	 * Set to true when the ad page is inserted and then follows the checkbox state.
	 */
	public boolean adChecked;
	public boolean networkAvailable;
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there;
	 * it skips the insert once the activity is finishing.
	 */
	public Handler adHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (!isFinishing()) {
				insertAdInfo(inflateGuideView());
			}
		}
	
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_viewpager_layout);

		viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
		guidePagerAdapter = new GuidePagerAdapter(this);

		adConfig = AdConfig.getInstance();

		// An exception from getGuidePages leaves guides null, which finishes the activity like an
		// empty config.
		int[] guides = null;
		try {
			guides = adConfig.getGuidePages();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (guides == null) {
			finish();
			return;
		}
		if (adConfig.getPointDrawables() != null) {
			dotDrawables = adConfig.getPointDrawables();
		}

		boolean isfirstStart = shouldShowGuide();
		networkAvailable = isWifiAvailable(this);

		// Marks the ad as shown before the logo thread starts.
		if (networkAvailable && adConfig.isAdEnabled() && isfirstStart) {
			final String url = adConfig.getAdKey();

			if(!TextUtils.isEmpty(url)){
				guideModel = GuideModel.newIntance(url, 1);
				guideModel.getImgUrl();
				adConfig.setAdShown(true);
				new LogoLoaderThread(guideModel.getImgUrl()).start();
			}
		}

		pointGroup = (LinearLayout) findViewById(R.id.guide_piont_group);
		for (int i = 0; i < guides.length; i++) {
			View view = inflateGuideView();
			setPageBackground(view, guides[i]);

			View pointView = createPointView();
			// The first dot starts selected, matching the first page.
			if (i == 0) {
				pointView.setBackgroundResource(dotDrawables[1]);
			} else {
				pointView.setBackgroundResource(dotDrawables[0]);
			}
			pointGroup.addView(pointView);
			guidePagerAdapter.addPage(view);
		}

		viewPager.setAdapter(guidePagerAdapter);
		// Keeps up to four pages on each side of the current one alive.
		viewPager.setOffscreenPageLimit(4);
		viewPager.setOnPageChangeListener(this);
	}

	public final ImageView createPointView() {
		ImageView pointView = new ImageView(this);
		// The 12×12 size and 50 padding are raw pixels, not density-independent units.
		pointView.setLayoutParams(new ViewGroup.LayoutParams(12, 12));
		pointView.setPadding(50, 0, 50, 0);
		return pointView;
	}

	private View inflateGuideView() {
		return LayoutInflater.from(this)
				.inflate(R.layout.guide_view_common, null);
	}

	public class LogoLoaderThread extends Thread {
		public String logoUrl;

		public LogoLoaderThread(String logoUrl) {
			this.logoUrl = logoUrl;
		}

		/**
		 * Runs off the main thread, sets a bundled drawable as the model's logo, and leaves the
		 * view work to adHandler by sending message 0.
		 */
		@Override
		public void run() {
			Drawable drawable = getResources().getDrawable(
					R.drawable.guide_shunli);
			guideModel.setDrawableLogo(drawable);

			adHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * Returns true when neither limit is stored, when the first limit is stored but lacks today's
	 * string, or when the second limit parses to a day before today; e.g. a first limit containing
	 * today with a second limit of yesterday still returns true.
	 */
	public boolean shouldShowGuide() {

		String strLimitTime1 = MediaUtils.getStringValue(this, MMC_GUIDE_LIMIT_TIME1);
		 String strLimitTime2 = MediaUtils.getStringValue(this, MMC_GUIDE_LIMIT_TIME2);
		 // Return value
		 boolean bRet = false;

		 if (strLimitTime1 == null && strLimitTime2 == null ) {
			// No limit date
			 bRet = true;
		 } else {
			 if (isLimitTimeToday(strLimitTime1)) {
				 // First limit does not cover today
				 bRet = true;
			 } else {
				 if (isLimitExpired(strLimitTime2)) {
					 // Limit date expired
					 bRet = true;
				 }
			 }
		 }

		 return bRet;
	}
	 /**
	  * Checks the stored first limit against today's date.
	  *
	  * @param strLimitTime1  not used; the stored value is read again
	  * @return               true if a first limit is stored and does not contain today, false otherwise
	  */
	 public boolean isLimitTimeToday (String strLimitTime1) {
		 String today = DateUtils.getToday();
		 String strLimit = MediaUtils.getStringValue(this, MMC_GUIDE_LIMIT_TIME1);
		 if(null!=strLimit){

			 return !strLimit.contains(today);

		 }else{
			 return false;
		 }

	 }
	 /**
	  * Limit date expired?
	  *
	  * @param strLimitTime2  limit date as year-month-day
	  * @return               true if the limit date is before today or cannot be parsed, false if it is missing or not yet passed
	  */
	 public boolean isLimitExpired(String strLimitTime2) {
		 // Three "-" parts are required: fewer parts or a non-number throw and are caught,
		 // returning true. Both calendars are cleared to midnight, so only whole days compare, and
		 // a limit equal to today returns false.
		 if (strLimitTime2 != null ){
			 String[] strLimitTime2sy=strLimitTime2.split("-");
			 long l1 = 0;
			 long l2 = 0;
			 try {


				 int year1 = Integer.valueOf(strLimitTime2sy[0]);
				 int month1 = Integer.valueOf(strLimitTime2sy[1]);
				 int date1 = Integer.valueOf(strLimitTime2sy[2]);

				 Calendar cal1 = Calendar.getInstance();
				 cal1.clear();
				 // Calendar months are zero-based, so the parsed month is decreased by one.
				 cal1.set(year1, month1 -1, date1);

				 Calendar cal2 = Calendar.getInstance();

				 int year = cal2.get(Calendar.YEAR);
				 int month = cal2.get(Calendar.MONTH);
				 int date = cal2.get(Calendar.DAY_OF_MONTH);
				 cal2.clear();
				 cal2.set(year, month, date);

				 l1 = cal1.getTimeInMillis();
				 l2 = cal2.getTimeInMillis();
				 l1 = cal1.getTimeInMillis();
				 l2 = cal2.getTimeInMillis();

			 }catch (Exception e){
				 e.printStackTrace();
				 return true;
			 }
			 return l2 > l1;
		 }else{
			 return false;
		 }


	 }
	public void setPageBackground(View view, int guid) {
		// With the default true the resource becomes the page layout's background; otherwise it is
		// shown in the page's image view.
		if (useBackgroundImage) {
			View pageLayout = (View) view
					.findViewById(R.id.guide_pageper_bg);
			pageLayout.setBackgroundResource(guid);
		} else {
			ImageView imageView = (ImageView) view
					.findViewById(R.id.guide_pageper_img);
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(guid);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Highlights only the dot whose index equals the selected position.
		int count = guidePagerAdapter.getCount() ;
		LinearLayout pointGroup = (LinearLayout) findViewById(R.id.guide_piont_group);
		for (int i = 0; i < pointGroup.getChildCount(); i++) {
			if (pointGroup.getChildAt(i) instanceof ImageView) {
				ImageView iv = (ImageView) pointGroup.getChildAt(i);
				if (i == position) {
					iv.setBackgroundResource(dotDrawables[1]);
				} else {
					iv.setBackgroundResource(dotDrawables[0]);
				}
			}
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * Fills a freshly inflated page with the logo, the app name in the checkbox text and an
	 * optional background, then sets it as the ad page at the adapter's last index and adds one
	 * more dot.
	 */
	public void insertAdInfo(View advView) {
		CheckBox chexbox = (CheckBox) advView.findViewById(R.id.guide_chexbox);
		advView.findViewById(R.id.guide_show_ad_logo_view).setVisibility(View.VISIBLE);
		if (adConfig.getBackgroundRes() != 0) {
			advView.setBackgroundResource(adConfig.getBackgroundRes());
		}
		ImageView logoImgV = (ImageView) advView.findViewById(R.id.guide_show_ad_logo);
		chexbox.setText(getString(R.string.guide_install_app, guideModel.getAppName()));
		logoImgV.setImageDrawable(guideModel.getDrawableLogo());
		adChecked = true;
		chexbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				adChecked = isChecked;
			}
		});
		guidePagerAdapter.setAdPage(advView, guidePagerAdapter.getCount() - 1);
		pointGroup.addView(createPointView());
		pointGroup.postInvalidate();

	}

	/**
	 * Logs in when an account is logged in and registers otherwise; the activity finishes either
	 * way.
	 */
	public void login(View view){
		if(AccountManager.getInstance().isLoggedIn()){
			AccountManager.getInstance().getAccount().login(this, false);
		}else{
			AccountManager.getInstance().getAccount().register(this);
		}
		finish();
	}
	@Override
	public void onClick(View v) {
		// The go button finishes the guide; the login button goes through login.
		if (v.getId() == R.id.guide_btn_go) {
			viewPager.getCurrentItem();
			if (networkAvailable && adConfig.isAdEnabled()) {
				guidePagerAdapter.getCount();
			}

            finish();
			return;
		}else if (v.getId() == R.id.guide_btn_login){
			login(v);
		}
	}

	@Override
	public void onPageBind(View view, int pageIndex) {

		// Ignores null views, a missing adapter and indices outside the adapter's pages.
		if(view==null){
			return;
		}
		if(guidePagerAdapter == null){
			return;
		}
		if (pageIndex < 0 || pageIndex >= guidePagerAdapter.getCount()) {
			return;
		}
		updateButtons(view, pageIndex);
	}

	public void updateButtons(View advView, int position) {

		View skip = (View)advView.findViewById(R.id.guide_btn_go);
		View login = (View)advView.findViewById(R.id.guide_btn_login);
		// Only the last page shows the login button and wires it to onClick; the skip button is
		// hidden on every page.
		if (position == guidePagerAdapter.getCount()  - 1) {
			skip.setVisibility(View.GONE);
			login.setVisibility(View.VISIBLE);
			login.setOnClickListener(this);
		}else {
			skip.setVisibility(View.GONE);
			skip.setOnClickListener(null);
			login.setVisibility(View.GONE);
		}


	}

	/**
	 * Checks only WiFi and returns false for a null context or missing WiFi info.
	 */
	public boolean isWifiAvailable(Context context) {
		boolean wifiAvailable = false;
		if (context != null) {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (wifiInfo != null) {
				wifiAvailable = wifiInfo.isAvailable();
			}
		}
		return wifiAvailable;
	}

}
