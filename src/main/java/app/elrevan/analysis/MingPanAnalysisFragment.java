/*
 * Builds one palace page of a ziwei chart analysis inside the pager of
 * ElrevanMingPanAnalysisActivity. onCreate reads the page arguments and loads the contact and the
 * MingPan, then derives palaceIndex, analysisType and the unlock state. onViewCreated fills the
 * views with the prepared detailBean text and hands a PanLoadThread to the activity. That thread
 * builds the four-palace diagram list and runs loadResults, which queries text stores by star ids
 * and sends each finished piece as a Message, keyed by its what code, to handleMessage.
 * handleMessage writes the views. Fields such as palaceIndex, analysisType, noMainStar, unlocked
 * and payPageType are shared by all of these steps, so onCreate must run first.
 */
package app.elrevan.analysis;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.BaseFragment;
import com.talvavan.elrevan.lib.system.ui.activity.ElrevanContactAddActivity;
import com.talvavan.elrevan.lib.system.ui.activity.ElrevanMingPanAnalysisActivity;
import com.talvavan.elrevan.lib.system.ui.activity.ElrevanPanYearActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import analysis.AnalysisKeys;
import app.telrivia.TelriViaHelper;
import app.elrevan.order.UnlockChecker;
import contacts.ContactCache;
import lunar.LunarConverter;
import navigation.FirebaseEvents;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.elrevan.ActionBarBrower;
import oms.mmc.fortunetelling.independent.ziwei.bean.ZiWeiMingPanDetailBean;
import oms.mmc.fortunetelling.independent.ziwei.bean.ZiweiContact;
import oms.mmc.fortunetelling.independent.ziwei.data.GongData;
import oms.mmc.fortunetelling.independent.ziwei.data.MingPan;
import oms.mmc.fortunetelling.independent.ziwei.data.Star;
import oms.mmc.fortunetelling.independent.elrevan.view.MingPanView;
import oms.mmc.util.LogUtil;
import oms.mmc.util.StringUtil;
import oms.mmc.ziwei.model.DaShiZhenYan;
import oms.mmc.ziwei.model.GeJuPanDuan;
import oms.mmc.ziwei.model.ResultInfo;
import prefs.ScoreUtils;
import prefs.UserFlagPrefs;
import query.GeJuQuery;
import query.GongWeiQuery;
import query.HuaJiQuery;
import query.HuaLuQuery;
import query.HuaQuanQuery;
import query.LoveQuery;
import query.MingGongQuery;
import query.NatureQuery;
import query.ShenGongQuery;
import query.ShiYueQuery;
import query.StarAnalysisQuery;
import query.WealthQuery;
import result.GeJuResult;
import result.ResultPart;
import elrevan.MingPanView2;
import elrevan.PalaceIndexUtil;

public class MingPanAnalysisFragment extends BaseFragment implements Handler.Callback, View.OnClickListener {
    /**
     * Chart data that every analysis step reads. onCreate loads it from the host activity, and
     * onDestroy sets it back to null.
     */
    public MingPan mingPan;
    public ZiweiContact contact;
    public ZiWeiMingPanDetailBean detailBean;

    /**
     * Chart index of the palace this page analyses. onCreate sets it to mingGongIndex minus
     * menuPosition, adding 12 when the result is negative. The opposite and trine palace helpers
     * below offset from it.
     */
    public int palaceIndex;

    /**
     * Lookup from every string in the four xue-tang resource arrays to its array type (0 to 3) and
     * its position in that array. initXueTangMap builds it, and onDestroy clears it.
     */
    public HashMap<String, XueTangItem> xueTangMap = null;

    /**
     * Created in onCreate with this fragment as the callback. loadResults and the show methods
     * post messages to it, and handleMessage dispatches each message by its what code.
     */
    public Handler handler;
    public int normalColor;
    public int tipsColor;
    public int titleColor;

    /**
     * Distance in palaces, 0 to 11, counted backward from the life palace (the MingGong index) to
     * palaceIndex. It chooses the title set, the query branch in loadResults, the guide text, the
     * shop card and the pay type. Example: mingGongIndex 1 and menuPosition 3 give palaceIndex 10,
     * and wrapPalaceDelta(1, 10) gives 3 again.
     */
    public int analysisType;
    public TextView titleView;
    public TextView resultTextView;
    /**
     * Titles from activity.getResultTitle(analysisType). Entry 0 is the first heading and entry 1
     * heads the influence (yingxiang) part, so the array needs at least two entries.
     */
    public String[] titles;
    public LinearLayout analysisContainer;

    /**
     * Read from the "menu_position" argument. A value of 0 makes palaceIndex equal to the life
     * palace index.
     */
    public int menuPosition;
    public String menuTitle;
    //pageIndex代表了Fragment在ZiweiMingPanAnalysisActivity的ViewPager中的位置.
    public int pageIndex;
    /**
     * Fragment names indexed by pageIndex, 13 entries for pages 0 to 12. getFragmentName reads
     * from it.
     */
    public String[] fragmentNames = {
            AnalysisKeys.conditions, AnalysisKeys.marriage, AnalysisKeys.parents, AnalysisKeys.brotherhood,
            AnalysisKeys.fortune, AnalysisKeys.health, AnalysisKeys.spirit, AnalysisKeys.children,
            AnalysisKeys.family, AnalysisKeys.career, AnalysisKeys.interpersonal, AnalysisKeys.development,
            AnalysisKeys.master
    };

    /**
     * Analytics keys for the previous button. onClick reads entry pageIndex - 1, so pages 1 to 12
     * map onto these 12 entries.
     */
    public String[] prevPageKeys = {
            AnalysisKeys.marriageBottomConditions, AnalysisKeys.parentsBottomMarriage, AnalysisKeys.brotherhoodBottomParents, AnalysisKeys.fortuneBottomBrotherhood,
            AnalysisKeys.healthBottomFortune, AnalysisKeys.spiritBottomHealth, AnalysisKeys.childrenBottomSpirit, AnalysisKeys.familyBottomChildren,
            AnalysisKeys.careerBottomFamily, AnalysisKeys.interpersonalBottomCareer, AnalysisKeys.developmentBottomInterpersonal, AnalysisKeys.masterBottomDevelopment
    };

    /**
     * Labels that go with prevPageKeys at the same index.
     */
    public String[] prevPageTitles = {
            AnalysisKeys.marriageBottomSelfLabel,
            AnalysisKeys.parentsBottomMarriageLabel, AnalysisKeys.brotherhoodBottomParentsLabel,
            AnalysisKeys.fortuneBottomBrotherhoodLabel, AnalysisKeys.healthBottomFortuneLabel,
            AnalysisKeys.spiritBottomHealthLabel, AnalysisKeys.childrenBottomSpiritLabel,
            AnalysisKeys.familyBottomChildrenLabel, AnalysisKeys.careerBottomFamilyLabel,
            AnalysisKeys.interpersonalBottomCareerLabel, AnalysisKeys.migrationBottomInterpersonalLabel,
            AnalysisKeys.masterBottomMigrationLabel
    };

    /**
     * Analytics keys for the next button, read at entry pageIndex for pages 0 to 11. Page 12 opens
     * the year activity instead.
     */
    public String[] nextPageKeys = {
            AnalysisKeys.conditionsBottomMarriage, AnalysisKeys.marriageBottomParents,
            AnalysisKeys.parentsBottomBrotherhood, AnalysisKeys.brotherhoodBottomFortune,
            AnalysisKeys.fortuneBottomHealth, AnalysisKeys.healthBottomSpirit,
            AnalysisKeys.spiritBottomChildren, AnalysisKeys.childrenBottomFamily,
            AnalysisKeys.familyBottomCareer, AnalysisKeys.careerBottomInterpersonal,
            AnalysisKeys.interpersonalBottomDevelopment, AnalysisKeys.developmentBottomMaster
    };

    /**
     * Labels that go with nextPageKeys at the same index.
     */
    public String[] nextPageTitles = {
            AnalysisKeys.selfBottomMarriageLabel, AnalysisKeys.marriageBottomParentsLabel,
            AnalysisKeys.parentsBottomBrotherhoodLabel, AnalysisKeys.brotherhoodBottomFortuneLabel,
            AnalysisKeys.fortuneBottomHealthLabel, AnalysisKeys.healthBottomSpiritLabel,
            AnalysisKeys.spiritBottomChildrenLabel, AnalysisKeys.childrenBottomFamilyLabel,
            AnalysisKeys.familyBottomCareerLabel, AnalysisKeys.careerBottomInterpersonalLabel,
            AnalysisKeys.interpersonalBottomMigrationLabel, AnalysisKeys.migrationBottomMasterLabel
    };

    public Button nextButton;
    public TextView yingxiangTitleView;
    public Button prevButton;
    public TextView gongweiView;
    public TextView zhuxingView;
    public TextView jixingView;
    public TextView xiongxingView;
    public TextView gongweiJixiongView;
    public TextView yinDaoView;
    public TextView resultPart2View;
    public TextView tipsView;
    /**
     * Starts as true. initMenuUnlock overwrites it only for analysisType 2, 4, 5 and 8, so every
     * other page stays unlocked.
     */
    public boolean unlocked = true;
    /**
     * Set together with unlocked in initMenuUnlock, with a value from 0 to 3. It keys
     * activity.getPayTips and activity.getPayContent. Value 0 is handled by checkPaywall, while
     * sendNotPaidMessage acts only on the other values.
     */
    public int payPageType;//付费类型
    /**
     * loadResults sets this to true when the current palace holds no category 0 or 1 star. The
     * labels and queries then treat the opposite palace's category 0 or 1 stars as if they sat in
     * this palace.
     */
    public boolean noMainStar = false;//借星判断 true表示借星；默认为false不借星
    /**
     * Kept across view recreation so that onCreateView hands back the same inflated tree.
     */
    public View rootView;
    public ElrevanMingPanAnalysisActivity activity;
    /**
     * Makes onViewCreated run its setup once, even though onCreateView keeps returning the same
     * rootView.
     */
    public boolean viewCreated = false;
    /**
     * Header texts that loadResults fills and sends with what 10. If loadResults runs again, the
     * earlier result is sent right away before it is recomputed.
     */
    public ResultInfo analysisResult;

    /**
     * One palace in the diagram row: its chart index and an icon resource. The center palace uses
     * -1 and the other three use a drawable.
     */
    public class GongItem {
        public int palaceIndex;
        public int iconRes;

        public GongItem(int palaceIndex, int iconRes) {
            this.palaceIndex = palaceIndex;
            this.iconRes = iconRes;
        }
    }

    /**
     * Holds a xue-tang string, the number of the resource array it came from, and its position in
     * that array.
     */
    public class XueTangItem {
        public String name;
        public int type;
        public int position;

        public XueTangItem(String name, int type, int position) {
            this.name = name;
            this.type = type;
            this.position = position;
        }
    }

    /**
     * Packs the arguments that onCreate reads back under "menu_position", "menu_title" and
     * "elrevan_data_new".
     */
    public static Bundle buildMenuArguments(String data, int menuPosition, String menuTitle, ZiWeiMingPanDetailBean elreVanMingPanDetailBean) {
        Bundle args = new Bundle();
        args.putInt("menu_position", menuPosition);
        args.putString("menu_title", menuTitle);
        args.putSerializable("data", "");
        args.putSerializable("elrevan_data_new", elreVanMingPanDetailBean);
        return args;
    }

    /**
     * Returns the backward distance from mingGongIndex to index, wrapped into 0 to 11 when both
     * inputs are in that range. Example: mingGongIndex 2 and index 5 give -3, and adding 12 gives
     * 9.
     */
    public static int wrapPalaceDelta(int mingGongIndex, int index) {
        int delta = mingGongIndex - index;
        return delta < 0 ? delta + 12 : delta;
    }

    @Override
    public String getFragmentName() {
        // pageIndex must lie between 0 and 12, or the array lookup throws.
        return fragmentNames[pageIndex];
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            palaceIndex = savedInstanceState.getInt("curretPosition");
        }

        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        activity = (ElrevanMingPanAnalysisActivity) getActivity();
        menuPosition = bundle.getInt("menu_position");
        detailBean = (ZiWeiMingPanDetailBean) bundle.getSerializable("elrevan_data_new");
        menuTitle = bundle.getString("menu_title");

        contact = ContactCache.getInstance().refreshContact();
        mingPan = activity.loadMingPan();
        // Example: mingGongIndex 0 and menuPosition 2 give -2, and the check below turns that into
        // 10.
        palaceIndex = mingPan.getMingGongIndex() - menuPosition;
        //处理palaceIndex < 0 的情况
        if (palaceIndex < 0) {
            palaceIndex = palaceIndex + 12;
        }

        handler = new Handler(this);
        normalColor = getResources().getColor(R.color.elrevan_analyse_detail_text_color);
        tipsColor = getResources().getColor(R.color.elrevan_plug_result_tips_color);
        titleColor = getResources().getColor(R.color.elrevan_plug_result_title_font);

        // Runs before the view exists because it only needs resources.
        initXueTangMap();

        // Since palaceIndex came from menuPosition, this recovers menuPosition for positions 0 to
        // 11. Example: mingGongIndex 0 and palaceIndex 10 give -10, plus 12 is 2.
        analysisType = wrapPalaceDelta(mingPan.getMingGongIndex(), palaceIndex);
        titles = activity.getResultTitle(analysisType);

