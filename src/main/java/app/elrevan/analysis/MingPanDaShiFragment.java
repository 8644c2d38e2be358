/*
 * Shows the master's reading for the current contact, with paging buttons between analysis pages
 * and a pay prompt when the reading is locked. onCreate reads the serialized bean from the
 * arguments, checks the "master" unlock and builds a MingPan from the contact's lunar date and
 * gender. onViewCreated wires the buttons and pay tips, then either reuses a cached DaShiZhenYan
 * or submits DataLoadThread to the host activity. That thread builds the DaShiZhenYan and posts it
 * as message 0 to the handler, which stores it and calls showContent. The host must be
 * ElrevanMingPanAnalysisActivity, because several methods cast getActivity() to it.
 */
package app.elrevan.analysis;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import analysis.AnalysisKeys;

import prefs.PrefsUtils;
import app.image.ImageLoadHelper;
import app.ui.BaseFragment;
import utils.ToastUtils;
import app.telrivia.TelriViaHelper;

import com.talvavan.elrevan.lib.system.ui.activity.ElrevanMingPanAnalysisActivity;
import com.talvavan.elrevan.lib.system.ui.activity.ElrevanPanYearActivity;

import contacts.ContactCache;

import java.util.List;

import navigation.FirebaseEvents;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.ziwei.bean.ZiWeiDaShiZengYanBean;
import oms.mmc.fortunetelling.independent.ziwei.bean.ZiweiContact;
import oms.mmc.fortunetelling.independent.ziwei.data.MingGongFactory;
import oms.mmc.fortunetelling.independent.ziwei.data.MingPan;
import oms.mmc.ziwei.model.DaShiZhenYan;
import oms.mmc.ziwei.model.KaiYunInfo;

import oms.mmc.util.MediaUtils;

import app.elrevan.order.UnlockChecker;

