/*
 * Renders one page of a yearly fortune detail inside the view pager of
 * ElrevanAnalysisYearActivity. newInstance puts the page position and a list of beans into the
 * arguments. onCreate reads them, two colors and the liu nian component from the host, and
 * onViewCreated inflates one item per bean into a scrolling container. Each item gets a chart
 * adapter from bindViews, then buildItemView highlights a palace derived from the page position
 * and fills the right-hand, body and fuxing texts. The prev and next buttons move the host's
 * viewPager and log events from the prev and next tables, and their behavior depends on
 * currentPage as set by setPage.
 */
package app.elrevan.analysis;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavan.elrevan.lib.system.ui.activity.ElrevanAnalysisYearActivity;
import com.talvavan.elrevan.lib.system.ui.activity.ElrevanPanMonthPanActivity;
import com.talvavan.elrevan.lib.system.ui.view.SmartScrollView;

import app.ui.BaseFragment;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

import navigation.FirebaseEvents;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.ziwei.bean.ZiWeiLiuNianXiangPiBean;
import oms.mmc.fortunetelling.independent.ziwei.data.MingGongFactory;
import oms.mmc.fortunetelling.independent.ziwei.data.MingPanLiuNianComponent;
import oms.mmc.fortunetelling.independent.elrevan.view.MingPanView;
import oms.mmc.util.StringUtil;
import richtext.RichTextParser;
import tracking.EventTracker;
import yearkeys.YearEventKeys;
import elrevan.MingPanLiuNianGongView;

public class YearFortuneFragment extends BaseFragment implements View.OnClickListener {
    public Button nextButton;
    public Button prevButton;
    public MingPanLiuNianComponent component;
    public ViewGroup container;
    public SmartScrollView scrollView;
    /**
     * currentPage is written only by setPage and drives the buttons; position is the fixed page
     * index from the arguments and drives the highlighted palace and the chart adapter.
     */
    public int currentPage;
    public int position;
    /**
     * Both are read from the same color resource in onCreate.
     */
    public int titleColor;
    public int textColor;
    public List<ZiWeiLiuNianXiangPiBean> beans;
    /**
     * Same host object as hostActivity, cast in onAttach, while hostActivity is cast again in
     * onCreate; onClick reads the year and contact through this field and the pager through
     * hostActivity.
     */
    public ElrevanAnalysisYearActivity activity;

    /**
     * Filled by bindViews for each inflated item and used while buildItemView fills that item.
     */
    public class ItemViewHolder {
        public TextView title;
        public TextView rightText;
        public TextView contentText;
        public TextView fuxingText;
        public MingPanView mingView;
    }

    public ElrevanAnalysisYearActivity hostActivity;

    /**
     * Subtracts the page offset from the component's ming gong index and passes the difference
     * with 12 to MingGongFactory.wrapIndex. For example, position 2 has offset 8, so a ming gong
     * index of 3 yields wrapIndex(-5, 12).
     */
    public static int calcMingGongIndex(MingPanLiuNianComponent liuNianComponent, int position) {
        int offset = mapLiuNianOffset(position);
        return MingGongFactory.wrapIndex(liuNianComponent.getMingGongIndex() - offset, 12);
    }

    // Maps a page index to the palace offset applied to the liu nian ming gong.
    public static int mapLiuNianOffset(int page) {
        // Pages 0 to 9 map to the ten distinct offsets 0, 2, 8, 4, 6, 9, 5, 7, 11 and 3, and
        // offsets 1 and 10 are never produced. Any other page keeps -1, which calcMingGongIndex
        // subtracts as a step of +1.
        int offset = -1;
        switch (page) {
            case 0:
                offset = 0;
                break;
            case 1:
                offset = 2;
                break;
            case 2:
                offset = 8;
                break;
            case 3:
                offset = 4;
                break;
            case 4:
                offset = 6;
                break;
            case 5:
                offset = 9;
                break;
            case 6:
                offset = 5;
                break;
            case 7:
                offset = 7;
                break;
            case 8:
                offset = 11;
                break;
            case 9:
                offset = 3;
                break;
        }
        return offset;
    }

    public static SpannableString createColoredText(String text, int color) {
        SpannableString spannableString = new SpannableString(text);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(color);
        // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so the color covers exactly this text, and text
        // appended after it in a builder, such as the following space, stays uncolored.
        spannableString.setSpan(redSpan, 0, text.length(), 33);
        return spannableString;
    }