        initMenuUnlock();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(rootView == null){
            rootView = inflater.inflate(R.layout.elrevan_plug_activity_mingpan_analysis, null);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if(parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UserFlagPrefs.setGoMarketing(getActivity(), false);
        if (xueTangMap != null) {
            xueTangMap.clear();
        }
        xueTangMap = null;
        mingPan = null;
        contact = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("curretPosition", palaceIndex);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if(viewCreated){
            return;
        }

        viewCreated = true;
        resultTextView = (TextView) view.findViewById(R.id.analysis_info_data_txt);
        resultTextView.setMovementMethod(LinkMovementMethod.getInstance());

        analysisContainer = (LinearLayout) view.findViewById(R.id.analysis_text_layout);
        gongweiView = (TextView) findViewById(R.id.elrevan_tv_analysis_gongwei);
        zhuxingView = (TextView) findViewById(R.id.elrevan_tv_analysis_zuxing);
        jixingView = (TextView) findViewById(R.id.elrevan_tv_plug_analysis_jixing);
        xiongxingView = (TextView) findViewById(R.id.elrevan_tv_plug_analysis_xongxing);
        gongweiJixiongView = (TextView) findViewById(R.id.elrevan_tv_plug_analysis_gongweijixong);
        yinDaoView = (TextView) findViewById(R.id.elrevan_tv_yindao);
        resultPart2View = (TextView) findViewById(R.id.elrevan_plug_result_part2);
        resultPart2View.setMovementMethod(LinkMovementMethod.getInstance());
        tipsView = (TextView) findViewById(R.id.elrevan_plug_tips_part2);
        nextButton = (Button) view.findViewById(R.id.liunian_tv_next);
        prevButton = (Button) view.findViewById(R.id.liunian_tv_prev);
        yingxiangTitleView = (TextView) view.findViewById(R.id.elrevan_plug_yingxiang_title);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.title_txt);
        titleView.setText(titles[0]);
        ElrevanMingPanAnalysisActivity mingPanAnalysisActivity = (ElrevanMingPanAnalysisActivity) getActivity();
        // Submits the diagram and analysis work to the host activity. All later view updates
        // arrive through handler messages.
        mingPanAnalysisActivity.submitTask(new PanLoadThread());

        bindAnalysisResult();
        checkPaywall();
    }

    /**
     * Fills the views straight from detailBean without any query. Analysis sections whose title
     * contains either influence marker string go to resultPart2View, and all other sections go to
     * resultTextView.
     */
    public final void bindAnalysisResult(){
        //先填充静态数据
        String yunChengTitle = detailBean.getYun_cheng_title();
        titleView.setText(yunChengTitle);
        String gongWei = detailBean.getPart_midle().getGong_wei();
        gongweiView.setText(gongWei);
        String zhuXing = detailBean.getPart_midle().getZhu_xing();
        zhuxingView.setText(zhuXing);
        String jiXing = detailBean.getPart_midle().getJi_xing();
        jixingView.setText(jiXing);
        String xiongXing = detailBean.getPart_midle().getXiong_xing();
        xiongxingView.setText(xiongXing);
        String gongWeiJiXiong = detailBean.getPart_midle().getGong_wei_ji_xiong();
        gongweiJixiongView.setText(gongWeiJiXiong);
        String yinDao = detailBean.getPart_midle().getYin_dao();
        yinDaoView.setText(yinDao);
        List<ZiWeiMingPanDetailBean.MingPanFenXiBean> mingPanFenXi = detailBean.getMing_pan_fen_xi();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableStringBuilder builder1 = new SpannableStringBuilder();
        for (int i = 0; i < mingPanFenXi.size(); i++) {
            String title = mingPanFenXi.get(i).getTitle();
            if (!title.contains(getResources().getString(R.string.elrevan_good_yinxiang))
                    && !title.contains(getResources().getString(R.string.elrevan_bad_yinxiang))) {
                appendFenXi(mingPanFenXi.get(i).getFen_xi(), builder);
            } else {
                appendFenXi(mingPanFenXi.get(i).getFen_xi(), builder1);
            }
        }
        int position = menuPosition;
        // menuPosition here equals analysisType for pages 0 to 11. Pages 0, 2, 3 and 8 get no
        // guide text in this pass. The others pass split = true, so appendGuideText does not
        // schedule the delayed shop message from this call.
        if (position != 0 && position != 2 && position != 3 && position != 8) {
            appendGuideText(builder1, true);
        }
        resultTextView.setText(builder);
        resultPart2View.setText(builder1);
        yingxiangTitleView.setText(titles[1]);
    }

    /**
     * 检查是否需要显示需要付费的tips
     */
    public final void checkPaywall() {
        if (!unlocked) {
            if (payPageType != 0) {
                showPayView(false);
            } else {
                if (UserFlagPrefs.isHunyingHaoping(getActivity()) && !unlocked) {
                    showPayView(true);
                } else if (!UserFlagPrefs.isHunyingHaoping(getActivity()) && !unlocked) {
                    showPayView(false);
                } else {
                    if (!unlocked) {
                        showPayView(false);
                    }
                }
            }
        }
    }

    /**
     * The base array gets type 0, and its entries at positions 14 and 17 are removed before the
     * other arrays are added, so a same string in a later array is kept. The base array needs at
     * least 18 entries. A string that appears in more than one later array ends up with the last
     * array's type, because put replaces the earlier entry.
     */
    public final void initXueTangMap() {
        xueTangMap = new HashMap<String, XueTangItem>();
        Resources resources = getResources();
        String[] xueTangChilds = resources.getStringArray(R.array.elrevan_plug_xuetang_child_base);
        String[] xuetang_child_zhuxing = resources.getStringArray(R.array.elrevan_plug_xuetang_child_zhuxing);
        String[] xuetang_child_fuxing = resources.getStringArray(R.array.elrevan_plug_xuetang_child_fuxing);
        String[] xuetang_child_yixing = resources.getStringArray(R.array.elrevan_plug_xuetang_child_yixing);

        putXueTangKeys(xueTangChilds, 0);
        xueTangMap.remove(xueTangChilds[14]);
        xueTangMap.remove(xueTangChilds[17]);
        putXueTangKeys(xuetang_child_zhuxing, 1);
        putXueTangKeys(xuetang_child_fuxing, 2);
        putXueTangKeys(xuetang_child_yixing, 3);
    }

    /**
     * Each entry records its own array position, so duplicate strings keep only the last position.
     */
    public final void putXueTangKeys(String[] arrays, int type) {
        for (int i = 0; i < arrays.length; i++) {
            xueTangMap.put(arrays[i], new XueTangItem(arrays[i], type, i));
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (!isAdded() || isDetached()) {
            return true;
        }

        if (msg.what == 10) {
            ResultInfo result = (ResultInfo)msg.obj;
            gongweiView.setText(result.getGongWei());
            gongweiJixiongView.setText(result.getGongweiJixong());
            jixingView.setText(result.getJiXing());
            xiongxingView.setText(result.getXiongXing());
            // Two full-width spaces indent the first line of the guide text.
            yinDaoView.setText("　　"+result.getYinDaoYu());
            zhuxingView.setText(result.getZhuXing());
        } else if (msg.what == 2 || msg.what == 1) {
            // Both codes carry the builder for the main analysis text. The code is 1 for
            // analysisType 10, and 2 for every other type.
            SpannableStringBuilder ddString = (SpannableStringBuilder) msg.obj;
            resultTextView.setText(ddString);
        } else if (msg.what == 3) {
            // Code 3 is sent only for analysisType 2. The spouse section is shown only when that
            // page is unlocked.
            if (unlocked) {
                showFuQiFenXi();
            }
        } else if (msg.what == 13) {
            tipsView.setText("　　" + msg.obj.toString());

        } else if (msg.what == 12) {
            // Code 12 comes only from the analysisType 0 branch and only when at least one pattern
            // was found. It reveals the pattern block, which the layout otherwise leaves hidden.
            GeJuResult geJuResult = (GeJuResult) msg.obj;
            findViewById(R.id.elrevan_plug_geju).setVisibility(View.VISIBLE);
            findViewById(R.id.elrevan_plug_geju_linelayout).setVisibility(View.VISIBLE);
            TextView geju_jiju = (TextView) findViewById(R.id.elrevan_plug_geju_jiju);
            TextView geju_xiongju = (TextView) findViewById(R.id.elrevan_plug_geju_xiongju);
            TextView geju_tips = (TextView) findViewById(R.id.elrevan_plug_geju_tips);
            geju_jiju.setText(geJuResult.getJiJu());
            geju_xiongju.setText(geJuResult.getXiongJu());
            geju_tips.setText(geJuResult.getTips());
            TextView geju_text = (TextView) findViewById(R.id.elrevan_plug_geju_text);
            geju_text.setMovementMethod(LinkMovementMethod.getInstance());
            geju_text.setText(geJuResult.getContent());

        } else if (msg.what == 11) {
            // The list holds the page's category 0 or 1 stars, and arg1 holds the palace position.
            // showShiYueFenXi uses both as query keys.
            showShiYueFenXi((List<Star>) msg.obj, msg.arg1);
        } else if (msg.what == 14) {
            // Code 14 carries the supplementary text built from type 6 and 7 stars and replaces
            // the part-two text set by bindAnalysisResult.
            SpannableStringBuilder ssb = (SpannableStringBuilder) msg.obj;
            TextView tv_result = (TextView) findViewById(R.id.elrevan_plug_result_part2);
            ((TextView) findViewById(R.id.elrevan_plug_yingxiang_title)).setText(titles[1]);
            tv_result.setText(ssb);

        } else if (msg.what == 15) {
            // Code 15 carries the two flow parts from the analysisType 4 branch. Part 0 gets the
            // caibo heading and tips, and any later part gets the tianzai ones.
            List<ResultPart> resultParts = (List<ResultPart>) msg.obj;
            LinearLayout elrevan_plug_other_contair = (LinearLayout) findViewById(R.id.elrevan_plug_other_contair);
            elrevan_plug_other_contair.setVisibility(View.VISIBLE);

            for (int i = 0; i < resultParts.size(); i++) {
                ResultPart part = resultParts.get(i);
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.elrevan_plug_reslut_item, null);
                TextView part1 = (TextView) view.findViewById(R.id.analysis_info_data_txt);
                TextView part2 = (TextView) view.findViewById(R.id.elrevan_plug_result_part2);
                TextView title_txt = (TextView) view.findViewById(R.id.title_txt);
                TextView tips_tv = (TextView) view.findViewById(R.id.elrevan_tv_yindao);
                if (i == 0) {
                    title_txt.setText(R.string.elrevan_plug_analysis_titile_sheng_caibo);
                    tips_tv.setText(R.string.elrevan_plug_analysis_tips_in_caibo);

                } else {
                    title_txt.setText(R.string.elrevan_plug_analysis_titile_sheng_tianzai);
                    tips_tv.setText(R.string.elrevan_plug_analysis_tips_in_minggong);
                }

                part1.setText(part.getMainText());
                part2.setText(part.getExtraText());
                elrevan_plug_other_contair.addView(view);
            }

        } else if (msg.what == 9) {
            // Expects at least four items in the order that buildGongItems gives: center,
            // opposite, then the two trines. Each diagram gets its own MingPanView2 bound to one
            // palace index and icon.
            List<GongItem> list = (List<GongItem>) msg.obj;
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            LinearLayout container = (LinearLayout) findViewById(R.id.contain_view);
            Resources res = getResources();
            for (int i = 0; i < 4; i++) {

                View minggongLayout = inflater.inflate(R.layout.elrevan_plug_mingpan_layout, null);
                MingPanView minggongContain = (MingPanView) minggongLayout.findViewById(R.id.minggong_view);

                minggongContain.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                GongItem item = list.get(i);
                MingPanView2 adapter = new MingPanView2(getActivity(), mingPan, minggongContain, item.palaceIndex, item.iconRes);

                adapter.setPanelBackground(res.getDrawable(R.drawable.elrevan_plug_mingpan_center_bg));
                adapter.setGongNameBgColor(res.getColor(R.color.elrevan_plug_gong_name_bg_color));
                adapter.setGongLineColor(res.getColor(R.color.elrevan_plug_gong_line_color));
                adapter.setSanFangSiZhengLineColor(res.getColor(R.color.elrevan_plug_gong_sanfangsizheng_line_color));
                adapter.setFocusBgColor(res.getColor(R.color.elrevan_plug_gong_bgfocus_color));

                adapter.setSiHuaBgColor(res.getColor(R.color.elrevan_plug_gong_sihua_bg_color));

                minggongContain.setMingAdapter(adapter);

                container.addView(minggongLayout);

            }
        } else if (msg.what == 4) {
            // Codes 4 and 5 each add one titled bar below the main text. They differ only in the
            // heading string.
            View analysisItemView = null;
            TextView title = null;
            TextView tv = null;
            SpannableStringBuilder part = (SpannableStringBuilder) msg.obj;
            analysisItemView = LayoutInflater.from(getActivity()).inflate(R.layout.elrevan_plug_analysis_bar_layout, null);
            analysisContainer.addView(analysisItemView);
            title = (TextView) analysisItemView.findViewById(R.id.title_txt);
            tv = (TextView) analysisItemView.findViewById(R.id.data_txt);
            tv.setMovementMethod(LinkMovementMethod.getInstance());
            title.setText(getString(R.string.elrevan_plug_analysis_titile_sheng_caibo));
            tv.setText(part);
        } else if (msg.what == 5) {
            View analysisItemView = null;
            TextView title = null;
            TextView tv = null;
            SpannableStringBuilder part = (SpannableStringBuilder) msg.obj;
            analysisItemView = LayoutInflater.from(getActivity()).inflate(R.layout.elrevan_plug_analysis_bar_layout, null);
            analysisContainer.addView(analysisItemView);
            title = (TextView) analysisItemView.findViewById(R.id.title_txt);
            tv = (TextView) analysisItemView.findViewById(R.id.data_txt);
            tv.setMovementMethod(LinkMovementMethod.getInstance());
            title.setText(getString(R.string.elrevan_plug_analysis_titile_sheng_tianzai));
            tv.setText(part);

        } else if (msg.what == 6) {
            // Code 6 comes from sendNotPaidMessage for locked pages whose payPageType is not 0.
            showPayView(false);
        } else if (msg.what == 27) {
            // Code 27 is posted 500 ms late by showPayView and appendGuideText so that the shop
            // card is added after the content above it.
            showShopItem();
        }
        return true;
    }

