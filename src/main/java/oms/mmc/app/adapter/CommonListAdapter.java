/*
 * Backs an Android list with an in-memory list of items. Each row is inflated from one layout
 * through ViewHolder, and the subclass's convert binds each item to its row. Every mutator edits
 * mDatas and then calls notifyDataSetChanged so the list redraws.
 */
package oms.mmc.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表适配器，子类在 convert 中绑定每一项的数据
 */
public abstract class CommonListAdapter<T> extends BaseAdapter {

	protected LayoutInflater mInflater;
	protected Context mContext;
	protected List<T> mDatas;
	protected int layoutId;

	public CommonListAdapter(Context context, int layoutId) {
		this(context, null, layoutId);
	}

	/**
	 * Copies initData into a new ArrayList, so later edits to the caller's list don't reach the
	 * adapter; null gives an empty list.
	 */
	public CommonListAdapter(Context context, List<T> initData, int layoutId) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		if (initData == null) {
			mDatas = new ArrayList<>();
		} else {
			mDatas = new ArrayList<>(initData);
		}
		this.layoutId = layoutId;
	}

	/**
	 * 快速增加列表中的数据
	 */
	public void addData(List<T> list) {
		mDatas.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * pos must lie in 0..getCount() inclusive; inserting at getCount() appends.
	 */
	public void addItem(T item, int pos) {
		mDatas.add(pos, item);
		notifyDataSetChanged();
	}

	public void delItem(int pos) {
		mDatas.remove(pos);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	/**
	 * Returns the live list itself, so edits made through it show on screen only after
	 * refreshData.
	 */
	public List<T> getCurData() {
		return mDatas;
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift after addItem or delItem.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = ViewHolder.getHolder(mContext, convertView, parent, layoutId, position);
		convert(viewHolder, getItem(position));
		return viewHolder.getConvertView();
	}

	public abstract void convert(ViewHolder viewHolder, T item);

	public void refreshData() {
		notifyDataSetChanged();
	}

	public void setData(List<T> datas) {
		// Clears before copying, so passing the list returned by getCurData leaves the adapter
		// empty.
		mDatas.clear();
		mDatas.addAll(datas);
		notifyDataSetChanged();
	}
}
