/*
 * Builds the order record screen on a ControllerActivity. onCreate turns off ads, sets the layout
 * and title, then calls setupViewPager, which fills a TabPagerAdapter with two OrderListFragment
 * pages and one OrderRecordFragment page and binds the tab strip to the pager. The top-left button
 * finishes the activity; the top-right button gets no setup.
 */
package com.velviria.lib.jieyizhuanqu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.velviria.lib.jieyizhuanqu.R;
import com.velviria.lib.jieyizhuanqu.bean.OrderRecordData;
import com.velviria.lib.jieyizhuanqu.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

import lanvavik.ui.OrderListFragment;
import lanvavik.ui.OrderRecordFragment;
import privinix.TabPagerAdapter;
import oms.mmc.app.ControllerActivity;
import app.utils.TabLayoutHelper;

/**
 * Shows order records in three tabs. The layout lanvavik_activity_order_record must provide the pager
 * and tab views looked up in setupViewPager.
 */
public class OrderRecordActivity extends ControllerActivity {


    private void initView() {

    }


    @Override
    public void setupTopLeftBottom(Button leftBtnBottom) {
        super.setupTopLeftBottom(leftBtnBottom);
        // The base setup runs first, then its click listener is replaced so the button just
        // finishes this activity.
        leftBtnBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void setupTopRightBottom(Button rightBtnBottom) {

    }


    public CustomViewPager viewPager;
    public TabLayout tabLayout;
    public TabPagerAdapter pagerAdapter;

    public List<OrderRecordData> orders = new ArrayList<>();
    public int pageNum = 1;
    public int pageSize = 10;
    public int selectedIndex = -1;
    public boolean loading = false;

    public final void setupViewPager() {
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        // Three titles for three fragments, matched by position in the order the fragments are
        // added below.
        pagerAdapter.setTitles(new String[]{"解疑专区订单", "解疑专区订单", "解疑专区订单"});
        pagerAdapter.addFragment(OrderListFragment.newInstance(false));
        pagerAdapter.addFragment(OrderListFragment.newInstance(false));
        pagerAdapter.addFragment(OrderRecordFragment.newInstance(false));

        viewPager = findViewById(R.id.baZiPersonAnalyzeViewPager);
        tabLayout = findViewById(R.id.baZiPersonAnalyzeTabLayout);
        viewPager.setAdapter(pagerAdapter);
        // With three pages the farthest page is two away, so a limit of 3 keeps every page's view
        // alive when switching tabs.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }
        });

        // setupWithViewPager builds the tabs from the adapter's titles, so the adapter is set on
        // the pager before this call.
        tabLayout.setupWithViewPager(viewPager);
        TabLayoutHelper.setTabSpacing(tabLayout, 18, 18);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestAds(false);
        requestAdsSize(false);
        // The layout must be set before setupViewPager, whose findViewById calls would otherwise
        // return null.
        setContentView(R.layout.lanvavik_activity_order_record);
        setTitle(getString(R.string.bazi_lanvavik_order_record_title));
        initView();
        setupViewPager();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

}
