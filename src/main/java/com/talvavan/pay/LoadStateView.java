/*
 * Overlays a content view with a white panel that shows loading, failure or empty placeholders.
 * initViews looks up the placeholder groups in whichever layout is inflated. Each show method
 * makes the panel visible, turns on one group and starts or stops the frame animation.
 * updateViewState maps a numeric status onto the panel and the content view together, and reload
 * swaps in a second layout.
 */
package com.talvavan.pay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class LoadStateView extends FrameLayout {

    public ViewGroup loadingLayout;
    public ViewGroup failLayout;
    public ViewGroup emptyLayout;
    public ImageView emptyImage;
    public TextView emptyText;
    public AnimationDrawable loadingAnim;

    public LoadStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.pay_loadstatus_view, this);
        initViews(false);
    }

    /**
     * With isOnlyReload true the animation lookup is skipped, so loadingAnim keeps the drawable
     * from the first layout; the frame image's background must be an AnimationDrawable or the cast
     * throws.
     */
    public final void initViews(boolean isOnlyReload) {
        setBackgroundColor(Color.WHITE);
        loadingLayout = findViewById(R.id.pay_wait_loading_layout);
        if (!isOnlyReload) {
            ImageView loadingImg = findViewById(R.id.pay_wait_loading_img);
            loadingAnim = (AnimationDrawable) loadingImg.getBackground();
        }
        failLayout = findViewById(R.id.pay_wait_fail_layout);
        emptyLayout = findViewById(R.id.pay_wait_none_layout);
        emptyImage = findViewById(R.id.pay_wait_empty_img);
        emptyText = findViewById(R.id.pay_wait_empty_text);
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        loadingLayout.setVisibility(VISIBLE);
        // loadingAnim is null when the frame image has no background, and then only visibility
        // changes.
        if (loadingAnim != null) {
            if (!loadingAnim.isRunning()) {
                loadingAnim.start();
            }
        }
        failLayout.setVisibility(GONE);
        emptyLayout.setVisibility(GONE);
    }

    public void showEmpty() {
        setVisibility(VISIBLE);
        loadingLayout.setVisibility(GONE);
        if (loadingAnim != null) {
            if (loadingAnim.isRunning()) {
                loadingAnim.stop();
            }
        }
        failLayout.setVisibility(GONE);
        emptyLayout.setVisibility(VISIBLE);
    }

    /**
     * Both arguments are resource ids, a string and a drawable.
     */
    public void setEmptyContent(int textId, int imageId) {
        emptyText.setText(textId);
        emptyImage.setImageResource(imageId);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void reload() {
        // Children are removed before the second layout is inflated, and the fields are looked up
        // again so they point at the new views.
        removeAllViews();
        View.inflate(getContext(), R.layout.pay_loadstatus_view2, this);
        initViews(true);
    }

    public void setFail(OnClickListener onRetryListener) {
        setVisibility(VISIBLE);
        loadingLayout.setVisibility(GONE);
        if (loadingAnim != null) {
            if (loadingAnim.isRunning()) {
                loadingAnim.stop();
            }
        }
        failLayout.setVisibility(VISIBLE);
        // The listener covers the whole fail group, so a tap anywhere in it retries.
        failLayout.setOnClickListener(onRetryListener);
        emptyLayout.setVisibility(GONE);
    }

    // 4: 完成, 3: 无数据, 2: 失败, 其他: 加载中
    public static void updateViewState(View content, LoadStateView loadStateView, int status, OnClickListener retryListener) {
        // Status 2 shows the failure group with retryListener, 3 the empty group, and 4 hides the
        // panel; any other value, such as 0 or 1, shows loading. Content is visible only for
        // status 4.
        switch (status) {
            case 4:
                loadStateView.hide();
                content.setVisibility(VISIBLE);
                break;
            case 3:
                loadStateView.showEmpty();
                content.setVisibility(GONE);
                break;
            case 2:
                loadStateView.setFail(retryListener);
                content.setVisibility(GONE);
                break;
            default:
                loadStateView.showLoading();
                content.setVisibility(GONE);
                break;
        }
    }

}
