/*
 * Gives an EventActivity the same controller-owned frame that ControllerActivity builds, so the
 * event-reporting methods and the top and bottom bars are available together. It also adds
 * requestBottomView and public accessors for the bars, the ad view, the bottom container and the
 * first-activity flag. Apart from the bottom container, which is found by ID, these read from the
 * one controller instance. Lifecycle calls reach EventActivity first and the controller second.
 * setContentView wraps the view, installs the wrapper with edge-to-edge styling, and then runs the
 * private setupView hooks.
 */
package oms.mmc.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import oms.mmc.R;
import oms.mmc.widget.MMCAdView;
import oms.mmc.widget.MMCBottomBarView;
import oms.mmc.widget.MMCTopBarView;
import sd.ActivityViewController;

public class ControllerEventActivity extends EventActivity {
    /**
     * This single controller holds all the bar, ad and visibility state that the accessors below
     * query. It is package-private, so subclasses in other packages reach it only through these
     * methods.
     */
    ActivityViewController mBaseMMCController = new ActivityViewController();

    public void requestAds(boolean isSmallView) {
        mBaseMMCController.requestAds(isSmallView);
    }

    public void requestAdsSize(boolean isSmallView) {
        mBaseMMCController.requestAdsSize(isSmallView);
    }

    /**
     * This is the only added display toggle compared with ControllerActivity. WebBrowserActivity
     * uses it to hide the bottom bar.
     */
    public void requestBottomView(boolean isShow) {
        mBaseMMCController.requestBottomView(isShow);
    }

    public void requestFloatTopView(boolean fullScreenView) {
        mBaseMMCController.requestFloatTopView(fullScreenView);
    }

    public void requestTopView(boolean fullScreenView) {
        mBaseMMCController.requestTopView(fullScreenView);
    }

    public void setupTopBarView(MMCTopBarView topBar) {
    }

    public void setupTopLeftBottom(Button leftBottom) {
        // The default closes the activity, and an override replaces this listener entirely.
        leftBottom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void setupTopRightBottom(Button rightBottom) {
    }

    public void setupTopTitle(TextView topTitle) {
    }

    public void setupBottomBarView(MMCBottomBarView bottomBar) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller starts after EventActivity has set up the helper and analytics, and it
        // receives the saved state for its own restore.
        mBaseMMCController.onCreate(this, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown is reversed compared with creation: the framework and EventActivity finish
        // first, and the controller is released last.
        mBaseMMCController.onDestroy();
    }

    public void onPause() {
        super.onPause();
        mBaseMMCController.onPause();
    }

    public void onResume() {
        super.onResume();
        mBaseMMCController.onResume();
    }

    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setTitle(CharSequence title) {
        // The framework title is used only when the controller reports that it did not handle the
        // text.
        if (!mBaseMMCController.setTitle(title)) {
            super.setTitle(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        if (!mBaseMMCController.setTitle(titleId)) {
            super.setTitle(titleId);
        }
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        mBaseMMCController.setContentView(view);
        // The wrapper must come from the controller after it has received the view, and passing it
        // through the superclass applies edge-to-edge styling to the whole frame.
        super.setContentView(mBaseMMCController.getContentView(), params);
        setupView();
    }

    /**
     * This is private here, so subclasses cannot re-run it. It runs on every setContentView call,
     * which means the hooks are reapplied whenever the content is replaced.
     */
    private void setupView() {
        MMCTopBarView mTopBar = mBaseMMCController.getTopBarView();
        MMCBottomBarView mBottomBar = mBaseMMCController.getBottomBarView();

        setupTopBarView(mTopBar);
        setupBottomBarView(mBottomBar);

        setupTopTitle(mTopBar.getTopTextView());
        setupTopLeftBottom(mTopBar.getLeftButton());
        setupTopRightBottom(mTopBar.getRightButton());
    }

    /**
     * <br>
     * 获取到顶部导航条 <br>
     */
    public MMCTopBarView getTopBarView() {
        return mBaseMMCController.getTopBarView();
    }

    /**
     * 获取到底部导航条
     */
    public MMCBottomBarView getBottomBarView() {

        return mBaseMMCController.getBottomBarView();
    }

    public void setFirstActivity(boolean isFirstActivity) {
        mBaseMMCController.setFirstActivity(isFirstActivity);
    }

    public boolean isFirstActivity() {
        return mBaseMMCController.isFirstActivity();
    }

    /**
     * 加载广告使用的VIEW
     */
    public MMCAdView getAdView() {
        return mBaseMMCController.getAdView();
    }

    /**
     * 获取到广告容器
     */
    public ViewGroup getBottomLayout() {
        // The container is found by ID in the current view tree instead of through the controller.
        // It is null until content containing that ID has been set.
        return (ViewGroup) findViewById(R.id.oms_mmc_bottom_layout);
    }

    /**
     * 是否已广告界面
     */
    public boolean isShowingAdsView() {
        // This returns the same controller value as isShowAdsView(), so the two methods are
        // interchangeable.
        return mBaseMMCController.isShowAdsView();
    }

    /**
     * 判断是否已显示广告的侧边的view
     */
    public boolean isShowAdsSizeView() {
        return mBaseMMCController.isShowAdsSizeView();
    }

    /**
     * 判断是否已显示广告ImageView
     */
    public boolean isShowAdsView() {
        return mBaseMMCController.isShowAdsView();
    }

    /**
     * 是否已显示了上边view
     */
    public boolean isShowTopView() {
        return mBaseMMCController.isShowTopView();
    }

    /**
     * 判断是否已显示bottom view
     */
    public boolean isShowBottomView() {
        return mBaseMMCController.isShowBottomView();
    }

}
