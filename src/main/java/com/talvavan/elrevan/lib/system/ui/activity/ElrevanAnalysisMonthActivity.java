/*
 * Shows a monthly chart analysis screen for the cached contact, and hides all but the first result
 * card until that month is unlocked. onCreate reads the date extras into a calendar and lunar
 * date, then calls refreshPayState. That checks the unlock key, builds the year and month chart
 * components and fetches the month data from the API. A successful response fills the header and
 * starts loader 0, whose background result triggers building the cards and animating their score
 * bars. Worker threads send progress messages to the handler, and handleMessage applies them to
 * the bars on the thread that created it. Payment results come back through the PayView callbacks
 * and onActivityResult, and both call refreshPayState again.
 */
package com.talvavan.elrevan.lib.system.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import app.api.ElrevanApi;
import app.pay.PayView;
import app.ui.BaseToolbarActivity;
import app.telrivia.TelriViaHelper;
import app.elrevan.dialog.DialogHelper;
import app.elrevan.dialog.PayCancelRemindDialog;
import app.elrevan.order.BasePayActivity;
import app.elrevan.order.UnlockChecker;

import lunar.LunarConverter;
import netcallback.AbstractCallback;
import contacts.ContactCache;
import feature.AdsEnabledProvider;
import talletro.TalleTro;
import navigation.DateFormatter;
import navigation.FirebaseEvents;
import tasks.AnalysisTask;
import loading.ZiweiLoader;
import prefs.AnalyticsKeys;
import prefs.SihuaScorer;
import prefs.StatusBarUtils;
import netresponse.ApiResponse;

import com.talvavan.elrevan.lib.system.ui.view.SmartScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.List;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.ziwei.bean.ZiWeiDataBean;
import oms.mmc.fortunetelling.independent.ziwei.bean.ZiWeiLiuYueYunChengBean;
import oms.mmc.fortunetelling.independent.ziwei.bean.ZiweiContact;
import oms.mmc.fortunetelling.independent.ziwei.data.MingGongFactory;
import oms.mmc.fortunetelling.independent.ziwei.data.MingPanLiuNianComponent;
import oms.mmc.fortunetelling.independent.ziwei.data.MingPanLiuYueComponent;
import oms.mmc.fortunetelling.independent.elrevan.view.MingPanView;
import oms.mmc.numerology.Lunar;
import oms.mmc.permissionshelper.PermissionsHelper;
import elrevan.MingPanLiuYueGongView;
import elrevan.pay.LiuyueDialog;
import elrevan.pay.LiuyuePriceDialog;

public class ElrevanAnalysisMonthActivity extends BaseToolbarActivity implements androidx.loader.app.LoaderManager.LoaderCallbacks<SihuaScorer>, Handler.Callback, PayView {

    /**
     * ARGB colour given to every value span in a card's right-hand text.
     */
    public final int themeColor = 0xFF7C57BE;
    public MingPanLiuNianComponent liuNianComponent;
    public MingPanLiuYueComponent liuYueComponent;
    public Calendar calendar;
    public android.os.Handler handler;
    public int year;
    public int monthOfYear;
    public int day;
    public Lunar lunar;
    public ZiWeiLiuYueYunChengBean yunCheng;
    public ZiweiLoader loader;
    public View dayAllLayout;
    public LiuyuePriceDialog payDialog;
    public LiuyueDialog vipPayDialog;
    /**
     * Set by refreshPayState and read by fillLiuYueItems to decide whether cards after the first
     * are shown.
     */
    public boolean paid;
    public LinearLayout guideText;
    public LinearLayout liuYueContainer;
    public BasePayActivity versionHelper;
    public PayCancelRemindDialog remindFragment;

    /**
     * Views of one inflated card, filled by createItemHolder and read by createItemView.
     */
    public class ItemViews {
        public MingPanView mingPanView;
        public TextView rightText;
        public TextView yunShiText;
        public TextView guanJianText;
        public TextView progressText;
        public TextView titleText;
        public ProgressBar progressBar;
        public LinearLayout yunShiContainer;
        public LinearLayout guanJianContainer;
    }

    /**
     * Progress bar and percent label of one card, posted with each progress message so
     * handleMessage knows which card to update.
     */
    public class ProgressViews {
        public ProgressBar progressBar;
        public TextView percentText;
    }

