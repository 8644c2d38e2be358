/*
 * Makes a window draw behind the status bar, adjusting for ROM and API level.
 * setTransparentStatusBar is the main path. It stops on Flyme below API 26, and on API 28 or later
 * it requests short-edge cutout layout once the decor view is attached. On ROMs other than Oppo it
 * then applies the RomUtils flags, lays content out full screen and colours the status bar; Oppo
 * only gets the translucent-status flag.
 */
package app.screen;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.ViewCompat;

public class StatusBarUtils {

    public static void applyCutoutMode(final Window window, View decorView) {
        enableCutoutMode(window, decorView);
    }

    /**
     * decorView 已附加到窗口时立即设置缺口模式，否则等附加后再设置
     */
    @TargetApi(Build.VERSION_CODES.P)
    public static void applyCutoutAfterAttach(final Window window) {
        View decorView = window.getDecorView();

        // decorView 可能返回 null
        if (decorView == null) {
            return;
        }

        // Root window insets are only available once the decor view is attached, so otherwise the
        // cutout check waits for the first attach.
        if (ViewCompat.isAttachedToWindow(decorView)) {
            enableCutoutMode(window, decorView);
        } else {
            decorView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // The listener removes itself, so the cutout mode is applied once per
                    // registration.
                    v.removeOnAttachStateChangeListener(this);
                    applyCutoutMode(window, v);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    @TargetApi(Build.VERSION_CODES.P)
    public static void enableCutoutMode(Window window, View decorView) {
        // Without insets or without a display cutout, the window's cutout mode is left unchanged.
        if (decorView.getRootWindowInsets() == null || decorView.getRootWindowInsets().getDisplayCutout() == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        CutoutMode.setLayoutInDisplayCutoutMode(params,
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
        // Changes to the params take effect only once they are passed back through setAttributes.
        window.setAttributes(params);
    }

    /**
     * 非 EMUI 且非 MIUI 时，状态栏使用透明色
     */
    public static boolean needsTransparentStatusBar() {
        // On EMUI or MIUI, setTransparentStatusBar uses the caller's colour instead of
        // transparent.
        return !RomUtils.isEmui() && !RomUtils.isMiui();
    }

    /**
     * 魅族低版本（API 级别小于 26）不支持沉浸式状态栏
     */
    public static boolean isStatusBarSupported() {
        int apiLevel = Build.VERSION.SDK_INT;

        boolean shouldEn = true;
        //魅族低版本（API 级别小于 26）不支持沉浸式状态栏
        if (RomUtils.isFlyme() && apiLevel < Build.VERSION_CODES.O) {
            shouldEn = false;
        }
        return shouldEn;
    }

    /**
     * 设置 Activity 全屏
     */
    public static void setFullScreenActivity(Activity context) {
        setFullScreenWindow(context.getWindow());
    }

    /**
     * 设置 Window 全屏
     */
    public static void setFullScreenWindow(Window window) {
        setTransparentStatusBar(window, Color.TRANSPARENT);
    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setTransparentStatusBar(Window window, int statusBarColor) {
        if (!isStatusBarSupported()) {
            return;
        }

        // The cutout helpers target API 28, so this guard keeps them off older devices.
        if (ApiLevel.isApi28OrLater()) {
            applyCutoutAfterAttach(window);
        }

        if (!RomUtils.isOppo()) {
            RomUtils.applyRomFlags();

            View decorView = window.getDecorView();

            // 内容延伸到整个Activity
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            boolean needsTransparentStatusBar = needsTransparentStatusBar();

            // Both branches set the same flags and differ only in colour: transparent here,
            // statusBarColor on EMUI and MIUI. When called through setFullScreenWindow, the colour
            // is transparent either way.
            if (needsTransparentStatusBar) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                window.setStatusBarColor(statusBarColor);
            }
        } else {
            // Oppo ROMs get neither the system-UI flags nor the colour, only
            // FLAG_TRANSLUCENT_STATUS.
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
