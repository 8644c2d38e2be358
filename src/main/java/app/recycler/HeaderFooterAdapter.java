/*
 * Wraps another RecyclerView adapter and places header views before its rows and footer views
 * after them. Positions fall into three ranges: headers, then wrapped rows shifted by the header
 * count, then footers. getItemViewType gives header and footer rows types near Integer.MIN_VALUE,
 * and onCreateViewHolder maps those types back to a view index. A data observer registered on the
 * wrapped adapter re-announces its changes at the shifted positions. Sticky and show/hide queries
 * are forwarded to the wrapped adapter, which must implement StickyHeaderAdapter and its
 * OnStickyViewListener for those casts to succeed, and only after isEmpty reports content.
 */
package app.recycler;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.Objects;

import oms.mmc.android.fast.framwork.widget.rv.sticky.StickyHeaderAdapter;

public class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyHeaderAdapter, StickyHeaderAdapter.OnStickyViewListener {
    public ArrayList<View> headers = new ArrayList<>();
    public ArrayList<View> footers = new ArrayList<>();
    public RecyclerView.Adapter wrappedAdapter;
    /**
     * Read only by onBindViewHolder; when it is a StaggeredGridLayoutManager, header and footer
     * rows get full-span params.
     */
    public RecyclerView.LayoutManager layoutManager;
    /**
     * Last header type computed by getItemViewType.
     */
    public int type;
    /**
     * Gets a header type appended on every getItemViewType call, so values repeat;
     * onCreateViewHolder only tests membership.
     */
    public ArrayList<Integer> headerTypes = new ArrayList<>();
    /**
     * Filled the same way as headerTypes, with footer types.
     */
    public ArrayList<Integer> footerTypes = new ArrayList<>();

    public HeaderFooterAdapter(RecyclerView.Adapter wrappedAdapter) {
        this.setWrappedAdapter(wrappedAdapter);
    }

