/*
 * Callback for a month-purchase dialog, with one method for each option.
 */
package elrevan.pay;

/**
 * 流月购买弹窗的三个选项：1 个月、3 个月、6 个月。
 */
public interface MonthClickListener {
    void onOneMonth();

    void onThreeMonths();

    void onSixMonths();
}