    /**
     * 显示购买宫位分析提示
     */
    public final void showPayView(boolean showTitle) {
        LinearLayout payViewLayout = (LinearLayout) findViewById(R.id.elrevan_plug_other_contair);
        payViewLayout.setVisibility(View.VISIBLE);
        payViewLayout.removeAllViews();
        View payview = LayoutInflater.from(getActivity()).inflate(R.layout.elrevan_plug_pay_view, null);
        LinearLayout btn = (LinearLayout) payview.findViewById(R.id.elrevan_plug_analysis_pay);
        payview.findViewById(R.id.elrevan_pay_tip_container).setOnClickListener(this);
        btn.setOnClickListener(this);

        LinearLayout container = (LinearLayout) payview.findViewById(R.id.elrevan_pay_tip_container);
        String[] tips = activity.getPayTips(payPageType);
        String[] tipsContent = activity.getPayContent(payPageType);
        for (int i = 0; i < tipsContent.length; i++) {
            View tipsItem = LayoutInflater.from(getActivity()).inflate(R.layout.elrevan_plug_pay_tips_item, null);
            TextView title = (TextView) tipsItem.findViewById(R.id.elrevan_pay_tips_title);
            TextView content = (TextView) tipsItem.findViewById(R.id.elrevan_pay_tips_content);
            title.setText(tips[i]);
            content.setText(tipsContent[i]);
            container.addView(tipsItem);
        }

        findViewById(R.id.analysis_info_title_view).setVisibility(View.GONE);
        View view1 = findViewById(R.id.analysis_info_titile_yindao_view);
        view1.setVisibility(showTitle ? View.VISIBLE : View.GONE);

        payViewLayout.addView(payview);

        Message msg = new Message();
        msg.what = 27;
        handler.sendMessageDelayed(msg, 500);

    }

    /**
     * Always uses the life palace, whatever page this is. If the life palace has no category 0 or
     * 1 star, it uses the palace six steps on. Each LoveQuery item adds a heading, the love view
     * text, then one of two texts chosen by the star's level, then the advice and partner texts.
     * The last item ends with the guide text.
     */
    public final void showFuQiFenXi() {
        String tips = getString(R.string.elrevan_plug_analysis_info_tips);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.elrevan_plug_result_item_one, null);
        LinearLayout analysisFuqiLayout = (LinearLayout) findViewById(R.id.elrevan_plug_other_contair);
        analysisFuqiLayout.setVisibility(View.VISIBLE);
        TextView title = (TextView) view.findViewById(R.id.elrevan_plug_title_1);
        TextView yinDao = (TextView) view.findViewById(R.id.elrevan_tv_yindao);
        TextView result = (TextView) view.findViewById(R.id.analysis_info_data_txt);
        result.setMovementMethod(LinkMovementMethod.getInstance());
        yinDao.setText("　　" + tips);
        title.setText(R.string.elrevan_plug_fuqi_fenxi);

        MingPan mingPan = this.mingPan;
        GongData data = mingPan.getGong(mingPan.getMingGongIndex());
        List<Star> items = data.getStars();
        items = filterStarsByType(items);
        if (items.isEmpty()) {
            items = filterStarsByType(this.mingPan.getGong(PalaceIndexUtil.normalize(this.mingPan.getMingGongIndex() + 6)).getStars());
        }
        List<String> starIds = new ArrayList<String>();
        for (Star starData : items) {
            starIds.add(String.valueOf(starData.getId()));
        }