    public static YearFortuneFragment newInstance(int position, List<ZiWeiLiuNianXiangPiBean> data) {
        YearFortuneFragment fragment = new YearFortuneFragment();
        Bundle args = new Bundle();
        args.putInt("fragment_position", position);
        // The cast needs a list whose runtime class is Serializable; any other list throws
        // ClassCastException here.
        args.putSerializable("fragment_data", (Serializable) data);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public String getFragmentName() {
        return null;
    }

    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Throws ClassCastException under any other host. onCreate reads this field, which works
        // because onAttach runs before onCreate.
        activity = ((ElrevanAnalysisYearActivity) getActivity());
    }


    @Override
    public void onClick(View v) {
        if (v == prevButton) {
            // Going back needs a currentPage of at least 1. The tracker screen name is the host's
            // year plus a fixed suffix. A backward event is logged only when the target page is
            // below prev[0].length, which is 7, so going from page 8 to 7 logs none.
            if (currentPage >= 1) {
                hostActivity.viewPager.setCurrentItem(currentPage - 1);
                String name = activity.year + "运程详批";
                EventTracker.getInstance().event().screen(name).element(prevButton.getText().toString()).build().send();
                if (currentPage - 1 < prev[0].length)
                    trackBackward(currentPage-1);
            }
        } else if (v == nextButton) {

            String name = activity.year + "运程详批";
            // The tracker event is sent on every next tap, before the page check.
            EventTracker.getInstance().event().screen(name).element(nextButton.getText().toString()).build().send();

            // Pages 0 to 6 advance the pager and log next[..][currentPage]. Page 7 stays where it
            // is and, when the host has a contact, opens the month chart for today's date. From
            // page 8 on, only the tracker event above is sent.
            if (currentPage <= 6) {
                hostActivity.viewPager.setCurrentItem(currentPage + 1);
                trackForward(currentPage);
            } else if (7 == currentPage) {
                if (activity.contact != null) {
                    FirebaseEvents.logSelectContent(getActivity(), YearEventKeys.NEXT_EVENT_7, YearEventKeys.NEXT_LABEL_7);
                    Intent intent = new Intent(getActivity(), ElrevanPanMonthPanActivity.class);
                    intent.putExtras(ElrevanPanMonthPanActivity.buildDateBundle(Calendar.getInstance()));
                    startActivity(intent);
                }
            }
        }
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the arguments written by newInstance; the same position is later used for every
        // item and chart adapter.
        Bundle bundle = getArguments();
        hostActivity = ((ElrevanAnalysisYearActivity) getActivity());
        Resources res = this.getResources();
        titleColor = res.getColor(R.color.elrevan_plug_result_title_font);
        textColor = res.getColor(R.color.elrevan_plug_result_title_font);
        position = bundle.getInt("fragment_position");
        beans = (List<ZiWeiLiuNianXiangPiBean>) bundle.getSerializable("fragment_data");
        // Relies on activity from onAttach. A null component is handled in buildItemView with
        // palace index 0 and no chart data.
        component = activity.getLiuNianComponent();
        fuxingNames = java.util.Arrays.asList(getActivity().getResources().getStringArray(R.array.elrevan_plug_xuetang_child_fuxing));
    }


    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout parameters declared on the layout's root are
        // not applied.
        return inflater.inflate(R.layout.elrevan_plug_liunian_detail_item_container, null);
    }


    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public List<String> fuxingNames;

    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        this.container = ((ViewGroup) view.findViewById(R.id.liunian_contain));
        this.nextButton = ((Button) view.findViewById(R.id.liunian_tv_next));
        this.prevButton = ((Button) view.findViewById(R.id.liunian_tv_prev));
        this.scrollView = ((SmartScrollView) view.findViewById(R.id.smart_scroll_view));
        view.findViewById(R.id.liunian_lly_bottom_root).setVisibility(View.VISIBLE);
        this.prevButton.setOnClickListener(this);
        this.nextButton.setOnClickListener(this);
        Resources res = this.getResources();
        String[] liuNianPan = res.getStringArray(R.array.elrevan_plug_liu_nian_xiang_pi);
        String[] diZhiArr = res.getStringArray(R.array.elrevan_plug_xiantian_gong_name);
        // Every item is built with the fragment's position, so all items on one page highlight the
        // same palace.
        for (int i = 0; i < beans.size(); i++) {
            ZiWeiLiuNianXiangPiBean data = beans.get(i);
            View itemView = buildItemView(inflater, res, position, data);
            this.container.addView(itemView);
        }
        // Only reaching the bottom edge is logged; reaching the top does nothing.
        this.scrollView.setScanScrollChangedListener(new SmartScrollView.ScrollEdgeListener() {
            public void onTopReached() {
            }

            public void onBottomReached() {
                FirebaseEvents.logSelectContent(getActivity(), YearEventKeys.SCROLL_BOTTOM_EVENT, "1.到过底部");
            }
        });
    }

    public final View buildItemView(LayoutInflater inflater, Resources res, int position, ZiWeiLiuNianXiangPiBean data) {
        int index = 0;
        // Without a component the palace index stays 0 and the chart gets no ming pan, but its
        // colors and selection are still set.
        if (component != null) {
            index = calcMingGongIndex(component, position);
        }
        View itemView = inflater.inflate(R.layout.elrevan_plug_liunian_detail_item_layout, null);
        ItemViewHolder h = bindViews(itemView);

        h.title.setText(data.getTop());
        // The cast holds because bindViews has just installed a MingPanLiuNianGongView on this
        // chart.
        MingPanLiuNianGongView adapter = (MingPanLiuNianGongView) h.mingView.getMingAdapter();
        if (component != null) {
            adapter.setMingPan(component);
        }
        adapter.setColorTagBorder(res.getColor(R.color.elrevan_plug_gong_bgfocus_color));
        adapter.setColorSelectedStar(res.getColor(R.color.elrevan_plug_gong_sihua_bg_color));
        adapter.setColorStarNeutral(getResources().getColor(R.color.elrevan_plug_gong_name_bg_color));
        adapter.setSelectedPalace(index);
        /* result right section*/
        SpannableStringBuilder rightSpannableStringBuilder = new SpannableStringBuilder();
        List<ZiWeiLiuNianXiangPiBean.Right> rightDataList = data.getRight();
        int i = 0;
        // Each right entry becomes "title text" plus a newline, with the title in the sihua color
        // and the text in textColor. Entries A/x and B/y give "A x\nB y\n", ending in a newline.
        while (i < rightDataList.size()) {
            ZiWeiLiuNianXiangPiBean.Right rightData = rightDataList.get(i);
            String title = rightData.getTitle();
            String text = rightData.getText();

            SpannableString spannableString2 = createColoredText(title, res.getColor(R.color.elrevan_plug_gong_sihua_bg_color));
            SpannableString spannableString3 = createColoredText(text, textColor);
            rightSpannableStringBuilder.append(spannableString2);
            rightSpannableStringBuilder.append(" ");
            rightSpannableStringBuilder.append(spannableString3);
            rightSpannableStringBuilder.append("\n");
            i++;
        }

        h.rightText.setText(rightSpannableStringBuilder);


        /* result content section*/
        SpannableStringBuilder contentSpannableStringBuilder = new SpannableStringBuilder();
        List<ZiWeiLiuNianXiangPiBean.Bottom> contentDataList = data.getBottom();
        int j = 0;
        // Each bottom entry adds its title, passed with titleColor and 18 to
        // TitleStyles.sizedColorSpan, then a newline, its parsed text and a blank line. An empty
        // text leaves only the title and separators.
        while (j < contentDataList.size()) {
            ZiWeiLiuNianXiangPiBean.Bottom contentData = contentDataList.get(j);
            String title2 = contentData.getTitle();
            String text2 = contentData.getText();
            contentSpannableStringBuilder.append(TitleStyles.sizedColorSpan(title2, titleColor, 18));
            contentSpannableStringBuilder.append("\n");
            appendFormattedText(contentSpannableStringBuilder, text2);
            contentSpannableStringBuilder.append("\n\n");
            j++;
        }
        // LinkMovementMethod lets any clickable spans in the parsed text respond to taps.
        h.contentText.setMovementMethod(LinkMovementMethod.getInstance());
        h.contentText.setText(contentSpannableStringBuilder);

        SpannableStringBuilder fuxingSpannableStringBuilder = new SpannableStringBuilder();
        List<ZiWeiLiuNianXiangPiBean.FuXing> fuxingList = data.getFuxing();
        // The fuxing view is shown only for a non-null, non-empty list; for null or empty it is
        // hidden and gets an empty builder.
        if (fuxingList != null) {
            if (fuxingList.size() > 0) {
                h.fuxingText.setVisibility(View.VISIBLE);
                for (int k = 0; k < fuxingList.size(); k++) {
                    ZiWeiLiuNianXiangPiBean.FuXing fuXing = fuxingList.get(k);
                    String fuXingTitle = fuXing.getTitle();
                    String fuXingContent = fuXing.getContent();
                    fuxingSpannableStringBuilder.append(TitleStyles.sizedColorSpan(fuXingTitle, titleColor, 18));
                    fuxingSpannableStringBuilder.append("\n");
                    appendFormattedText(fuxingSpannableStringBuilder, fuXingContent);
                    fuxingSpannableStringBuilder.append("\n\n");
                }
            } else {
                h.fuxingText.setVisibility(View.GONE);
            }
        } else {
            h.fuxingText.setVisibility(View.GONE);
        }
        h.fuxingText.setText(fuxingSpannableStringBuilder);
        return itemView;
    }

    public final void appendFormattedText(SpannableStringBuilder builder, String text) {
        // Text that StringUtil.isEmpty rejects adds nothing, so the caller's title and separators
        // stand alone.
        if (StringUtil.isEmpty(text)) {
            return;
        }
        // Turn escaped "\n" sequences into real line breaks
        String t = text.replaceAll("\\\\n", "\\\n");
        builder.append(RichTextParser.getInstance(getActivity()).parse(t));
    }

    /**
     * Creates a new chart adapter for each item, built with the fragment's position, and sets it
     * on the chart; buildItemView reads it back to set the ming pan, colors and palace.
     */
    public final ItemViewHolder bindViews(View v) {
        ItemViewHolder h = new ItemViewHolder();
        h.title = v.findViewById(R.id.liunian_top_title);
        h.mingView = v.findViewById(R.id.liunian_minggong);
        h.rightText = v.findViewById(R.id.liunian_right_text);
        h.contentText = v.findViewById(R.id.liunian_content_text);
        h.fuxingText = v.findViewById(R.id.liunian_fuxin_text);

        Resources res = this.getResources();
        MingPanLiuNianGongView adapter = new MingPanLiuNianGongView(this.getActivity(), null, h.mingView, position);
        adapter.setColorStarGood(res.getColor(R.color.elrevan_plug_gong_name_bg_color));
        adapter.setColorSelectedStar(res.getColor(R.color.elrevan_plug_gong_sihua_bg_color));
        adapter.setColorStarNeutral(res.getColor(R.color.elrevan_plug_gong_name_bg_color));
        h.mingView.setMingAdapter(adapter);
        return h;
    }

    /**
     * next has eight columns, so page must be 0 to 7; onClick passes 0 to 6 here and handles page
     * 7 itself.
     */
    public final void trackForward(int page) {
        FirebaseEvents.logSelectContent(getActivity(), next[0][page], next[1][page]);
    }
    /**
     * Row 0 holds event keys and row 1 the matching labels, indexed by the target page; seven
     * columns cover targets 0 to 6.
     */
    public String[][] prev = new String[][]{
            {YearEventKeys.PREV_EVENT_0, YearEventKeys.PREV_EVENT_1, YearEventKeys.PREV_EVENT_2, YearEventKeys.PREV_EVENT_3, YearEventKeys.PREV_EVENT_4, YearEventKeys.PREV_EVENT_5, YearEventKeys.PREV_EVENT_6},
            {YearEventKeys.PREV_LABEL_0, YearEventKeys.PREV_LABEL_1, YearEventKeys.PREV_LABEL_2, YearEventKeys.PREV_LABEL_3, YearEventKeys.PREV_LABEL_4, YearEventKeys.PREV_LABEL_5, YearEventKeys.PREV_LABEL_6},
    };


    public String[][] next = new String[][]{
            {YearEventKeys.NEXT_EVENT_0, YearEventKeys.NEXT_EVENT_1, YearEventKeys.NEXT_EVENT_2, YearEventKeys.NEXT_EVENT_3, YearEventKeys.NEXT_EVENT_4, YearEventKeys.NEXT_EVENT_5, YearEventKeys.NEXT_EVENT_6, YearEventKeys.NEXT_EVENT_7},
            {YearEventKeys.NEXT_LABEL_0,YearEventKeys.NEXT_LABEL_1,YearEventKeys.NEXT_LABEL_2,YearEventKeys.NEXT_LABEL_3,YearEventKeys.NEXT_LABEL_4,YearEventKeys.NEXT_LABEL_5,YearEventKeys.NEXT_LABEL_6,YearEventKeys.NEXT_LABEL_7},
    };
    public final void trackBackward(int page) {
        FirebaseEvents.logSelectContent(getActivity(), prev[0][page], prev[1][page]);
    }

    /**
     * currentPage is stored before the null check, so a call made before onViewCreated still sets
     * the page for onClick, but the buttons are labeled only once they exist. Page 0 hides prev
     * and page 8 hides next. Otherwise the labels come from the detail title array: page 3 shows
     * "<" plus entry 2 and entry 4 plus ">", so pages below 8 need at least page + 2 entries.
     */
    public void setPage(int page) {
        this.currentPage = page;
        if (prevButton == null || nextButton == null)
            return;
        if (page == 0) {
            prevButton.setVisibility(View.GONE);
        } else {
            prevButton.setVisibility(View.VISIBLE);
            prevButton.setText("<" + getResources().getStringArray(R.array.elrevan_plug_liu_nian_xiang_pi)[page - 1]);
        }
        if (page == 8) {
            nextButton.setVisibility(View.GONE);
        } else {
            nextButton.setVisibility(View.VISIBLE);
            nextButton.setText(getResources().getStringArray(R.array.elrevan_plug_liu_nian_xiang_pi)[page + 1] + ">");
        }
    }
}