    /**
     * Shifts the wrapped adapter's positions by the header count. An insert at 0 with 2 headers is
     * reported at 2. Changes, inserts, removals and moves are all passed on.
     */
    public RecyclerView.AdapterDataObserver adapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            // AdapterDataObservable routes both forms of change notice through this three-argument
            // callback, so the payload is passed on as well.
            notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount, payload);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // RecyclerView reports moves one item at a time.
            notifyItemMoved(fromPosition + getHeaderCount(), toPosition + getHeaderCount());
        }
    };

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (wrappedAdapter != null) {
            if (headerTypes.contains(viewType)) {
                // Header types are position + Integer.MIN_VALUE, so subtracting MIN_VALUE gives
                // the header index: type MIN_VALUE + 1 is headers[1].
                return new WrappedHolder(headers.get(viewType - Integer.MIN_VALUE));
            } else if (footerTypes.contains(viewType)) {
                // A footer type is position - MAX_VALUE - wrappedCount, and MIN_VALUE equals
                // -MAX_VALUE - 1, so this reduces to position - headerCount - wrappedCount. With 2
                // headers and 5 rows, position 7 has type MIN_VALUE + 3, which gives footers[0].
                return new WrappedHolder(footers.get(viewType - getHeaderCount() - Integer.MIN_VALUE - 1));
            }
            return wrappedAdapter.onCreateViewHolder(parent, viewType);
        } else {
            return null;
        }
    }

    public void addFooter(View view) {
        if (view != null) {
            // Re-adding a view that is already present moves it to the end instead of listing it
            // twice.
            if (footers.contains(view)) {
                removeFooter(view);
            }
            footers.add(view);
            notifyDataSetChanged();
        }
    }

    public RecyclerView.Adapter getWrappedAdapter() {
        return wrappedAdapter;
    }

    public Integer getFooterCount() {
        if (footers != null) {
            return footers.size();
        } else {
            return 0;
        }
    }

    public Integer getHeaderCount() {
        if (headers != null) {
            return headers.size();
        } else {
            return 0;
        }
    }

    public boolean isFooterPosition(int position) {
        // With 2 headers, 5 wrapped rows and 1 footer, the count is 8 and the first footer index
        // is 7.
        int firstFooterIndex = getItemCount() - getFooterCount(); //footer的第一个position
        return getFooterCount() > 0 && position >= firstFooterIndex;
    }

    public boolean isHeaderPosition(int position) {
        // Positions 0 to headerCount - 1 are headers.
        return getHeaderCount() > 0 && position <= getHeaderCount() - 1;
    }

    public boolean removeFooter(View view) {
        if (footers.contains(view)) {
            footers.remove(view);
            notifyDataSetChanged();
            return true;
        } else {
            return false;
        }
    }

    public void setWrappedAdapter(RecyclerView.Adapter wrappedAdapter) {
        // A null argument leaves the current adapter in place.
        if (wrappedAdapter != null) {
            if (Objects.nonNull(wrappedAdapter)) {
                //先移除原来已经绑定的adapter的相关全部数据
                if (this.wrappedAdapter != null) {
                    // The old rows are announced as removed before the observer is dropped. The
                    // new rows are then announced as inserted just after the header range, so the
                    // RecyclerView sees the swap as one removal and one insert.
                    this.notifyItemRangeRemoved(getHeaderCount(), this.wrappedAdapter.getItemCount());
                    this.wrappedAdapter.unregisterAdapterDataObserver(adapterDataObserver);
                }
                this.wrappedAdapter = wrappedAdapter;
                this.wrappedAdapter.registerAdapterDataObserver(adapterDataObserver);
                this.notifyItemRangeInserted(getHeaderCount(), this.wrappedAdapter.getItemCount());
            } else {
                throw new RuntimeException("A RecyclerView.Adapter is Need");
            }
        }
    }

    @Override
    public boolean isStickyPosition(int position) {
        // The base isEmpty throws, so this check works only in a subclass that overrides it, such
        // as TypedDataAdapter.
        if (isEmpty()) {
            return false;
        }
        // Header and footer rows are never sticky; other rows ask the wrapped adapter by view
        // type.
        if ((isHeaderPosition(position) || isFooterPosition(position))) {
            return false;
        } else {
            return isFullSpan(getItemViewType(position));
        }
    }

    @Override
    public boolean isFullSpan(int itemType) {
        return ((StickyHeaderAdapter) getWrappedAdapter()).isFullSpan(itemType);
    }

    @Override
    public void onViewAttached(View view) {
        if (isEmpty()) {
            return;
        }
        ((StickyHeaderAdapter.OnStickyViewListener) getWrappedAdapter()).onViewAttached(view);
    }

    @Override
    public void onViewDetached(View view) {
        if (isEmpty()) {
            return;
        }
        ((StickyHeaderAdapter.OnStickyViewListener) getWrappedAdapter()).onViewDetached(view);
    }

    public boolean isEmpty() {
        // Only meaningful in subclasses, which override it
        throw null;
    }

    @Override
    public int getItemCount() {
        int itemCount;
        if (wrappedAdapter != null) {
            itemCount = (getHeaderCount() + getFooterCount() + wrappedAdapter.getItemCount());
        } else {
            itemCount = (getHeaderCount() + getFooterCount());
        }
        return itemCount;
    }

    @Override
    public long getItemId(int position) {
        int headerCount = getHeaderCount(); //footer开始的索引值
        if (footers != null) {
            // Only positions inside the wrapped range get the wrapped adapter's stable id. With 2
            // headers, position 4 asks for the id of wrapped row 2; headers and footers get NO_ID.
            if (position >= headerCount) {
                final int adjPosition = position - headerCount;
                if (adjPosition < wrappedAdapter.getItemCount()) {
                    return wrappedAdapter.getItemId(adjPosition);
                }
            }
        }
        return RecyclerView.NO_ID;
    }

    @Override
    public int getItemViewType(int position) {
        int headerCount = getHeaderCount(); //footer开始的索引值
        if (wrappedAdapter != null) {
            int size = wrappedAdapter.getItemCount();
            if (position < headerCount) {
                // The header at position p gets MIN_VALUE + p; with 2 headers the types are
                // MIN_VALUE and MIN_VALUE + 1.
                type = position + Integer.MIN_VALUE;
                headerTypes.add(type);
                return type;
            } else if (position >= headerCount && position < headerCount + size) {
                int itemType = wrappedAdapter.getItemViewType(position - headerCount);
                // Wrapped types must lie above the header type range, or onCreateViewHolder would
                // treat them as headers.
                if (itemType > (headerCount + Integer.MIN_VALUE)) {
                    return itemType;
                } else {
                    throw new IllegalArgumentException("your adapter's return value of getItemViewType() must > (Integer.MinValue + your headersCount)");
                }
            } else {
                // Footer types start at MIN_VALUE + headerCount + 1 and count upward.
                int footerType = position - Integer.MAX_VALUE - size;
                footerTypes.add(footerType);
                return footerType;
            }
        } else {
            // Without a wrapped adapter, every position reports type -2.
            return -2;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (wrappedAdapter != null) {
            // Wrapped rows are bound at their unshifted position; header and footer views get
            // nothing here but layout params.
            if (position >= getHeaderCount() && position < getHeaderCount() + wrappedAdapter.getItemCount()) {
                wrappedAdapter.onBindViewHolder(holder, position - getHeaderCount());
            } else {
                if (layoutManager != null && (layoutManager instanceof StaggeredGridLayoutManager)) {
                    // In a staggered grid, header and footer rows span all columns with a fixed
                    // height of 150 pixels.
                    StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150);
                    layoutParams.setFullSpan(true);
                    holder.itemView.setLayoutParams(layoutParams);
                }
            }
        }
    }

    /**
     * Holds a header or footer view directly, so each holder made for a type reuses the same View
     * object from headers or footers.
     */
    public class WrappedHolder extends RecyclerView.ViewHolder {
        public WrappedHolder(View viewHolder) {
            super(viewHolder);
        }
    }
}