public class MingPanDaShiFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Read from the "dashi_data" argument in onCreate. It may be null, in which case showContent
     * shows a failure toast and renders nothing.
     */
    public ZiWeiDaShiZengYanBean daShiData;
    public MingPan mingPan;
    public ZiweiContact contact;
    /**
     * Written by updateNavigation and read by onClick to decide which pager item to move to.
     */
    public int pageIndex;
    public Button nextButton;
    public Button prevButton;
    /**
     * Computed once in onCreate, so an unlock that happens later is only reflected after the
     * fragment is recreated.
     */
    public boolean isPaid = false;
    public boolean hideTopView = false;
    /**
     * Cached by the handler so that a recreated view shows the result directly instead of
     * submitting another load.
     */
    public DaShiZhenYan daShiZhenYan;
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // The message can arrive after the fragment is detached, and the check keeps
            // showContent from touching views that are gone.
            if (MingPanDaShiFragment.this.isAdded()) {
                switch (msg.what) {
                    // The code 0 matches the one DataLoadThread passes to obtainMessage.
                    case 0:
                        daShiZhenYan = (DaShiZhenYan) msg.obj;
                        showContent(daShiZhenYan);
                        break;
                }
            }
        }
    };

    /**
     * The keys must match those onCreate reads ("hidetopview" and "dashi_data"), and the bean must
     * be Serializable to fit in the Bundle.
     */
    public static Bundle createArguments(String menu_title, boolean hideTopView,
                                         ZiWeiDaShiZengYanBean dashizhenyan) {
        Bundle bundle = new Bundle();
        bundle.putString("menu_title", menu_title);
        bundle.putBoolean("hidetopview", hideTopView);
        bundle.putSerializable("dashi_data", dashizhenyan);
        return bundle;
    }

    @Override
    public String getFragmentName() {
        return AnalysisKeys.master;
    }

    /**
     * Indexes the goods_msg string array directly, so an index past its end throws
     * ArrayIndexOutOfBoundsException.
     */
    public final SpannableString getGoodsMessage(int index) {
        String message = getResources().getStringArray(R.array.goods_msg)[index];
        return new SpannableString(message);
    }

    /**
     * Builds the reading into the container: one inflated view per PersonInfo, then an optional
     * kai-yun view from the argument, then a footer. Views are appended without clearing the
     * container, so each call adds to what is already there.
     */
    public void showContent(DaShiZhenYan dashizhenyan) {

        if (daShiData == null) {
            ToastUtils.showToast(getActivity(), getActivity().getString(R.string.tip_get_data_fail));
            return;
        }
        if (daShiData.getPersonInfo() == null) {
            ToastUtils.showToast(getActivity(), getActivity().getString(R.string.tip_get_data_fail));
            return;
        }
        List<ZiWeiDaShiZengYanBean.PersonInfo> personInfos = daShiData.getPersonInfo();
        // Returns null before the view exists, which the check below turns into a no-op.
        LinearLayout container = (LinearLayout) findViewById(R.id.elrevan_plug_dashi_container);
        if (getActivity() != null && container != null) {
            findViewById(R.id.progressBar1).setVisibility(View.GONE);
            // Unpaid users get a hidden container, but the loop below still fills it.
            if (!isPaid) {
                container.setVisibility(View.GONE);
            } else {
                container.setVisibility(View.VISIBLE);
            }

            LayoutInflater inflater = getActivity().getLayoutInflater();

            if (personInfos != null && personInfos.size() > 0) {

                for (int i = 0; i < personInfos.size(); i++) {
                    ZiWeiDaShiZengYanBean.PersonInfo personInfo = personInfos.get(i);
                    // Passing a null parent means the item root's layout attributes are not
                    // applied when inflating.
                    @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.elrevan_plug_dashi_zhenyan_item, null);
                    TextView titleTxt = (TextView) view.findViewById(R.id.elrevan_plug_dashi_title);
                    TextView nameText = (TextView) view.findViewById(R.id.elrevan_plug_dashi_content);
                    TextView tiediancontText = (TextView) view.findViewById(R.id.elrevan_plug_tiedian_content);
                    TextView jianyicontText = (TextView) view.findViewById(R.id.elrevan_plug_dashi_jianyi_content);

                    // Returning here leaves the views already added for earlier entries, and skips
                    // the kai-yun view and the footer.
                    if (personInfo == null) {
                        ToastUtils.showToast(getActivity(), getActivity().getString(R.string.tip_get_data_fail));
                        return;
                    }
                    titleTxt.setText(personInfo.getTitle());

                    // Joins the non-empty star fields with newlines, for example main "A", fu-zhu
                    // empty and zhong-he "C" gives "A\nC". When only the main star is present, the
                    // text keeps a trailing newline.
                    StringBuilder nameStringBuilder = new StringBuilder();

                    if (!TextUtils.isEmpty(personInfo.getMain_star())) {
                        nameStringBuilder.append(personInfo.getMain_star()).append("\n");
                    }
                    if (!TextUtils.isEmpty(personInfo.getFu_zhu_star())) {
                        nameStringBuilder.append(personInfo.getFu_zhu_star()).append("\n");
                    }

                    if (!TextUtils.isEmpty(personInfo.getZhong_he_fen())) {
                        nameStringBuilder.append(personInfo.getZhong_he_fen());
                    }

                    String nameStr = nameStringBuilder.toString();

                    // When all three fields are empty, the text view keeps its layout default.
                    if (!TextUtils.isEmpty(nameStr)) {
                        nameText.setText(nameStr);
                    }

                    //标签
                    if (personInfo.getFeature() != null && personInfo.getFeature().size() > 0) {
                        // Each feature is followed by a newline, so ["x", "y"] becomes "x\ny\n".
                        // When the list is null or empty, neither branch runs and the section
                        // stays visible.
                        StringBuilder stringBuilder = new StringBuilder();
                        for (int j = 0; j < personInfo.getFeature().size(); j++) {
                            stringBuilder.append(personInfo.getFeature().get(j)).append("\n");
                        }
                        String tiediancont = stringBuilder.toString();

                        if (!TextUtils.isEmpty(tiediancont)) {
                            tiediancontText.setText(tiediancont);
                        } else {
                            view.findViewById(R.id.elrevan_plug_dashitedian).setVisibility(View.GONE);
                        }
                    }

                    //建议->data->proposal
                    String proposal = personInfo.getProposal();
                    // An empty or null proposal hides the whole advice section of this item.
                    if (!TextUtils.isEmpty(proposal)) {
                        jianyicontText.setText(proposal);
                    } else {
                        view.findViewById(R.id.elrevan_plug_dashijianyi).setVisibility(View.GONE);
                    }
                    container.addView(view);
                }
            }

            // A null reading or a null kai-yun info adds no view here, but the footer below is
            // still added.
            if (dashizhenyan != null) {
                KaiYunInfo mKaiYunFaFa = dashizhenyan.getKaiYunFangFa();
                if (mKaiYunFaFa != null) {
                    @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.elrevan_plug_dashi_kaiyun_item, null);
                    TextView nameTxt = (TextView) view.findViewById(R.id.elrevan_plug_dashi_name);
                    TextView titleTxt = (TextView) view.findViewById(R.id.elrevan_plug_dashi_title);
                    TextView contentTxt = (TextView) view.findViewById(R.id.elrevan_plug_dashi_content);

                    String content = mKaiYunFaFa.getContent();
                    nameTxt.setText(mKaiYunFaFa.getName());
                    titleTxt.setText(mKaiYunFaFa.getTitle());
                    content = content.replace("\n", "\n");
                    contentTxt.setText(content);
                    container.addView(view);
                }
            }

            //付费后，展示的底部声明
            TextView msgView = new TextView(getActivity());
            msgView.setText(getGoodsMessage(3));
            // Converts 15 dp to pixels, so the padding keeps the same physical size across screen
            // densities.
            int padding = MediaUtils.dp2px(getActivity(),15);
            msgView.setPadding(padding,0,padding,padding);
            // Lets any clickable spans in the footer text respond to taps.
            msgView.setMovementMethod(LinkMovementMethod.getInstance());
            msgView.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getActivity(),R.color.oms_mmc_white));
            msgView.setTextSize(16);
            // The footer is added whether or not the user has paid, always after the person and
            // kai-yun views.
            container.addView(msgView);
        }
    }

    /**
     * The label for index idx comes from the menu array: prev shows entry idx-1 and next shows
     * entry idx+1. For example, idx 3 gives "<" plus entry 2 and entry 4 plus ">". At idx 12, next
     * switches to the yearly-flow title, and only these branches change visibility.
     */
    public void updateNavigation(int idx) {
        pageIndex = idx;
        // pageIndex is still recorded when the buttons are not bound yet, for example before
        // onViewCreated.
        if (prevButton != null && nextButton != null) {
            if (idx == 0) {
                prevButton.setVisibility(View.GONE);
            } else {
                prevButton.setVisibility(View.VISIBLE);
                prevButton.setText("<" + getResources().getStringArray(R.array.elrevan_plug_mingpan_menu_analysis_right)[idx - 1]);
            }
            if (idx == 12) {
                nextButton.setVisibility(View.VISIBLE);
                nextButton.setText(R.string.elrevan_plug_liunian_title);
            } else {
                nextButton.setText(getResources().getStringArray(R.array.elrevan_plug_mingpan_menu_analysis_right)[idx + 1] + ">");
            }
        }
    }

    /**
     * Next moves the host pager forward for pages 0 to 11 and opens the yearly-flow screen on page
     * 12. Prev moves back from page 1 onward. Any other index does nothing.
     */
    @Override
    public void onClick(View view) {
        if (view == nextButton) {
            if (pageIndex <= 11) {
                ((ElrevanMingPanAnalysisActivity) getActivity()).mCustomViewPager.setCurrentItem(pageIndex + 1);
            } else if (pageIndex == 12) {
                FirebaseEvents.logSelectContent(getActivity(), AnalysisKeys.masterYearflow, AnalysisKeys.masterYearflowLabel);
                Intent intent = new Intent(getActivity(), ElrevanPanYearActivity.class);
                // Passes the hot year from TelriViaHelper together with true to the year
                // activity's argument builder.
                intent.putExtras(ElrevanPanYearActivity.createArgs(TelriViaHelper.getHotYear(getActivity()), true));
                startActivity(intent);
            }

        } else if (view == prevButton) {
            if (pageIndex >= 1) {
                ((ElrevanMingPanAnalysisActivity) getActivity()).mCustomViewPager.setCurrentItem(pageIndex - 1);
            }
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be set, as createArguments provides, or this line throws
        // NullPointerException.
        hideTopView = getArguments().getBoolean("hidetopview");
        daShiData = (ZiWeiDaShiZengYanBean) getArguments().getSerializable("dashi_data");
        if(daShiData == null) {
            // Missing data only shows a toast here, and loading continues with the contact.
            ToastUtils.showToast(getActivity(),getString(R.string.tip_get_init_data));
        }
        contact = ContactCache.getInstance().refreshContact();
        isPaid = UnlockChecker.getInstance().isUnlocked(contact, "master");
        MingGongFactory factory = MingGongFactory.getInstance(getActivity());
        // The MingPan built here is what DataLoadThread later reads to build the reading.
        mingPan = factory.createMingPan(getActivity(), contact.getLunar(), contact.getGender());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without a parent, so the root's layout attributes are not applied against the
        // container.
        return inflater.inflate(R.layout.elrevan_plug_activity_mingpan_dashi, null);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View payView = view.findViewById(R.id.elrevan_plug_pay_view_id);
        nextButton = view.findViewById(R.id.liunian_tv_next);
        prevButton = view.findViewById(R.id.liunian_tv_prev);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // This cast requires ElrevanMingPanAnalysisActivity as host.
        final ElrevanMingPanAnalysisActivity activity = (ElrevanMingPanAnalysisActivity) getActivity();
        // The unlock tap forwards to the host's pay dialog after logging the event.
        if (activity != null) {
            LinearLayout imgtipItems = view.findViewById(R.id.elrevan_plug_analysis_pay);
            imgtipItems.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    FirebaseEvents.logSelectContent(getActivity(),AnalysisKeys.masterUnlock,AnalysisKeys.masterUnlockLabel);
                    activity.showPayDialog();
                }
            });
        }

        ImageView topImgView = (ImageView)findViewById(R.id.dashi_bg_img);
        // The top image URL comes from preferences, with the given address as the fallback when
        // the key is absent.
        String url = PrefsUtils.getInstance().getString(getContext(),"master_top_pic_url","https://img.example/image/c5c86b9cfafd69-750x322.png");
        ImageLoadHelper.getInstance().loadUrlImage2(getActivity(),url,topImgView,0);

        // The number of tips follows pay_content. A missing or shorter title array leaves later
        // titles at their layout default, for example 3 contents and 2 titles leaves the third
        // title unset.
        if (!isPaid) {
            LinearLayout ll_tips = payView.findViewById(R.id.elrevan_pay_tip_container);
            String[] padTips = activity.getPayTips(4);
            String[] pay_content = activity.getPayContent(4);
            for (int i = 0; i < pay_content.length; i++) {
                @SuppressLint("InflateParams") View tipView = LayoutInflater.from(getActivity()).inflate(R.layout.elrevan_plug_pay_tips_item, null);
                TextView textView = tipView.findViewById(R.id.elrevan_pay_tips_title);
                TextView textContent = tipView.findViewById(R.id.elrevan_pay_tips_content);
                if (padTips != null && padTips.length > i) {
                    textView.setText(padTips[i]);
                }
                textContent.setText(pay_content[i]);
                ll_tips.addView(tipView);
            }
            payView.setVisibility(View.VISIBLE);
        } else {
            payView.setVisibility(View.GONE);
        }

        // The spinner shows until showContent hides it once the container is found.
        findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);

        // A reading cached by the handler is shown at once, and otherwise the host activity runs a
        // new DataLoadThread.
        DaShiZhenYan daShiZhenYan = this.daShiZhenYan;
        if (daShiZhenYan == null) {
            ElrevanMingPanAnalysisActivity analysisActivity = (ElrevanMingPanAnalysisActivity) getActivity();
            if (analysisActivity != null) {
                analysisActivity.submitTask(new DataLoadThread());
            }
        } else {
            showContent(daShiZhenYan);
        }
    }


    /**
     * Builds the DaShiZhenYan in run and hands it to the handler, so the view work runs on the
     * handler's thread rather than the one that runs this task.
     */
    public class DataLoadThread extends Thread {

        @Override
        public void run() {
            DaShiZhenYan daShiZhenYan = new DaShiZhenYan(mingPan, getActivity(), contact);
            // Message code 0 is the one the handler's switch acts on.
            Message message = handler.obtainMessage(0);
            message.obj = daShiZhenYan;
            message.sendToTarget();
        }
    }
}
