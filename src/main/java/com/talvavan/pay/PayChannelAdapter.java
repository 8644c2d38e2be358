/*
 * Backs a list of pay channels with one radio button per row. The adapter is also the list's
 * item-click listener: a tap moves the single checked index, redraws the rows and tells the
 * OnPosSelectedListener. The adapter holds the caller's list by reference, and the checked index
 * points into it.
 */
package com.talvavan.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talvavan.pay.model.PayChannelModel;

import java.util.List;

/** The pay channels to choose from, one checked (the first at the start). */
public class PayChannelAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    public final Context context;
    public final List<PayChannelModel> channels;
    /**
     * Starts at 0 even when the list is empty. Nothing resets it if the list changes.
     */
    public int selected = 0;
    public OnPosSelectedListener listener;

    public PayChannelAdapter(Context context, List<PayChannelModel> channels) {
        this.context = context;
        this.channels = channels;
    }

    public void setOnPosSelectedListener(OnPosSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public PayChannelModel getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row carries the name and check state of its last position, so both are set
        // again on every call.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.pay_channel_item, parent, false);
        ((TextView) view.findViewById(R.id.pay_channel_name)).setText(getItem(position).getName());
        ((RadioButton) view.findViewById(R.id.pay_channel_check)).setChecked(position == selected);
        return view;
    }

    /** Positions count the list's header rows; a tap on a header selects nothing. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView counts header rows in position. With one header, a tap at position 3 selects
        // index 2. For any other AdapterView the position is used as it is.
        int index = parent instanceof ListView ? position - ((ListView) parent).getHeaderViewsCount() : position;
        // A header tap gives a negative index and a footer tap an index past the end. Both return
        // without changing the selection.
        if (index < 0 || index >= channels.size()) {
            return;
        }
        selected = index;
        // Redraws so that the row checked before is unchecked.
        notifyDataSetChanged();
        if (listener != null) {
            listener.onPosSelected(index);
        }
    }

    public interface OnPosSelectedListener {
        void onPosSelected(int position);
    }
}
