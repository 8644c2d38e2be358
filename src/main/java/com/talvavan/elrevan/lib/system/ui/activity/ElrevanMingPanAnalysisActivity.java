/*
 * Shows a contact's chart analysis as swipeable tabs and ties them to a pay flow. onCreate loads
 * the contact and builds a MingPan, then calls loadAnalysisData. Its callback builds a new
 * AnalysisPagerAdapter, attaches it through initView and fills it through setupTabs, choosing a
 * detail bean or the DaShi data for each tab. Page fragments are held in the static fragmentCache
 * keyed by position, so clearing that map is what forces pages to be rebuilt. Pay events come back
 * through the PayView methods, which refresh the contact, rebuild the pages and recreate the pay
 * dialog.
 */
package com.talvavan.elrevan.lib.system.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.talvavan.pay.LoadStateView;
import com.umeng.analytics.MobclickAgent;

import paymodule.AdsConfig;
import analytics.EventKeys;
import app.api.ElrevanApi;
import app.guide.GuideDialogFragment;
import app.pay.PayView;
import app.ui.BaseToolbarActivity;
import app.elrevan.analysis.MingPanAnalysisFragment;
import app.elrevan.analysis.MingPanDaShiFragment;
import app.elrevan.dialog.DialogHelper;
import app.elrevan.dialog.PayCancelRemindDialog;
import app.elrevan.order.BasePayActivity;
import app.elrevan.order.UnlockChecker;
import callback.ZiweiCallback;
import dialog.GuideCommentDialog;
import tasks.AnalysisTask;
import contacts.ActionHookRegistry;
import contacts.ContactCache;
import navigation.FirebaseEvents;
import prefs.StatusBarUtils;
import prefs.UserFlagPrefs;
import netresponse.ApiResponse;
import elrevan.pay.ElrevanPayDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.ziwei.bean.ZiWeiDaShiZengYanBean;
import oms.mmc.fortunetelling.independent.ziwei.bean.ZiWeiDataBean;
import oms.mmc.fortunetelling.independent.ziwei.bean.ZiWeiMingPanDetailBean;
import oms.mmc.fortunetelling.independent.ziwei.bean.ZiweiContact;
import oms.mmc.fortunetelling.independent.ziwei.data.MingGongFactory;
import oms.mmc.fortunetelling.independent.ziwei.data.MingPan;
import oms.mmc.permissionshelper.PermissionHelper;
import oms.mmc.util.MediaUtils;

/**
 * 命盘的子页面
 *
 */
public class ElrevanMingPanAnalysisActivity extends BaseToolbarActivity implements PayView {

    /**
     * Holds 0 to 12 in order, so toGongIndex maps each of these values to itself.
     */
    public static final int[] GONG_ORDER = new int[]{
            0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12
    };

    /**
     * Passed with the pager to LoadStateView.updateViewState by showLoadState.
     */
    public LoadStateView loadStateView;
    /**
     * 标题数组
     */
    public String[] resultTitles;

    /**
     * 是否运势意见反馈引导提示弹框
     */
    public boolean setupDone = false;

    /**
     * Looked up in onCreate and again in initView; setupTabs reads its id for fragment tags.
     */
    public ViewPager mCustomViewPager;
    /**
     * Replaced by a new instance on every successful load; the old one is detached from the pager
     * and its guide dialog is dismissed first.
     */
    public AnalysisPagerAdapter mAnalysisPagerAdapter;

    /**
     * Static and keyed by the page position as a string, so it is shared by every instance of this
     * activity and outlives any single adapter; releaseFragments, reloadContent and onBackPressed
     * clear it so getItem builds fresh fragments.
     */
    public static Map<String, androidx.fragment.app.Fragment> fragmentCache = new HashMap<>();

