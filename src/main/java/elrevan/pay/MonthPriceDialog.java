/*
 * Adds prices to MonthSelectDialog's options by filling three extra text views in the same layout;
 * click handling and dismissal stay in the parent.
 */
package elrevan.pay;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;

/**
 * 带价格的流月购买弹窗：在每个选项旁显示价格。
 */
public class MonthPriceDialog extends MonthSelectDialog {

    public MonthPriceDialog(Context context) {
        super(context);
    }

    public void setOneMonthPrice(String price) {
        setPrice(R.id.month_select_one_price, price);
    }

    public void setThreeMonthPrice(String price) {
        setPrice(R.id.month_select_three_price, price);
    }

    public void setSixMonthPrice(String price) {
        setPrice(R.id.month_select_six_price, price);
    }

    private void setPrice(int id, String price) {
        // The view is made visible only here, so an option whose price is never set keeps whatever
        // visibility the layout gives it.
        TextView view = (TextView) findViewById(id);
        view.setText(price);
        view.setVisibility(View.VISIBLE);
    }
}
