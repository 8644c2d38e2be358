/*
 * Singleton front for ToastUtils; every method forwards there, so the null-context rule and the
 * short duration apply unchanged.
 */
package widget;

import android.content.Context;

import utils.ToastUtils;

public class ToastUtil {

    private static final ToastUtil INSTANCE = new ToastUtil();

    public static ToastUtil getInstance() {
        return INSTANCE;
    }

    public void show(Context context, String text) {
        ToastUtils.show(context, text);
    }

    public void show(Context context, int resId) {
        ToastUtils.show(context, resId);
    }

    /**
     * Behaves the same as show(Context, int).
     */
    public void showToast(Context context, int resId) {
        ToastUtils.show(context, resId);
    }
}