    /**
     * Refreshed from ContactCache in onCreate and showMessage; loadAnalysisData needs it to be
     * non-null.
     */
    public ZiweiContact mContact;
    public MingPan mMingPan;
    /**
     * The only page on which showGuideForPage may open the comment guide dialog.
     */
    public int selectedIndex = 1;
    /**
     * Filled from the API response; setupTabs reads indexes 0 to 11 from it, so it needs at least
     * 12 entries when the tab resource lists all of those positions.
     */
    public List<ZiWeiMingPanDetailBean> mDetailBeans;
    /**
     * The launch extras; onCreate and the load callback read them directly, so the activity
     * expects to be started with extras.
     */
    public Bundle launchArguments;

    /**
     * Returns the index at which i sits in GONG_ORDER, or i itself when it is not found; with the
     * current table, 5 gives 5 and 20 gives 20.
     */
    public static int toGongIndex(int i) {
        for (int j = 0; j < GONG_ORDER.length; j++) {
            if (GONG_ORDER[j] == i) {
                return j;
            }
        }
        // Out-of-table values pass through unchanged, so callers still need their own bounds
        // checks.
        return i;
    }

    /**
     * Builds launch extras: "position" picks the first tab, and "isflg" makes onCreate set the
     * fullscreen window flags.
     */
    public static Bundle createArgs(int position, boolean isflg) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putBoolean("isflg", isflg);
        return bundle;
    }

    /**
     * Same as createArgs, plus "showLoginTips", which makes onCreate open the login dialog.
     */
    public static Bundle createArgsWithLoginTips(int position, boolean isflg, boolean showLoginTips) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putBoolean("isflg", isflg);
        bundle.putBoolean("showLoginTips", showLoginTips);
        return bundle;
    }

    public TabLayout tabLayout;

    /**
     * Adds one title per entry of the gong position resource and one page for each entry except
     * 13, and for 12 when there is no DaShi data or a fragment is already cached under "12". The
     * title list and page list can therefore differ in length, and getPageTitle returns "" past
     * the end of the titles.
     */
    private void setupTabs() {
        tabLayout = findViewById(R.id.tab_layout);
        final Resources resources = getResources();
        // positions and menuTitles are parallel resource arrays read at the same index, so they
        // need the same length.
        int[] positions = resources.getIntArray(R.array.elrevan_plug_mingpan_menu_gong_position);
        String[] menuTitles = resources.getStringArray(R.array.elrevan_plug_mingpan_menu_analysis);
        List<String> titleList = new ArrayList<>();
        // The fragment tag uses the loop counter i, while the arguments use the resource value
        // position.
        for (int i = 0; i < positions.length; i++) {
            int index = toGongIndex(i);
            int position = positions[index];
            titleList.add(menuTitles[index]);
            // Values 0 to 11 become analysis pages; 12 is the DaShi page, and 13 gets a title but
            // no page.
            if (position != 12 && position != 13) {
                ZiWeiMingPanDetailBean bean = null;
                // Maps a gong position to its slot in mDetailBeans, e.g. position 10 uses bean 1
                // and position 6 uses bean 11; a value outside 0 to 11 leaves bean null.
                if (position == 0) {
                    bean = mDetailBeans.get(0);
                } else if (position == 10) {
                    bean = mDetailBeans.get(1);
                } else if (position == 2) {
                    bean = mDetailBeans.get(2);
                } else if (position == 3) {
                    bean = mDetailBeans.get(3);
                } else if (position == 11) {
                    bean = mDetailBeans.get(4);
                } else if (position == 9) {
                    bean = mDetailBeans.get(5);
                } else if (position == 1) {
                    bean = mDetailBeans.get(6);
                } else if (position == 8) {
                    bean = mDetailBeans.get(7);
                } else if (position == 4) {
                    bean = mDetailBeans.get(8);
                } else if (position == 7) {
                    bean = mDetailBeans.get(9);
                } else if (position == 5) {
                    bean = mDetailBeans.get(10);
                } else if (position == 6) {
                    bean = mDetailBeans.get(11);
                }
                // The contact digest and position go into the fragment arguments; the empty string
                // is passed through unchanged.
                Bundle arguments = MingPanAnalysisFragment.buildMenuArguments(mContact.getContact_digest(),
                        position, "", bean);
                mAnalysisPagerAdapter.addPage(MingPanAnalysisFragment.class, arguments, makeFragmentTag(mCustomViewPager.getId(), i));
            } else if (position == 12) {
                // Skipped when a fragment is already cached under key "12".
                if (mDaShiZengYan != null && fragmentCache.get(String.valueOf(12)) == null) {
                    Bundle arguments = MingPanDaShiFragment.createArguments("", true, mDaShiZengYan);
                    mAnalysisPagerAdapter.addPage(MingPanDaShiFragment.class, arguments, makeFragmentTag(mCustomViewPager.getId(), i));
                }
            }
        }
        // Titles are set after all pages are added, so setupWithViewPager reads the full list.
        mAnalysisPagerAdapter.setPageTitles(titleList);
        tabLayout.setupWithViewPager(mCustomViewPager);
    }

    /**
     * Builds a tag in the pager's "android:switcher:<id>:<index>" form; id 42 and index 3 give
     * "android:switcher:42:3".
     */
    public static String makeFragmentTag(int id, long i) {
        return "android:switcher:" + id + ":" + i;
    }

    public BasePayActivity mVersionHelper;
    public ElrevanPayDialog mPayDialog;
    public Future<?> mPayPageTask;
    /**
     * A single thread, so tasks passed to submitTask run one at a time in the order they were
     * submitted.
     */
    public ExecutorService executorService = Executors.newSingleThreadExecutor();

    /**
     * Does nothing until the pager has been found, which onCreate does before the first call.
     */
    private void showLoadState(int state) {
        if (mCustomViewPager != null) {
            // The click listener does nothing, so tapping the state view has no effect.
            LoadStateView.updateViewState(mCustomViewPager, loadStateView, state, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //正常页面不能点击
                }
            });
        }
    }

    /**
     * showOnce's result is stored in setupDone; while it is true, showGuideForPage shows no
     * comment guide, so the two dialogs do not open together.
     */
    private void showSetupDialog() {
        setupDone = GuideDialogFragment.showOnce(getActivity(),
                getSupportFragmentManager(), "mingpan_analysis_setup2.0.6",
                GuideDialogFragment.itemsLast, false);
    }

    public PayCancelRemindDialog remindDialogFragment;

    /**
     * Reuses one PayCancelRemindDialog and its listener for the life of the activity, adding it
     * again each time hideProgress runs.
     */
    private void showRemindDialog() {
        // Arguments and listener are set only when the dialog is created, so later calls keep
        // remind type 2 and the same callbacks.
        if (remindDialogFragment == null) {
            remindDialogFragment = new PayCancelRemindDialog();
            Bundle bundle = new Bundle();
            bundle.putInt("keyRemindType", 2);
            remindDialogFragment.setArguments(bundle);
            remindDialogFragment.setListener(new PayCancelRemindDialog.PayCancelListener() {
                @Override
                public void onConfirm() {
                    showPayDialog();
                }

                @Override
                public void onCancel() {
                    FirebaseEvents.logSelectContent(getActivity(), EventKeys.PAY_REMIND_DIALOG, EventKeys.PAY_REMIND_CANCEL);
                }
            });
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // commitAllowingStateLoss lets the dialog be added even after the activity state has been
        // saved, where commit would throw.
        transaction.add(remindDialogFragment, remindDialogFragment.getClass().getSimpleName()).commitAllowingStateLoss();
    }

    /**
     * Builds page fragments from a list of PageEntry records and also listens to the pager so a
     * scroll can trigger the comment guide.
     */
    public class AnalysisPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {
        /**
         * Set false once the guide dialog is shown, so each adapter shows it at most once.
         */
        public boolean firstShow = true;

        public ZiweiContact contact;
        /**
         * Page order is the order of addPage calls, and getItem reads entries by that index.
         */
        public ArrayList<PageEntry> pageEntries = new ArrayList<>();
        public AppCompatActivity host;
        public List<String> pageTitles = new ArrayList<>();
        public GuideCommentDialog guideDialog;

        public void setContact(ZiweiContact contact) {
            this.contact = contact;
            notifyDataSetChanged();
        }

        public AnalysisPagerAdapter(AppCompatActivity host, ZiweiContact contact, FragmentManager fragmentManager) {
            super(fragmentManager);
            this.host = host;
            this.contact = contact;
        }

        /**
         * Each call notifies the pager, so pages appear as they are added.
         */
        public void addPage(Class<?> pageClazz, Bundle args, String fragmentTag) {
            PageEntry pageEntry = new PageEntry(pageClazz, args, fragmentTag);
            pageEntries.add(pageEntry);
            notifyDataSetChanged();
        }

        /**
         * Fires on every scroll frame, so showGuideForPage and getItem run many times per swipe;
         * the fragment cache keeps this to one instance per position.
         */
        @Override
        public void onPageScrolled(int position, float v, int offsetPixels) {
            showGuideForPage(position);
        }

        public final class PageEntry {
            public final Class<?> pageClass;
            public final Bundle pageArgs;
            public final String pageTag;

            public PageEntry(Class<?> pageClass, Bundle pageArgs, String pageTag) {
                this.pageClass = pageClass;
                this.pageArgs = pageArgs;
                this.pageTag = pageTag;
            }
        }

        @Override
        public int getCount() {
            return pageEntries.size();
        }

        /**
         * Returning null means no page state is saved for the pager to restore.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        public void setPageTitles(List<String> pageTitles) {
            this.pageTitles = pageTitles;
        }

        /**
         * Returns "" for a page with no title, e.g. when pages outnumber titles.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            if (position < pageTitles.size()) {
                return pageTitles.get(position);
            } else {
                return "";
            }

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }

        @Override
        public void onPageSelected(int position) {
        }

        /**
         * POSITION_NONE makes every notifyDataSetChanged remove and rebuild all current pages.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * Returns the cached fragment for this position if there is one; otherwise it instantiates
         * the entry's class with its arguments and caches it under the position. A stale cache
         * entry is reused even after the entries change, which is why the cache is cleared before
         * pages are rebuilt.
         */
        @Override
        public androidx.fragment.app.Fragment getItem(int position) {
            Fragment fragment = fragmentCache.get(String.valueOf(position));
            if (fragment == null) {
                PageEntry pageEntry = pageEntries.get(position);
                fragment = Fragment.instantiate(host, pageEntry.pageClass.getName(), pageEntry.pageArgs);
                fragmentCache.put(String.valueOf(position), fragment);
            }
            return fragment;
        }

        /**
         * Tells an added fragment which page it is on, then decides whether to show or hide the
         * comment guide.
         */
        public final void showGuideForPage(final int position) {
            final androidx.fragment.app.Fragment fragment = getItem(position);
            // Only added fragments are updated; a cached fragment not yet attached is skipped.
            if (fragment instanceof MingPanAnalysisFragment && fragment.isAdded()) {
                ((MingPanAnalysisFragment) fragment).setMenuPosition(position);
            } else if (fragment instanceof MingPanDaShiFragment && fragment.isAdded()) {
                ((MingPanDaShiFragment) fragment).updateNavigation(position);
            }
            // The guide needs all of these: an added fragment, the normal haoping flag unset, the
            // channel flag string not "true", and no setup guide shown.
            if (fragment.isAdded() && !UserFlagPrefs.isNormalHaoping(fragment.getActivity())
                    && !getResources().getString(R.string.is_huawei_channel).equals("true") && !setupDone) {
                // On any other page, or once shown, the else branch dismisses a visible guide.
                if (position == selectedIndex && AdsConfig.getInstance().isAdsEnabled() && firstShow) {
                    boolean unlocked = UnlockChecker.getInstance().isUnlocked(mContact, "marriage");
                    boolean isNotFirst = UserFlagPrefs.isFirstEnterHunyin(fragment.getActivity());
                    boolean isHaoPing = UserFlagPrefs.isHunyingHaoping(fragment.getActivity());
                    // An example contact, an unlocked "marriage" item, a false isFirstEnterHunyin
                    // result or a set hunyin haoping flag each stop the guide.
                    if (!mContact.isExample() && !unlocked && isNotFirst && !isHaoPing) {
                        if (guideDialog == null) {
                            guideDialog = new GuideCommentDialog(fragment.getActivity());
                            guideDialog.setTitle(getString(R.string.guide_comment));
                            guideDialog.setWuxingText(getString(R.string.guide_comment_wuxing));
                            guideDialog.setFankuiText(getString(R.string.guide_comment_fankui));
                            guideDialog.setButtonColor(R.color.elrevan_tool_bar_color);
                            // Cancel is disabled, so the dialog closes only through its two
                            // buttons or a dismiss call.
                            guideDialog.setCancelEnabled(false);
                            guideDialog.setOnFeedbackClick(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (ActionHookRegistry.getHook() != null) {
                                        ActionHookRegistry.getHook().run(ElrevanMingPanAnalysisActivity.this.getActivity());
                                    }
                                    MobclickAgent.onEvent(fragment.getActivity(), "haoping_yijianfankui", "每日运势意见反馈");
                                    guideDialog.dismiss();
                                }
                            });
                            // This button sets the normal haoping flag, which stops later guides,
                            // and opens the app market.
                            guideDialog.setOnDismissClick(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UserFlagPrefs.markNormalHaoping(fragment.getActivity());

                                    MediaUtils.openMarket(fragment.getActivity().getApplicationContext());
                                    guideDialog.dismiss();
                                }
                            });
                        }
                        // Shown even when the instance is reused; firstShow blocks a second show
                        // from this adapter.
                        guideDialog.show();
                        firstShow = false;
                    }
                } else {
                    // Scrolling away from selectedIndex closes a guide that is still showing.
                    if (guideDialog != null && guideDialog.isShowing()) {
                        guideDialog.dismiss();
                    }
                }
            }
        }

        /**
         * Nulls the dialog so the next adapter state builds a fresh one.
         */
        public void dismissGuideDialog() {
            if (guideDialog != null) {
                guideDialog.dismiss();
                guideDialog = null;
            }
        }
    }

    /**
     * Used before an adapter is replaced and in onDestroy; it closes the guide and clears the
     * shared fragment cache.
     */
    public void releaseFragments() {
        if (mAnalysisPagerAdapter != null) {
            mAnalysisPagerAdapter.dismissGuideDialog();
        }
        if (fragmentCache != null && !fragmentCache.isEmpty()) {
            fragmentCache.clear();
        }
    }

    /**
     * Builds the MingPan only once, loading the contact first if needed. If anything throws, it
     * calls finish and still returns the current mMingPan, which may be null.
     */
    public MingPan loadMingPan() {
        try {
            if (mMingPan == null) {
                if (mContact == null) {
                    mContact = ContactCache.getInstance().refreshContact();
                }
                mMingPan = MingGongFactory.getInstance(getActivity())
                        .createMingPan(getActivity(), mContact.getLunar(), mContact.getGender());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Ends the activity when the chart cannot be built, after logging the error.
            finish();
        }
        return mMingPan;
    }

    public List<String[]> payTips = new ArrayList<>();
    public List<String[]> payContents = new ArrayList<>();

    /**
     * Position 4 returns entry 4 whenever there are at least five entries. Other positions go
     * through toGongIndex, which leaves them unchanged, so with the five entries from initPayTips
     * positions 0 to 4 return arrays and 5 or higher return null.
     */
    public String[] getPayContent(int position) {
        // Checked before the general bounds test and gives the same result as it for position 4.
        if (position == 4) {
            if (payContents != null && payContents.size() >= 5) {
                return payContents.get(4);
            }
        }
        // With GONG_ORDER as it is, this leaves position unchanged.
        position = toGongIndex(position);
        if (payContents != null && payContents.size() > position) {
            return payContents.get(position);
        }
        return null;
    }


    /**
     * Same lookup as getPayContent, over payTips, so positions 0 to 4 return arrays and larger
     * ones return null.
     */
    public String[] getPayTips(int position) {
        if (position == 4) {
            if (payTips != null && payTips.size() >= 5) {
                return payTips.get(4);
            }
        }
        position = toGongIndex(position);
        if (payTips != null && payTips.size() > position) {
            return payTips.get(position);
        }
        return null;
    }

    /**
     * Loads the title array lazily and splits the chosen entry on "#"; a position outside the
     * array throws ArrayIndexOutOfBoundsException.
     */
    public String[] getResultTitle(int position) {
        if (resultTitles == null) {
            resultTitles = getResources().getStringArray(R.array.elrevan_plug_result_title);
        }
        // An entry with no "#" comes back as a one-element array.
        return resultTitles[position].split("#");
    }

    /**
     * Requests the chart detail and DaShi data for mContact, then rebuilds the pager from the
     * result. The caller's position is passed through toGongIndex to pick the first page.
     */
    public final void loadAnalysisData(final int position) {
        showLoadState(1);
        String birthday = mContact.getBirthday();
        // Drops the last four characters, so a 12-character birthday becomes its first 8; a value
        // shorter than four characters makes substring throw.
        birthday = birthday.substring(0, birthday.length() - 4);//去掉生日后4位
        String gender = (mContact.getGender() == 1) ? "male" : "female";
        ElrevanApi.getInstance().fetchElrevanChart(getActivity(), mContact.getName(),
                birthday, gender, 0, -1, "", "mingPanDetail,daShiZengYan", ElrevanMingPanAnalysisActivity.class.getSimpleName()).execute(new ZiweiCallback<ZiWeiDataBean>() {

            @Override
            public void onSuccess(ApiResponse<ZiWeiDataBean> response) {
                ZiWeiDataBean apiData = response.getBody();
                // Both fields are replaced on every response, cached or network.
                mDetailBeans = apiData.getData().getMingPanDetail();
                mDaShiZengYan = apiData.getData().getDaShiZengYan();
                if (mDetailBeans != null) {
                    showLoadState(4);
                        /*
                         * 设置适配信息
                         */
                    if (mAnalysisPagerAdapter != null) {
                        // The old adapter is detached and the shared cache cleared so the new
                        // adapter does not reuse the old adapter's fragments.
                        mCustomViewPager.removeOnPageChangeListener(mAnalysisPagerAdapter);
                        releaseFragments();
                    }
                    // Any previous AnalysisTask is cancelled before a new one is started below.
                    if (hunyinAsyncTask != null) {
                        hunyinAsyncTask.cancel(true);
                    }
                    // A new adapter starts with firstShow true and no guide dialog, so the guide
                    // can appear again after a reload.
                    mAnalysisPagerAdapter = new AnalysisPagerAdapter(ElrevanMingPanAnalysisActivity.this, mContact, getSupportFragmentManager());
                    resultTitles = getResources().getStringArray(R.array.elrevan_plug_result_title);
                    showSetupDialog();

                    // Order matters here. The adapter must exist before initView attaches it, and
                    // initView must run before setupTabs, which reads mCustomViewPager's adapter.
                    initView();

                    setupTabs();

                    // The pager has just been set up, so this page index exists if the page count
                    // is large enough; a larger index is clamped by ViewPager.
                    mCustomViewPager.setCurrentItem(toGongIndex(position));

                    // A fresh task each time, since an AsyncTask can be executed only once.
                    hunyinAsyncTask = new AnalysisTask(mContact, getActivity());
                    hunyinAsyncTask.execute("mingpan_hunyin");

                    initPayDialog();
                    // The pay dialog is created just above, so showPayDialog can run here.
                    if (launchArguments.getBoolean("show_pay_dialog", false)) {
                        showPayDialog();
                    }
                } else {
                    // A response without detail beans shows state 3 and leaves the old pages as
                    // they were.
                    showLoadState(3);
                }
            }

            @Override
            public void onError(ApiResponse<ZiWeiDataBean> response) {
                super.onError(response);
                // Network failure shows state 2; the pager is not rebuilt.
                showLoadState(2);
            }

            @Override
            public void onCacheSuccess(ApiResponse<ZiWeiDataBean> response) {
                super.onCacheSuccess(response);
                // Cached data takes the same path as live data, so a cached and a network response
                // can each rebuild the pages.
                onSuccess(response);
            }
        });

    }

    /**
     * Needs mVersionHelper, which onCreate sets after calling loadAnalysisData.
     */
    public final void initPayDialog() {
        mPayDialog = new ElrevanPayDialog(this);
        mPayDialog.setPayService(mVersionHelper);
    }

    /**
     * Adds five arrays to each list in a fixed order; getPayTips and getPayContent index them by
     * that order, with DaShi at index 4.
     */
    public final void initPayTips() {
        Resources resources = getResources();
        payTips.add(resources.getStringArray(R.array.elrevan_pay_tips_hunyin));
        payTips.add(resources.getStringArray(R.array.elrevan_pay_tips_shiyue));
        payTips.add(resources.getStringArray(R.array.elrevan_pay_tips_caiyun));
        payTips.add(resources.getStringArray(R.array.elrevan_pay_tips_jiankang));
        payTips.add(resources.getStringArray(R.array.elrevan_pay_tip_dashi));//大师赠言
        payContents.add(resources.getStringArray(R.array.elrevan_pay_content_hunyin));
        payContents.add(resources.getStringArray(R.array.elrevan_pay_content_shiyue));
        payContents.add(resources.getStringArray(R.array.elrevan_pay_content_caiyun));
        payContents.add(resources.getStringArray(R.array.elrevan_pay_content_jiankang));
        payContents.add(resources.getStringArray(R.array.elrevan_pay_content_dashi));//大师赠言
    }

    /**
     * Points the adapter at the refreshed contact, loads the MingPan if it is still missing, then
     * clears the cache and notifies again so every page is rebuilt with new fragments.
     */
    public void reloadContent() {
        if (mAnalysisPagerAdapter != null) {
            mAnalysisPagerAdapter.setContact(mContact);
        }
        loadMingPan();
        // Clearing comes before the second notify so getItem cannot return old fragments.
        fragmentCache.clear();
        if (mAnalysisPagerAdapter != null) {
            mAnalysisPagerAdapter.notifyDataSetChanged();
        }
        requestAds(false);
    }

    public AnalysisTask hunyinAsyncTask;
    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {
        // Each time the pay flow hides its progress, the pay-cancel reminder is shown.
        showRemindDialog();
    }

    @Override
    public void showMessage(String message) {
        // Nothing happens once the activity is finishing.
        if (!isFinishing()) {
            mContact = ContactCache.getInstance().refreshContact();
            // Any other message reloads at once; this one message first writes canUseCoupon false.
            if (!"hunyinganqingqingshiyefazhancaiyunzhuangkuangjiankangzhuyidadaishizengyandiscount".equals(message)) {
                reloadContent();

                DialogHelper.showLoginTips(getActivity());
                initPayDialog();
            } else {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
                // commit writes synchronously and returns whether it succeeded; the reload runs
                // only on success.
                if (preferences.edit().putBoolean("canUseCoupon", false).commit()) {
                    reloadContent();
                    DialogHelper.showLoginTips(getActivity());
                    initPayDialog();
                }
            }
        }
    }

    public int position;

    /**
     * Needs initPayDialog to have run, which happens in the load callback and in showMessage.
     */
    public void showPayDialog() {
        if(getActivity() != null){
            if (!getActivity().isFinishing()) {
                mPayDialog.show();
            }
        }
    }

    /**
     * Only the latest Future is kept, so onDestroy can cancel only the last submitted task.
     */
    public void submitTask(Runnable task) {
        mPayPageTask = executorService.submit(task);
    }

    public ZiWeiDaShiZengYanBean mDaShiZengYan;

    /**
     * Attaches the current adapter as both data source and page listener; mAnalysisPagerAdapter
     * must be set before this call.
     */
    public void initView() {

        mCustomViewPager = (ViewPager) findViewById(R.id.viewpager_layout);

        mCustomViewPager.setAdapter(mAnalysisPagerAdapter);
        mCustomViewPager.addOnPageChangeListener(mAnalysisPagerAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // requestCode 1 with resultCode 1 passes result 1 back and closes this screen.
        if (requestCode == 1 && resultCode == 1) {
            setResult(1);
            finish();
        }
        // Runs even when the activity is finishing, so the pay helper still sees every result.
        mVersionHelper.onActivityResult2(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cleared after super, so the shared cache holds nothing when the next instance starts.
        fragmentCache.clear();
    }

    public PermissionHelper permissionHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read first, since the window flags and login dialog below depend on it.
        launchArguments = getIntent().getExtras();
        if (launchArguments != null && launchArguments.getBoolean("isflg")) {
            // Assigns rather than adds, so these two flags replace the attribute flags already
            // set.
            getWindow().getAttributes().flags = WindowManager.LayoutParams.FLAG_FULLSCREEN |
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        }
        if (launchArguments != null && launchArguments.getBoolean("showLoginTips", false)) {
            DialogHelper.showLoginDialog(getActivity(), null);
        }
        // The title and MingPan below need the contact, so it is refreshed before them.
        mContact = ContactCache.getInstance().refreshContact();
        setTitleText(getString(R.string.elrevan_plug_top_title, mContact.getName()));
        mMingPan = MingGongFactory.getInstance(getActivity())
                .createMingPan(getActivity(), mContact.getLunar(), mContact.getGender());

        // Dereferences the extras without a null check.
        position = launchArguments.getInt("position");

        StatusBarUtils.makeStatusBarTransparent(this);
        setContentView(R.layout.elrevan_plug_activity_liunian_detail);

        permissionHelper = new PermissionHelper();
        loadStateView = findViewById(R.id.statuView);
        mCustomViewPager = (ViewPager) findViewById(R.id.viewpager_layout);
        initPayTips();
        // The pager found above is needed by showLoadState, which this call runs first.
        loadAnalysisData(position);
        // The pay helper is created after the request is sent and then restored from the saved
        // state.
        mVersionHelper = (BasePayActivity) getVersionHelper().createPlugin(getActivity(), "elrevan_pay_version_helper");
        mVersionHelper.onRestoreState(savedInstanceState);
        mVersionHelper.setView(this);
    }

    @Override
    public void onDestroy() {
        // Only a task still in RUNNING state is cancelled here.
        if (hunyinAsyncTask != null && hunyinAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            hunyinAsyncTask.cancel(true);
        }
        releaseFragments();
        // onPrepare is called on the pay helper before the pending pay task is cancelled.
        mVersionHelper.onPrepare();

        // Cancelling with true interrupts the task if it is already running.
        if (mPayPageTask != null) {
            mPayPageTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results go to permissionHelper after the default handling.
        permissionHelper.dispatchResult(requestCode, permissions, grantResults);
    }
}
