/*
 * Holds lists of item click and long-click listeners and wires a list view so that item events
 * reach the template stored in each item view's tag. bindItemListeners registers one listener of
 * each kind plus a detach hook. The setters append rather than replace, so binding twice registers
 * duplicate listeners.
 */
package widget.adapter;

import android.view.View;

import java.util.ArrayList;

import ui.list.DataListView;
import ui.list.ItemEventSource;
import oms.mmc.android.fast.framwork.R;
import oms.mmc.android.fast.framwork.widget.rv.base.BaseRecyclerTemplate;
import recycler.RecyclerListView;
import view.EmptyAttachListener;

public class ItemEventBinder implements ItemEventSource {
    public ArrayList<ItemEventSource.OnItemClickListener> clickListeners = new ArrayList<>();
    public ArrayList<ItemEventSource.OnItemLongClickListener> longClickListeners = new ArrayList<>();


    public ArrayList<OnItemClickListener> getClickListeners() {
        return clickListeners;
    }

    public ArrayList<OnItemLongClickListener> getLongClickListeners() {
        return longClickListeners;
    }

    public boolean hasClickListeners() {
        return clickListeners.size() > 0;
    }

    public boolean hasLongClickListeners() {
        return longClickListeners.size() > 0;
    }

    /**
     * Both listeners ignore the holder argument and look up the template through the R.id.tag_tpl
     * tag on the container. The long-click listener returns true, so the event counts as handled.
     */
    public void bindItemListeners(final RecyclerListView recyclerView, final DataListView adapter) {
        setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(View container, BaseRecyclerTemplate holder, int position) {
                BaseRecyclerTemplate tpl = (BaseRecyclerTemplate) container.getTag(R.id.tag_tpl);
                tpl.onItemClick(container, position);
            }
        });


        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View container, BaseRecyclerTemplate holder, int position) {
                BaseRecyclerTemplate tpl = (BaseRecyclerTemplate) container.getTag(R.id.tag_tpl);
                tpl.onItemLongClick(container, position);
                return true;
            }
        });

        recyclerView.addOnAttachStateChangeListener(new EmptyAttachListener(){
            @Override
            public void onViewDetachedFromWindow(View v) {
                // Walks every data position. findItemView yields null for items that have no view,
                // and those are skipped. Each template that is found receives onDetachView with
                // the detached list view.
                int count = recyclerView.getListAdapter().getDataCount();

                for (int i = 0; i < count; i++) {
                    final View childAt = recyclerView.findItemView(i);
                    if (childAt != null) {

                        final BaseRecyclerTemplate tag = (BaseRecyclerTemplate) childAt.getTag(R.id.tag_tpl);
                        if(tag != null){

                            tag.onDetachView(v);
                        }
                    }
                }
            }
        });

    }

    @Override
    public void setOnItemClickListener(ItemEventSource.OnItemClickListener onItemClickListener) {
        this.clickListeners.add(onItemClickListener);
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        longClickListeners.add(onItemLongClickListener);
    }
}
