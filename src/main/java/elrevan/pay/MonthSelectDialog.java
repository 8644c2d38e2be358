/*
 * Dialog with three month options whose views all report to this dialog's onClick. The setters
 * only change texts, and setMonthClickListener can be called at any time before a tap. onClick
 * closes the dialog first, then maps the tapped view's id to one listener method.
 */
package elrevan.pay;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;

/**
 * 流月购买弹窗：一段说明和 1/3/6 个月三个选项，点选项回调 {@link MonthClickListener} 并关闭。
 */
public class MonthSelectDialog extends Dialog implements View.OnClickListener {
    protected Context context;
    private MonthClickListener monthClickListener;

    public MonthSelectDialog(Context context) {
        super(context);
        this.context = context;
        // This must come before setContentView, because Android refuses window features requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.elrevan_month_select_dialog);
        findViewById(R.id.month_select_one).setOnClickListener(this);
        findViewById(R.id.month_select_three).setOnClickListener(this);
        findViewById(R.id.month_select_six).setOnClickListener(this);
    }

    public void setMessage(CharSequence message) {
        ((TextView) findViewById(R.id.month_select_message)).setText(message);
    }

    public void setOneMonthText(String text) {
        ((TextView) findViewById(R.id.month_select_one_text)).setText(text);
    }

    public void setThreeMonthText(String text) {
        ((TextView) findViewById(R.id.month_select_three_text)).setText(text);
    }

    public void setSixMonthText(String text) {
        ((TextView) findViewById(R.id.month_select_six_text)).setText(text);
    }

    public void setMonthClickListener(MonthClickListener listener) {
        this.monthClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismissing before the null check means every tap closes the dialog, even when no
        // listener is set.
        dismiss();
        if (monthClickListener == null) {
            return;
        }
        // An id other than the three options calls nothing.
        int id = v.getId();
        if (id == R.id.month_select_one) {
            monthClickListener.onOneMonth();
        } else if (id == R.id.month_select_three) {
            monthClickListener.onThreeMonths();
        } else if (id == R.id.month_select_six) {
            monthClickListener.onSixMonths();
        }
    }
}
