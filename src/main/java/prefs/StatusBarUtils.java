/*
 * Adjusts how an Activity's window draws around the system bars: hiding or showing them, making
 * the navigation bar transparent, and fitting views to the insets. The inset helpers install a
 * listener on a view, remember its layout height at install time, and on each insets dispatch set
 * padding and a height of that remembered height plus one inset, so repeated dispatches never add
 * up; each then calls requestApplyInsets so the listener runs at least once. When an inset is
 * zero, the status-bar height can come from the platform dimen resource instead.
 */
package prefs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

/**
 * 状态栏工具类
 * <p>
 * 提供系统栏相关的工具方法，包括系统栏显示控制、状态栏高度获取、insets 处理等功能
 */
public class StatusBarUtils {

    /**
     * 设置视图高度（原始高度加上偏移量）
     *
     * @param view         要设置高度的视图
     * @param originHeight 原始高度（px值）
     * @param statusHeight 偏移高度（px值）
     */
    public static void setHeightWithOffset(View view, int originHeight, int statusHeight) {
        // Delegates unchanged; both names share one implementation.
        setViewHeightWithOffset(view, originHeight, statusHeight);
    }

    /**
     * 获取状态栏高度
     *
     * @param context 上下文
     * @return 状态栏高度（px值）
     */
    public static int getStatusBarHeight(Context context) {
        return readStatusBarHeight(context);
    }

