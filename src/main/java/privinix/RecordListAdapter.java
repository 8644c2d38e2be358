/*
 * Feeds a RecyclerView a list of OrderRecordData records with a trailing footer row whose text
 * follows footState. The footer appears while allLoaded is false, and setFootState stores the
 * state and redraws all rows. Each record row shows a title, time, id and up to two people. A
 * click logs an analytics event and opens either a URL result page or a tab screen keyed by order
 * and question ids.
 */
package privinix;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velviria.lib.jieyizhuanqu.R;
import com.velviria.lib.jieyizhuanqu.bean.OrderRecordData;
import com.velviria.lib.jieyizhuanqu.ui.activity.LanvaVikDetailActivity;
import com.velviria.lib.jieyizhuanqu.ui.activity.ResultTabActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import order.OrderPresenter;
import lanvavik.ui.OrderListFragment;

public class RecordListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
	public Context context;
	/**
	 * True removes the footer, so the count equals the record count.
	 */
	public boolean allLoaded;
	/**
	 * 0 is load more, 1 is loading, 2 is no data; other values leave the footer label untouched.
	 */
	public int footState = 0;
	public OrderListFragment listener;
	public List<OrderRecordData> orderList;
	public OrderPresenter presenter;

	/**
	 * Keeps the caller's list by reference, so later appends change it too.
	 */
	public RecordListAdapter(List<OrderRecordData> mOrderList, Context context, OrderPresenter presenter, OrderListFragment fragment) {
		this.orderList = mOrderList;
		this.context = context;
		listener = fragment;
		allLoaded = false;
		this.presenter = presenter;
		setFootState(footState);
	}

	/**
	 * There is no notify call here; the new rows show after setFootState or another notify.
	 */
	public void appendData(List<OrderRecordData> treasuresAdd) {
		orderList.addAll(treasuresAdd);
	}

	public void setFootState(int footState) {
		this.footState = footState;
		notifyDataSetChanged();
	}

	@Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		final RecyclerView.ViewHolder vh;
		// Type 0 inflates a record row and 1 the footer; other types give null.
		if (viewType == 0) {
			View v = LayoutInflater.from(context).inflate(R.layout.lanvavik_orderrecord_list_item, parent, false);
			vh = new RecordListItemHolder(v);
		} else if (viewType == 1) {
			View footHolder = LayoutInflater.from(context).inflate(R.layout.lanvavik_order_record_item_footview, parent, false);
			vh = new RecordListFootHolder(footHolder);
		} else
			vh = null;
		return vh;
	}

    @Override
    public int getItemCount() {
		// For 5 records with allLoaded false this returns 6, the last slot being the footer.
		if (allLoaded)
			return orderList.size();
		else
			return orderList.size() + 1;
	}

    @Override
    public int getItemViewType(int position) {
		// With count 6, positions 0 to 4 give 0 and position 5 gives 1; once allLoaded, the last
		// slot holds a record and also gives 0.
		if (position + 1 != getItemCount()) {
			return 0;
		} else {
			if (allLoaded)
				return 0;
			return 1;
		}
	}

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof RecordListItemHolder) {
			final RecordListItemHolder recordHolder = (RecordListItemHolder) holder;
			// Only record positions reach here, so position indexes the list directly.
			final OrderRecordData record = orderList.get(position);

			if (!TextUtils.isEmpty(record.getAskTitle())) {
				recordHolder.title.setVisibility(View.VISIBLE);
				recordHolder.title.setText(record.getAskTitle());
			} else {
				recordHolder.title.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(record.getCreateTime()))
				recordHolder.orderTime.setText(record.getCreateTime());
			else
				recordHolder.orderTime.setText("");

			if (!TextUtils.isEmpty(record.getOrderId()))
				recordHolder.orderId.setText(String.format(context.getString(R.string.lanvavik_orderid), record.getOrderId()));
			else
				recordHolder.orderId.setText("");

			List<OrderRecordData.InfoBean> mList = record.getInfo();
			// A third or later person is not shown; a null or empty list hides both lines.
			if (mList != null && mList.size() >= 1) {
				if (mList.size() <= 1){
					recordHolder.personOne.setVisibility(View.VISIBLE);
					// Gender is formatted as delivered in the record, with no mapping to a label.
					recordHolder.personOne.setText(String.format(context.getString(R.string.lanvavik_person_show),
							mList.get(0).getName(), mList.get(0).getGender(), mList.get(0).getBirthday()));
					recordHolder.personTwo.setVisibility(View.GONE);
				} else {
					recordHolder.personOne.setVisibility(View.VISIBLE);
					recordHolder.personTwo.setVisibility(View.VISIBLE);
					recordHolder.personOne.setText(String.format(context.getString(R.string.lanvavik_person_show),
							mList.get(0).getName(), mList.get(0).getGender(), mList.get(0).getBirthday()));
					recordHolder.personTwo.setText(String.format(context.getString(R.string.lanvavik_person_show),
							mList.get(1).getName(), mList.get(1).getGender(), mList.get(1).getBirthday()));
				}
			} else {
				recordHolder.personOne.setVisibility(View.GONE);
				recordHolder.personTwo.setVisibility(View.GONE);
			}

			// Rebinding replaces the listener, so a click acts on the record currently bound.
			recordHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("Question",record.getAskTitle());
					MobclickAgent.onEvent(context,"V308_Mine_order_content_Click",map);
					// An empty result URL opens ResultTabActivity with the order id and question
					// id as extras; otherwise the URL opens in the detail page along with this
					// app's package name.
					if (TextUtils.isEmpty(record.getResultUrl())) {
						Intent intent = new Intent(getContext(RecordListAdapter.this), ResultTabActivity.class);
						intent.putExtra("orderId", record.getOrderId());
						intent.putExtra("questId", record.getAskId());
						getContext(RecordListAdapter.this).startActivity(intent);
					} else {
						LanvaVikDetailActivity.startWithUrl(getContext(RecordListAdapter.this), record.getResultUrl(), getContext(RecordListAdapter.this).getPackageName(), false);
					}
				}
			});
		} else if (holder instanceof RecordListFootHolder) {
			RecordListFootHolder footHolder = (RecordListFootHolder) holder;
			// The icon is cleared in each handled state, and only the label text differs.
			switch (footState) {
			case 0:
				footHolder.icon.setImageBitmap(null);
				footHolder.label.setText(context.getString(R.string.bazi_lanvavik_list_load_more));
				break;
			case 1:
				footHolder.icon.setImageBitmap(null);
				footHolder.label.setText(context.getString(R.string.bazi_lanvavik_list_loading));
				break;
			case 2:
				footHolder.icon.setImageBitmap(null);
				footHolder.label.setText(context.getString(R.string.bazi_lanvavik_list_no_data));
				break;
			}
		}
	}

	/**
	 * Static accessor the click listener uses to reach the stored context.
	 */
	public static Context getContext(RecordListAdapter adapter) {
		return adapter.context;
	}

	/**
	 * Binds the row's views by id once, when the holder is created.
	 */
	public class RecordListItemHolder extends RecyclerView.ViewHolder {
		public TextView title, personOne, personTwo, orderTime, orderId;
		public View itemLayout;

		public RecordListItemHolder(View itemView) {
			super(itemView);
			title = (TextView) itemView.findViewById(R.id.question_title);
			personOne = (TextView) itemView.findViewById(R.id.question_person_one);
			personTwo = (TextView) itemView.findViewById(R.id.question_person_two);
			orderTime = (TextView) itemView.findViewById(R.id.question_ordertime);
			orderId = (TextView) itemView.findViewById(R.id.question_orderid);
			itemLayout  = itemView.findViewById(R.id.bazi_lanvavik_record_list_item);
		}
	}

	/**
	 * Holds the footer's icon and label, found by id in the inflated footer layout.
	 */
	public class RecordListFootHolder extends RecyclerView.ViewHolder {
        public TextView label;
        public ImageView icon;

        public RecordListFootHolder(View footHolder) {
            super(footHolder);
            icon = (ImageView) footHolder.findViewById(R.id.ranking_item_footview_iv);
            label = (TextView) footHolder.findViewById(R.id.ranking_item_footview_tv);
        }
    }

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_Delete) {
			throw new NullPointerException();
		} else if (v.getId() == R.id.btn_Cancel) {
			throw new NullPointerException();
		}
	}
}
