/*
 * A four-pillar picker: year, month, day and hour panels each hold a gan and a zhi, which default
 * to today's values from the lunar conversion. Tapping a slot highlights it and asks the host,
 * through showGanZhiSelectCallback, to show a choice list. The host's reply goes to
 * onGanZhiPicked, which stores the choice and moves focus along the bindNextPicker chain.
 * Confirming asks BaZiUtils for matching times, stores them in selectedTimes and swaps the panels
 * for a wheel that lists those times. The inner adapter reads selectedTimes directly, so the wheel
 * must be refreshed after each change to that list.
 */
package oms.mmc.widget

import lunar.LunarConverter
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import utils.ToastUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import oms.mmc.R
import oms.mmc.numerology.Lunar
import oms.mmc.util.BaZiUtils
import oms.mmc.widget.wheel.WheelViewAdapter

class SiZhuDatePickerView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * 显示天干二级选择界面的回调
     * 干支选择后调用传入的函数传递选择的干支
     */
    var showGanZhiSelectCallback : ((SiZhuDateSingleZhuPickerView, Int, Boolean, (String) -> Unit) -> Unit)? = null

    /**
     * Called whenever the host should close its choice list: before confirming, on reset and at
     * the start of each pick.
     */
    var hideGanZhiSelectCallback : (() -> Unit)? = null

    /**
     * Candidate times for the chosen pillars. The adapter reads this list by index, so a wheel
     * position maps straight to an entry.
     */
    private val selectedTimes = ArrayList<Calendar>()

    private val inflater = LayoutInflater.from(context)
    private val yearPicker: SiZhuDateSingleZhuPickerView
    private val monthPicker: SiZhuDateSingleZhuPickerView
    private val dayPicker: SiZhuDateSingleZhuPickerView
    private val hourPicker: SiZhuDateSingleZhuPickerView
    private val pickerLayout: LinearLayout
    private val timeListWheel: WheelView
    private val nextView: TextView
    /**
     * Kept in the order year, month, day, hour. A panel's index here is the position passed to the
     * host: 0 for year through 3 for hour.
     */
    private val pickers: ArrayList<SiZhuDateSingleZhuPickerView>
    private var timeAdapter: TimeWheelAdapter? = null

    init {
        // attachToRoot is true, so the findViewById calls below resolve against the inflated
        // children.
        inflater.inflate(R.layout.oms_mmc_date_time_sizhu_select, this, true)
        yearPicker = findViewById(R.id.SizhuSelectPickerYear)
        monthPicker = findViewById(R.id.SizhuSelectPickerMonth)
        dayPicker = findViewById(R.id.SizhuSelectPickerDay)
        hourPicker = findViewById(R.id.SizhuSelectPickerHour)
        pickerLayout = findViewById(R.id.SiZhuSelectPickerLayout)
        timeListWheel = findViewById(R.id.SiZhuSelectTimeListWheel)
        nextView = findViewById(R.id.SiZhuSelectPickerTvNext)
        pickers = arrayListOf(
            yearPicker, monthPicker, dayPicker, hourPicker
        )

        // 默认显示今天的干支
        val today = Calendar.getInstance()
        val lunar = LunarConverter.solarToLunar(today)
        // Each Ganzhi value is read below as two characters: index 0 is the gan and index 1 is the
        // zhi.
        val yearGanzhi = Lunar.getLunarYearGanzhi(context, lunar)
        val monthGanzhi = Lunar.getLunarMonthGanzhi(context, lunar)
        val dayGanzhi = Lunar.getLunarDayGanzhi(context, lunar)
        val timeGanzhi = Lunar.getLunarTimeGanzhi(context, lunar)

        // 设置默认日期
        yearPicker.setDefaultGanZhi(yearGanzhi[0].toString(), yearGanzhi[1].toString())
            .bindNextPicker(monthPicker)
            .setOnGanZhiClickListener { gan -> showPickerOptions(yearPicker, gan) }

        monthPicker.setDefaultGanZhi(monthGanzhi[0].toString(), monthGanzhi[1].toString())
            .bindNextPicker(dayPicker)
            .setOnGanZhiClickListener { gan -> showPickerOptions(monthPicker, gan) }

        dayPicker.setDefaultGanZhi(dayGanzhi[0].toString(), dayGanzhi[1].toString())
            .bindNextPicker(hourPicker)
            .setOnGanZhiClickListener { gan -> showPickerOptions(dayPicker, gan) }

        // Hour binds no next picker, so the chain ends here; onGanZhiPicked handles the hour panel
        // separately.
        hourPicker.setDefaultGanZhi(timeGanzhi[0].toString(), timeGanzhi[1].toString())
            .setOnGanZhiClickListener { gan -> showPickerOptions(hourPicker, gan) }

        // 初始化时间列表
        timeAdapter = TimeWheelAdapter(context)
        timeAdapter?.setTextSize(16)
        // selectedTimes starts empty, so the wheel has no items until a confirmation succeeds.
        timeListWheel.setViewAdapter(timeAdapter)

        // 确认按钮
        nextView.setOnClickListener { confirmSelection() }
    }

    /**
     * Requires all eight slots to be filled, then replaces selectedTimes with the matching times
     * and shows the wheel. If either check fails, a toast is shown and the panels and the current
     * list stay as they are.
     */
    private fun confirmSelection() {
        hideGanZhiSelectCallback?.invoke()

        val (yearGan, yearZhi) = yearPicker.selectedGan to yearPicker.selectedZhi
        val (monthGan, monthZhi) = monthPicker.selectedGan to monthPicker.selectedZhi
        val (dayGan, dayZhi) = dayPicker.selectedGan to dayPicker.selectedZhi
        val (hourGan, hourZhi) = hourPicker.selectedGan to hourPicker.selectedZhi

        // A single empty slot stops here, before BaZiUtils is called.
        if (yearGan.isEmpty() || yearZhi.isEmpty() || monthGan.isEmpty() || monthZhi.isEmpty() ||
            dayGan.isEmpty() || dayZhi.isEmpty() || hourGan.isEmpty() || hourZhi.isEmpty()
        ) {
            Toast.makeText(context, R.string.oms_mmc_zhu_confirm_empty, Toast.LENGTH_SHORT).show()
            return
        }

        // Each returned value is used as epoch milliseconds and becomes its own Calendar.
        val times =
            BaZiUtils.getSuitableHourTimes(context, yearGan, yearZhi, monthGan, monthZhi, dayGan, dayZhi, hourGan, hourZhi)
        val list = ArrayList<Calendar>()
        times.forEach { time ->
            list.add(
                Calendar.getInstance().apply {
                    timeInMillis = time
                })

        }

        // An empty result leaves the previous selectedTimes untouched, because the list is cleared
        // only after this check.
        if (list.isEmpty()) {
            ToastUtils.show(context, R.string.oms_mmc_zhu_year_range_empty)
            return
        }

        // The list is replaced, not appended to, so repeated confirmations never pile up
        // duplicates.
        selectedTimes.clear()
        selectedTimes.addAll(list)
        showTimeList()
    }

    /**
     * Returns to the panel view with every slot cleared; hideTimeList also empties selectedTimes.
     */
    fun reset() {
        hideTimeList()
        yearPicker.clearSelected()
        monthPicker.clearSelected()
        dayPicker.clearSelected()
        hourPicker.clearSelected()

        // 隐藏干支选择
        hideGanZhiSelectCallback?.invoke()
    }

    /**
     * The gan parameter holds the chosen text whether it is a gan or a zhi, and isGan says which
     * slot it fills. Focus then moves on: after a gan it goes to the same panel's zhi, and after a
     * zhi it goes to the next panel's gan. For example, a day zhi opens the hour gan.
     */
    private fun onGanZhiPicked(gan: String, isGan: Boolean, view: SiZhuDateSingleZhuPickerView) {
        hideGanZhiSelectCallback?.invoke()

        if (isGan) {
            view.selectedGan = gan
        } else {
            view.selectedZhi = gan
        }

        // 设置下一个干支面板填空
        val nh = view.nextHandlePicker
        nh?.let {
            showPickerOptions(if (isGan) view else it, ! isGan)
        }

        // 如果是时的选择框发生变化，自动确认刷新时间列表
        if (view == hourPicker) {
            if (isGan) {
                showPickerOptions(view, false)
                return
            }

            confirmSelection()
        }
    }

    fun isTimeListHidden() = timeListWheel.visibility == View.GONE

    /**
     * selectedTimes is cleared before refreshTimes, so the adapter reports zero items. Each panel
     * then gets refreshState.
     */
    fun hideTimeList() {
        timeListWheel.visibility = View.GONE
        pickerLayout.visibility = View.VISIBLE
        nextView.visibility = View.VISIBLE
        selectedTimes.clear()
        timeAdapter?.refreshTimes()

        yearPicker.refreshState()
        monthPicker.refreshState()
        dayPicker.refreshState()
        hourPicker.refreshState()
    }

    /**
     * Expects selectedTimes to be filled already; the adapter is told that the data changed.
     */
    fun showTimeList() {
        timeListWheel.visibility = View.VISIBLE
        pickerLayout.visibility = View.GONE
        nextView.visibility = View.GONE
        timeAdapter?.refreshTimes()
    }

    /**
     * Returns null for an out-of-range wheel index, such as -1, or any index while the list is
     * empty.
     */
    fun getSelectedTime(): Calendar? {
        val current = timeListWheel.getCurrentItem()
        return if (current >= 0 && current < selectedTimes.size) {
            selectedTimes[current]
        } else null
    }

    /**
     * The click listeners pass their Boolean as isGan. Every highlight is cleared first, so at
     * most one slot is active. The host then gets the panel, its index in pickers and a reply
     * lambda that sends the picked text to onGanZhiPicked with the same isGan.
     */
    private fun showPickerOptions(view: SiZhuDateSingleZhuPickerView, isGan: Boolean) {
        val index = pickers.indexOf(view)
        pickers.forEach {
            it.clearHighlight()
        }

        view.highlight(isGan)

        showGanZhiSelectCallback?.invoke(view, index, isGan) {
            onGanZhiPicked(it, isGan, view)
        }
    }

    /**
     * 重置所有面板--隐藏所有二级面板
     */
    fun resetPickers() {
        // Only highlights are cleared; the selections and selectedTimes stay.
        pickers.forEach {
            it.clearHighlight()
        }
    }

    /**
     * Holds no copy of the times; it reads the outer selectedTimes on every call.
     */
    inner class TimeWheelAdapter(context: Context) : WheelViewAdapter(context) {
        /**
         * HH gives a 24-hour value with no minutes, so times within the same hour look the same.
         */
        private val dateFormat = SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5 HH\u65f6", Locale.CHINA)

        override fun getItemsCount(): Int = selectedTimes.size

        /**
         * The index comes from the wheel and must be below getItemsCount().
         */
        override fun getItemText(index: Int): CharSequence {
            val time = selectedTimes[index].time
            return dateFormat.format(time)
        }

        fun refreshTimes() = notifyDataChanged()
    }
}
