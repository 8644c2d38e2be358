/*
 * Lazily requests a question list through the shared OrderPresenter once visible, with a loading
 * view in rootContainer until the request finishes. On success each JSON entry becomes an inflated
 * row in questionList. A parse or network failure adds a retry layout that runs the load again.
 * Rows open LanvaVikDetailActivity, passing account data when the user is signed in. The
 * newInstance flag makes the fragment mark itself visible in onCreate, so it loads on first resume
 * without a pager setting the hint.
 */
package lanvavik.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviria.lib.jieyizhuanqu.R;
import com.velviria.lib.jieyizhuanqu.bean.LanvaVikWebIntentParams;
import com.velviria.lib.jieyizhuanqu.ui.activity.LanvaVikDetailActivity;
import com.velviria.lib.jieyizhuanqu.ui.activity.OrderRecordActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import account.AccountManager;
import app.utils.LoadingViews;
import netcallback.StringCallback;
import netresponse.ApiResponse;
import order.OrderPresenter;

/**
 * 解疑专区首页：可提问的问题列表（{"list":[{"title","intro","url"}]}），点开问题进入其页面；
 * 顶部进入"我的订单"。
 */
public class LanvaVikHomeFragment extends BaseLazyFragment {
    /**
     * The container that the loading view and the error layout are added to and removed from.
     */
    public ViewGroup rootContainer;
    public LinearLayout questionList;
    public View loadingView;
    public View errorView;

    public static LanvaVikHomeFragment newInstance(boolean isLazyLoad) {
        Bundle arg = new Bundle();
        // Stored under "markHomeLazy" and read back only in onCreate.
        arg.putBoolean("markHomeLazy", isLazyLoad);
        LanvaVikHomeFragment fragment = new LanvaVikHomeFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().getBoolean("markHomeLazy", false)) {
            // With the flag set, the hint is forced on, so BaseLazyFragment.tryLoad passes as soon
            // as the view exists and the fragment resumes; without it, the fragment waits for a
            // pager to set the hint.
            setUserVisibleHint(true);
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lanvavik_fragment_home, container, false);
    }

    @Override
    public void onBindView(View rootView) {
        rootContainer = rootView.findViewById(R.id.lanvavik_home_root);
        questionList = rootView.findViewById(R.id.lanvavik_home_list);
        rootView.findViewById(R.id.lanvavik_home_orders).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the order screen; nothing is passed in the intent.
                startActivity(new Intent(getActivity(), OrderRecordActivity.class));
            }
        });
    }

    @Override
    public void onLoadData() {
        // Kept in a field so onFinish can remove this same view from rootContainer.
        loadingView = LoadingViews.addLoadingView(getContext(), rootContainer);
        OrderPresenter.getInstance().requestQuestions(new StringCallback() {
            @Override
            public void onSuccess(ApiResponse<String> response) {
                try {
                    // A body that is not a JSON object, or one without a "list" array, throws and
                    // is shown as a load error, the same as a network failure.
                    showQuestions(new JSONObject(response.body()).getJSONArray("list"));
                } catch (Exception e) {
                    showLoadError();
                }
            }

            @Override
            public void onError(ApiResponse<String> response) {
                super.onError(response);
                showLoadError();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The loading view is removed here rather than in onSuccess or onError, so both
                // outcomes share the cleanup.
                LoadingViews.removeLoadingView(rootContainer, loadingView);
            }
        });
    }

    public void showQuestions(JSONArray list) {
        // The answer can arrive after the fragment has left its activity; with no activity there
        // is nothing to inflate with, so the rows are skipped.
        if (getActivity() == null) {
            return;
        }
        // Cleared first so that a reload after a retry does not add a second copy of the rows.
        questionList.removeAllViews();
        for (int i = 0; i < list.length(); i++) {
            final JSONObject question = list.optJSONObject(i);
            View row = LayoutInflater.from(getActivity()).inflate(R.layout.lanvavik_home_question_item, questionList, false);
            ((TextView) row.findViewById(R.id.lanvavik_question_title)).setText(question.optString("title"));
            ((TextView) row.findViewById(R.id.lanvavik_question_intro)).setText(question.optString("intro"));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 已登录时带上账号的 userId 与 token，页面才能收到支付结果
                    if (AccountManager.getInstance().isLogin()) {
                        LanvaVikWebIntentParams params = new LanvaVikWebIntentParams();
                        params.setUrl(question.optString("url"));
                        params.setTitle(question.optString("title"));
                        // The package name is passed as the app spell, the same as in the
                        // signed-out branch below.
                        params.setAppSpell(getActivity().getPackageName());
                        params.setUserId(AccountManager.getInstance().getUserId());
                        params.setToken(AccountManager.getInstance().getToken());
                        LanvaVikDetailActivity.start(getActivity(), params);
                        return;
                    }
                    // When signed out, the page is opened with only the url, package name and
                    // title, and no user id or token.
                    LanvaVikDetailActivity.startWithParams(getActivity(), question.optString("url"),
                            getActivity().getPackageName(), question.optString("title"), false);
                }
            });
            questionList.addView(row);
        }
    }

    public void showLoadError() {
        if (getActivity() == null) {
            return;
        }
        errorView = LoadingViews.addRefreshLayout(getActivity(), rootContainer, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The error layout is removed before the reload, so layouts do not pile up over
                // repeated failures.
                LoadingViews.removeView(rootContainer, errorView);
                onLoadData();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Releases the requests kept under "markHome" when the fragment itself is destroyed, not
        // just its view.
        OrderPresenter.getInstance().release("markHome");
        super.onDestroy();
    }
}
