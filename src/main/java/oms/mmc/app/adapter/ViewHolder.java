/*
 * Holds one inflated row view and caches the child views looked up in it, so a recycled row can be
 * rebound without repeated findViewById calls. getHolder either builds a new holder or recovers
 * the one stored in the recycled view's tag.
 */
package oms.mmc.app.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {
	public SparseArray<View> views;
	public View convertView;
	public int position;
	public Context mContext;
	public int layoutId;

	public ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
		mContext = context;
		this.layoutId = layoutId;
		this.position = position;
		this.views = new SparseArray<View>();

		// Inflates against parent without attaching, so the row gets parent's layout params; the
		// tag links the view back to this holder for getHolder.
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		convertView.setTag(this);
	}

	public static ViewHolder getHolder(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId, position);
		} else {
			// A recycled view is assumed to come from this class with the same layoutId; only
			// position is refreshed.
			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.position = position;
			return holder;
		}
	}

	public View getConvertView() {
		return convertView;
	}

	// 查找过的控件缓存在 views 中，避免重复 findViewById
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return (T) view;
	}

	public ViewHolder setImageResource2(int viewId, int resId) {
		ImageView imageView = getView(viewId);
		imageView.setImageResource(resId);
		return this;
	}

	public ViewHolder setText2(int viewId, String content) {
		TextView textView = getView(viewId);
		textView.setText(content);
		return this;
	}
}
