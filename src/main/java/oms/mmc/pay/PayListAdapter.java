/*
 * Shows payment methods from a list of MMCPayOnLineParams and tracks which one is selected.
 * getView picks an icon from paymodeId, fills in the name and description, marks recommended rows,
 * and checks the radio button only on the row at mSelectPosition. The adapter is also the list's
 * item-click listener. onItemClick moves the selection, redraws all rows and tells the optional
 * OnSelectedChangedListener.
 */
package oms.mmc.pay;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

import oms.mmc.R;

public class PayListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	/**
	 * Caches a row's child views in its tag, so recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		ImageView payModeIcon;
		TextView payModeName;
		TextView payRecommend;
		TextView payDescription;
		RadioButton payBtn;
	}

    public interface OnSelectedChangedListener {
        void onPosSelected(int pos);
    }

    private OnSelectedChangedListener mListener;

	private LayoutInflater mInflater;
	/**
	 * Stored by reference, so later changes to the caller's list appear after
	 * notifyDataSetChanged.
	 */
	private List<MMCPayOnLineParams> mParamses;

	/**
	 * Starts at 0, so the first row is checked before any click; it is not checked against the
	 * list size.
	 */
	private int mSelectPosition = 0;

    public PayListAdapter(Context context, List<MMCPayOnLineParams> paramses) {
    	mInflater = LayoutInflater.from(context);

		mParamses = paramses;
	}

	@Override
	public int getCount() {
		return mParamses.size();
	}

	@Override
	public MMCPayOnLineParams getItem(int position) {
		return mParamses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = null;
		if (convertView == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.com_velviria_pay_list_item, parent, false);
			holder.payModeIcon = view.findViewById(R.id.com_velviria_pay_mode_icon_img);
			holder.payModeName = view.findViewById(R.id.com_velviria_pay_mode_name);
			holder.payRecommend = view.findViewById(R.id.com_velviria_pay_mode_recommend);
			holder.payDescription = view.findViewById(R.id.com_velviria_pay_mode_description);
			holder.payBtn = view.findViewById(R.id.com_velviria_pay_mode_rbtn);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}

		MMCPayOnLineParams params = mParamses.get(position);

		// paymodeId "2", "3" and "4" each pick their own image, and any other id falls back to the
		// ali image; a null paymodeId throws NullPointerException.
		if(params.paymodeId.equals("2")){

			holder.payModeIcon.setImageResource(R.drawable.com_velviria_pay_wx_img);

		} else if(params.paymodeId.equals("3")){

			holder.payModeIcon.setImageResource(R.drawable.com_velviria_pay_union_img);

		} else if(params.paymodeId.equals("4")){

			holder.payModeIcon.setImageResource(R.drawable.com_velviria_pay_gm_img);

		} else {

			holder.payModeIcon.setImageResource(R.drawable.com_velviria_pay_ali_img);
		}

		holder.payModeName.setText(params.paymodeName);

		holder.payDescription.setText(params.description);

		// The badge shows only when isRecommend is "1" and recommendString is non-empty, and the
		// description turns orange in that case. Every branch sets both visibility and colour,
		// because a recycled row keeps its previous state.
		if(params.isRecommend.equals("1")){

			if (TextUtils.isEmpty(params.recommendString)){

				holder.payRecommend.setVisibility(View.GONE);
				holder.payDescription.setTextColor(Color.parseColor("#3D3C3C"));

			} else {

				holder.payRecommend.setVisibility(View.VISIBLE);
				holder.payRecommend.setText(params.recommendString);
				holder.payDescription.setTextColor(Color.parseColor("#FF6900"));

			}

		} else {

			holder.payRecommend.setVisibility(View.GONE);
			holder.payDescription.setTextColor(Color.parseColor("#3D3C3C"));
		}


		// Set on every bind, because a recycled row may still hold the checked state of another
		// position.
		if (mSelectPosition == position) {

            holder.payBtn.setChecked(true);
		} else {

            holder.payBtn.setChecked(false);
		}
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mSelectPosition = position;
		// A full redraw is needed so the previously selected row is unchecked as well.
		notifyDataSetChanged();
        if(null != mListener)
            mListener.onPosSelected(mSelectPosition);
	}

    public void setListener(OnSelectedChangedListener lis) {
        mListener = lis;
    }
}
