/*
 * A banner whose inner layout slides horizontally in an endless linear loop. The text starts at
 * the right screen edge and moves until it has passed the left edge. setText sets the text, works
 * out travel distance and duration from its length, and starts the loop. Detaching cancels the
 * animator, and attaching restarts it if it had been running.
 */
package com.talvavan.elrevan.lib.system.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.util.MediaUtils;

/**
 * 功能：跑马灯轮播的布局
 */
public class MarQueeView extends FrameLayout
{

    public Context context;
    public long duration = 8000;

    public LinearLayout contentLayout;
    public TextView textView;

    public int screenWidth;

    public ObjectAnimator animator;

    public MarQueeView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public MarQueeView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context);
    }

    /**
     * Estimates the text width as 13 dp per trimmed character plus two. For example, 5 characters
     * give 13 × 7 = 91 dp, converted to pixels.
     */
    private int getMoveWidth()
    {
        int width = MediaUtils.dipToPx(context, 13);
        return width * (textView.getText().toString().trim().length() + 2);
    }

    public final void initAnimator()
    {
        // setText supplies the real start and end values.
        animator = ObjectAnimator.ofFloat(contentLayout, "translationX", 0f);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationRepeat(Animator animation)
            {
            }
        });
    }

    public final void init(Context context)
    {
        setBackgroundColor(Color.parseColor("#fffed6"));
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        View root = LayoutInflater.from(context).inflate(R.layout.qifu_marquee_view, this, false);
        contentLayout = root.findViewById(R.id.qifult);
        textView = root.findViewById(R.id.qifu_text);

        // The starting offset is the display width, not the view's width.
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        initAnimator();

        addView(root);
    }

    public void start()
    {
        animator.start();
    }

    private boolean restartOnAttach;

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        if (restartOnAttach)
        {
            restartOnAttach = false;
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Remembers whether the loop was running so that onAttachedToWindow restarts it only in
        // that case.
        restartOnAttach = animator.isStarted();
        animator.cancel();
        super.onDetachedFromWindow();
    }

    public void setText(String text)
    {
        textView.setText(text);
        int moveWidth = getMoveWidth();
        // The text enters from the right and leaves fully on the left.
        animator.setFloatValues(screenWidth, -moveWidth);
        // duration is 8000 at first and at least 500 after any earlier call, so the product is at
        // most 20 only for empty trimmed text. Empty text gets 10000 ms; otherwise each character
        // adds 500 ms, so 5 characters take 2500 ms.
        if ((textView.getText().toString().trim().length() * duration) <= 20)
            duration = 10000;
        else
            duration = textView.getText().toString().trim().length() * 500;
        animator.setDuration(duration);
        start();
        setVisibility(VISIBLE);
    }
}