    /**
     * Indexed by card position, so it has room for ten cards; fillProgressBars reads slots 0 to 3.
     */
    public ProgressViews[] progressHolders = new ProgressViews[10];

    public PermissionsHelper permissionHelper;

    public SihuaScorer loadedData;
    public int[] scores = new int[4];
    public AnalysisTask dataTask;
    public ZiweiContact contact;

    /**
     * Builds a SihuaScorer for the month component on a background thread; LoaderManager delivers
     * the result to onLoadFinished.
     */
    public static class MingPanLoader extends androidx.loader.content.AsyncTaskLoader<SihuaScorer> {

        public MingPanLiuYueComponent component;
        public SihuaScorer result;

        public MingPanLoader(Context context, MingPanLiuYueComponent component) {
            super(context);
            this.component = component;
        }

        @Override
        public SihuaScorer loadInBackground() {
            // The result is kept in a field as well as returned to the loader framework.
            result = new SihuaScorer(getContext(), component);
            return result;
        }

        @Override
        public void onStartLoading() {
            // Forces a new load on every start, so each start rebuilds the scorer instead of
            // reusing result.
            forceLoad();
        }
    }

    /**
     * Produces the extras that initFields reads under the same three keys; month is Calendar's
     * 0-based value, so March is stored as 2.
     */
    public static Bundle buildDateBundle(Calendar calendar) {
        Bundle bundle = new Bundle();
        bundle.putInt("year", calendar.get(Calendar.YEAR));
        bundle.putInt("monthOfYear", calendar.get(Calendar.MONTH));
        bundle.putInt("day", calendar.get(Calendar.DATE));
        return bundle;
    }

