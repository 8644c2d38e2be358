/*
 * Adds and removes overlay views centred in a container: a refresh view whose click area calls
 * back, and a spinning loading image. Each add method returns the view it added. A refresh view
 * goes back through removeView, and a loading view goes through removeLoadingView, which also
 * stops its animation. When the given context is null, the context held by AccountManager is used
 * instead.
 */
package app.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velviria.lib.jieyizhuanqu.R;

import oms.mmc.util.MediaUtils;

import account.AccountManager;

/**
 * 解忆专区 全局统一View，包括加载View，刷新View
 */
public class LoadingViews {
    public static View addRefreshLayout(Context context, ViewGroup viewGroup, int layoutRes, View.OnClickListener refreshListener) {
        Context mContext = context;
        if (mContext == null) {
            mContext = AccountManager.getInstance().getContext();
        }

        // Inflating with a null root drops the layout's own root parameters. The centred
        // wrap-content parameters passed to addView apply instead, and the gravity only takes
        // effect when viewGroup is a FrameLayout.
        View refreshContentView = LayoutInflater.from(mContext).inflate(R.layout.lanvavik_refresh_layout, null);
        refreshContentView.setBackgroundColor(Color.TRANSPARENT);
        refreshContentView.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.gravity = Gravity.CENTER;
        viewGroup.addView(refreshContentView, p);

        View refreshClick = refreshContentView.findViewById(R.id.bazi_lanvavik_refresh_click);
        // The layout must contain bazi_lanvavik_refresh_click, or this line throws.
        refreshClick.setOnClickListener(refreshListener);
        return refreshContentView;
    }


    /**
     * 居中的旋转加载图
     */
    public static View addLoadingView(Context context, ViewGroup viewGroup) {
        Context mContext = context;
        if (mContext == null) {
            mContext = AccountManager.getInstance().getContext();
        }
        ImageView loadingView = new ImageView(mContext);
        loadingView.setImageResource(R.drawable.lanvavik_loading_pic);
        Animation loadingAnim = AnimationUtils.loadAnimation(mContext, R.anim.lanvavik_loading_anim);
        // The linear interpolator makes the loaded animation run at a constant speed with no
        // easing.
        loadingAnim.setInterpolator(new LinearInterpolator());
        loadingView.startAnimation(loadingAnim);
        // 45dp on each side, converted to pixels for the current screen density.
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(MediaUtils.dipToPx(mContext, 45f), MediaUtils.dipToPx(mContext, 45f));
        p.gravity = Gravity.CENTER;
        viewGroup.addView(loadingView, p);
        return loadingView;
    }

    public static void removeLoadingView(ViewGroup viewGroup, View loadingView) {
        if (loadingView == null) {
            return;
        }
        // Clearing the animation first stops the spin before the view leaves the hierarchy.
        loadingView.clearAnimation();
        viewGroup.removeView(loadingView);
    }

    public static void removeView(ViewGroup viewGroup, View view) {
        viewGroup.removeView(view);
    }
}
