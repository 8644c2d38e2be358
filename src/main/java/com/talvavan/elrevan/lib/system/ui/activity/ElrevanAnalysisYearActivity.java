/*
 * Shows a yearly reading for the current contact as a row of swipeable tabs. onCreate reads the
 * target year from the intent extras, loads the cached contact and builds its chart and year
 * component, then calls loadData to request the yearly detail lists from the server. When the
 * response arrives, the lists are stored and a YearPagerAdapter is built from them. The ViewPager
 * and TabLayout are then wired, an optional login tip is shown and a background AnalysisTask is
 * started, which onDestroy cancels if it is still running. The adapter doubles as the pager's
 * scroll listener and passes the current position to attached fragments.
 */
package com.talvavan.elrevan.lib.system.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import app.api.ElrevanApi;
import app.ui.BaseToolbarActivity;
import app.elrevan.analysis.YearFortuneFragment;
import app.elrevan.dialog.DialogHelper;
import callback.ZiweiCallback;
import contacts.ContactCache;
import tasks.AnalysisTask;
import prefs.StatusBarUtils;
import netresponse.ApiResponse;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.ziwei.bean.ZiWeiDataBean;
import oms.mmc.fortunetelling.independent.ziwei.bean.ZiWeiLiuNianXiangPiBean;
import oms.mmc.fortunetelling.independent.ziwei.bean.ZiweiContact;
import oms.mmc.fortunetelling.independent.ziwei.data.MingGongFactory;
import oms.mmc.fortunetelling.independent.ziwei.data.MingPan;
import oms.mmc.fortunetelling.independent.ziwei.data.MingPanLiuNianComponent;

/**
 * 流年详解.
 */
public class ElrevanAnalysisYearActivity extends BaseToolbarActivity {
    /**
     * Key handed to AnalysisTask.execute once the page data has loaded.
     */
    public static final String ELREVAN_ANALYSIS_YEAR_KEY = "17_liunian";
    public int[] palaceIndexes = {0, 11, 4, 8, 5, 3, 1, 9, 6, 5};
    /**
     * Set eagerly in onCreate; getLiuNianComponent rebuilds it from mingPan and year only if it
     * has become null.
     */
    public MingPanLiuNianComponent liuNianComponent;
    public MingPan mingPan;
    public int year;
    public ZiweiContact contact;
    public oms.mmc.permissionshelper.PermissionsHelper permissionHelper;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public String[] tabTitles;
    /**
     * One inner list per tab page, indexed by page position; the adapter constructor reads entries
     * 0 up to the page count minus one.
     */
    public List<List<ZiWeiLiuNianXiangPiBean>> liuNianXiangPiLists;
    public YearPagerAdapter pagerAdapter;
    /**
     * Kept in a field so a later successful load or onDestroy can cancel the previous run.
     */
    public AnalysisTask analysisTask;

    /**
     * Builds the extras this activity reads: "year" in onCreate and "showLoginTips" in loadData
     * after the data arrives.
     */
    public static Bundle createArgs(int year, boolean showLoginTips) {
        Bundle mBundle = new Bundle();
        mBundle.putBoolean("showLoginTips", showLoginTips);
        mBundle.putInt("year", year);
        return mBundle;
    }

    /**
     * 作用是加载数据
     * 加载流年详批数据
     * 初始化Adapter
     */
    private void loadData(final Bundle bundle) {
        String birthday = contact.getBirthday();
        // Drops the last four characters of the stored birthday before sending it; a birthday
        // shorter than four characters makes substring throw.
        String newBrithDay = birthday.substring(0, birthday.length() - 4);
        // Gender code 1 maps to "male"; any other value maps to "female".
        String gender = contact.getGender() == 1 ? "male" : "female";
        ElrevanApi.getInstance().fetchElrevanChart(getActivity(), contact.getName(), newBrithDay, gender, this.year, -1, "", "liuNianXiangPi", this.getClass().getSimpleName())
                .execute(new ZiweiCallback<ZiWeiDataBean>() {
                    @Override
                    public void onSuccess(ApiResponse<ZiWeiDataBean> response) {
                        ZiWeiDataBean elreVanDataBean = response.getData();
                        // The lists are stored before the null check below, so a null result
                        // leaves the field null and nothing on screen is built or changed.
                        setLiuNianXiangPiLists(ElrevanAnalysisYearActivity.this, elreVanDataBean.getData().getLiuNianXiangPi());
                        if (getLiuNianXiangPiLists(ElrevanAnalysisYearActivity.this) != null) {
                            // Detaching the old adapter as scroll listener and cancelling the
                            // earlier task means a repeated run of this path replaces them instead
                            // of leaving both the old and new ones active.
                            if (pagerAdapter != null) {
                                viewPager.removeOnPageChangeListener(pagerAdapter);
                            }
                            if (analysisTask != null) {
                                analysisTask.cancel(true);
                            }
                            // Must follow setLiuNianXiangPiLists, because the adapter constructor
                            // reads the stored lists to create its fragments.
                            setPagerAdapter(ElrevanAnalysisYearActivity.this, new YearPagerAdapter(ElrevanAnalysisYearActivity.this, getSupportFragmentManager()));
                            // initView needs pagerAdapter already set, and setupTabLayout needs
                            // the ViewPager that initView looks up, so these three steps must keep
                            // this order.
                            initView();
                            setupTabLayout();
                            // bundle is the intent extras passed from onCreate; without
                            // "showLoginTips" the flag reads false and no tip appears.
                            if (bundle != null) {
                                boolean showLoginTips = bundle.getBoolean("showLoginTips", false);
                                if (showLoginTips) {
                                    DialogHelper.showLoginTips(getActivity());
                                }
                            }
                            analysisTask = new AnalysisTask(contact, getActivity());
                            analysisTask.execute(ELREVAN_ANALYSIS_YEAR_KEY);
                        }
                    }

                    @Override
                    public void onError(ApiResponse<ZiWeiDataBean> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onAfter(ApiResponse<ZiWeiDataBean> response) {
                        super.onAfter(response);
                        // Passes the finished response on to onSuccess as well, so the setup above
                        // also runs from this callback.
                        onSuccess(response);
                    }
                });
    }

    /**
     * Same as createArgs but without "showLoginTips", so loadData reads false for it.
     */
    public static Bundle createYearArgs(int year) {
        Bundle mBundle = new Bundle();
        mBundle.putInt("year", year);
        return mBundle;
    }

    public MingPanLiuNianComponent getLiuNianComponent() {
        // Lazily builds the component from the current mingPan and year when the field is null.
        if (liuNianComponent == null) {
            liuNianComponent = MingGongFactory.getInstance(getActivity()).getLiuNianComponent(mingPan, year);
        }
        return liuNianComponent;
    }

    public static List<List<ZiWeiLiuNianXiangPiBean>> getLiuNianXiangPiLists(ElrevanAnalysisYearActivity elrevanAnalysisYearActivity) {
        return elrevanAnalysisYearActivity.liuNianXiangPiLists;
    }

    public void setupTabLayout() {
        tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
    }

    public void initView() {
        viewPager = findViewById(R.id.viewpager_layout);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pagerAdapter);
    }

