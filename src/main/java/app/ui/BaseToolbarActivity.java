/*
 * Base activity that sets up the support action bar with a back arrow, a title and a custom view,
 * and turns off the top views. Ads are turned off when they are hidden or disabled in config. It
 * builds a WaitDialogHolder from an overridable factory and uses it to open pages by name. The
 * title and display helpers use the actionBar field that onCreate fills, so they work only after
 * onCreate has run.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import paymodule.AdsConfig;
import navigation.DefaultNavigatorFactory;
import navigation.NavigatorFactory;
import oms.mmc.app.ControllerActivity;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import prefs.ScoreUtils;
import prefs.StatusBarUtils;
import feature.AdsEnabledProvider;
import ui.dialog.WaitDialogHolder;

public class BaseToolbarActivity extends ControllerActivity {

    public ActionBar actionBar;
    /**
     * Stays true unless the application object implements AdsEnabledProvider and reports
     * otherwise.
     */
    public boolean adsEnabled = true;

    public WaitDialogHolder navigatorManager;

    public void clearNavigator() {
        navigatorManager.getWaitDialog().clear();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestTopView(false);

        requestFloatTopView(false);

        // Ads are turned off when ScoreUtils.isHeideAdShown is true or AdsConfig reports ads as
        // disabled.
        if (ScoreUtils.isHeideAdShown(this) || !AdsConfig.getInstance().isAdsEnabled()) {
            requestAds(false);
        }

        // The theme must supply an action bar; if it is null, the show calls below throw
        // NullPointerException.
        actionBar = getSupportActionBar();

        // 返回按钮
        showHomeUp(true);

        // 显示标题
        showTitle(true);

        // 用户自定义界面
        showCustomView(true);

        // Subclasses change page navigation by overriding createNavigatorFactory, which runs at
        // this point in onCreate.
        navigatorManager = createNavigatorFactory().create(this);


        final Context applicationContext = getActivity().getApplicationContext();
        if (applicationContext instanceof AdsEnabledProvider) {
            adsEnabled = ((AdsEnabledProvider) applicationContext).isAdsEnabled();
        }
    }

    public NavigatorFactory createNavigatorFactory() {
        return new DefaultNavigatorFactory();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home (back arrow) item closes this activity instead of navigating up.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void setTitleRes(int id) {
        String title = getString(id);
        actionBar.setTitle(title);
    }

    public void setTitleText(CharSequence cs) {
        actionBar.setTitle(cs);
    }

    public void showHomeUp(boolean b) {
        actionBar.setDisplayHomeAsUpEnabled(b);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // Only this View overload applies the toolbar colour and padding; setContentView(int) is
        // not overridden here.
        StatusBarUtils.applyBackgroundAndNavPadding(view, ContextCompat.getColor(this, R.color.elrevan_tool_bar_color));
    }

    public void showTitle(boolean b) {
        actionBar.setDisplayShowTitleEnabled(b);
    }

    public void showCustomView(boolean b) {
        actionBar.setDisplayShowCustomEnabled(b);
    }

    public void openPage(String pageName) {
        // Needs navigatorManager, so it fails if called before onCreate.
        navigatorManager.getWaitDialog().open(getActivity(), pageName, false);
    }
}
