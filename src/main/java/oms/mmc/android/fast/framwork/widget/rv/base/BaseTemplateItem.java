/*
 * Adds abstract onShow and onHide callbacks to the recycler item template.
 */
package oms.mmc.android.fast.framwork.widget.rv.base;

public abstract class BaseTemplateItem<T> extends BaseRecyclerTemplate<T> {
    /**
     * 子类实现，显示的时候回调
     */
    public abstract void onShow();

    /**
     * 子类实现，隐藏的时候回调
     */
    public abstract void onHide();
}