    /**
     * The flag is read in onCreate, and when true the pay dialog opens as soon as the screen is
     * built.
     */
    public static Bundle buildGoDetailBundle(boolean isGoDetail) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isGoDetail", isGoDetail);
        return bundle;
    }

    /**
     * The span covers the whole text, and its exclusive bounds keep the colour from spreading to
     * text appended later in a builder.
     */
    public static SpannableString colorText(String text, int color) {
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ForegroundColorSpan(color), 0, text.length(),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Reads the first four entries of the card data, so the list must hold at least four, and
     * starts one animation thread per card using that card's total score.
     */
    private void fillProgressBars() {
        List<ZiWeiLiuYueYunChengBean.GoogViewBean> googView = yunCheng.getGoogView();
        for (int i = 0; i < 4; i++) {
            ZiWeiLiuYueYunChengBean.GoogViewBean googViewBean = googView.get(i);
            int totalScore = googViewBean.getTotalScore();
            startProgressAnimation(progressHolders[i], totalScore);
        }
    }

    /**
     * Loader id 0 is the same id that onDestroy destroys; the callbacks are this activity.
     */
    public final void initLoader() {
        getSupportLoaderManager().initLoader(0, null, this);
    }

    /**
     * The contact is re-read first so the dialog acts on the current contact. The VIP dialog is
     * used only when the application context implements AdsEnabledProvider and reports ads
     * enabled; in every other case the price dialog is shown.
     */
    public final void showPayDialog() {
        contact = ContactCache.getInstance().refreshContact();
        Context context = getActivity().getApplicationContext();
        if (context instanceof AdsEnabledProvider) {
            if (((AdsEnabledProvider) context).isAdsEnabled()) {
                vipPayDialog.setCalendar(calendar);
                vipPayDialog.show();
            } else {
                payDialog.setCalendar(calendar);
                payDialog.show();
            }
        } else {
            payDialog.setCalendar(calendar);
            payDialog.show();
        }
    }

    /**
     * Inflates and fills one card for the given position. It points the card's chart at the palace
     * that computeGongIndex derives, registers the card's progress views for animation, and builds
     * the detail text blocks.
     */
    public final View createItemView(LayoutInflater inflater, Resources res, String[] gongNames, int position, ZiWeiLiuYueYunChengBean.GoogViewBean googViewBean) {
        int gongIndex = computeGongIndex(liuYueComponent, position);

        View view = inflater.inflate(R.layout.elrevan_plug_liuyue_detail_item_layout, null);
        ItemViews itemHolders = createItemHolder(view, position);
        MingPanLiuYueGongView mingAdapter = (MingPanLiuYueGongView) itemHolders.mingPanView.getMingAdapter();
        mingAdapter.setMingPan(liuYueComponent);
        mingAdapter.setColorStarGood(res.getColor(R.color.elrevan_plug_gong_name_bg_color));
        mingAdapter.setColorStarBad(res.getColor(R.color.elrevan_plug_gong_line_color));
        mingAdapter.setColorTagFill(res.getColor(R.color.elrevan_plug_gong_sanfangsizheng_line_color));
        mingAdapter.setColorTagBorder(res.getColor(R.color.elrevan_plug_gong_bgfocus_color));
        mingAdapter.setColorSelectedStar(res.getColor(R.color.elrevan_plug_gong_sihua_bg_color));
        // Highlights the palace for this card. For example, with a ming gong of 5 and position 1,
        // mapGongIndex gives 2 and the selected palace is mod(3, 12) = 3.
        mingAdapter.setSelectedPalace(gongIndex);

        itemHolders.titleText.setText(googViewBean.getTitle());

        ProgressViews progressViews = new ProgressViews();
        // Stays invisible until startProgressAnimation shows it, after all cards are built.
        itemHolders.progressBar.setVisibility(View.INVISIBLE);
        progressViews.progressBar = itemHolders.progressBar;
        progressViews.percentText = itemHolders.progressText;
        progressHolders[position] = progressViews;

        SpannableStringBuilder sb = new SpannableStringBuilder();
        List<ZiWeiLiuYueYunChengBean.GoogViewBean.RightBean> rightTexts = googViewBean.getRight();
        // Each right-hand line is the plain key followed by the value in themeColor, ending with a
        // newline.
        for (int i = 0; i < rightTexts.size(); i++) {
            ZiWeiLiuYueYunChengBean.GoogViewBean.RightBean rightBean = rightTexts.get(i);
            String keyText = rightBean.getText();
            String valueText = rightBean.getValue();
            sb.append(keyText);
            sb.append(colorText(valueText, themeColor));
            sb.append("\n");
        }
        itemHolders.rightText.setText(sb);

        List<String> yunShiContent = googViewBean.getYunShiContent();
        SpannableStringBuilder yunShiBuilder = new SpannableStringBuilder();
        // The block is made visible only when there is content; when the list is null or empty,
        // the container keeps whatever visibility the layout gives it.
        if (yunShiContent != null && yunShiContent.size() > 0) {
            itemHolders.yunShiContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < yunShiContent.size(); i++) {
                String text = yunShiContent.get(i);
                yunShiBuilder.append(text);
                yunShiBuilder.append("\n");
            }
            itemHolders.yunShiText.setText(yunShiBuilder);
        }

        List<String> guanjianContent = googViewBean.getGuanjianContent();
        SpannableStringBuilder guanJianBuilder = new SpannableStringBuilder();
        // Same rule as the block above: the block is filled and shown only when the list is
        // non-null and non-empty.
        if (guanjianContent != null && guanjianContent.size() > 0) {
            itemHolders.guanJianContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < guanjianContent.size(); i++) {
                String text = guanjianContent.get(i);
                guanJianBuilder.append(text);
                guanJianBuilder.append("\n");
            }
            itemHolders.guanJianText.setText(guanJianBuilder);
        }
        return view;
    }

    /**
     * Looks up the card's child views and resets the bar to 0. It also attaches a new chart
     * adapter built with this position and its base colours; createItemView later adds the chart
     * data and the remaining colours.
     */
    public final ItemViews createItemHolder(View view, int position) {
        ItemViews holder = new ItemViews();
        MingPanView mingPanView = view.findViewById(R.id.liunian_minggong);
        holder.rightText = view.findViewById(R.id.liunian_right_text);
        holder.yunShiText = view.findViewById(R.id.liuyue_content_yunshi);
        holder.guanJianText = view.findViewById(R.id.liuyue_content_yingxiang);
        holder.progressText = view.findViewById(R.id.progress_num);
        holder.titleText = view.findViewById(R.id.yue_item_text);
        holder.yunShiContainer = view.findViewById(R.id.liuyue_detail_content1);
        holder.guanJianContainer = view.findViewById(R.id.liuyue_detail_content2);
        ProgressBar progressBar = view.findViewById(R.id.yue_item_progressBar);
        holder.progressBar = progressBar;
        progressBar.setProgress(0);

        holder.mingPanView = mingPanView;

        Resources res = getResources();
        MingPanLiuYueGongView mingPanAdapter = new MingPanLiuYueGongView(getActivity(), null, mingPanView, position);
        mingPanAdapter.setColorStarGood(res.getColor(R.color.elrevan_plug_gong_name_bg_color));
        mingPanAdapter.setColorSelectedStar(res.getColor(R.color.elrevan_plug_gong_sihua_bg_color));
        mingPanAdapter.setColorStarNeutral(res.getColor(R.color.elrevan_plug_gong_name_bg_color));
        mingPanView.setMingAdapter(mingPanAdapter);

        return holder;
    }

    /**
     * Fixed lookup from card position to a palace offset for positions 0 to 9; any other value
     * gives -1.
     */
    public int mapGongIndex(int gong) {
        switch (gong) {
            case 1:
                return 2;
            case 2:
                return 8;
            case 3:
                return 4;
            case 4:
                return 6;
            case 5:
                return 9;
            case 6:
                return 5;
            case 7:
                return 7;
            case 8:
                return 11;
            case 9:
                return 3;
            case 0:
                return 0;
        }
        return -1;
    }

    /**
     * Subtracts the mapped offset from the component's ming gong and wraps the result with mod 12.
     * An unmapped position yields -1, which shifts the result up by one.
     */
    public int computeGongIndex(MingPanLiuYueComponent component, int gong) {
        int gongIndex1 = mapGongIndex(gong);
        return MingGongFactory.mod(component.getMingGong() - gongIndex1, 12);
    }

    /**
     * Must run before refreshPayState, which uses loader and lunar, and before fillLiuYueItems,
     * which uses liuYueContainer. If any of the three date extras is missing, the calendar keeps
     * the current time; otherwise it is set to that date at 01:00:00.
     */
    public final void initFields() {
        handler = new android.os.Handler(this);
        loader = new ZiweiLoader(getActivity());
        Bundle arguments = getIntent().getExtras();
        year = arguments.getInt("year", -1);
        monthOfYear = arguments.getInt("monthOfYear", -1);
        day = arguments.getInt("day", -1);
        calendar = Calendar.getInstance();
        if (year != -1 && monthOfYear != -1 && day != -1) {
            calendar.set(year, monthOfYear, day, 1, 00, 00);
        }
        lunar = LunarConverter.toLunar(calendar);
        dayAllLayout = findViewById(R.id.day_all_layout);
        liuYueContainer = findViewById(R.id.liuyue_contain);
    }

    /**
     * Shows the loading indicator, then checks whether the month is unlocked for the current
     * contact. It toggles the pay layout and the guide text to match, then re-fetches the data. It
     * is called on create and again after every payment result.
     */
    public final void refreshPayState() {
        loader.show();
        loadedData = null;
        contact = ContactCache.getInstance().refreshContact();
        int solarYear = lunar.getLunarYear();
        int monthInt = lunar.getLunarMonth();
        // Lunar month values above 12 are folded back by 12, so 14 becomes 2.
        if (monthInt > 12) {
            monthInt = monthInt - 12;
        } else {
            monthInt = lunar.getLunarMonth();
        }
        // The key is the lunar year followed by the two-digit month, so year 2024 with month 3
        // gives "202403".
        String key = String.format(solarYear + "%02d", monthInt);
        if (UnlockChecker.getInstance().isUnlocked(contact, key)) {
            findViewById(R.id.pay_layout).setVisibility(View.GONE);
            paid = true;
            guideText.setVisibility(View.VISIBLE);
        } else {
            paid = false;
            findViewById(R.id.pay_layout).setVisibility(View.VISIBLE);
            guideText.setVisibility(View.GONE);
        }
        initData();
    }

    /**
     * Called only after the month data arrives. It fills the header, wires the unlock button, and
     * only then starts the loader, because the loader's callbacks need both liuYueComponent and
     * yunCheng.
     */
    public final void bindHeader(String currentLunar) {
        TextView currentLunar2solorView = findViewById(R.id.current_lunar2solor);
        TextView userInfo = findViewById(R.id.user_info);
        TextView userBirthday = findViewById(R.id.user_birthday);
        TextView sampleText = findViewById(R.id.sample_text);
        sampleText.setVisibility(View.GONE);

        findViewById(R.id.pay_btn_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPayDialog();
                // One click records the order event in Umeng and a select-content event in
                // Firebase.
                MobclickAgent.onEvent(getActivity(), AnalyticsKeys.liuyueAnalysisOrderClick, AnalyticsKeys.liuyueDetailedOrderCount);
                FirebaseEvents.logSelectContent(getActivity(), TalleTro.ANALYSIS_UNLOCK, TalleTro.ANALYSIS_UNLOCK_LABEL);
            }
        });

        String name = contact.getName();
        int gender = contact.getGender();
        // Gender 1 picks the male label; any other value picks the female label.
        String sex = getString(gender == 1 ? R.string.elrevan_plug_male : R.string.elrevan_plug_famale);

        currentLunar2solorView.setText(currentLunar);
        userInfo.setText(name);
        // The sex label and the birthday are joined with an ideographic (full-width) space.
        userBirthday.setText(sex + "\u3000" + contact.getBirthdayString(getActivity()));

        initLoader();
    }

    /**
     * The bar becomes visible just before its thread starts. The loading indicator is hidden on
     * each call, so the first animated card already ends the loading state.
     */
    public final void startProgressAnimation(ProgressViews holder, int score) {
        holder.progressBar.setVisibility(View.VISIBLE);
        new ProgressThread(holder, score).start();
        loader.hide();
    }

    @Override
    public androidx.loader.content.Loader<SihuaScorer> onCreateLoader(int id, Bundle args) {
        // Uses the month component built in initData, which must be set before the loader is
        // created.
        return new MingPanLoader(getActivity(), liuYueComponent);
    }

    @Override
    public void onLoadFinished(androidx.loader.content.Loader<SihuaScorer> loader, SihuaScorer data) {
        loadedData = data;
        // Cards are rebuilt from yunCheng first, because fillProgressBars needs the
        // progressHolders slots that createItemView fills.
        fillLiuYueItems(liuYueContainer);
        fillProgressBars();
    }

    @Override
    public void onLoaderReset(androidx.loader.content.Loader<SihuaScorer> loader) {
    }

    /**
     * Clears the container and adds one card per entry. When the month is not paid, cards after
     * index 0 are added but hidden, so only the first card is visible.
     */
    public final void fillLiuYueItems(LinearLayout content) {
        content.removeAllViews();
        Resources res = getResources();
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        String[] gongNames = res.getStringArray(R.array.elrevan_plug_liuyue_gong_name);
        List<ZiWeiLiuYueYunChengBean.GoogViewBean> googView = yunCheng.getGoogView();
        for (int i = 0; i < googView.size(); i++) {
            View view = createItemView(inflater, res, gongNames, i, googView.get(i));
            if (i >= 1 && !paid) {
                view.setVisibility(View.GONE);
            }
            content.addView(view);
        }
    }

    @Override
    public void showMessage(String message) {
        // Ignored while the activity is finishing. Otherwise it re-checks the unlock state before
        // showing the login tips.
        if (isFinishing()) return;
        refreshPayState();
        DialogHelper.showLoginTips(getActivity());
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {
        // Used as the signal that the pay flow ended, and it shows the cancel reminder.
        showRemindFragment();
    }

    /**
     * Opens the VIP dialog directly, without the ads check in showPayDialog; the reminder's
     * confirm button uses it.
     */
    public final void showVipPayDialog() {
        vipPayDialog.setCalendar(calendar);
        vipPayDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The pay helper handles the result first, then the unlock state is rebuilt.
        versionHelper.onActivityResult2(requestCode, resultCode, data);
        refreshPayState();

        // Request code 1 with result code 1 closes this screen after the refresh.
        if (requestCode == 1 && resultCode == 1) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elrevan_plug_liuyue_yuncheng_fragment);
        setTitleRes(R.string.elrevan_plug_pay_liuyue_dialog_shop_name);
        StatusBarUtils.makeStatusBarTransparent(this);

        // Both views are looked up before initFields and refreshPayState, because refreshPayState
        // sets guideText's visibility.
        smartScrollView = findViewById(R.id.elrevan_day_content);
        guideText = findViewById(R.id.yue_detail_guide_text);

        // The pay helper plugin gets its saved state and this activity as its PayView before any
        // dialog is created with it.
        versionHelper = (BasePayActivity) getVersionHelper().createPlugin(getActivity(), "elrevan_pay_version_helper");
        versionHelper.onRestoreState(savedInstanceState);
        versionHelper.setView(this);

        initFields();
        // This sets contact, which the AnalysisTask below is built with.
        refreshPayState();

        permissionHelper = new PermissionsHelper();

        guideText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int choiceYear = TelriViaHelper.getHotYear(ElrevanAnalysisMonthActivity.this);
                int solarYear = lunar.getSolarYear();
                // The year screen opens at the later of the hot year and the lunar date's solar
                // year.
                int randomDay = Math.max(solarYear, choiceYear);
                FirebaseEvents.logSelectContent(getActivity(), TalleTro.ANALYSIS_YEARFLOW, TalleTro.ANALYSIS_YEARFLOW_LABEL);
                Intent intent = new Intent(getActivity(), ElrevanPanYearActivity.class);
                Bundle bundle = ElrevanPanYearActivity.createArgs(randomDay, true);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // The dialogs are built before the isGoDetail check below, because showPayDialog shows
        // them.
        payDialog = new LiuyuePriceDialog(this);
        payDialog.setPayHelper(versionHelper);

        vipPayDialog = new LiuyueDialog(this);
        vipPayDialog.setPayHelper(versionHelper);

        dataTask = new AnalysisTask(contact, getActivity());
        // Runs the analysis task for this month's key; onDestroy cancels it if it is still
        // running.
        dataTask.execute(new String[]{"17_liuyue"});

        boolean isGoDetail = getIntent().getBooleanExtra("isGoDetail", false);
        if (isGoDetail) {
            showPayDialog();
        }

        smartScrollView.setScanScrollChangedListener(new SmartScrollView.ScrollEdgeListener() {
            @Override
            public void onTopReached() {

            }

            @Override
            public void onBottomReached() {
                // Logs one event each time the scroll view reports reaching its bottom edge.
                FirebaseEvents.logSelectContent(getActivity(), TalleTro.ANALYSIS_IF_BOTTOM, TalleTro.ANALYSIS_IF_BOTTOM_LABEL);
            }
        });

        smartScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every move event logs a slide event, so one drag can log many events. Returning
                // false lets the scroll view still handle the touch.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    FirebaseEvents.logSelectContent(getActivity(), TalleTro.ANALYSIS_SLIDE_TIMES, TalleTro.ANALYSIS_SLIDE_TIMES_LABEL);
                }
                return false;
            }
        });
    }

    /**
     * Leaves the screen when there is no cached contact. Otherwise it builds the birth chart, year
     * and month components for the contact, then requests the month data starting from the first
     * day of the current lunar month.
     */
    public void initData() {
        if (contact == null) {
            getActivity().onBackPressed();
            return;
        }
        MingGongFactory factory = MingGongFactory.getInstance(getActivity());
        liuNianComponent = factory.createLiuNian(factory.createMingPan(getActivity(), contact.getLunar(), contact.getGender()), lunar.getLunarYear());
        liuYueComponent = factory.createLiuYue(liuNianComponent, lunar);

        // Calendar.MONTH is 0-based, so 1 is added before the solar-to-lunar
        // conversion.
        Lunar l = LunarConverter.solarToLunar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));
        // Converts day 1 of that lunar month back to a solar Calendar, which is formatted as the
        // request's datetime.
        Calendar calendar1 = LunarConverter.lunarToSolar(l.getLunarYear(), l.getLunarMonth(),
            1);
        String birthday = contact.getBirthday();
        // Drops the last four characters of the stored birthday, so a 12-character string keeps
        // its first 8.
        birthday = birthday.substring(0, birthday.length() - 4);

        String gender = contact.getGender() == 1 ? "male" : "female";
        String datetime = DateFormatter.formatCalendar(calendar1);
        ElrevanApi.getInstance().fetchElrevanChart(getActivity(), contact.getName(), birthday, gender, 0, 1, datetime, "liuYueYunCheng", ElrevanAnalysisMonthActivity.class.getSimpleName())
            .execute(new AbstractCallback<ZiWeiDataBean>() {
                @Override
                public void onSuccess(ApiResponse<ZiWeiDataBean> response) {
                    ZiWeiDataBean bean = response.getBody();
                    // Only the first entry of the returned list is used; when the list is null, no
                    // header is bound and the loader is not started.
                    yunChengList = bean.getData().getLiuYueYunCheng();
                    if (yunChengList != null) {
                        yunCheng = yunChengList.get(0);
                        String currentLunar = yunCheng.getTopView().getLunarMonth2SolarText();
                        bindHeader(currentLunar);
                    }
                }

                @Override
                public void onError(ApiResponse<ZiWeiDataBean> response) {
                    super.onError(response);
                    // The loading indicator is hidden on error so it does not stay on screen.
                    if (loader != null) {
                        loader.hide();
                    }
                }

                @Override
                public void onCacheSuccess(ApiResponse<ZiWeiDataBean> response) {
                    super.onCacheSuccess(response);
                    // A cached response is handled exactly like a network response, so cached data
                    // fills the screen the same way.
                    onSuccess(response);
                }
            });
    }

    /**
     * Each message carries the progress value in what and the target card's views in obj. For
     * example, what = 42 sets the bar to 42 and the label to "42%".
     */
    @Override
    public boolean handleMessage(Message msg) {
        ProgressViews progressViews = (ProgressViews) msg.obj;
        progressViews.progressBar.setProgress(msg.what);
        progressViews.percentText.setText(msg.what + "%");
        return true;
    }

    @Override
    public void onDestroy() {
        // Only a task that is still running is cancelled.
        if (dataTask != null && dataTask.getStatus() == AsyncTask.Status.RUNNING) {
            dataTask.cancel(true);
        }
        super.onDestroy();
        loader.hide();
        // The pay helper is notified and loader 0 is destroyed, so no load result reaches this
        // finished activity.
        versionHelper.onPrepare();
        getSupportLoaderManager().destroyLoader(0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded to the helper after the framework handles them.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 显示提醒dialog
     */
    public final void showRemindFragment() {
        // The dialog is built once and reused on later calls, with remind type 0 and a listener
        // whose confirm button opens the VIP pay dialog.
        if (remindFragment == null) {
            remindFragment = new PayCancelRemindDialog();
            Bundle bundle = new Bundle();
            bundle.putInt("keyRemindType", 0);
            remindFragment.setArguments(bundle);
            remindFragment.setListener(new PayCancelRemindDialog.PayCancelListener() {
                @Override
                public void onConfirm() {
                    showVipPayDialog();
                }

                @Override
                public void onCancel() {

                }
            });
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Commits while allowing state loss, so the reminder can still be added after the activity
        // state is saved.
        transaction.add(remindFragment, remindFragment.getClass().getSimpleName()).commitAllowingStateLoss();
    }

    public SmartScrollView smartScrollView;
    public List<ZiWeiLiuYueYunChengBean> yunChengList;

    // Steps the progress bar up by one every 30 ms until the target score is reached.
    public class ProgressThread extends Thread {
        public ProgressViews holder;
        public int target;

        public ProgressThread(ProgressViews holder, int target) {
            this.holder = holder;
            this.target = target;
        }

        @Override
        public void run() {
            int progress = 0;
            // Stops early when the activity starts finishing. A target of 0 or less still sends
            // progress 1 before stopping.
            while (!isFinishing()) {
                progress += 1;
                // Progress is posted as the message's what and the card's views as obj, to the
                // handler created in initFields. A target of 80 sends 80 messages over about 79 ×
                // 30 ms, roughly 2.4 s.
                handler.obtainMessage(progress, holder).sendToTarget();
                if (progress >= target) {
                    break;
                }
                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    // An interrupt ends the animation at its current value.
                    break;
                }
            }
        }
    }
}
