/*
 * Loads the result of one order and shows it as a person header plus result pages. onCreate sets
 * the layout, caches the decor view and user info container, reads questId and orderId from the
 * intent and calls reload. A response with code 200 sets the title, decodes the people and result
 * lists with Gson and calls renderUserInfo, which fills the header and then calls setupResultTabs.
 * Any other code, a JSON error or a request error shows a refresh layout whose click removes it
 * and requests again.
 */
package com.velviria.lib.jieyizhuanqu.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.velviria.lib.jieyizhuanqu.R;
import com.velviria.lib.jieyizhuanqu.bean.TabResultData;
import com.velviria.lib.jieyizhuanqu.bean.UserData;
import com.velviria.lib.jieyizhuanqu.view.CustomViewPager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import netcallback.StringCallback;
import common.ApiConfig;
import lanvavik.ui.ResultFragment;
import privinix.TabPagerAdapter;
import netresponse.ApiResponse;
import oms.mmc.app.fragment.BaseTopBarActivity;
import com.google.gson.reflect.TypeToken;
import order.OrderPresenter;
import app.utils.LoadingViews;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultTabActivity extends BaseTopBarActivity {

    /**
     * Filled from the testing_people and testing_result arrays on a successful response; null
     * until then, and read by renderUserInfo and setupResultTabs.
     */
    public List<UserData> users;
    public List<TabResultData> tabResults;
    public String questId;
    public String orderId;
    public String askTitle;
    public CustomViewPager viewPager;
    public TabLayout tabLayout;
    public TabPagerAdapter pagerAdapter;
    public ImageView avatarView;

    @Override
    public void setupTopRightBottom(Button rightBtnBottom) {
        rightBtnBottom.setVisibility(View.GONE);
    }

    public ViewGroup rootView;
    public ViewGroup userInfoContainer;
    /**
     * Stays 0 in this class and is passed to the refresh layout in showLoadError.
     */
    public int errorCode = 0;
    public View loadingView;
    public View errorView;

    private void initView() {
        // The decor view is the parent for the loading and error overlays, so they cover the whole
        // window.
        rootView = (ViewGroup) getWindow().getDecorView();
        userInfoContainer = findViewById(R.id.baZiLayoutUserInfo);
    }

    private void initData() {
        questId = getIntent().getStringExtra("questId");
        orderId = getIntent().getStringExtra("orderId");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestAds(false);
        requestAdsSize(false);
        setContentView(R.layout.lanvavik_zhuanqu_activity_tab_result);
        initView();
        // initData must run before reload because the request URL is built from orderId.
        initData();
        reload();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public final void reload() {
        requestResultData();
    }

    public final void requestResultData() {
        // Each request adds a loading view; onFinish removes that same view.
        loadingView = LoadingViews.addLoadingView(this, rootView);
        // orderId is appended as is; a missing extra appends the text null.
        String url = ApiConfig.ApiUrls.ORDER_RESULT_URL + orderId;
        OrderPresenter.getInstance().request(url, new StringCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                try {
                    String json = (String) response.body();
                    JSONObject root = new JSONObject(json);
                    // Only code 200 counts as success; code 500, or no code at all (optInt gives
                    // 0), goes to showLoadError.
                    if (root.optInt("code") == 200) {
                        Gson gson = new Gson();
                        Type listTypePerson = new TypeToken<List<UserData>>() {
                        }.getType();
                        Type listTypeTab = new TypeToken<List<TabResultData>>() {
                        }.getType();

                        // ask_title becomes the screen title and is reused in the page titles
                        // built in setupResultTabs.
                        askTitle = root.optJSONObject("data").optString("ask_title");
                        setTitle(askTitle);
                        // Both lists sit as JSON array strings inside data; the TypeToken types
                        // let Gson build lists of the right element class.
                        users = gson.fromJson(root.optJSONObject("data").optString("testing_people"), listTypePerson);
                        tabResults = gson.fromJson(root.optJSONObject("data").optString("testing_result"), listTypeTab);
                        renderUserInfo();
                    } else {
                        showLoadError();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showLoadError();
                }
            }

            @Override
            public void onError(ApiResponse response) {
                super.onError(response);
                showLoadError();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LoadingViews.removeLoadingView(rootView, loadingView);
            }
        });
    }

    public final void showLoadError() {
        // Clicking the refresh layout removes it before reload adds a new loading view and repeats
        // the request.
        errorView = LoadingViews.addRefreshLayout(getActivity(), rootView, errorCode, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadingViews.removeView(rootView, errorView);
                reload();
            }
        });

    }

    /**
     * 渲染用户信息
     */
    public final void renderUserInfo() {
        // Exactly one person uses the one-person layout; any other count uses the two-person
        // layout and reads entries 0 and 1. Inflating with attachToRoot true returns the
        // container, so the person views are looked up inside it.
        if (users.size() == 1) {
            View userInfo = LayoutInflater.from(this).inflate(R.layout.lanvavik_result_one_user_info, userInfoContainer, true).findViewById(R.id.baZiLayoutUserInfo_user_one);
            fillUserInfo(userInfo, users.get(0));
        } else {
            View userInfo = LayoutInflater.from(this).inflate(R.layout.lanvavik_result_two_user_info, userInfoContainer, true);
            fillUserInfo(userInfo.findViewById(R.id.baZiLayoutUserInfo_user_one), users.get(0));
            fillUserInfo(userInfo.findViewById(R.id.baZiLayoutUserInfo_user_two), users.get(1));
        }
        userInfoContainer.setVisibility(View.VISIBLE);
        setupResultTabs();
    }

    public final void fillUserInfo(View userInfo, UserData data) {
        TextView name = userInfo.findViewById(R.id.baZiUserInfoName);
        name.setText(String.format(getString(R.string.bazi_person_user_info_name), data.getName()));
        TextView sex = userInfo.findViewById(R.id.baZiUserInfoSex);
        sex.setText(String.format(getString(R.string.bazi_person_user_info_sex), data.getGender()));
        TextView birthday = userInfo.findViewById(R.id.baZiUserInfoBirthday);
        birthday.setText(String.format(getString(R.string.bazi_person_user_info_birthday), data.getDateString()));
        avatarView = userInfo.findViewById(R.id.baZiUserInfoHeader);
        // The man head drawable is used only when the gender equals "男"; any other value gets the
        // default head.
        avatarView.setImageResource(data.getGender().equals("男") ? R.drawable.lanvavik_person_user_head_man : R.drawable.lanvavik_person_user_head);
    }

    private void setupResultTabs() {
        // A single result gets one untitled page and the tab layout is neither looked up nor
        // bound.
        if (tabResults.size() == 1) {
            pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
            pagerAdapter.addFragment(ResultFragment.newInstance()
                    .setResultData(tabResults.get(0))
                    .setTitle("问题答案_" + askTitle));
            if (viewPager == null) {
                viewPager = findViewById(R.id.baZiPersonAnalyzeViewPager);
            }
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOffscreenPageLimit(4);
        } else {
            pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
            List<String> tabTitles = new ArrayList<>();
            for (TabResultData resultData : tabResults) {
                // Results with an empty data array get neither a page nor a title, keeping pages
                // and titles aligned; three results where the second is empty give two tabs, the
                // first and third.
                if (resultData.getData().length == 0) {
                    continue;
                }
                tabTitles.add(resultData.getTabName());
                pagerAdapter.addTitle(resultData.getTabName());
                pagerAdapter.addFragment(ResultFragment.newInstance()
                        .setResultData(resultData)
                        .setTitle("问题答案_" + askTitle + "_" + resultData.getTabName()));
            }

            // Views are looked up only on the first render, and appLayout is made visible at that
            // point only.
            if (viewPager == null) {
                findViewById(R.id.appLayout).setVisibility(View.VISIBLE);
                viewPager = findViewById(R.id.baZiPersonAnalyzeViewPager);
                tabLayout = findViewById(R.id.baZiPersonAnalyzeTabLayout);
            }
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOffscreenPageLimit(4);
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
            tabLayout.setupWithViewPager(viewPager);
            // Scrollable mode keeps many tab names at full width instead of squeezing them.
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }

    }
}
