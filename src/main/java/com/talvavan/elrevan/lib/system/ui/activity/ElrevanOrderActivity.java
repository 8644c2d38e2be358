/*
 * Shows the order list screen: onCreate sets the title, builds a pager whose single page is the
 * paid-order list fragment, and may show a tips dialog. The pager adapter hides the tab strip as
 * soon as it is created, so initTabs must assign tabLayout before it constructs the adapter.
 * Tapping the tips area logs an event and opens the order description screen. Any options-menu
 * selection logs a back event.
 */
package com.talvavan.elrevan.lib.system.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.settings.OrderClassroomSettingKeys;
import app.ui.BaseToolbarActivity;
import app.utils.TabLayoutHelper;
import app.elrevan.analysis.PayOrderListFragment;
import app.elrevan.dialog.DialogHelper;
import tracking.EventTracker;
import prefs.StatusBarUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;

/**
 * 我的订单页-列表
 *
 */
public class ElrevanOrderActivity extends BaseToolbarActivity {
    public TabLayout tabLayout;
    public ViewPager viewPager;

    public ElrevanOrderPagerAdapter pagerAdapter;

    /**
     * Static accessor used by the inner pager adapter; it returns null if called before initTabs
     * has assigned the field.
     */
    public static TabLayout getTabLayout(ElrevanOrderActivity context) {
        return context.tabLayout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elrevan_activity_order_self);

        StatusBarUtils.makeStatusBarTransparent(this);

        setupTitle();
        initTabs();
        checkDailyLoginTips();

        findViewById(R.id.fly_oder_tips).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.logSelectContent(
                        getActivity(),
                        OrderClassroomSettingKeys.orderInstructionsKey,
                        OrderClassroomSettingKeys.myOrderPurchaseRecordTitle);
                Intent intent = new Intent(getActivity(), ElrevanOrderDescriptionActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Lets the base class handle the item first, then logs a back-navigation event for every
        // menu item and returns false, discarding the base class's result.
        super.onOptionsItemSelected(item);
        EventTracker.logSelectContent(
                getActivity(),
                OrderClassroomSettingKeys.orderBackKey,
                OrderClassroomSettingKeys.myOrderBackTitle);

        return false;
    }

    public final void initTabs() {
        tabLayout = findViewById(R.id.stl_tab);
        viewPager = findViewById(R.id.vp_main);

        // The adapter constructor hides tabLayout, so this must come after the tab layout lookup
        // above.
        pagerAdapter = new ElrevanOrderPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        TabLayoutHelper.setTabSpacing(tabLayout, 18, 18);

        // Keeps up to three pages on each side of the current one alive instead of rebuilding
        // them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Rebuilds the options menu whenever the selected page changes.
                invalidateOptionsMenu();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public final void setupTitle() {
        requestAds(false);
        setTitleText(getString(R.string.elrevan_plug_myorder));
    }

    /**
     * Pages come from a fixed list filled in the constructor, and getCount follows its size, so
     * with one fragment added the pager has exactly one page.
     */
    public class ElrevanOrderPagerAdapter extends FragmentPagerAdapter {

        public List<Fragment> fragments = new ArrayList<>();

        public ElrevanOrderPagerAdapter(FragmentManager fm) {
            super(fm);

            fragments.add(PayOrderListFragment.newInstance());
            // With a single page the tab strip is hidden; this relies on the outer tabLayout
            // already being set.
            getTabLayout(ElrevanOrderActivity.this).setVisibility(View.GONE);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are read from a string array indexed by page position, so the array needs at
            // least as many entries as there are fragments.
            return getResources().getStringArray(R.array.elrevan_order_top_tab)[position];
        }
    }

    /**
     * Shows the tips dialog when the stored stamp differs from the current year-month-day-hour
     * stamp, then stores the new stamp. Because the stamp includes the hour, the dialog can appear
     * again in each new clock hour. The empty default makes the first run always show it.
     */
    public final void checkDailyLoginTips() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        String spLoginTips = sp.getString("everyDayLoginTips", "");
        String curDateTips = new SimpleDateFormat("yyyyMMddHH").format(Calendar.getInstance().getTimeInMillis());
        if (!spLoginTips.equals(curDateTips)) {
            DialogHelper.showLoginTips(getActivity());
            sp.edit().putString("everyDayLoginTips", curDateTips).apply();
        }
    }
}
