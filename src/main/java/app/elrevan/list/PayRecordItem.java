/*
 * Lists pay records by string key, turning each key into a pay item through PayItemFactory.
 * bindData shows the item's name, and a tap runs the item's onClick.
 */
package app.elrevan.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ui4.ScreenView;

import contacts.PayItemFactory;

import oms.mmc.android.fast.framwork.widget.rv.base.BaseRecyclerTemplate;
import oms.mmc.android.fast.framwork.widget.rv.base.ItemDataWrapper;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;

/**
 * 支付记录列表
 */
public class PayRecordItem extends BaseRecyclerTemplate<ItemDataWrapper> {

    public TextView orderNameText;

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);

        // Each tap builds a fresh factory and item from the key stored as the row's first datum.
        // Nothing is cached between bindData and clicks.
        String itemKey = (String) ((ItemDataWrapper) getItems().get(position)).getDatas().get(0);
        PayItemFactory itemsFactory = new PayItemFactory(getActivity());
        itemsFactory.buildPayItem(itemKey).onClick();
    }

    @Override
    public void bindData(ItemDataWrapper itemData) {

        String key = (String) itemData.getDatas().get(0);
        PayItemFactory itemsFactory = new PayItemFactory(getActivity());
        orderNameText.setText(itemsFactory.buildPayItem(key).getName());
    }


    @Override
    public void setPresenter(ScreenView screen) {
        super.setPresenter(screen);
        orderNameText = (TextView) screen.get(R.id.tv_order_name);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.elrevan_layout_item_pay_record, container, false);
    }
}