    /**
     * 隐藏系统栏，进入沉浸式全屏
     *
     * @param activity Activity实例
     */
    public static void setLightStatusBar(Activity activity) {
        if (activity == null) {
            return;
        }

        Window window = activity.getWindow();
        View decorView = window.getDecorView();

        // Before API 30 the deprecated visibility flags are used, and the return keeps the
        // controller path from also running.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.R) {
            // IMMERSIVE_STICKY with FULLSCREEN and HIDE_NAVIGATION hides both bars and lets a
            // swipe show them only briefly.
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            );
            return;
        }
        WindowInsetsControllerCompat controller = ViewCompat.getWindowInsetsController(decorView);
        // A null controller leaves the bars as they are.
        if (controller != null) {
            controller.hide(WindowInsetsCompat.Type.systemBars());
            controller.setSystemBarsBehavior(2);
        }
    }

    /**
     * 重新显示系统栏，退出沉浸式全屏
     *
     * @param activity Activity实例
     */
    public static void clearLightStatusBar(Activity activity) {
        if (activity == null) {
            return;
        }

        Window window = activity.getWindow();
        View decorView = window.getDecorView();

        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.R) {
            // SYSTEM_UI_FLAG_VISIBLE is 0, so this clears every visibility flag on the decor view,
            // not only those set by setLightStatusBar.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            return;
        }
        WindowInsetsControllerCompat controller = ViewCompat.getWindowInsetsController(decorView);
        if (controller != null) {
            controller.show(WindowInsetsCompat.Type.systemBars());
        }
    }

    /**
     * 设置视图高度，根据原始高度和偏移量进行偏移
     *
     * @param view 目标视图
     * @param originHeight 原始高度（px值）
     * @param statusHeight 偏移高度（px值）
     */
    public static void setViewHeightWithOffset(View view, int originHeight, int statusHeight) {
        // A height of 0 or less covers views without layout params at capture time and the
        // negative MATCH_PARENT and WRAP_CONTENT values, which must not get an offset added.
        if (originHeight <= 0) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Writing only on change avoids a relayout on every dispatch; an origin of 100 with offset
        // 24 becomes 124, and later dispatches with 24 leave it alone.
        if (layoutParams != null && layoutParams.height != originHeight + statusHeight) {
            layoutParams.height = originHeight + statusHeight;
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * 读取状态栏高度的内部方法
     *
     * @param context 上下文
     * @return 状态栏高度（px值）
     */
    public static int readStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is missing, so the method then returns 0.
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * 设置导航栏为透明
     *
     * @param activity Activity实例
     */
    public static void makeStatusBarTransparent(Activity activity) {
        if (activity != null) {
            Window window = activity.getWindow();
            // 允许绘制系统栏背景，并清除半透明导航栏标志
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The translucent-navigation flag has to be cleared for the navigation bar color below
            // to take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // 设置导航栏颜色为透明
            window.setNavigationBarColor(Color.TRANSPARENT);
            // 让内容布局延伸到导航栏下方
            View decorView = window.getDecorView();
            // Existing flags are read and OR-ed so earlier settings survive.
            int uiOptions = decorView.getSystemUiVisibility();
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * 清除内容区域的padding，让内容全屏显示，延伸到状态栏和导航栏
     *
     * @param activity Activity实例
     */
    public static void makeContentFullscreen(Activity activity) {
        if (activity == null) return;

        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        View contentView = decorView.findViewById(android.R.id.content);

        if (contentView != null) {
            // 清除padding，让内容全屏显示
            contentView.setPadding(0, 0, 0, 0);
            // 清除可能设置的背景色，让内容透明
            contentView.setBackground(null);

            // 使用WindowInsetsListener来确保padding始终为0
            ViewCompat.setOnApplyWindowInsetsListener(contentView, (v, insets) -> {
                v.setPadding(0, 0, 0, 0);
                // Returning the insets unconsumed lets child views still receive them.
                return insets;
            });
            // Forces a dispatch now so the listener runs without waiting for the next layout
            // change.
            ViewCompat.requestApplyInsets(contentView);
        }
    }

    /**
     * 为指定的View按insets设置右侧和底部padding，并按底部inset扩展高度
     * 使用WindowInsetsListener监听并自动调整padding
     *
     * @param targetView 目标子View
     */
    public static void applyStatusBarPaddingTop(View targetView) {
        if (targetView == null) {
            return;
        }

        // 保存原始高度（通过LayoutParams获取）
        final int originHeight = targetView.getLayoutParams() != null ?
                targetView.getLayoutParams().height : 0;

        // 使用WindowInsetsListener来动态设置padding和高度
        ViewCompat.setOnApplyWindowInsetsListener(targetView, (v, insets) -> {
            // Navigation-bar insets drive this listener: with a bottom inset of 48 and an original
            // height of 56, the view gets bottom padding 48 and height 104.
            Insets statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
            int statusBarHeight = statusBarInsets.bottom;
            // 左侧和顶部padding保持不变
            v.setPadding(v.getPaddingLeft(), v.getPaddingTop(),
                    statusBarInsets.right, // 右侧padding
                    statusBarInsets.bottom); // 底部padding
            // 使用统一的高度设置方法
            setHeightWithOffset(v, originHeight, statusBarHeight);
            return insets;
        });
        ViewCompat.requestApplyInsets(targetView);
    }

    /**
     * 为指定的View按insets设置左侧、顶部和右侧padding，并按顶部inset扩展高度
     * 使用WindowInsetsListener监听并自动调整padding
     *
     * @param targetView 目标子View
     */
    public static void applyNavBarPadding(View targetView) {
        if (targetView == null) {
            return;
        }

        // 保存原始高度（通过LayoutParams获取）
        final int originHeight = targetView.getLayoutParams() != null ?
                targetView.getLayoutParams().height : 0;

        // 使用WindowInsetsListener来动态设置padding和高度
        ViewCompat.setOnApplyWindowInsetsListener(targetView, (v, insets) -> {
            // Status-bar insets drive left, top and right padding; only the top inset extends the
            // height, so 56 plus 24 gives 80.
            Insets navBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars());
            // 底部padding保持不变
            v.setPadding(navBarInsets.left, navBarInsets.top, navBarInsets.right, v.getPaddingBottom());
            // 使用统一的高度设置方法
            setHeightWithOffset(v, originHeight, navBarInsets.top);
            return insets;
        });
        ViewCompat.requestApplyInsets(targetView);
    }

    /**
     * Android 15+ 上为内容区域设置背景色并按insets设置padding
     *
     * @param targetView 目标子View（从其所在Activity找到android.R.id.content）
     * @param contentBackgroundColor 内容区域的背景色（-1表示不设置）
     */
    public static void applyBackgroundAndNavPadding(View targetView, int contentBackgroundColor) {
        // Below API 35 or with a null view nothing is changed.
        if (android.os.Build.VERSION.SDK_INT < 35 || targetView == null) {
            return;
        }

        // 从targetView获取Context，仅当其为Activity时处理
        Context context = targetView.getContext();
        Activity activity = null;
        // A view whose context is a wrapper rather than the Activity itself fails this check, and
        // the method returns without changes.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        // 查找根内容容器
        View rootContentView = decorView.findViewById(android.R.id.content);

        // 目标视图没有背景时设置默认背景色
        if (targetView.getBackground() == null) {
            // This fallback color goes on targetView once, immediately, while the color argument
            // goes on the content root inside the listener.
            targetView.setBackgroundColor(Color.parseColor("#F5F5F5"));
        }

        // 使用WindowInsetsListener来动态设置padding
        ViewCompat.setOnApplyWindowInsetsListener(rootContentView, (v, insets) -> {
            // 设置背景色（如果指定了背景色）
            if (contentBackgroundColor != -1) {
                // The -1 sentinel equals the int value of opaque white, so white cannot be
                // requested through this parameter.
                v.setBackgroundColor(contentBackgroundColor);
            }
            Insets navBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars());
            int bottomPadding = navBarInsets.top;
            // 顶部inset为0时，使用状态栏高度作为顶部padding
            if (bottomPadding == 0) {
                // The dimen resource stands in when the top inset is 0, and gives 0 too if that
                // resource is missing.
                bottomPadding = getStatusBarHeight(v.getContext());
            }
            // 底部padding设为0
            v.setPadding(navBarInsets.left, bottomPadding,
                    navBarInsets.right, 0);

            return insets;
        });
        // Triggers the first run of the listener.
        ViewCompat.requestApplyInsets(rootContentView);
    }
}