        LoveQuery q = new LoveQuery(getActivity());
        List<LoveQuery.LoveItem> result2 = q.query(starIds);
        Iterator<LoveQuery.LoveItem> it = result2.iterator();
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        Resources res = getResources();
        while (it.hasNext()) {
            LoveQuery.LoveItem loveItem = it.next();
            ssb.append(buildImageSpan(res));
            ssb.append(sizedColorSpan(loveItem.getTitle(), titleColor, 16)).append("\n");
            ssb.append(colorSpan(getString(R.string.elrevan_plug_analysis_info_title_aiqingguan), normalColor));
            appendDescription(ssb, loveItem.getLoveView());

            // Levels 0 and 1 choose the close text, and any other level chooses the distant text.
            int u = this.mingPan.getStar(loveItem.getStarId()).getLevel();
            if (u == 0 || u == 1) {
                ssb.append(loveItem.getCloseText());
                ssb.append("\n\n");
            } else {
                ssb.append(loveItem.getDistantText());
                ssb.append("\n\n");
            }

            ssb.append(colorSpan(getString(R.string.elrevan_plug_analysis_info_title_jianyi), normalColor));
            appendDescription(ssb, loveItem.getAdvice());

            ssb.append(colorSpan(getString(R.string.elrevan_plug_analysis_info_title_duixiang), normalColor));
            appendDescription(ssb, loveItem.getPartner());
            // This is called only for analysisType 2. With split false, appendGuideText then
            // schedules code 27, which adds the shop card after this section. When the query
            // returns nothing, no guide text is added.
            if(!it.hasNext()){
                appendGuideText(ssb,false);
            }

        }
        result.setText(ssb);
        analysisFuqiLayout.addView(view);
    }

    /**
     * data holds the page's category 0 or 1 stars and yau holds the palace position, both sent
     * with code 11. Each ShiYueQuery item adds a heading followed by role, career, summary and
     * advice, each under a tips-coloured label.
     */
    public final void showShiYueFenXi(List<Star> data, int yau) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        List<String> starIds = toStarIdStrings(data);

        List<ShiYueQuery.Item> items = new ShiYueQuery(getActivity()).query(starIds, String.valueOf(yau));
        Iterator<ShiYueQuery.Item> it = items.iterator();
        LinearLayout containView = (LinearLayout) findViewById(R.id.elrevan_plug_other_contair);
        View view = (LinearLayout) inflater.inflate(R.layout.elrevan_plug_result_item_one, null);
        containView.setVisibility(View.VISIBLE);
        View tipsView = view.findViewById(R.id.elrevan_plug_tips_view);
        tipsView.setVisibility(View.GONE);
        TextView title = (TextView) view.findViewById(R.id.elrevan_plug_title_1);
        title.setText(R.string.elrevan_plug_shiyue_fenxi);
        TextView result = (TextView) view.findViewById(R.id.analysis_info_data_txt);
        result.setMovementMethod(LinkMovementMethod.getInstance());


        SpannableStringBuilder ssb = new SpannableStringBuilder();
        while (it.hasNext()) {
            ShiYueQuery.Item itemData = it.next();

            ssb.append(buildImageSpan(getResources()));
            ssb.append(sizedColorSpan(itemData.getTitle(), titleColor, 16)).append("\n");

            ssb.append(colorSpan(getString(R.string.elrevan_plug_analysis_info_title_juese), tipsColor));
            ssb.append(itemData.getRole());
            ssb.append("\n");

            ssb.append(colorSpan(getString(R.string.elrevan_plug_analysis_info_title_zhiye), tipsColor));
            ssb.append(itemData.getCareer());
            ssb.append("\n\n");

            ssb.append(colorSpan(getString(R.string.elrevan_plug_analysis_info_title_zongping), tipsColor));
            ssb.append(itemData.getSummary());
            ssb.append("\n\n");

            ssb.append(colorSpan(getString(R.string.elrevan_plug_analysis_info_title_jianyi), tipsColor));
            ssb.append(itemData.getAdvice());
            ssb.append("\n\n");

            // After the last item, the secret text of the first item is added if it is not null.
            // The guide text for analysisType 8 then adds goods span 2 and the warning line.
            if (!it.hasNext()) {
                String result2 = items.get(0).getSecret();
                if (result2 != null) {
                    ssb.append(colorSpan(getString(R.string.elrevan_plug_analysis_mijui), tipsColor));
                    ssb.append(result2);
                    ssb.append("\n\n");
                }
                appendGuideText(ssb,false);
            }

        }
        result.setText(ssb);
        containView.addView(view);
    }

    /**
     * Does chart and database work only. Each result reaches the views through the handler. The
     * diagram list is sent first so that the diagrams can appear before the slower analysis
     * queries finish.
     */
    public class PanLoadThread extends Thread {
        @Override
        public void run() {

            List<GongItem> list = buildGongItems();
            handler.obtainMessage(9, list).sendToTarget();

            loadResults();
        }

    }

    /**
     * The list order must match what handleMessage code 9 reads: center, opposite (+6), then the
     * trines (-4 and +4), each passed through PalaceIndexUtil.normalize. With palaceIndex 1, the
     * raw values are 1, 7, -3 and 5.
     */
    public final List<GongItem> buildGongItems() {
        int centerIndex = palaceIndex;
        int upIndex = PalaceIndexUtil.normalize(centerIndex + 6);
        int leftIndex = PalaceIndexUtil.normalize(palaceIndex - 4);
        int rightIndex = PalaceIndexUtil.normalize(palaceIndex + 4);
        List<GongItem> list = new ArrayList<GongItem>();
        list.add(new GongItem(centerIndex, -1));
        list.add(new GongItem(upIndex, R.drawable.elrevan_plug_zhao));
        list.add(new GongItem(leftIndex, R.drawable.elrevan_plug_hui));
        list.add(new GongItem(rightIndex, R.drawable.elrevan_plug_hui));
        return list;
    }

    /**
     * 掺杂星曜的信息
     * @param ids 主星ID
     * @param starId 宫位分析用的星曜ID
     */
    public final void appendStarGroupInfo(List<Star> data,
                                     NatureQuery pquery,
                                     GongData gong,
                                     SpannableStringBuilder builder,
                                     Integer[] ids,
                                     Integer... starId) {

        // Writes the NatureQuery text for one star id, or for a pair of main star ids. A heading
        // is added only when exactly two ids are passed, which is the pair case. Callers pass the
        // matching mainStars list and mainStarIds, so data.get(0) exists whenever ids has exactly
        // one entry.
        NatureQuery.Result natureData = pquery.query(starId);
        if (starId.length == 2) {
            builder.append(buildImageSpan(getResources()));
            builder.append(sizedColorSpan((getString(R.string.elrevan_plug_analysis_info_data_title, natureData.getTitle())), titleColor, 16));
            builder.append("\n");
        }
        // For gender 0, a first id from 14 to 27 inclusive takes the palace text and other ids
        // take the star text. Every other gender always takes the palace text.
        if (contact.getGender() == 0) {
            if (starId[0].intValue() > 13 && 28 > starId[0].intValue()) {
                appendDescription(builder, natureData.getPalaceText());
            } else {
                appendDescription(builder, natureData.getStarText());
            }
        } else {
            appendDescription(builder, natureData.getPalaceText());
        }

        if (!StringUtil.isEmpty(natureData.getExtraText())) {
            appendDescription(builder, natureData.getExtraText());
        }

        // Applies only when the palace has a single main star. Star level 0 or 1 adds the
        // high-level text, level 4 or 7 adds the low-level text, and other levels add nothing.
        if (ids.length == 1) {
            int pkrk = data.get(0).getLevel();
            String baziString = null;
            if (pkrk == 0 || pkrk == 1) {
                baziString = natureData.getHighLevelText();
            } else if (pkrk == 4 || pkrk == 7) {
                baziString = natureData.getLowLevelText();
            }

            if (!StringUtil.isEmpty(baziString)) {
                appendDescription(builder, baziString);
            }

            String catrString = null;
            if (!StringUtil.isEmpty(catrString)) {
                appendDescription(builder, catrString);
            }
        }
    }

    /**
     * 将宫位信息和星曜信息显示到页面
     */
    public final void loadResults() {
        // Runs on the load task. It reads the current palace, its opposite (+6) and its two trines
        // (-4 and +4), writes header texts into analysisResult, and scores the stars. It then
        // builds the main and supplementary texts through one of three branches chosen by
        // analysisType (10, 4, or any other). Every finished piece is handed to the handler as a
        // message and is never written to a view here.
        if (analysisResult == null) {
            analysisResult = new ResultInfo();
        } else {
            Message msg = handler.obtainMessage(10);
            msg.obj = analysisResult;
            msg.sendToTarget();
        }
        Resources res = getResources();
        // Indexed later by analysisType, so the array needs an entry for each value from 0 to 11.
        String[] yindaoyu = res.getStringArray(R.array.zeiwei_yindao);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableStringBuilder plusInfo = new SpannableStringBuilder();
        List<Star> subStars;
        List<Star> opStars;
        List<Star> trinityStars;
        List<Star> allStars;

        //查找该宫位的所有数据
        GongData gong = mingPan.getGong(palaceIndex);
        gong.getName();
        analysisType = wrapPalaceDelta(mingPan.getMingGongIndex(), palaceIndex);

        // opStars come from the opposite palace, trinityStars from the -4 trine and allStars from
        // the +4 trine. That last list holds only the +4 trine's stars, not the whole chart.
        GongData data = mingPan.getGong(getOppositeIndex());
        GongData sgong = mingPan.getGong(getPrevTrineIndex());
        GongData tgong = mingPan.getGong(getNextTrineIndex());

        subStars = gong.getStars();
        opStars = data.getStars();
        trinityStars = sgong.getStars();
        allStars = tgong.getStars();
        String currentPalace = gong.getName();//当前宫位名称
        List<Star> mainStars = filterStarsByType(subStars);
        StringBuffer mainBuilder = new StringBuffer();
        GongData mainGong;
        // With no category 0 or 1 star here, the opposite palace lends its stars. mainGong then
        // points there, and a heading naming both palaces explains the borrowing.
        if (mainStars.isEmpty()) {
            noMainStar = true;
            int palaceUpIndex = PalaceIndexUtil.normalize(palaceIndex + 6);
            mainGong = mingPan.getGong(palaceUpIndex);
            mainStars = filterStarsByType(opStars);
            String message = getString(R.string.elrevan_plug_analysis_info_tip, gong.getName(), mainGong.getName());
            builder.append(buildImageSpan(res));
            builder.append(sizedColorSpan(message, titleColor, 16));
            builder.append("\n\n");
        } else {
            mainGong = gong;
        }

        Integer[] mainStarIds = toStarIds(mainStars); //主星ID
        // The life palace page gets an extra MingGongQuery block with advantages and
        // disadvantages, keyed by the main star ids.
        if (analysisType == 0) {
            MingGongQuery.Result minggongData = new MingGongQuery(getActivity()).query(mainStarIds);
            builder.append(buildImageSpan(res));
            builder.append(sizedColorSpan(res.getString(R.string.elrevan_plug_analysis_info_data_minggong_title, minggongData.getTitle()), titleColor, 16)).append("\n");
            builder.append(res.getString(R.string.elrevan_plug_analysis_info_title_advantage));
            builder.append(minggongData.getAdvantage()).append("\n");
            builder.append(res.getString(R.string.elrevan_plug_analysis_info_title_disadvantage));
            builder.append(minggongData.getDisadvantage()).append("\n\n");
        }

        String[] dzvalues = getResources().getStringArray(R.array.oms_mmc_di_zhi);
        int dzidx = gong.getPosition();
        // The palace text is keyed by analysisType and the palace position. The same position
        // indexes the earthly-branch name for the heading.
        String gongWeiText = new GongWeiQuery(getActivity()).query(analysisType, dzidx);
        String gongWeiTitle = getString(R.string.elrevan_plug_analysis_info_title_gongwei, gong.getName(), dzvalues[dzidx]);
        analysisResult.setGongWei(gongWeiTitle + gongWeiText);

        Iterator<Star> mainStarIt = mainStars.iterator();
        StarAnalysisQuery q2 = new StarAnalysisQuery(getActivity());

        // Gathers from all four palaces the stars whose attached star is not id 31, plus the
        // category 3, type 6 stars. mergeAuxStars also sets their combined full names.
        List<Star> inStars = new ArrayList<>();
        inStars.addAll(mergeAuxStars(subStars));
        inStars.addAll(mergeAuxStars(opStars));
        inStars.addAll(mergeAuxStars(trinityStars));
        inStars.addAll(mergeAuxStars(allStars));

        StringBuffer inXingBuilder = new StringBuffer();
        Iterator<Star> inStarIt = inStars.iterator();
        while (inStarIt.hasNext()) {
            Star star = inStarIt.next();
            int pidx = star.getPalaceIndex();
            String starname = star.getName();

            Star auxStar = star.getAttachedStar();
            if (auxStar != null && auxStar.getId() != 31) {
                starname = star.getFullName();
            }

            // The label says where the star sits: inside this palace, in the opposite palace, or
            // in a trine. A star in any other palace keeps its plain name.
            if (pidx == palaceIndex) {
                starname = getString(R.string.elrevan_plug_analysis_info_title_in_minggong, starname, currentPalace);
            } else if (pidx == getOppositeIndex()) {
                starname = getString(R.string.elrevan_plug_analysis_duizhao, starname);
            } else if (pidx == getPrevTrineIndex() || pidx == getNextTrineIndex()) {
                starname = getString(R.string.elrevan_plug_analysis_jiahui, starname);
            }
            inXingBuilder.append(starname);
            if (inStarIt.hasNext()) {
                inXingBuilder.append("、");
            }
        }

        // The string resource text replaces an empty list, so the heading is never blank.
        if (inXingBuilder.length() == 0) {
            inXingBuilder.append(getString(R.string.elrevan_plug_analysis_wu_mainstar));
        }
        analysisResult.setJiXing(getString(R.string.elrevan_plug_analysis_jixing, inXingBuilder));
        while (mainStarIt.hasNext()) {
            Star star = mainStarIt.next();
            String name = star.getName();
            mainBuilder.append(name);
            if (mainStarIt.hasNext()) {
                mainBuilder.append("、");
            }
        }

        String starIntro;
        // A borrowed set of stars uses the jiexing template, and a palace's own stars use the
        // mainstar template.
        if (noMainStar) {//借星
            starIntro = getString(R.string.elrevan_plug_analysis_jiexing,
                    mainBuilder);
        } else {
            starIntro = getString(R.string.elrevan_plug_analysis_mainstar,
                    mainBuilder);
        }

        analysisResult.setZhuXing(starIntro);

        List<Star> shaStars = new ArrayList<>();
        Iterator<Star> shaStarIt;

        // Collects the category 3, type 7 stars and the attached stars with id 31 from the four
        // palaces. These make up the xiongxing list.
        shaStars.addAll(collectSpecialStars(subStars));
        shaStars.addAll(collectSpecialStars(opStars));
        shaStars.addAll(collectSpecialStars(trinityStars));
        shaStars.addAll(collectSpecialStars(allStars));

        shaStarIt = shaStars.iterator();
        StringBuffer shaBuffer = new StringBuffer();
        while (shaStarIt.hasNext()) {
            Star star = shaStarIt.next();
            String name = star.getName();
            int pidx = star.getPalaceIndex();

            Star liuxingStar = star.getAttachedStar();
            if (liuxingStar != null && liuxingStar.getId() == 31) {
                name = name + liuxingStar.getFullName();
            }

            if (pidx == palaceIndex) {
                name = getString(R.string.elrevan_plug_analysis_info_title_in_minggong, name, currentPalace);
            } else if (pidx == getOppositeIndex()) {
                name = getString(R.string.elrevan_plug_analysis_duizhao, name);
            } else if (pidx == getPrevTrineIndex() || pidx == getNextTrineIndex()) {
                name = getString(R.string.elrevan_plug_analysis_jiahui, name);
            }
            shaBuffer.append(name);
            if (shaStarIt.hasNext()) {
                shaBuffer.append("、");
            }
        }

        // A star counts as paired when another star in the same list has the id named by its
        // pairedId, and it is then marked with setPaired. Each two paired stars add 3 points
        // through integer division: 3 paired stars give 3/2 = 1, which is 3 points.
        List<Star> mxStarList = new ArrayList<>();
        for (int i = 0; i < shaStars.size(); i++) {
            Star star = shaStars.get(i);
            star.setPaired(false);
            if (hasPairedStar(star, shaStars)) {
                star.setPaired(true);
                mxStarList.add(star);
            }
        }

        int mxScore = mxStarList.size() / 2 * 3;//每1队+ 3 点

        int goodCount = 0;
        int badCount = 0;
        // Unpaired stars score 2 points in this palace and 1 point elsewhere. Example: 2 paired
        // stars, 1 unpaired in this palace and 1 unpaired elsewhere give mxScore 3 and xxScore 3,
        // so xingxScore is 6.
        for (int i = 0; i < shaStars.size(); i++) {
            Star star = shaStars.get(i);
            if (!star.isPaired()) {
                int pidx = star.getPalaceIndex();
                if (analysisType == 2) {
                    getCurrentPalaceIndex();
                    star.getName();
                }

                if (pidx == getCurrentPalaceIndex()) {
                    goodCount += 1;
                } else {
                    badCount += 1;
                }

            }

        }
        int xxScore = goodCount * 2 + badCount;
        int xingxScore = xxScore + mxScore;

        if (shaBuffer.length() == 0) {
            shaBuffer.append(getString(R.string.elrevan_plug_analysis_wu_shaxing));
        }
        String xiongxing = getString(R.string.elrevan_plug_analysis_xongxing, shaBuffer);
        analysisResult.setXiongXing(xiongxing);
        List<Star> maStars = new ArrayList<>();

        for (int i = 0; i < inStars.size(); i++) {
            Star star = inStars.get(i);
            star.setPaired(false);
            if (hasPairedStar(star, inStars)) {
                star.setPaired(true);
                maStars.add(star);
            }

        }

        int maScore = maStars.size() / 2 * 3;//每1队+ 3 点

        // Counts the stars whose attached star is not id 31. One such star scores 2 in this palace
        // and 1 elsewhere, two score 3, three score 6, and any other count scores 0.
        List<Star> trueStart = filterVisibleStars(inStars);
        int trueSize = trueStart.size();
        int zhanScore = 0;
        if (trueSize == 1) {
            Star star = trueStart.get(0);
            int pidx = star.getPalaceIndex();
            if (pidx == getCurrentPalaceIndex()) {
                zhanScore = 2;
            } else {
                zhanScore = 1;
            }
        } else if (trueSize == 2) {
            zhanScore = 3;
        } else if (trueSize == 3) {
            zhanScore = 6;
        }

        int badCount2 = 0;
        int goodCount2 = 0;
        for (int i = 0; i < inStars.size(); i++) {
            Star star = inStars.get(i);
            int pidx = star.getPalaceIndex();
            int t = star.getCategory();

            // Only unpaired stars outside categories 0 and 1, and other than id 15, add 2 points
            // here or 1 point elsewhere.
            if (t != 1 && t != 0 && star.getId() != 15) {
                if (!star.isPaired()) {
                    if (pidx == getCurrentPalaceIndex()) {
                        goodCount2 += 1;
                    } else {
                        badCount2 += 1;
                    }
                }
            }
        }

        res.getStringArray(R.array.elrevan_plug_xingxiang);
        float xinxiangError = zhanScore + goodCount2 * 2 + badCount2 + maScore;
        float xinxiangtScore = xingxScore;

        // Only the first returned level is used, rounded to two decimals: 3.14159 times 100 rounds
        // to 314, and 314 divided by 100 gives 3.14.
        float[] allX = ScoreUtils.getScoreLevels(xinxiangError, xinxiangtScore);
        float rst2 = Math.round(allX[0] * 100) / 100F;
        gong.getName();
        int geJuSize;
        // Patterns (geju) are judged only on the life palace page. Every other page sets geJuSize
        // to 0, which later lets the guide text go into the supplementary part.
        if (analysisType == 0) {
            System.currentTimeMillis();

            //格局算法
            GeJuPanDuan geJuPanDuan = new GeJuPanDuan(mingPan);
            List<Integer> geju_ids = geJuPanDuan.getGeJuIndex(rst2);
            GeJuQuery geQuery = new GeJuQuery(getActivity());
            List<GeJuQuery.Item> geData = geQuery.query(geju_ids);
            geJuSize = geData.size();

            if (geJuSize != 0) {
                String[] gejustr = res.getStringArray(R.array.elrevan_plug_geju);
                SpannableStringBuilder gejuBuilder = new SpannableStringBuilder();
                StringBuilder geJiBuilder = new StringBuilder();
                StringBuilder geXiongBuilder = new StringBuilder();
                GeJuResult geJuResult = new GeJuResult();
                for (int i = 0; i < geJuSize; i++) {
                    GeJuQuery.Item geItem = geData.get(i);
                    // Patterns with level 50 or below go to the good (ji) list, and higher levels
                    // go to the bad (xiong) list. Each pattern also gets its own heading and
                    // content block.
                    if (geItem.level <= 50) {
                        geJiBuilder.append(geItem.name);
                        if (i != geJuSize - 1) {
                            geJiBuilder.append("、");
                        }
                    } else {
                        geXiongBuilder.append(geItem.name);
                        if (i != geJuSize - 1) {
                            geXiongBuilder.append("、");
                        }
                    }
                    String 格局 = getString(R.string.elrevan_plug_analysis_info_data_title, geItem.name);
                    gejuBuilder.append(buildImageSpan(res));
                    gejuBuilder.append(sizedColorSpan(格局, titleColor, 16)).append("\n");
                    gejuBuilder.append(geItem.content).append("\n\n");

                }
                appendGuideText(gejuBuilder, false);
                String hece = getString(R.string.elrevan_plug_geju_wu);
                // An empty good or bad list shows the geju_wu string inside its template.
                String jititile = geJiBuilder.length() == 0 ? getString(R.string.elrevan_plug_geju_jiju, hece) : getString(R.string.elrevan_plug_geju_jiju, geJiBuilder);
                geJuResult.setContent(gejuBuilder);

                String xiongtitle = geXiongBuilder.length() == 0 ? getString(R.string.elrevan_plug_geju_xiong, hece) : getString(R.string.elrevan_plug_geju_xiong, geXiongBuilder);
                geJuResult.setContent(gejuBuilder);
                geJuResult.setJiJu(jititile);
                geJuResult.setXiongJu(xiongtitle);
                // The tip text is picked by the ScoreUtils level computed from the same two scores
                // that fed getScoreLevels.
                geJuResult.setTips(gejustr[ScoreUtils.getLevel(xinxiangError, xinxiangtScore)]);

                handler.obtainMessage(12, geJuResult).sendToTarget();
            }
            if (LogUtil.DEBUG) {
                for (GeJuQuery.Item geItem : geData) {
                    String code = geItem.code;
                }
            }
            System.currentTimeMillis();

        } else {
            geJuSize = 0;
        }
        // Fills the last two header fields. With all fields set, code 10 writes every header view
        // at once. sendNotPaidMessage follows, so the pay view is queued after the header.
        analysisResult.setGongweiJixong(DaShiZhenYan.getZhonghefen(getActivity(), mingPan, palaceIndex));
        analysisResult.setYinDaoYu(colorSpan(yindaoyu[analysisType], tipsColor));
        handler.obtainMessage(10, analysisResult).sendToTarget();
        sendNotPaidMessage();

        inStars.addAll(filterStarsWithoutAux(mainStars));
        inStars.addAll(shaStars);

        // The walked list keeps all stars with an attached star or of category 0 or 1 from
        // whichever palace supplied the main stars, plus the stars whose attached star is not id
        // 31 from the other palace and both trines.
        List<Star> stars = new ArrayList<>();
        if (noMainStar) {
            stars.addAll(filterNonMainStars(opStars));
            stars.addAll(filterVisibleStars(subStars));
        } else {
            stars.addAll(filterNonMainStars(subStars));
            stars.addAll(filterVisibleStars(opStars));
        }

        stars.addAll(filterVisibleStars(trinityStars));
        stars.addAll(filterVisibleStars(allStars));

        // All type 6 and type 7 stars of the four palaces, used for the supplementary text.
        List<Star> oftenStars = new ArrayList<>();
        oftenStars.addAll(filterBinaryStars(subStars));
        oftenStars.addAll(filterBinaryStars(opStars));
        oftenStars.addAll(filterBinaryStars(trinityStars));
        oftenStars.addAll(filterBinaryStars(allStars));

        // The general branch handles every type except 10 and 4, which have their own branches
        // further down using other queries.
        if (analysisType != 10 && analysisType != 4) {
            Iterator<Star> it = stars.iterator();

            while (it.hasNext()) {
                Star star = it.next();

                int pidx = star.getPalaceIndex();
                String name = star.getName();
                int pkr = star.getCategory();
                Star sihua = star.getAttachedStar();

                if (sihua != null && sihua.getId() != 31) {
                    star.setFullName(star.getName() + sihua.getName());
                }

                // A star counts as inside this palace when it sits here, or when it is a borrowed
                // category 0 or 1 star from the opposite palace.
                if (pidx == palaceIndex ||
                        (noMainStar
                                && pidx == getOppositeIndex()
                                && (pkr == 1 || pkr == 0))
                        ) {
                    name = getString(R.string.elrevan_plug_analysis_info_title_in_minggong, name, currentPalace);
                } else if (pidx == getOppositeIndex()) {
                    name = getString(R.string.elrevan_plug_analysis_duizhao, name);
                } else if (pidx == getPrevTrineIndex() || pidx == getNextTrineIndex()) {
                    name = getString(R.string.elrevan_plug_analysis_jiahui, name);
                }

                if (pidx == palaceIndex ||
                        (noMainStar && pidx == getOppositeIndex() && (pkr == 1 || pkr == 0))
                        ) {
                    // An empty StarAnalysisQuery result skips the rest of this star, including its
                    // attached-star text below.
                    String data2 = q2.query(analysisType, contact.getGender(), String.valueOf(star.getId()));
                    if (StringUtil.isEmpty(data2)) {
                        continue;
                    }
                    String title = getString(R.string.elrevan_plug_analysis_info_data_title, name);
                    builder.append(buildImageSpan(getResources()));
                    builder.append(sizedColorSpan(title, titleColor, 16));
                    builder.append("\n");
                    appendDescription(builder, data2);
                }
                if (sihua != null) {
                    appendStarHuaInfo(star, analysisType, builder, gong);
                }
            }

            List<Star> bingStarList = new ArrayList<>();
            for (Star star : oftenStars) {
                int starType = star.getType();
                int pkr = star.getCategory();
                String name = buildStarDescription(star, subStars, currentPalace);
                // Paired stars are collected first. An unpaired star gets its own block, and the
                // inner loop below then adds a combined block for each collected partner whose
                // pairedId is this star's id, headed "partner、name".
                if (hasPairedStar(star, oftenStars)) {
                    addStarIfDistinct(bingStarList, star, name);
                } else if (starType == 6 || starType == 7 || pkr == 1 || pkr == 0) {
                    String data2 = q2.query(analysisType, contact.getGender(), String.valueOf(star.getId()));
                    if (StringUtil.isEmpty(data2)) {
                        continue;
                    }
                    String title = getString(R.string.elrevan_plug_analysis_info_data_title, name);
                    plusInfo.append(buildImageSpan(getResources()));
                    plusInfo.append(sizedColorSpan(title, titleColor, 16));
                    plusInfo.append("\n");
                    plusInfo.append(data2);
                    plusInfo.append("\n\n");
                }

                for (Star star1 : bingStarList) {
                    if (star1.getPairedId() == star.getId()) {
                        String data2 = q2.query(analysisType, contact.getGender(), String.valueOf(star.getId()));
                        if (!StringUtil.isEmpty(data2)) {

                            name = star1.getFullName() + "、" + name;
                            String title = getString(R.string.elrevan_plug_analysis_info_data_title, name);
                            plusInfo.append(buildImageSpan(getResources()));
                            plusInfo.append(sizedColorSpan(title, titleColor, 16));
                            plusInfo.append("\n");
                            appendDescription(plusInfo, data2);
                        }
                    }
                }
            }
            // The guide text goes into the supplementary part only when no pattern was sent and
            // the type is not 2 or 8. Those two types put their guide text in the spouse section
            // or the ShiYue section.
            if (geJuSize == 0) {
                if (analysisType != 8 && analysisType != 2) {
                    appendGuideText(plusInfo, false);
                }
            }
            handler.obtainMessage(14, plusInfo).sendToTarget();
        }
        q2.close();
        // The life palace page also gets a body palace (ShenGong) note keyed by the backward
        // distance from the life palace to the body palace, wrapped into 0 to 11. It is added
        // before the builder is sent near the end.
        if (analysisType == 0) {//命宫
            int derta = mingPan.getMingGongIndex() - mingPan.getShenGongIndex();
            if (derta < 0) {
                derta += 12;
            }
            ShenGongQuery hq = new ShenGongQuery(getActivity());
            String hourData = hq.query(derta);
            if (!StringUtil.isEmpty(hourData)) {
                GongData shenGong = mingPan.getGong(mingPan.getShenGongIndex());
                builder.append(colorSpan(getString(R.string.elrevan_plug_analysis_info_data_dot, shenGong.getName()), normalColor));
                builder.append(hourData).append("\n\n");
            }

        }
        // This branch uses NatureQuery texts and sends the main builder as code 1. Each star here
        // or borrowed from the opposite palace gets a heading followed by appendStarGroupInfo.
        if (analysisType == 10) {

            NatureQuery pquery = new NatureQuery(getActivity());

            Iterator<Star> it = stars.iterator();

            while (it.hasNext()) {
                Star star = it.next();
                Star sihua = star.getAttachedStar();
                int pidx = star.getPalaceIndex();
                if (sihua != null) {
                    star.setFullName(star.getName() + sihua.getName());
                }

                if (pidx == getCurrentPalaceIndex() || (noMainStar && pidx == getOppositeIndex())) {
                    String name = buildStarDescription(star, subStars, currentPalace);
                    String title = getString(R.string.elrevan_plug_analysis_info_data_title, name);

                    builder.append(buildImageSpan(res));
                    builder.append(sizedColorSpan(title, titleColor, 16));
                    builder.append("\n");
                    appendStarGroupInfo(mainStars, pquery, mainGong, builder, mainStarIds, star.getId());

                }

                if (star.getAttachedStar() != null) {
                    appendStarHuaInfo(star, analysisType, builder, gong);
                }

            }

            // With exactly two main stars, a block keyed by both ids describes the pair.
            if (mainStarIds.length == 2) {//两个主星的对映信息
                appendStarGroupInfo(mainStars, pquery, mainGong, builder, mainStarIds, mainStarIds);
            }
            handler.obtainMessage(1, builder).sendToTarget();
            List<Star> pairedStars = new ArrayList<Star>();
            // The supplementary loop follows the same paired and unpaired pattern as the general
            // branch, but every body comes from appendStarGroupInfo.
            it = oftenStars.iterator();
            while (it.hasNext()) {
                Star star = it.next();
                int starType = star.getType();
                int pkr = star.getCategory();
                String name = buildStarDescription(star, subStars, currentPalace);
                if (hasPairedStar(star, oftenStars)) {
                    addStarIfDistinct(pairedStars, star, name);
                } else if (starType == 6 || starType == 7 || pkr == 1 || pkr == 0) {
                    String title = getString(R.string.elrevan_plug_analysis_info_data_title, name);
                    plusInfo.append(buildImageSpan(res));
                    name = getString(R.string.elrevan_plug_analysis_info_data_title, title);
                    plusInfo.append(sizedColorSpan(name, titleColor, 16));
                    plusInfo.append("\n");
                    appendStarGroupInfo(mainStars, pquery, mainGong, plusInfo, mainStarIds, star.getId());
                }

                Iterator<Star> bingStarIt = pairedStars.iterator();
                while (bingStarIt.hasNext()) {
                    Star s2 = bingStarIt.next();
                    if (s2.getPairedId() != star.getId()) {
                        continue;
                    }
                    String pairedName = s2.getFullName() + "、" + name;
                    String title = getString(R.string.elrevan_plug_analysis_info_data_title, pairedName);
                    plusInfo.append(buildImageSpan(res));
                    name = getString(R.string.elrevan_plug_analysis_info_data_title, title);
                    plusInfo.append(sizedColorSpan(name, titleColor, 16));
                    plusInfo.append("\n");
                    appendStarGroupInfo(mainStars, pquery, mainGong, plusInfo, mainStarIds, star.getId());
                }
            }
            appendGuideText(plusInfo, false);
            handler.obtainMessage(14, plusInfo).sendToTarget();
        }

        // This branch uses WealthQuery with key 1 for the palace's stars, key 3 for the
        // career-year part and key 2 for the wealth-year part. The main builder goes out as code
        // 2, and the two flow parts go out as code 15.
        if (analysisType == 4) {
            WealthQuery pquery = new WealthQuery(getActivity());
            Iterator<Star> it = stars.iterator();
            while (it.hasNext()) {
                Star star = it.next();
                Star sihua = star.getAttachedStar();
                int pidx = star.getPalaceIndex();
                if (sihua != null) {
                    star.setFullName(star.getName() + sihua.getName());
                }

                if (pidx == getCurrentPalaceIndex() || (noMainStar && pidx == getOppositeIndex())) {
                    String name = buildStarDescription(star, subStars, currentPalace);
                    String title = getString(R.string.elrevan_plug_analysis_info_data_title, name);
                    builder.append(buildImageSpan(res));
                    builder.append(sizedColorSpan(title, titleColor, 16));
                    builder.append("\n");
                    builder.append(pquery.query(1, star.getId()).getText());
                    builder.append("\n\n");
                }
                if (star.getAttachedStar() != null) {
                    appendStarHuaInfo(star, analysisType, builder, gong);
                }
            }
            if (mainStarIds.length == 2) {//两个主星的对映信息
                builder.append(buildImageSpan(res));
                WealthQuery.Result data1 = pquery.query(1, mainStarIds);
                String title = getString(R.string.elrevan_plug_analysis_info_data_title, data1.getTitle());
                builder.append(sizedColorSpan(title, titleColor, 16));
                builder.append("\n");
                builder.append(data1.getText());
                builder.append("\n\n");
            }
            handler.obtainMessage(2, builder).sendToTarget();
            List<Star> pairedStars = new ArrayList<Star>();
            it = oftenStars.iterator();
            while (it.hasNext()) {
                Star star = it.next();
                int starType = star.getType();
                int pkr = star.getCategory();
                String name = buildStarDescription(star, subStars, currentPalace);
                if (hasPairedStar(star, oftenStars)) {
                    addStarIfDistinct(pairedStars, star, name);
                } else if ((starType == 6 || starType == 7) && pkr != 1 && pkr != 0) {
                    String title = getString(R.string.elrevan_plug_analysis_info_data_title, name);
                    plusInfo.append(buildImageSpan(res));
                    name = getString(R.string.elrevan_plug_analysis_info_data_title, title);
                    plusInfo.append(sizedColorSpan(name, titleColor, 16));
                    plusInfo.append("\n");
                    plusInfo.append(pquery.query(1, star.getId()).getText());
                    plusInfo.append("\n\n");
                }

                Iterator<Star> bingStarIt = pairedStars.iterator();
                while (bingStarIt.hasNext()) {
                    Star s2 = bingStarIt.next();
                    if (s2.getPairedId() == star.getId()) {
                        String pairedName = s2.getFullName() + "、" + name;
                        String title = getString(R.string.elrevan_plug_analysis_info_data_title, pairedName);
                        plusInfo.append(buildImageSpan(res));
                        name = getString(R.string.elrevan_plug_analysis_info_data_title, title);
                        plusInfo.append(sizedColorSpan(name, titleColor, 16));
                        plusInfo.append("\n");
                        plusInfo.append(pquery.query(1, star.getId()).getText());
                        plusInfo.append("\n\n");
                    }
                }
            }
            if (geJuSize == 0) {
                if (analysisType != 8 && analysisType != 2) {
                    appendGuideText(plusInfo, false);
                }
            }

            handler.obtainMessage(14, plusInfo).sendToTarget();


            //事业流年
            List<Star> zhongxin = new ArrayList<>();
            List<Star> pair = new ArrayList<>();
            // The career-year part is centred on the +4 trine palace (tgong). Its own opposite and
            // trine indexes are computed from that palace's backward distance to the life palace.
            int h_idx = wrapPalaceDelta(mingPan.getMingGongIndex(), tgong.getOrder());
            int sj_idx = PalaceIndexUtil.normalize(h_idx + 6);
            int jy_idx = PalaceIndexUtil.normalize(h_idx + 4);
            int cz_idx = PalaceIndexUtil.normalize(h_idx - 4);


            GongData d1 = mingPan.getGong(sj_idx);
            GongData d2 = mingPan.getGong(jy_idx);
            GongData d3 = mingPan.getGong(cz_idx);
            String oneGongName = tgong.getName();
            d1.getName();
            d2.getName();
            d3.getName();
            List<Star> starArrayList = filterStarsByType(tgong.getStars());

            List<Star> oftenList = new ArrayList<>();
            oftenList.addAll(starArrayList);
            // When tgong has no category 0 or 1 star, the stars of its opposite palace d1 stand in
            // for them, the same borrowing rule used for the page's own palace.
            if (starArrayList.isEmpty()) {
                zhongxin.addAll(filterNonMainStars(d1.getStars()));
                zhongxin.addAll(filterVisibleStars(tgong.getStars()));
            } else {
                zhongxin.addAll(filterNonMainStars(tgong.getStars()));
                zhongxin.addAll(filterVisibleStars(d1.getStars()));
            }

            zhongxin.addAll(filterVisibleStars(d2.getStars()));
            zhongxin.addAll(filterVisibleStars(d3.getStars()));
            pair.addAll(collectMainAndSpecial(tgong.getStars()));
            pair.addAll(collectMainAndSpecial(d2.getStars()));
            pair.addAll(collectMainAndSpecial(d3.getStars()));
            pair.addAll(collectMainAndSpecial(d1.getStars()));

            Iterator<Star> dit = zhongxin.iterator();
            SpannableStringBuilder zhongxinText = new SpannableStringBuilder();
            SpannableStringBuilder FuxinText = new SpannableStringBuilder();

            List<ResultPart> resultParts = new ArrayList<>();
            while (dit.hasNext()) {
                Star star = dit.next();
                Star sihua = star.getAttachedStar();
                int pidx = star.getPalaceIndex();
                int pkrk = star.getCategory();
                if (sihua != null) {
                    star.setFullName(star.getName() + sihua.getName());
                }
                if ((pidx == tgong.getPosition() || (oftenList.isEmpty() && pidx == d1.getPosition()))
                        && (pkrk == 1 || pkrk == 0)) {
                    menuTitle = getString(R.string.elrevan_plug_analysis_info_title_in_minggong, star.getName(), oneGongName);
                    zhongxinText.append(buildImageSpan(res));
                    menuTitle = getString(R.string.elrevan_plug_analysis_info_data_title, menuTitle);
                    zhongxinText.append(sizedColorSpan(menuTitle, titleColor, 16));
                    zhongxinText.append("\n");
                    zhongxinText.append(pquery.query(3, star.getId()).getText());
                    zhongxinText.append("\n\n");
                }
                if (star.getAttachedStar() != null) {
                    // Attached-star text here is keyed by the order of the palace holding the
                    // star, not by analysisType.
                    appendStarHuaInfo(star, mingPan.getGong(star.getPalaceIndex()).getOrder(), zhongxinText, gong);
                }

            }
            List<Star> pairedStarList = new ArrayList<>();
            Iterator<Star> sit = pair.iterator();
            while (sit.hasNext()) {
                Star star = sit.next();
                int tp = star.getType();
                int pkrk = star.getCategory();
                int pidx = star.getPalaceIndex();
                String name = star.getName();

                if (pidx == tgong.getPosition() || (!oftenList.isEmpty() && pidx == tgong.getPosition())) {
                    name = getString(R.string.elrevan_plug_analysis_info_title_in_minggong, name, oneGongName);
                } else if (pidx == sj_idx) {
                    name = getString(R.string.elrevan_plug_analysis_duizhao, name);
                } else if (pidx == jy_idx || pidx == cz_idx) {
                    name = getString(R.string.elrevan_plug_analysis_jiahui, name);
                }
                if (hasPairedStar(star, pair)) {
                    addStarIfDistinct(pairedStarList, star, name);

                } else if ((tp == 6 || tp == 7) && pkrk != 1 && pkrk != 0) {
                    FuxinText.append(buildImageSpan(res));
                    FuxinText.append(sizedColorSpan(name, titleColor, 16));
                    FuxinText.append("\n");
                    FuxinText.append(pquery.query(3, star.getId()).getText());
                    FuxinText.append("\n\n");
                }

                Iterator<Star> bingStarIt = pairedStarList.iterator();
                while (bingStarIt.hasNext()) {
                    Star s2 = bingStarIt.next();
                    if (s2.getPairedId() == star.getId()) {
                        name = s2.getFullName() + "、" + name;
                        FuxinText.append(buildImageSpan(res));
                        FuxinText.append(sizedColorSpan(name, titleColor, 16));
                        FuxinText.append("\n");
                        FuxinText.append(pquery.query(3, star.getId()).getText());
                        FuxinText.append("\n\n");
                    }
                }
            }
            resultParts.add(new ResultPart(zhongxinText, FuxinText));
            //财帛流年
            SpannableStringBuilder zhongxinText2 = new SpannableStringBuilder();
            SpannableStringBuilder FuxinText2 = new SpannableStringBuilder();
            // The wealth-year part uses fixed offsets from the life palace: +3 for its center, +9
            // for the opposite, and +7 and -1 for the trines.
            int mingIndex = mingPan.getMingGongIndex();
            int c_level = mingIndex + 3;
            GongData cbgong = mingPan.getGong(PalaceIndexUtil.normalize(c_level));
            int sj_idx2 = PalaceIndexUtil.normalize(mingIndex + 9);
            int jy_idx2 = PalaceIndexUtil.normalize(mingIndex + 7);
            int cz_idx2 = PalaceIndexUtil.normalize(mingIndex - 1);


            GongData sjgong = mingPan.getGong(sj_idx2);
            GongData jygong2 = mingPan.getGong(jy_idx2);
            GongData czgong = mingPan.getGong(cz_idx2);
            String str_cai = cbgong.getName();
            List<Star> cbStars = filterStarsByType(cbgong.getStars());
            List<Star> zhinxinsas = new ArrayList<>();
            List<Star> pairStars = new ArrayList<>();
            boolean needDeal;
            // needDeal marks an empty center palace, whose category 0 or 1 stars are then taken
            // from the opposite palace.
            if (cbStars.isEmpty()) {//空宫
                zhinxinsas.addAll(filterNonMainStars(sjgong.getStars()));
                zhinxinsas.addAll(filterVisibleStars(cbStars));
                needDeal = true;
            } else {
                zhinxinsas.addAll(filterNonMainStars(cbStars));
                zhinxinsas.addAll(filterVisibleStars(sjgong.getStars()));
                needDeal = false;
            }
            zhinxinsas.addAll(filterVisibleStars(jygong2.getStars()));
            zhinxinsas.addAll(filterVisibleStars(czgong.getStars()));
            pairStars.addAll(collectMainAndSpecial(cbgong.getStars()));
            pairStars.addAll(collectMainAndSpecial(sjgong.getStars()));
            pairStars.addAll(collectMainAndSpecial(jygong2.getStars()));
            pairStars.addAll(collectMainAndSpecial(czgong.getStars()));
            for (Star star : zhinxinsas) {
                Star sihua = star.getAttachedStar();
                int pkrk = star.getCategory();
                int palaceidex = star.getPalaceIndex();
                if (sihua != null) {
                    star.setFullName((star.getName() + sihua.getName()));
                }
                if (palaceidex == c_level
                        || (needDeal && palaceidex == sjgong.getPosition() && (pkrk == 1 || pkrk == 0))) {
                    String title = getString(R.string.elrevan_plug_analysis_info_title_in_minggong, star.getName(), str_cai);
                    zhongxinText2.append(buildImageSpan(res));
                    zhongxinText2.append(sizedColorSpan(getString(R.string.elrevan_plug_analysis_info_data_title, title), titleColor, 16));
                    zhongxinText2.append("\n");
                    zhongxinText2.append(pquery.query(2, star.getId()).getText());
                    zhongxinText2.append("\n\n");
                }
                if (star.getAttachedStar() != null) {
                    GongData gongss = mingPan.getGong(star.getPalaceIndex());
                    appendStarHuaInfo(star, gongss.getOrder(), zhongxinText2, gongss);
                }
            }
            Integer[] caibostars = toStarIds(cbStars);
            // With exactly two category 0 or 1 stars in the center palace, a combined block for
            // the pair is added.
            if (caibostars.length == 2) {
                WealthQuery.Result data1 = pquery.query(2, caibostars);
                zhongxinText2.append(buildImageSpan(res));
                String title = getString(R.string.elrevan_plug_analysis_info_data_title, data1.getTitle());
                zhongxinText2.append(sizedColorSpan(title, titleColor, 16));
                zhongxinText2.append("\n");
                zhongxinText2.append(data1.getText());
                zhongxinText2.append("\n\n");
            }

            List<Star> pairedStarList2 = new ArrayList<>();
            sit = pairStars.iterator();
            while (sit.hasNext()) {
                Star star = sit.next();
                int tp = star.getType();
                int pkrk = star.getCategory();
                String name = star.getName();
                int pidx = star.getPalaceIndex();

                if (pidx == c_level || (needDeal && pidx == sj_idx2)) {
                    name = getString(R.string.elrevan_plug_analysis_info_title_in_minggong, name, str_cai);
                } else if (pidx == sj_idx2) {
                    name = getString(R.string.elrevan_plug_analysis_duizhao, name);
                } else if (pidx == jy_idx2 || pidx == cz_idx2) {
                    name = getString(R.string.elrevan_plug_analysis_jiahui, name);
                }
                if (hasPairedStar(star, pairStars)) {
                    addStarIfDistinct(pairedStarList2, star, name);
                } else if ((tp == 6 || tp == 7) && pkrk != 1 && pkrk != 0) {
                    FuxinText2.append(buildImageSpan(res));
                    FuxinText2.append(sizedColorSpan(name, titleColor, 16));
                    FuxinText2.append("\n");
                    FuxinText2.append(pquery.query(2, star.getId()).getText());
                    FuxinText2.append("\n\n");
                }

                Iterator<Star> bingStarIt = pairedStarList2.iterator();
                while (bingStarIt.hasNext()) {
                    Star s2 = bingStarIt.next();
                    if (s2.getPairedId() != star.getId()) {
                        continue;
                    }
                    String pairedName = s2.getFullName() + "、" + name;
                    String title = getString(R.string.elrevan_plug_analysis_info_data_title, pairedName);
                    FuxinText2.append(buildImageSpan(res));
                    name = getString(R.string.elrevan_plug_analysis_info_data_title, title);
                    FuxinText2.append(sizedColorSpan(name, titleColor, 16));
                    FuxinText2.append("\n");
                    FuxinText2.append(pquery.query(2, star.getId()).getText());
                    FuxinText2.append("\n\n");
                }
            }
            resultParts.add(new ResultPart(zhongxinText2, FuxinText2));
            // The parts share their container with the pay view, so a locked page shows none.
            if (unlocked) {
                handler.obtainMessage(15, resultParts).sendToTarget();
            }

        }

        // Types 10 and 4 already sent their main builder as code 1 or 2 inside their own branches.
        if (analysisType != 10
                && analysisType != 4) {
            handler.obtainMessage(2, builder).sendToTarget();
        }


        // The spouse section and the ShiYue section are built on the main thread from these
        // messages because they inflate views.
        if (analysisType == 2) {
            handler.sendEmptyMessage(3);
        }

        if (analysisType == 8) {
            Message mag = handler.obtainMessage(11, mainStars);
            mag.arg1 = gong.getPosition();
            mag.sendToTarget();
        }

    }

    /**
     * Keeps stars of category 0 or 1, which the rest of the code treats as the palace's main
     * stars. The input list is not changed.
     */
    public static List<Star> filterStarsByType(List<Star> items) {
        List<Star> items2 = new ArrayList<Star>();
        for (Star item : items) {
            int t = item.getCategory();
            if (t == 0 || t == 1) {
                items2.add(item);
            }
        }
        return items2;
    }

    /**
     * Keeps stars of type 6 or 7.
     */
    public List<Star> filterBinaryStars(List<Star> stars) {
        Iterator<Star> it = stars.iterator();
        List<Star> allStars = new ArrayList<>();
        while (it.hasNext()) {
            Star star = it.next();
            int tp = star.getType();
            if (tp == 6 || tp == 7) {
                allStars.add(star);
            }
        }
        return allStars;
    }

    /**
     * Keeps the stars that have no attached star.
     */
    public final List<Star> filterStarsWithoutAux(List<Star> mainStars) {
        List<Star> mainStars2 = new ArrayList<Star>();
        for (Star star : mainStars) {
            Star sihua = star.getAttachedStar();
            if (sihua == null) {
                mainStars2.add(star);
            }
        }
        return mainStars2;
    }

    /**
     * Ids in list order. An empty list gives an empty array, which the pair checks then skip.
     */
    public static Integer[] toStarIds(List<Star> items) {
        Integer[] ids = new Integer[items.size()];
        for (int i = 0; i < items.size(); i++) {
            Star item = items.get(i);
            ids[i] = item.getId();
        }
        return ids;
    }

    /**
     * Keeps a star if it has any attached star or is of category 0 or 1.
     */
    public final List<Star> filterNonMainStars(List<Star> mainStars) {
        List<Star> mainStars2 = new ArrayList<Star>();
        for (Star star : mainStars) {
            int starType = star.getCategory();
            Star sihua = star.getAttachedStar();
            if (sihua != null || starType == 0 || starType == 1) {
                mainStars2.add(star);
            }
        }
        return mainStars2;
    }


    public final void appendDescription(SpannableStringBuilder ssb, String data) {
        // The regex matches a literal backslash followed by n. The replacement backslash escapes a
        // newline, so the stored "\n" escape sequences become real line breaks. data must not be
        // null. Each call ends with a blank line.
        String rkst = data.replaceAll("\\\\n", "\\\n");
        SpannableString p5 = new SpannableString(rkst);
        ssb.append(p5);
        ssb.append("\n\n");
    }

    /**
     * String forms of the ids, for the queries that take text keys.
     */
    public static List<String> toStarIdStrings(List<Star> items) {
        List<String> ids = new ArrayList<String>();
        for (Star item : items) {
            ids.add(String.valueOf(item.getId()));
        }
        return ids;
    }


    /**
     * Each star can appear twice: once from mergeAuxStars and once from collectSpecialStars.
     */
    public List<Star> collectMainAndSpecial(List<Star> stars) {
        List<Star> allStars = new ArrayList<Star>();
        allStars.addAll(mergeAuxStars(stars));
        allStars.addAll(collectSpecialStars(stars));
        return allStars;
    }

    /**
     * Keeps stars whose attached star exists and is not id 31.
     */
    public static List<Star> filterVisibleStars(List<Star> stars) {
        List<Star> stars2 = new ArrayList<Star>();
        for (Star star : stars) {
            Star sihua = star.getAttachedStar();
            if (sihua != null && sihua.getId() != 31) {
                stars2.add(star);
            }
        }
        return stars2;
    }

    /**
     * Adds category 3, type 7 stars. For any star whose attached star has id 31, it adds that
     * attached star itself rather than the host star.
     */
    public static List<Star> collectSpecialStars(List<Star> stars) {
        Iterator<Star> it = stars.iterator();
        List<Star> stars2 = new ArrayList<Star>();
        while (it.hasNext()) {
            Star star1 = it.next();
            int pkrk = star1.getCategory();
            int t = star1.getType();
            if (pkrk == 3 && t == 7) {
                stars2.add(star1);
            }
            Star sihua = star1.getAttachedStar();
            if (sihua != null && sihua.getId() == 31) {
                stars2.add(sihua);
            }
        }
        return stars2;
    }

    /**
     * A host star with id below 32 and an attached star other than id 31 is added once, and both
     * the host and the attached star get the full name host name plus attached name. Category 3,
     * type 6 stars are also added unless already added through that rule. This changes the full
     * names on the passed stars.
     */
    public static List<Star> mergeAuxStars(List<Star> stars) {
        Iterator<Star> it = stars.iterator();
        List<Star> stars2 = new ArrayList<Star>();
        while (it.hasNext()) {
            Star star1 = it.next();
            Star sihua = star1.getAttachedStar();
            int pkrk = star1.getCategory();
            int t = star1.getType();
            boolean delete = false;
            if (sihua != null) {
                if (star1.getId() < 32 && sihua.getId() != 31) {
                    sihua.setFullName(star1.getName() + sihua.getName());
                    star1.setFullName(star1.getName() + sihua.getName());
                    delete = true;
                    stars2.add(star1);
                }
            }
            if (pkrk == 3 && t == 6 && !delete) {
                stars2.add(star1);
            }
        }
        return stars2;
    }

    /**
     * True as soon as any star in the list has the id named by star1's pairedId. An empty list
     * gives false.
     */
    public static boolean hasPairedStar(Star star1, List<Star> stars) {
        Iterator<Star> it = stars.iterator();
        boolean pairedMain = false;
        while (it.hasNext()) {
            Star star2 = it.next();
            if (star2.getId() == star1.getPairedId()) {
                pairedMain = true;
                break;
            }
        }
        return pairedMain;
    }


    /**
     * Appends the clickable guide link first. Types other than 2, 3, 9 and 4 then get a warning
     * line, with goods span 1 before it for type 0 and goods span 2 for type 8. Types 2, 3, 9 and
     * 4 get no warning, and unless split is true they schedule code 27 so that the shop card
     * follows the text.
     */
    public SpannableStringBuilder appendGuideText(SpannableStringBuilder ssb, boolean split) {
        SpannableString tipsString = buildGuideText(analysisType);
        ssb.append(tipsString);
        ssb.append("\n");
        if (analysisType != 2 && analysisType != 3 && analysisType != 9 && analysisType != 4) {
            SpannableString warning = colorSpan(getString(R.string.elrevan_plug_analysis_info_warning), normalColor);
            if (analysisType == 0) {
                ssb.append("\n");
                SpannableString goods = buildGoodsSpan(1);
                ssb.append(goods);
                ssb.append("\n");
            } else if (analysisType == 8) {
                ssb.append("\n");
                SpannableString goods = buildGoodsSpan(2);
                ssb.append(goods);
                ssb.append("\n");
            }

            ssb.append(warning);
            ssb.append("\n");
        } else {
            if (!split) {
                Message msg = new Message();
                msg.what = 27;
                handler.sendMessageDelayed(msg, 500);
            }
        }
        return ssb;
    }

    /**
     * The clickable and blue range runs from just after the first 【 to just before the first 】.
     * Each goods string needs a 】, or setSpan is given an end of -1 and throws. type picks both
     * the message and the URL, and openPageByIndex logs it on click.
     */
    private SpannableString buildGoodsSpan(int type) {
        Resources res = getResources();
        String[] goodsTips = res.getStringArray(R.array.goods_msg);
        final String[] urls = res.getStringArray(R.array.shop_url);
        String str = goodsTips[type];
        int start = str.indexOf("【") + 1;
        int end = str.indexOf("】");
        final int index = type;
        final String url = urls[type];
        SpannableString warning = new SpannableString(str);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openPageByIndex(index);
                Intent intent = new Intent();
                intent.putExtra("title", "");
                ActionBarBrower.goBrowser(MingPanAnalysisFragment.this.getActivity(), url, intent);
            }
        };
        warning.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.elrevan_analyse_detail_text_color_blue));
        warning.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return warning;
    }

    /**
     * Each bean's content entries must be Strings. They are joined one per line under an icon
     * heading, with a blank line after each bean.
     */
    public final void appendFenXi(List<ZiWeiMingPanDetailBean.MingPanFenXiBean.FenXiBean> lists, SpannableStringBuilder builder) {
        for (int i = 0; i < lists.size(); i++) {
            ZiWeiMingPanDetailBean.MingPanFenXiBean.FenXiBean bean = lists.get(i);
            List<?> list = bean.getContent();
            String title = bean.getTitle();
            String content = "";
            for (int j = 0; j < list.size(); j++) {
                content += (String) list.get(j) + "\n";
            }
            builder.append(buildImageSpan(getResources()));
            builder.append(sizedColorSpan(title, titleColor, 16));
            builder.append("\n");
            builder.append(content);
            builder.append("\n");
        }

    }

    /**
     * Takes effect on the buttons only after onViewCreated has found them. The labels come from
     * the right-menu array at position - 1 and position + 1, so that array needs entries up to 12
     * for position 11. Page 12 keeps the next button visible because onClick opens the year
     * activity from there.
     */
    public void setMenuPosition(int position) {
        pageIndex = position;
        if (prevButton != null && nextButton != null) {
            if (position == 0) {
                prevButton.setVisibility(View.GONE);
            } else {
                prevButton.setVisibility(View.VISIBLE);
                prevButton.setText("<" + getResources().getStringArray(R.array.elrevan_plug_mingpan_menu_analysis_right)[position - 1]);
            }
            if (position == 12) {
                nextButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
            } else {
                nextButton.setVisibility(View.VISIBLE);
                nextButton.setText(getResources().getStringArray(R.array.elrevan_plug_mingpan_menu_analysis_right)[position + 1] + ">");
            }
        }
    }

    /**
     * lenth is how many characters at the end of each string form the link. The span ends one
     * character before the end, so the last character is not clickable, and the blue colour covers
     * only the text before the link. Example: a 40-character text with lenth 8 is clickable from
     * 32 to 39 and blue from 0 to 32. Each string must be at least lenth characters long.
     */
    public final SpannableString buildGuideText(int params) {
        String text = null;
        int lenth = 12;
        if (params == 2) {
            text = getString(R.string.elrevan_plug_analyse_guide_text_02);
        } else if (params == 3) {
            text = getString(R.string.elrevan_plug_analyse_guide_text_03);
            lenth = 11;
        } else if (params == 11) {
            text = getString(R.string.elrevan_plug_analyse_guide_text_11);
        } else {
            text = getString(R.string.elrevan_plug_analysis_tips_goLiuRi, TelriViaHelper.getHotYear(getActivity()));
            lenth = 8;
        }
        SpannableString ss = new SpannableString(text);

        // 文末的链接文字可点击
        if (params == 2 || params == 3 || params == 11) {
            ss.setSpan(new ContactSpan(), text.length() - lenth, text.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            ClickableSpan clickableSpan = new YearSpan();
            ss.setSpan(clickableSpan, text.length() - lenth, text.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.elrevan_analyse_detail_text_color_blue));
        ss.setSpan(colorSpan, 0, text.length() - lenth, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Logs the year-flow event for the current page, then opens the year chart for the hot year.
     */
    public class YearSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            openMenuShop();
            Intent intent = new Intent(getActivity(), ElrevanPanYearActivity.class);
            intent.putExtras(ElrevanPanYearActivity.createArgs(TelriViaHelper.getHotYear(getActivity()), true));
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.elrevan_global_color_pink));
            ds.setUnderlineText(true);
        }
    }

    /**
     * The add-contact screen is started through the activity with request code 1.
     */
    public class ContactSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            FirebaseEvents.logSelectContent(getActivity(), AnalysisKeys.parentsAddRole, AnalysisKeys.parentsAddRoleLabel);
            Intent intent = new Intent(getActivity(), ElrevanContactAddActivity.class);
            if (getActivity() != null) {
                getActivity().startActivityForResult(intent, 1);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Fragment.getResources throws once the fragment is detached, so the drawing state is
            // set only while the fragment is added.
            if (isAdded()) {
                ds.setColor(getResources().getColor(R.color.elrevan_global_color_pink));
                ds.setUnderlineText(true);
            }

        }
    }


    /**
     * Picks one of eight shop cards from analysisType. Type 0 picks by gender, type 2 by age
     * (under 25, 25 to 37, 38 and over), types 3 and 9 have fixed cards, and type 4 has its own
     * card. Types 2 and 4 add nothing while locked, and other types add nothing at all. The same
     * index reads the icon list and all four resource arrays.
     */
    public void showShopItem() {
        int index;
        if (analysisType == 0) {
            index = contact.getGender() == 0 ? 0 : 1;
        } else if (analysisType == 2) {
            if (!unlocked) {
                return;
            }
            Calendar calendar = contact.getCalendar();
            int age = calcAgeOfCalendar(calendar);
            if (age < 25) {
                index = 2;
            } else if (age >= 25 && age < 38) {
                index = 3;
            } else {
                index = 4;
            }
        } else if (analysisType == 3) {
            index = 5;
        } else if (analysisType == 9) {
            index = 6;
        } else if (analysisType == 4) {
            if (!unlocked) {
                return;
            }
            index = 7;
        } else {
            return;
        }


        int[] iconIds = new int[]{
                R.drawable.shop_zishen_female,
                R.drawable.shop_zishen_male,
                R.drawable.shop_hunyin_lessthan25,
                R.drawable.shop_hunyin_25_38,
                R.drawable.shop_hunyin_morethan38,
                R.drawable.shop_zinv,
                R.drawable.shop_tianzhai,
                R.drawable.shop_caiyun
        };

        Resources res = getResources();
        String[] contents = res.getStringArray(R.array.goods_explain_text);
        String[] btns = res.getStringArray(R.array.goods_btn_text);
        String[] benefits = res.getStringArray(R.array.goods_benefit_text);
        String[] urls = res.getStringArray(R.array.goods_url);
        LinearLayout analysisFuqiLayout = (LinearLayout) findViewById(R.id.elrevan_plug_other_contair);
        analysisFuqiLayout.setVisibility(View.VISIBLE);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        LinearLayout pay_item = (LinearLayout) inflater.inflate(R.layout.elrevan_mingpan_analysis_shop, null);
        int iconId = iconIds[index];
        String url = urls[index];
        analysisFuqiLayout.addView(bindShopItem(pay_item, iconId, contents[index], btns[index], benefits[index], url));
    }

    /**
     * A benefit text containing "font" is read as HTML so that its font tags apply. Any other text
     * is shown as plain text. The button logs the goods event and opens url in the in-app browser.
     */
    public View bindShopItem(View payItem, int iconId, String title, String btnStr, String benefit, final String url) {
        ImageView shopitem_view_img = (ImageView) payItem.findViewById(R.id.mingpan_shop_view_img);
        TextView img_text = (TextView) payItem.findViewById(R.id.mingpan_shop_view_img_text);
        TextView benefit_text = (TextView) payItem.findViewById(R.id.mingpan_shop_view_benefit_text);
        Button btn = (Button) payItem.findViewById(R.id.mingpan_shop_view_btn);

        shopitem_view_img.setImageResource(iconId);
        img_text.setText(title);
        btn.setText(btnStr);
        if (benefit.contains("font")) {
            Spanned data = Html.fromHtml(benefit);
            benefit_text.setMovementMethod(ScrollingMovementMethod.getInstance());//滚动
            benefit_text.setText(data);
        } else {
            benefit_text.setText(benefit);
        }

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMenuShopAlt();
                Intent intent = new Intent();
                intent.putExtra("title", "");
                ActionBarBrower.goBrowser(MingPanAnalysisFragment.this.getActivity(), url, intent);
            }
        });
        return payItem;
    }

    /**
     * Computes the traditional nominal age (虚岁): the year difference plus 1, plus 1 more when the
     * birthday falls before the solar date of lunar New Year in the birth year. Example: a birth
     * year 30 years back gives 31, or 32 if the birthday came before that New Year. The time
     * fields are zeroed so that the comparison uses midnight of that day.
     */
    public int calcAgeOfCalendar(Calendar birthday) {

        Calendar termFirst = LunarConverter.lunarToSolar(birthday.get(Calendar.YEAR), 1, 1, 0);
        termFirst.set(Calendar.DAY_OF_MONTH, termFirst.get(Calendar.DAY_OF_MONTH));
        termFirst.set(Calendar.HOUR_OF_DAY, 0);
        termFirst.set(Calendar.MINUTE, 0);
        termFirst.set(Calendar.SECOND, 0);
        termFirst.set(Calendar.MILLISECOND, 0);

        //计算虚岁
        int yearOrigin = Calendar.getInstance().get(Calendar.YEAR) - birthday.get(Calendar.YEAR);
        int age = yearOrigin + 1;

        if (birthday.getTimeInMillis() < termFirst.getTimeInMillis()) {
            age = yearOrigin + 2;
        }

        return age;
    }

    /**
     * Uses the same backward distance as analysisType and maps page 2 to "marriage", page 8 to
     * "cause", page 4 to "fortune" and page 5 to "health". Each of these pages also gets its
     * payPageType. Other pages keep unlocked = true.
     */
    public final void initMenuUnlock() {
        int delta = wrapPalaceDelta(mingPan.getMingGongIndex(), palaceIndex);
        if (delta == 2) {
            unlocked = UnlockChecker.getInstance().isUnlocked(contact, "marriage");
            payPageType = 0;
        } else if (delta == 8) {
            unlocked = UnlockChecker.getInstance().isUnlocked(contact, "cause");
            payPageType = 1;
        } else if (delta == 4) {
            unlocked = UnlockChecker.getInstance().isUnlocked(contact, "fortune");
            payPageType = 2;
        } else if (delta == 5) {
            unlocked = UnlockChecker.getInstance().isUnlocked(contact, "health");
            payPageType = 3;
        }
    }

    /**
     * The star must have an attached star. Attached ids 31, 28 and 29 (化忌, 化禄, 化权) select the
     * HuaJi, HuaLu and HuaQuan text; other ids add nothing. idx is the key passed to the query: callers pass either
     * analysisType or a palace order.
     */
    public void appendStarHuaInfo(Star star, int idx, SpannableStringBuilder builder, GongData gongdata) {
        // Gives the attached star the host's full name. If that name lacks the attached star's own
        // name, it is appended. Example: host full name "A" and attached name "B" become "AB",
        // which then serves as the heading.
        Star xing = star.getAttachedStar();

        int hid = xing.getId();

        xing.setFullName(star.getFullName());
        String name = star.getFullName();
        String yong = xing.getFullName();
        String starname = xing.getName();
        if (yong != null && starname != null && !yong.contains(starname)) {
            yong = name + starname;
            xing.setFullName(yong);
        }

        String title, data;
        if (hid == 31) {
            data = new HuaJiQuery(getActivity()).query(idx, String.valueOf(star.getId()));
            if (!StringUtil.isEmpty(data)) {
                title = xing.getFullName();
                title = getString(R.string.elrevan_plug_analysis_info_data_title, title);
                builder.append(buildImageSpan(getResources()));
                builder.append(sizedColorSpan(title, titleColor, 16));
                builder.append("\n");
                appendDescription(builder, data);
            }
        }

        if (hid == 28) {
            data = new HuaLuQuery(getActivity()).query(idx, String.valueOf(star.getId()));
            if (!StringUtil.isEmpty(data)) {
                title = xing.getFullName();
                title = getString(R.string.elrevan_plug_analysis_info_data_title, title);
                builder.append(buildImageSpan(getResources()));
                builder.append(sizedColorSpan(title, titleColor, 16));
                builder.append("\n");
                appendDescription(builder, data);
            }
        }

        if (hid == 29) {
            // The HuaQuan text also depends on the level of the palace passed in as gongdata.
            data = new HuaQuanQuery(getActivity()).query(idx, String.valueOf(star.getId()), gongdata.getLevel());
            if (!StringUtil.isEmpty(data)) {
                title = xing.getFullName();
                title = getString(R.string.elrevan_plug_analysis_info_data_title, title);
                builder.append(buildImageSpan(getResources()));
                builder.append(sizedColorSpan(title, titleColor, 16));
                builder.append("\n");
                appendDescription(builder, data);
            }
        }
    }


    /**
     * Offsets from palaceIndex that every location label uses: 0 for this palace, -4 and +4 for
     * the trines, and +6 for the opposite palace. All are passed through
     * PalaceIndexUtil.normalize.
     */
    public final int getCurrentPalaceIndex() {
        return PalaceIndexUtil.normalize(palaceIndex);
    }

    public final int getPrevTrineIndex() {
        return PalaceIndexUtil.normalize(palaceIndex - 4);
    }

    public final int getNextTrineIndex() {
        return PalaceIndexUtil.normalize(palaceIndex + 4);
    }

    public final int getOppositeIndex() {
        return PalaceIndexUtil.normalize(palaceIndex + 6);
    }

    public static SpannableString boldSpan(String data) {
        SpannableString ss = new SpannableString(data);
        StyleSpan bs = new StyleSpan(Typeface.BOLD_ITALIC);
        ss.setSpan(bs, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * The ImageSpan covers the first 7 characters, "[image]", and draws the icon at its intrinsic
     * size. The trailing space stays as a gap before the heading.
     */
    public static SpannableString buildImageSpan(Resources res) {
        SpannableString ss = new SpannableString("[image] ");
        Drawable drawable = res.getDrawable(R.drawable.elrevan_plug_icon_huahua);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        ss.setSpan(imageSpan, 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * size is in density-independent pixels because the second AbsoluteSizeSpan argument is true.
     * Every caller here passes 16.
     */
    public static SpannableString sizedColorSpan(String data, int color, int size) {
        SpannableString ss = new SpannableString(data);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        ss.setSpan(colorSpan, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(size, true);
        ss.setSpan(sizeSpan, 0, data.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    public static SpannableString colorSpan(String data, int color) {
        SpannableString ss = new SpannableString(data);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        ss.setSpan(colorSpan, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    // 列表非空时, 只要有一颗星与当前星不重复就加入
    public final void addStarIfDistinct(List<Star> stars, Star current, String name) {
        // An empty list always gets the star. Otherwise the star is added once, with name as its
        // full name, when it is not the same id as some listed star and not that star's partner.
        // The method returns right after the add, so the loop never reads the grown list.
        if (!stars.isEmpty()) {
            for (int i = 0; i < stars.size(); i++) {
                Star st = stars.get(i);
                if (current.getId() != st.getPairedId() && st.getId() != current.getId()) {
                    current.setFullName(name);
                    stars.add(current);
                    return;
                }
            }
            return;
        }
        current.setFullName(name);
        stars.add(current);
    }

    /**
     * Same-palace stars get the in-palace template. A borrowed category 0 or 1 star in the
     * opposite palace also gets that template. Other opposite-palace stars get the facing label
     * only when subStars is not empty, and keep the plain name otherwise. Trine stars get the
     * jiahui label.
     */
    public final String buildStarDescription(Star star, List<Star> subStars, String currentPalace) {
        int pidx = star.getPalaceIndex();
        int pkrk = star.getCategory();
        String name = star.getName();
        if (pidx == getCurrentPalaceIndex()) {
            name = getString(R.string.elrevan_plug_analysis_info_title_in_minggong, name, currentPalace);
            return name;
        } else if (pidx == getOppositeIndex()) {
            if (noMainStar && (pkrk == 1 || pkrk == 0)) {
                name = getString(R.string.elrevan_plug_analysis_info_title_in_minggong, name, currentPalace);
                return name;
            } else {
                if (!subStars.isEmpty()) {
                    name = getString(R.string.elrevan_plug_analysis_duizhao, name);
                    return name;
                }
            }
        } else if (pidx == getPrevTrineIndex() || pidx == getNextTrineIndex()) {
            name = getString(R.string.elrevan_plug_analysis_jiahui, name);
        }
        return name;
    }

    public final void sendNotPaidMessage() {
        // Locked pages of type 0 are left to checkPaywall, which can also show the guide title.
        if (!unlocked && payPageType != 0) {
            handler.sendEmptyMessage(6);
        }
    }

    /**
     * Logs the year-flow analytics event chosen by pageIndex. Pages 1, 2, 7 and 12 log nothing.
     */
    public final void openMenuShop() {
        int actionType = pageIndex;
        switch (actionType) {
            case 0:
                FirebaseEvents.logSelectContent(getActivity(), AnalysisKeys.conditionsYearflow, AnalysisKeys.selfYearflowLabel);
                break;
            case 3:
                FirebaseEvents.logSelectContent(getActivity(), AnalysisKeys.brotherhoodYearflow, AnalysisKeys.brotherhoodYearflowLabel);
                break;
            case 4:
                FirebaseEvents.logSelectContent(getActivity(), AnalysisKeys.fortuneYearflow, AnalysisKeys.fortuneYearflowLabel);
                break;
            case 5:
                FirebaseEvents.logSelectContent(getActivity(), AnalysisKeys.healthYearflow, AnalysisKeys.healthYearflowLabel);
                break;
            case 6:
                FirebaseEvents.logSelectContent(getActivity(), AnalysisKeys.spiritYearflow, AnalysisKeys.spiritYearflowLabel);
                break;
            case 8:
                FirebaseEvents.logSelectContent(getActivity(), AnalysisKeys.familyYearflow, AnalysisKeys.familyYearflowLabel);
                break;
            case 9:
                FirebaseEvents.logSelectContent(getActivity(), AnalysisKeys.careerYearflow, AnalysisKeys.careerYearflowLabel);
                break;
            case 10:
                FirebaseEvents.logSelectContent(getActivity(), AnalysisKeys.interpersonalYearflow, AnalysisKeys.interpersonalYearflowLabel);
                break;
            case 11:
                FirebaseEvents.logSelectContent(getActivity(), AnalysisKeys.developmentYearflow, AnalysisKeys.migrationYearflowLabel);
                break;
        }
    }

    /**
     * Logs the goods event for pages 1, 4, 7 and 8 only.
     */
    public final void openMenuShopAlt() {
        int actionType = pageIndex;
        switch (actionType) {
            case 1:
                FirebaseEvents.logSelectContent(getActivity(), AnalysisKeys.marriageGoods, AnalysisKeys.marriageGoodsLabel);
                break;
            case 4:
                FirebaseEvents.logSelectContent(getActivity(), AnalysisKeys.fortuneGoods, AnalysisKeys.fortuneGoodsLabel);
                break;
            case 7:
                FirebaseEvents.logSelectContent(getActivity(), AnalysisKeys.childrenGoods, AnalysisKeys.childrenGoodsLabel);
                break;
            case 8:
                FirebaseEvents.logSelectContent(getActivity(), AnalysisKeys.familyGoods, AnalysisKeys.familyGoodsLabel);

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == 1) {
                getActivity().setResult(1);
                getActivity().finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Both the pay button and the tip rows inside the pay view open the pay dialog. This also
        // records a usage event and a page-specific unlock event.
        if (v.getId() == R.id.elrevan_plug_analysis_pay || v.getId() == R.id.elrevan_pay_tip_container) {
            MobclickAgent.onEvent(getActivity(), "show_pay_dialog");
            activity.showPayDialog();
            openPayPage();
        } else if (v == prevButton) {
            // Moves the pager and then logs at index pageIndex - 1, which stays in range for pages
            // 1 to 12.
            if (pageIndex >= 1) {
                activity.mCustomViewPager.setCurrentItem(pageIndex - 1);
                FirebaseEvents.logSelectContent(getActivity(), prevPageKeys[pageIndex - 1], prevPageTitles[pageIndex - 1]);
            }
        } else if (v == nextButton) {
            if (pageIndex <= 11) {
                FirebaseEvents.logSelectContent(getActivity(), nextPageKeys[pageIndex], nextPageTitles[pageIndex]);
                activity.mCustomViewPager.setCurrentItem(pageIndex + 1);
            } else if (pageIndex == 12) {
                Intent intent2 = new Intent(getActivity(), ElrevanPanYearActivity.class);
                intent2.putExtras(ElrevanPanYearActivity.createArgs(TelriViaHelper.getHotYear(getActivity()), true));
                startActivity(intent2);

            }
        }
    }

    public final void openPageByIndex(int index) {
        // Index 1 comes from the goods link on the life palace page and index 2 from the goods
        // link on page 8, matching the types passed to buildGoodsSpan.
        if (index == 1) {
            FirebaseEvents.logSelectContent(getActivity(), AnalysisKeys.conditionsGoods, AnalysisKeys.selfGoodsLabel);
        }
        if (index == 2) {
            FirebaseEvents.logSelectContent(getActivity(), AnalysisKeys.careerGoods, AnalysisKeys.careerGoodsLabel);
        }
    }

    public final void openPayPage() {
        // Logs the unlock event for pages 1, 4, 5 and 9. Other pages log nothing.
        int actionType = pageIndex;
        switch (actionType) {
            case 1:
                FirebaseEvents.logSelectContent(getActivity(), AnalysisKeys.marriageUnlock, AnalysisKeys.marriageUnlockLabel);
                break;
            case 4:
                FirebaseEvents.logSelectContent(getActivity(), AnalysisKeys.fortuneUnlock, AnalysisKeys.fortuneUnlockLabel);
                break;
            case 5:
                FirebaseEvents.logSelectContent(getActivity(), AnalysisKeys.healthUnlock, AnalysisKeys.healthUnlockLabel);
                break;
            case 9:
                FirebaseEvents.logSelectContent(getActivity(), AnalysisKeys.careerUnlock, AnalysisKeys.careerUnlockLabel);
                break;
        }
    }

}
