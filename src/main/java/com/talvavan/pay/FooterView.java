/*
 * Shows a list footer in one of four load-more states by inflating a layout with four child groups
 * and toggling which one is visible; both constructors inflate it, so the four fields are set
 * before updateState runs.
 */
package com.talvavan.pay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class FooterView extends RelativeLayout {
    /**
     * 加载更多布局View
     */
    public ViewGroup loadWaitView;
    public ViewGroup loadingView;
    public ViewGroup loadFailView;
    public ViewGroup loadEndView;

    public FooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    // 5: 等待加载, 1: 加载中, 2: 加载失败, 3: 已加载完
    public void updateState(int state) {
        // The footer itself always becomes visible, then only the child matching state is shown; a
        // value outside 5, 1, 2 and 3, such as 0, hides all four children.
        setVisibility(View.VISIBLE);
        loadWaitView.setVisibility(state == 5 ? View.VISIBLE : View.GONE);
        loadingView.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        loadFailView.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
        loadEndView.setVisibility(state == 3 ? View.VISIBLE : View.GONE);
    }

    public final void initView() {
        // Inflating with this as root attaches the children directly, so the lookups below search
        // them.
        LayoutInflater.from(getContext()).inflate(R.layout.pay_footer_view, this);
        loadWaitView = findViewById(R.id.load_more_load_wait_view);
        loadingView = findViewById(R.id.load_more_loading_view);
        loadFailView = findViewById(R.id.load_more_load_fail_view);
        loadEndView = findViewById(R.id.load_more_load_end_view);
    }
}
