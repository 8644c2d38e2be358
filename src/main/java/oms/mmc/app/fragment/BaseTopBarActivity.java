/*
 * Places the subclass's content inside an ActivityViewController layout with top bar, bottom bar
 * and ad views, and exposes the controller's visibility switches. Each setContentView form hands
 * the view to the controller and installs the controller's wrapper through BaseActivity. It then
 * runs setupView, which calls the overridable hooks for both bars, the title and the two top
 * buttons. Lifecycle calls reach the controller after the superclass's. Titles go to the
 * controller first and fall back to the activity title.
 */
package oms.mmc.app.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import sd.ActivityViewController;
import oms.mmc.R;
import oms.mmc.widget.MMCAdView;
import oms.mmc.widget.MMCBottomBarView;
import oms.mmc.widget.MMCTopBarView;

/**
 * 带有顶部和底部Bar的Activity基类
 */
public class BaseTopBarActivity extends BaseActivity {

    ActivityViewController mBaseMMCController = new ActivityViewController();

    /**
     * 获取广告控件
     */
    public MMCAdView getAdView() {
        return mBaseMMCController.getAdView();
    }

    /**
     * 获取底部控件
     */
    public MMCBottomBarView getBottomBarView() {
        return mBaseMMCController.getBottomBarView();
    }

    public ViewGroup getBottomLayout() {
        // Cast to ViewGroup; null if the current content has no view with that id.
        return (ViewGroup) findViewById(R.id.oms_mmc_bottom_layout);
    }

    public MMCTopBarView getTopBarView() {
        return mBaseMMCController.getTopBarView();
    }

    /**
     * 是否是第一界面
     */
    public boolean isFirstActivity() {
        return mBaseMMCController.isFirstActivity();
    }

    /**
     * true 广告大小控件显示
     */
    public boolean isShowAdsSizeView() {
       return mBaseMMCController.isShowAdsSizeView();
    }

    /**
     * true 广告控件显示
     */
    public boolean isShowAdsView() {
        return mBaseMMCController.isShowAdsView();
    }

    /**
     * 判断底部是否显示
     */
    public boolean isShowBottomView() {
        return mBaseMMCController.isShowBottomView();
    }

    /** true 顶部view显示 */
    public boolean isShowTopView() {
        return mBaseMMCController.isShowTopView();
    }

    /**
     * 同 {@link #isShowAdsView()}
     */
    public boolean isShowingAdsView() {
        return mBaseMMCController.isShowAdsView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after BaseActivity.onCreate, so the helper and analytics registration happen first.
        mBaseMMCController.onCreate(this, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mBaseMMCController.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        mBaseMMCController.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mBaseMMCController.onResume();
    }

    public void replaceFragment(Fragment fragment) {
        // 4097 is TRANSIT_FRAGMENT_OPEN; the entry goes on the back stack with no name.
        replaceFragment(fragment, 4097, null);
    }

    public void replaceFragment(Fragment fragment, int transition, String name) {
        // Replaces whatever sits in R.id.oms_mmc_base_layout, so that id must exist in the current
        // content.
        replaceFragment(R.id.oms_mmc_base_layout, fragment, transition, name);
    }

    /**
     * 是否显示广告
     */
    public void requestAds(boolean showCnAd) {
        mBaseMMCController.requestAds(showCnAd);
    }

    /**
     * true 显示广告大小控件
     */
    public void requestAdsSize(boolean show) {
        mBaseMMCController.requestAdsSize(show);
    }


    /**
     * true 显示底部view
     */
    public void requestBottomView(boolean show) {
        mBaseMMCController.requestBottomView(show);
    }

    /**
     * 在最顶部的位置再加一个view
     *
     * @param show true 显示
     */
    public void requestFloatTopView(boolean show) {
        mBaseMMCController.requestFloatTopView(show);
    }

    /**
     * true 显示顶部view
     */
    public void requestTopView(boolean show) {
        mBaseMMCController.requestTopView(show);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Same null-parent inflation as BaseActivity; the View overload then supplies MATCH_PARENT
        // params.
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    /**
     * 设置是不是第一个Activity
     */
    public void setFirstActivity(boolean isFirstActivity) {
        mBaseMMCController.setFirstActivity(isFirstActivity);
    }

    @Override
    public void setTitle(CharSequence title) {
        // The activity's own title is set only when the controller's setTitle returns false.
        if (!mBaseMMCController.setTitle(title)) {
            super.setTitle(title);
        }
    }

    /**
     * 底部控件，子类需要的时候去重写此方法
     */
    public void setupBottomBarView(MMCBottomBarView view) {
    }

    /**
     * 顶部控件，子类需要的时候去重写此方法
     */
    public void setupTopBarView(MMCTopBarView view) {
    }

    /**
     * 顶部左边的按钮，子类需要的时候去重写此方法
     */
    public void setupTopLeftBottom(Button view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // popBackStackImmediate is false when there is nothing to pop; only then does the
                // default back handling run.
                if (!getSupportFragmentManager().popBackStackImmediate()) {
                    onBackPressed();
                }
            }
        });
    }

    /**
     * 顶部右边的按钮，子类需要的时候去重写此方法
     */
    public void setupTopRightBottom(Button view) {
    }

    /**
     * 顶部的标题，子类需要的时候去重写此方法
     */
    public void setupTopTitle(TextView view) {
    }

    /**
     * 初始化顶部和底部Bar及其事件
     */
    private void setupView() {
        // topBarView must be non-null for the title and button calls below.
        MMCTopBarView topBarView = mBaseMMCController.getTopBarView();
        MMCBottomBarView bottomBarView = mBaseMMCController.getBottomBarView();
        // 对bar进行初始化
        setupTopBarView(topBarView);
        setupBottomBarView(bottomBarView);
        // 设置顶部标题和按钮
        setupTopTitle(topBarView.getTopTextView());
        setupTopLeftBottom(topBarView.getLeftButton());
        setupTopRightBottom(topBarView.getRightButton());
    }

    /**
     * 在中间位置放置内容
     */
    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // The controller gets view first; its getContentView result, not view, is what
        // BaseActivity installs and applies edge-to-edge to.
        mBaseMMCController.setContentView(view);
        super.setContentView(mBaseMMCController.getContentView(), params);
        // Runs after the wrapper is installed, so each setContentView call re-runs every bar hook
        // and sets a new left-button listener.
        setupView();
    }

    @Override
    public void setTitle(int titleId) {
        if (!mBaseMMCController.setTitle(titleId)) {
            super.setTitle(titleId);
        }
    }
}
