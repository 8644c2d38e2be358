/*
 * A plain dialog holding a ListView of month labels; the caller sets the months and a click
 * listener.
 */
package picker;

import android.app.Activity;
import android.app.Dialog;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 补录流月：列出已解锁的农历月份（yyyyMM 显示为 "yyyy年M月"），点一项交给调用方。
 */
public class MonthPickerDialog extends Dialog {
    private final ListView listView;

    public MonthPickerDialog(Activity activity) {
        super(activity);
        listView = new ListView(activity);
        setContentView(listView);
    }

    public void setMonths(List<String> months) {
        List<String> labels = new ArrayList<>();
        for (String m : months) {
            // e.g. "202403" becomes "2024年3月", with parseInt dropping the leading zero. Any other
            // length is shown unchanged, and a six-character value whose last two characters are
            // not digits throws NumberFormatException.
            labels.add(m.length() == 6 ? m.substring(0, 4) + "年" + Integer.parseInt(m.substring(4)) + "月" : m);
        }
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, labels));
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        // The position the listener receives indexes the list given to setMonths, in the same
        // order.
        listView.setOnItemClickListener(listener);
    }
}
