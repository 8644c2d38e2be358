/*
 * Feeds a RecyclerView a list of V3OrderData orders plus a trailing footer row that exists while
 * allLoaded is false. The footer text follows footState, and setFootState stores the state and
 * redraws everything. Each order row shows its name, time, id and up to two people, and a click
 * logs an analytics event and opens the result page.
 */
package privinix;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velviria.lib.jieyizhuanqu.R;
import com.velviria.lib.jieyizhuanqu.bean.V3OrderData;
import com.velviria.lib.jieyizhuanqu.ui.activity.LanvaVikDetailActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	public Context context;
	/**
	 * When true, the footer row is dropped and getItemCount equals the order count.
	 */
	public boolean allLoaded;
	/**
	 * Selects the footer text: 0 is load more, 1 is loading, 2 is no data; any other value leaves
	 * the footer label as it was.
	 */
	public int footState = 0;
	public List<V3OrderData> orderList;

	/**
	 * The list is kept by reference, so appendData also grows the caller's list.
	 */
	public OrderListAdapter(List<V3OrderData> mOrderList, Context context) {
		this.orderList = mOrderList;
		this.context = context;
		allLoaded = false;
		setFootState(footState);
	}

	/**
	 * Adds to the shared list without notifying the RecyclerView; the new rows appear after a
	 * later setFootState or other notify call.
	 */
	public void appendData(List<V3OrderData> treasuresAdd) {
		orderList.addAll(treasuresAdd);
	}

	public void setFootState(int footState) {
		this.footState = footState;
		notifyDataSetChanged();
	}

	@Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		final RecyclerView.ViewHolder vh;
		// View type 0 builds an order row and 1 the footer; any other type yields null.
		if (viewType == 0) {
			View v = LayoutInflater.from(context).inflate(R.layout.lanvavik_orderrecord_list_item, parent, false);
			vh = new OrderListItemHolder(v);
		} else if (viewType == 1) {
			View footHolder = LayoutInflater.from(context).inflate(R.layout.lanvavik_order_record_item_footview, parent, false);
			vh = new OrderListFootHolder(footHolder);
		} else
			vh = null;
		return vh;
	}

    @Override
    public int getItemCount() {
		// With 10 orders and allLoaded false the count is 11, the extra slot being the footer.
		if (allLoaded)
			return orderList.size();
		else
			return orderList.size() + 1;
	}

    @Override
    public int getItemViewType(int position) {
		// Only the last position can be the footer: with count 11, position 10 gives type 1 and
		// positions 0 to 9 give 0; once allLoaded, the last slot is an order too.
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
		if (holder instanceof OrderListItemHolder) {
			final OrderListItemHolder recordHolder = (OrderListItemHolder) holder;
			// The index is within the list because the footer position takes the other branch.
			final V3OrderData order = orderList.get(position);

			if (!TextUtils.isEmpty(order.getForecast_name())) {
				recordHolder.title.setVisibility(View.VISIBLE);
				recordHolder.title.setText(order.getForecast_name());
			} else {
				recordHolder.title.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(order.getCreate_time()))
				recordHolder.orderTime.setText(order.getCreate_time());
			else
				recordHolder.orderTime.setText("");

			if (!TextUtils.isEmpty(order.getOrder_id()))
				recordHolder.orderId.setText(
						String.format(context.getString(R.string.lanvavik_orderid), order.getOrder_id()));
			else
				recordHolder.orderId.setText("");

			List<V3OrderData.InfoBean> mList = order.getInfo();
			// Only the first two people are shown; a null or empty list hides both lines.
			if (mList != null && mList.size() >= 1) {
				V3OrderData.InfoBean info1 = mList.get(0);
				// Reaching here means exactly one person, so the second line is hidden.
				if (mList.size() <= 1){
					recordHolder.personOne.setVisibility(View.VISIBLE);
					recordHolder.personOne.setText(String.format(context.getString(R.string.lanvavik_person_show),
							info1.getUsername(), genderText(info1.getGender()), info1.getBirthday()));
					recordHolder.personTwo.setVisibility(View.GONE);
				} else {
					V3OrderData.InfoBean info2 = mList.get(1);
					recordHolder.personOne.setVisibility(View.VISIBLE);
					recordHolder.personTwo.setVisibility(View.VISIBLE);
					recordHolder.personOne.setText(String.format(context.getString(R.string.lanvavik_person_show),
							info1.getUsername(), genderText(info1.getGender()), info1.getBirthday()));
					recordHolder.personTwo.setText(String.format(context.getString(R.string.lanvavik_person_show),
							info2.getUsername(), genderText(info2.getGender()), info2.getBirthday()));
				}
			} else {
				recordHolder.personOne.setVisibility(View.GONE);
				recordHolder.personTwo.setVisibility(View.GONE);
			}

			// A new listener is set on each bind, replacing the one left from the row's previous
			// order.
			recordHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("Question", order.getForecast_name());
					MobclickAgent.onEvent(context, "V308_Mine_order_content_Click", map);
					// Opens the detail page with the order's result URL and this app's package
					// name, passing false as the last argument.
					LanvaVikDetailActivity.startWithUrl(getContext(OrderListAdapter.this), order.getResult_url(), getContext(OrderListAdapter.this).getPackageName(), false);
				}
			});
		} else if (holder instanceof OrderListFootHolder) {
			OrderListFootHolder footHolder = (OrderListFootHolder) holder;
			// Only the label text varies; the icon bitmap is cleared in every handled state.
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


	//gender,性别：0-女，其他-男
	public final String genderText(String gender) {
		// A null gender also falls to the second label, because equals is called on the literal.
		if ("0".equals(gender))
			return "女";
		else
			return "男";
	}

	/**
	 * Static accessor the click listener uses to reach the adapter's context.
	 */
	public static Context getContext(OrderListAdapter adapter) {
		return adapter.context;
	}

	public class OrderListItemHolder extends RecyclerView.ViewHolder {
		public TextView title, personOne, personTwo, orderTime, orderId;
		public View itemLayout;

		public OrderListItemHolder(View itemView) {
			super(itemView);
			title = (TextView) itemView.findViewById(R.id.question_title);
			personOne = (TextView) itemView.findViewById(R.id.question_person_one);
			personTwo = (TextView) itemView.findViewById(R.id.question_person_two);
			orderTime = (TextView) itemView.findViewById(R.id.question_ordertime);
			orderId = (TextView) itemView.findViewById(R.id.question_orderid);
			itemLayout  = itemView.findViewById(R.id.bazi_lanvavik_record_list_item);
		}
	}

	public class OrderListFootHolder extends RecyclerView.ViewHolder {
        public TextView label;
        public ImageView icon;

        public OrderListFootHolder(View footHolder) {
            super(footHolder);
            icon = (ImageView) footHolder.findViewById(R.id.ranking_item_footview_iv);
            label = (TextView) footHolder.findViewById(R.id.ranking_item_footview_tv);
        }
    }
}
