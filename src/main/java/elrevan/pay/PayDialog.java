/*
 * Shows a themed dialog that lists PayItem rows, each with a lock icon and a checkbox, above a pay
 * button labelled with the running total. ItemAdapter holds the item list. A row click and a
 * checkbox change both go through selectItem, which toggles the item, keeps package and single
 * items apart, notifies itemChangeListener and refreshes the button. computeTotal and
 * getSelectedItems read selection and purchase state straight from the same PayItem objects the
 * list shows. initViews must run before any setter, since the setters write to the views it finds.
 */
package elrevan.pay;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;

public class PayDialog extends Dialog implements View.OnClickListener {
    public TextView titleView;
    public TextView messageView;
    public ListView itemList;
    public Button payButton;
    public ItemAdapter adapter;
    public OnPayListener payListener;
    public OnItemChangeListener itemChangeListener;
    /**
     * -1 means no override. Any other value replaces the total when every single item is selected
     * and none is bought.
     */
    public float overridePrice = -1f;
    public float minPrice = -1f;
    /**
     * Format string that receives the total as a float, so it needs a matching float placeholder.
     * The default comes from resources in initViews.
     */
    public String confirmText;
    public Drawable lockIcon;
    public Drawable unlockIcon;
    public String itemFormat;
    public TextView errorView;
    /**
     * When false, the button shows a fixed confirm text instead of the total.
     */
    public boolean showPrice = true;

    public interface OnPayListener {
        void onPay(List<PayItem> itemPay);
    }

    public interface OnItemChangeListener {
        void onSelectionChanged(List<PayItem> items, PayItem item, int position);
    }

    public PayDialog(Context context, int theme) {
        this(context, null, theme);
    }

    /**
     * initViews runs here, so the views exist before a subclass constructor calls setters.
     */
    public PayDialog(Context context, OnPayListener payListener, int theme) {
        super(context, theme);
        this.payListener = payListener;
        initViews(context);
    }

