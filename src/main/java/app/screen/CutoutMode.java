/*
 * Writes the display-cutout mode straight into the given window attributes; this field exists only
 * from API 28, and the caller must apply the attributes afterwards.
 */
package app.screen;

import android.view.WindowManager;

/**
 * Android 9.0 的 {@link WindowManager.LayoutParams#layoutInDisplayCutoutMode} 字段的兼容类
 */
public final class CutoutMode {

    public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams manager,
            int mode) {
        manager.layoutInDisplayCutoutMode = mode;
    }
}
