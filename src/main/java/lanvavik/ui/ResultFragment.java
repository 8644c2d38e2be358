/*
 * Renders a list of ResultData entries as cards in a scrolling LinearLayout. Callers create it
 * with newInstance and chain setResultData and setTitle. renderResults runs from onViewCreated, so
 * the data must be set before the view is created. Each entry becomes either a text card or a
 * score card, depending on its score.
 */
package lanvavik.ui;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.velviria.lib.jieyizhuanqu.R;
import com.velviria.lib.jieyizhuanqu.bean.ResultData;
import com.velviria.lib.jieyizhuanqu.bean.TabResultData;

import oms.mmc.util.MediaUtils;

public class ResultFragment extends Fragment {

    /**
     * Filled by setResultData from TabResultData.getData and read only in renderResults.
     */
    public ResultData[] results;
    public LinearLayout resultList;
    public NestedScrollView scrollView;
    public String title = "";
    public static ResultFragment newInstance() {
        return new ResultFragment();
    }

    private void initView(View rootView) {
        resultList = (LinearLayout) rootView.findViewById(R.id.result_content_list);
        scrollView = (NestedScrollView) rootView.findViewById(R.id.NestedScrollView);

    }

    /**
     * Returns this, so calls can be chained after newInstance.
     */
    public ResultFragment setResultData(TabResultData data) {
        this.results = data.getData();
        return this;
    }

    public final void renderResults() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // One params object is shared by every card, and it gives each card a 20dp top margin.
        layoutParams.setMargins(0, MediaUtils.dp2px(getContext(), 20.0F), 0, 0);
        //分数为-1或0时展示为文本，有标题，有描述
        //否则展示为分数
        for (ResultData resultData : results) {
            // A score of -1 or 0 means a text card with an optional title and a description. Any
            // other value is shown as a number next to its title.
            if (resultData.getScore() == -1 || resultData.getScore() == 0) {//文本和结果
                View resultView = LayoutInflater.from(getActivity()).inflate(R.layout.lanvavik_zhuanqu_result_view_item, resultList, false);
                String title = resultData.getTitle();
                TextView resultTitle = (TextView) resultView.findViewById(R.id.result_title);
                // An empty title hides the title view instead of leaving a blank line.
                if (title.isEmpty()) {
                    resultTitle.setVisibility(View.GONE);
                } else {
                    resultTitle.setText(title);
                }
                String[] description = resultData.getDescription();
                StringBuilder stringBuilder = new StringBuilder();
                // Each description line gets two leading full-width spaces, and newlines go only
                // between lines. For example, lines a and b become two indented lines with one
                // newline between them.
                for (int i = 0; i < description.length; i++) {
                    stringBuilder.append("　　" + description[i]);
                    if (i != description.length - 1) {
                        stringBuilder.append("\n");
                    }

                }
                TextView resultContent = (TextView) resultView.findViewById(R.id.result_content);
                // The text is parsed as HTML, and LinkMovementMethod makes any links in it
                // clickable.
                resultContent.setText(Html.fromHtml(stringBuilder.toString()));
                resultContent.setMovementMethod(LinkMovementMethod.getInstance());
                resultList.addView(resultView, layoutParams);
            } else { //分数展示


                View resultView = LayoutInflater.from(getActivity()).inflate(R.layout.lanvavik_result_score_item, resultList, false);
                TextView scoreTV = (TextView) resultView.findViewById(R.id.score);
                scoreTV.setText(String.valueOf(resultData.getScore()));
                TextView scoreTitle = (TextView) resultView.findViewById(R.id.score_title);
                scoreTitle.setText(resultData.getTitle());
                resultList.addView(resultView, layoutParams);
            }


        }


    }

    /**
     * Stores the title and returns this, for chaining.
     */
    public ResultFragment setTitle(String title) {
        this.title = title;
        return this;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root layout params in lanvavik_fragment_result are not
        // applied.
        return inflater.inflate(R.layout.lanvavik_fragment_result, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        renderResults();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }
}