    public void setTitle(int titleResId) {
        titleView.setText(titleResId);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * Static bridge that ItemAdapter.selectItem uses to refresh the button.
     */
    public static void refreshButton(PayDialog dlg) {
        dlg.updateButtonText();
    }

    /**
     * Purchased items are skipped even while selected; this matters because PayItem starts
     * selected by default.
     */
    public List<PayItem> getSelectedItems() {
        List<PayItem> selected = new ArrayList<>();
        if (adapter != null) {
            for (PayItem item : adapter.items) {
                if (item.purchased) {
                    continue;
                }
                if (item.selected) {
                    selected.add(item);
                }
            }
        }
        return selected;
    }

    /**
     * Adds the charged price of each selected, unbought item, using discountPrice when the item is
     * discounted. Package rows add to the total but never clear allSelected; a bought or
     * unselected single does clear it. Example: singles at 40, 40 and 60, all selected and
     * unbought, with overridePrice 100 return 100; deselect the 60 and it returns 80.
     */
    public float computeTotal() {
        if (adapter == null) {
            return 0f;
        }
        boolean allSelected = true;
        float total = 0f;
        for (PayItem item : adapter.items) {
            if (item.isPackage) {
                if (item.selected && !item.purchased) {
                    total += item.discounted ? item.discountPrice : item.price;
                }
                continue;
            }
            if (item.selected && !item.purchased) {
                total += item.discounted ? item.discountPrice : item.price;
            } else {
                allSelected = false;
            }
        }
        if (allSelected && overridePrice != -1) {
            return overridePrice;
        }
        return total;
    }

    /**
     * Finds the views of the multi-pay layout and loads default icons and texts, which subclasses
     * may replace. The button is set while adapter is still null, so it shows a total of 0 or the
     * fixed text.
     */
    public final void initViews(Context context) {
        setContentView(R.layout.oms_mmc_multi_pay_layout);
        Resources r = context.getResources();
        this.unlockIcon = r.getDrawable(R.drawable.oms_mmc_pay_unlock);
        this.lockIcon = r.getDrawable(R.drawable.oms_mmc_pay_lock);
        this.titleView = findViewById(R.id.mmwidget_dialog_title_text);
        this.messageView = findViewById(R.id.mmwidget_message_text);
        this.itemList = findViewById(R.id.mmwidget_multi_pay_list);
        this.payButton = findViewById(R.id.mmwidget_multi_pay_button);
        this.errorView = findViewById(R.id.oms_mmc_multi_pay_title_er);
        this.payButton.setOnClickListener(this);
        this.confirmText = context.getString(R.string.oms_mmc_pay_dialog_confirm);
        this.itemFormat = context.getString(R.string.oms_mmc_pay_dialog_item_pay);
        updateButtonText();
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        updateButtonText();
    }

    /**
     * Keeps the given list by reference, so row clicks and checkboxes change selected on the same
     * objects the caller built.
     */
    public void setItems(List<PayItem> items) {
        adapter = new ItemAdapter(items, getContext());
        itemList.setAdapter(adapter);
        itemList.setOnItemClickListener(adapter);
        updateButtonText();
    }

    /**
     * Only rows bound after this call pick up the new icons, since no refresh is triggered here.
     */
    public void setIcons(Drawable lock, Drawable unlock) {
        this.lockIcon = lock;
        this.unlockIcon = unlock;
    }

    public void setMessage(SpannableString message) {
        messageView.setText(message);
    }

    public void setPayListener(OnPayListener listener) {
        this.payListener = listener;
    }

    public void setOverridePrice(float value) {
        overridePrice = value;
    }

    /**
     * Rebinds rows when an adapter exists, so prices are shown in the new format.
     */
    public void setItemFormat(String format) {
        itemFormat = format;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs again after every selection change, through refreshButton.
     */
    public final void updateButtonText() {
        float total = computeTotal();
        if(showPrice) {
            payButton.setText(String.format(confirmText, total));
        } else {
            payButton.setText(R.string.oms_mmc_pay_dialog_goto_confirm);

        }
    }

    /**
     * Passes the selected unbought items to payListener when there are any, then dismisses in
     * every case, even with nothing selected.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.mmwidget_multi_pay_button) {
            if (payListener != null && !getSelectedItems().isEmpty()) {
                payListener.onPay(getSelectedItems());
            }
            dismiss();
        }
    }

    /**
     * Adapter over the dialog's items that also serves as the list's item click listener.
     */
    public final class ItemAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        public List<PayItem> items;
        public LayoutInflater inflater;

        public ItemAdapter(List<PayItem> itemList, Context owner) {
            items = itemList;
            inflater = LayoutInflater.from(owner);
        }

        @Override
        public PayItem getItem(int index) {
            return items.get(index);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Rows are reused through a ViewHolder stored as the view's tag. Each bind must therefore
         * reset every view state it sets, or a recycled row keeps the previous item's look.
         */
        @Override
        public View getView(int index, View convertView, ViewGroup group) {
            ViewHolder holder;
            PayItem item = getItem(index);
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.oms_mmc_multi_pay_layout_item, null);
                holder.titleView = convertView.findViewById(R.id.mmwidget_multi_pay_title_text);
                holder.moneyView = convertView.findViewById(R.id.mmwidget_multi_pay_money_text);
                holder.discountMoneyView = convertView.findViewById(R.id.mmwidget_multi_pay_discount_money_text);
                holder.checkBox = convertView.findViewById(R.id.mmwidget_multi_pay_checkbox);
                holder.flagView = convertView.findViewById(R.id.mmwidget_multi_pay_flag_img);
                holder.packageView = convertView.findViewById(R.id.mmwidget_multi_pay_package);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.titleView.setText(item.title);
            holder.moneyView.setText(String.format(itemFormat, item.price));

            if (item.isPackage) {
                holder.packageView.setVisibility(View.VISIBLE);
            } else {
                holder.packageView.setVisibility(View.GONE);
            }
            if (item.showMoney) {
                holder.moneyView.setVisibility(View.VISIBLE);
            } else {
                holder.moneyView.setVisibility(View.GONE);
            }

            // Bought rows get the unlock icon and a hidden, disabled checkbox. The listener is
            // cleared before setChecked so recycling fires no toggle, and the paint flags are
            // reset to drop a strikethrough left by a recycled row.
            if (item.purchased) {
                holder.flagView.setImageDrawable(unlockIcon);
                holder.checkBox.setOnCheckedChangeListener(null);
                holder.checkBox.setChecked(false);
                holder.checkBox.setEnabled(false);
                holder.checkBox.setVisibility(View.INVISIBLE);
                holder.titleView.setEnabled(false);
                holder.moneyView.setEnabled(false);
                convertView.setEnabled(false);
                holder.discountMoneyView.setVisibility(View.GONE);
                holder.moneyView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
                return convertView;
            }

            holder.flagView.setImageDrawable(lockIcon);
            // The listener is removed before setChecked so binding does not toggle the item. The
            // new listener ignores isChecked and toggles through selectItem.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(item.selected);
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    selectItem(item, index);
                }
            });
            holder.checkBox.setEnabled(true);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.titleView.setEnabled(true);
            holder.moneyView.setEnabled(true);
            convertView.setEnabled(true);

