/*
 * Implements the LoadStateCreator.LoadState contract by swapping a target view for loading, error
 * or empty views that subclasses build. init must run first: it wraps the target in a
 * LoadContainer and keeps the application context and click listener that the show methods use.
 * showContent puts the target back into its place.
 */
package app.loadstate;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import loadapi.LoadStateCreator;
import oms.mmc.factory.load.R;

public abstract class AbstractLoadState implements LoadStateCreator.LoadState {
    public LoadContainer holder;
    public Context context;
    public View.OnClickListener listener;

    @Override
    public void showLoading() {
        holder.replaceContent(createLoadingView(holder, listener));
    }

    @Override
    public void showError() {
        holder.replaceContent(createErrorView(holder, listener));
    }

    @Override
    public void showNetErrorTip() {
        // Only a toast is shown here, and the content on screen is left as it is.
        Toast.makeText(context, R.string.net_tip_net_load_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showEmpty() {
        holder.replaceContent(createEmptyView(holder, listener));
    }

    @Override
    public void init(View view, View.OnClickListener listener) {
        holder = createHolder(view);
        // The application context is kept, so the toast does not depend on the activity that holds
        // the view.
        context = view.getContext().getApplicationContext();
        this.listener = listener;
    }

    @Override
    public void showContent() {
        holder.restore();
    }

    public LoadContainer createHolder(View view) {
        return new ViewContainer(view);
    }

    /**
     * 创建加载视图
     */
    public abstract View createLoadingView(LoadContainer holder, View.OnClickListener listener);


    /**
     * 创建加载错误视图
     */
    public abstract View createErrorView(LoadContainer holder, View.OnClickListener listener);


    /**
     * 创建空视图
     */
    public abstract View createEmptyView(LoadContainer holder, View.OnClickListener listener);
}