    public static void setPagerAdapter(ElrevanAnalysisYearActivity elrevanAnalysisYearActivity, YearPagerAdapter pagerAdapter) {
        elrevanAnalysisYearActivity.pagerAdapter = pagerAdapter;
    }

    public static void setLiuNianXiangPiLists(ElrevanAnalysisYearActivity elrevanAnalysisYearActivity, List<List<ZiWeiLiuNianXiangPiBean>> liuNianXiangPiLists) {
        elrevanAnalysisYearActivity.liuNianXiangPiLists = liuNianXiangPiLists;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child activity returning result code 1 for request code 1 closes this screen too.
        if (requestCode == 1 && resultCode == 1) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elrevan_plug_activity_liunian_detail);
        tabTitles = getResources().getStringArray(R.array.elrevan_plug_liu_nian_xiang_pi);
        final Bundle extras = getIntent().getExtras();
        // Extras must be present, since getInt is called on them directly; a missing "year" reads
        // as 0.
        year = extras.getInt("year");
        setTitleText(getString(R.string.elrevan_plug_liunian_detail_title, year));
        permissionHelper = new oms.mmc.permissionshelper.PermissionsHelper();
        // The refreshed contact is used without a null check here and again in loadData.
        contact = ContactCache.getInstance().refreshContact();
        mingPan = MingGongFactory.getInstance(getActivity()).createMingPan(getActivity(), contact.getLunar(), contact.getGender());
        liuNianComponent = MingGongFactory.getInstance(getActivity()).getLiuNianComponent(mingPan, year);
        StatusBarUtils.makeStatusBarTransparent(this);
        // Runs last because its callback relies on contact and year, both set above.
        loadData(extras);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a task in RUNNING status is cancelled; a pending or finished one is left alone.
        if (analysisTask != null && analysisTask.getStatus() == AsyncTask.Status.RUNNING) {
            analysisTask.cancel(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 作用是设置tab和fragment内容
     * 实现左右tab切换监听方法，左右滑动切换tab
     */
    public class YearPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
        /**
         * Created eagerly, one per page, each given its page index and the matching detail list.
         */
        public List<YearFortuneFragment> fragments;
        public LayoutInflater inflater;

        public YearPagerAdapter(AppCompatActivity activity, FragmentManager fm) {
            super(fm);
            inflater = LayoutInflater.from(activity);
            fragments = new ArrayList<>();
            // Builds two fewer pages than there are titles; for example 12 titles give 10 pages
            // using lists 0 to 9, so the server list must hold at least that many entries or get
            // throws.
            for (int i = 0; i < tabTitles.length - 2; i++) {
                YearFortuneFragment fragment = YearFortuneFragment.newInstance(i, getLiuNianXiangPiLists(ElrevanAnalysisYearActivity.this).get(i));
                fragments.add(fragment);
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public YearFortuneFragment getItem(int position) {
            // Returns the prebuilt instance rather than creating a new fragment each time the
            // pager asks.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Must match the loop bound in the constructor so every position has a fragment.
            return tabTitles.length - 2;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Fragments exist from the start but are attached only when the pager instantiates
            // them, so setPage is called only on an added one; this fires repeatedly while a swipe
            // is in progress.
            YearFortuneFragment fragment = getItem(position);
            if (fragment != null && fragment.isAdded()) {
                fragment.setPage(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int position) {

        }
    }
}