            // The price is struck and discountPrice shown when the item is discounted or the total
            // equals overridePrice, and only if discountPrice is set (not -1).
            float total = computeTotal();
            if ((total == overridePrice || item.discounted) && item.discountPrice != -1f) {
                holder.discountMoneyView.setText(String.format(itemFormat, item.discountPrice));
                holder.discountMoneyView.setVisibility(View.VISIBLE);
                holder.moneyView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                holder.discountMoneyView.setVisibility(View.GONE);
                holder.moneyView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
            }

            return convertView;
        }

        /**
         * Row clicks take the same path as checkbox changes.
         */
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectItem(getItem(position), position);
        }

        public class ViewHolder {
            public TextView titleView;
            public TextView moneyView;
            public TextView discountMoneyView;
            public TextView packageView;
            public CheckBox checkBox;
            public ImageView flagView;
        }

        /**
         * Clicks on bought items are ignored. Choosing a package clears every single item, and
         * choosing a single clears every package, before the toggle, so a package and singles are
         * never both selected after a click. Example: with all singles selected, tapping the
         * package clears them and selects it, so the total becomes its discountPrice. The listener
         * runs after the toggle, then the rows rebind and the button updates.
         */
        public final void selectItem(PayItem item, int index) {
            if (item.purchased) {
                return;
            }
            if (item.isPackage) {
                for (PayItem other : items) {
                    if (!other.isPackage) {
                        other.setSelected(false);
                    }
                }
            } else {
                for (PayItem other : items) {
                    if (other.isPackage) {
                        other.setSelected(false);
                    }
                }
            }
            item.selected = !item.selected;
            if (itemChangeListener != null) {
                itemChangeListener.onSelectionChanged(items, item, index);
            }
            notifyDataSetChanged();
            refreshButton(PayDialog.this);
        }
    }

    /**
     * Mutable row state shared by the adapter, computeTotal and the pay listener.
     */
    public static class PayItem {
        public String title;
        public float price;
        /**
         * -1 means no discount price; getView shows a discounted amount only when one is set.
         */
        public float discountPrice = -1;
        public float rawPrice = -1;
        public boolean purchased;
        public Object payload;
        /**
         * New items start selected; getSelectedItems and computeTotal filter out purchased ones.
         */
        public boolean selected = true;
        public boolean discounted = false;
        public boolean showMoney = true;
        public boolean isPackage = false;

        public PayItem(String title, float price, boolean purchased, Object payload) {
            this.title = title;
            this.price = price;
            this.purchased = purchased;
            this.payload = payload;
        }

        public Object getPayload() {
            return payload;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setDiscounted(boolean discounted) {
            this.discounted = discounted;
        }

        public void setPackage(boolean isPackage) {
            this.isPackage = isPackage;
        }

        public void setMoneyVisible(boolean visible) {
            this.showMoney = visible;
        }

        /**
         * Constructor for items with a discount price; the four-argument constructor leaves
         * discountPrice at -1.
         */
        public PayItem(String title, float price, float discountPrice, boolean purchased, Object payload) {
            this.title = title;
            this.discountPrice = discountPrice;
            this.price = price;
            this.purchased = purchased;
            this.payload = payload;
        }
    }
}
