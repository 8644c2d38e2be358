/*
 * Works backward from four stem-branch pillars (year, month, day, hour) to concrete timestamps,
 * and also offers helpers for month pillars, element colours and same-parity branch orderings.
 * getSuitableHourTimes chains the other methods. First, getYearStartTimes finds every year from
 * 1900 to 2099 whose cyclical name at solar term 2 equals the year pillar. Next,
 * getMonthGanZhiPairs confirms the month pillar fits that year stem. Then the days of the month's
 * solar-term window are scanned for the day pillar, and each of the twelve two-hour slots is
 * tested for the hour pillar. The two lookup lists are the only shared state, and index positions
 * in them drive all the arithmetic.
 */
package oms.mmc.util

import lunar.LunarConverter
import android.content.Context
import android.graphics.Color
import oms.mmc.numerology.Lunar
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object BaZiUtils {

    /**
     * Ten stems in cycle order. Their index, its parity and index/2 drive getMonthGanZhiPairs and
     * getSameParityBranches.
     */
    val HEAVENLY_STEMS: ArrayList<String> = arrayListOf("甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸")

    /**
     * Twelve branches starting at 子, so 寅 sits at index 2. getMonthGanZhiPairs and the term index
     * in getSuitableHourTimes rely on this offset, and hour slot n uses branch n.
     */
    val EARTHLY_BRANCHES: ArrayList<String> = arrayListOf("子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥")
    /**
     * Scan range for getYearStartTimes. The upper bound is used with until, so 2100 itself is
     * never checked.
     */
    val MIN_YEAR: Int = 1900
    val MAX_YEAR: Int = 2100

    /**
     * 根据四柱反推符合条件的时间戳
     */
    fun getSuitableHourTimes(
        context: Context,
        yearGan: String,
        yearZhi: String,
        monthGan: String,
        monthZhi: String,
        dayGan: String,
        dayZhi: String,
        hourGan: String,
        hourZhi: String
    ): List<Long> {
        val result = ArrayList<Long>()
        val yearStartTimes = getYearStartTimes(context, yearGan, yearZhi)
        // The result stays empty when no year in range matches the year pillar, or when the month
        // pillar is not one of the twelve pairs for the year stem.
        if (yearStartTimes.isNotEmpty()) {
            val monthGanZhiList = getMonthGanZhiPairs(yearGan).map { "${it.first}${it.second}" }
            if (monthGanZhiList.contains(monthGan + monthZhi)) {
                // 月支对应的节气下标（寅月为0）
                val zhiIndex = EARTHLY_BRANCHES.indexOf(monthZhi)
                // Worked: 寅 (2) gives 0 and 亥 (11) gives 9; 子 (0) and 丑 (1) go negative and wrap
                // to 10 and 11, the last two slots of solarTerms.
                var termIndex = zhiIndex - 2
                if (termIndex < 0) {
                    termIndex = zhiIndex + 10
                }
                val format = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
                for (startTime in yearStartTimes) {
                    // Twelve term starts: terms 2, 4, ..., 22 of the start year fill indices 0 to
                    // 10, and term 0 of the next year fills index 11, lining up with termIndex.
                    val solarTerms = ArrayList<Calendar>(12)
                    val startCalendar = Calendar.getInstance()
                    startCalendar.timeInMillis = startTime
                    var year = startCalendar.get(Calendar.YEAR)
                    for (term in 2 until 24 step 2) {
                        solarTerms.add(Lunar.getSolarTermCalendar(year, term))
                    }
                    year++
                    solarTerms.add(Lunar.getSolarTermCalendar(year, 0))

                    val termCalendar = solarTerms[termIndex]
                    // For 丑 (termIndex 11) the window ends at term 2 of the following year,
                    // because year was already incremented above.
                    val nextTermCalendar = if (termIndex < 11) solarTerms[termIndex + 1] else Lunar.getSolarTermCalendar(year, 2)
                    val day = Calendar.getInstance()
                    day.timeInMillis = termCalendar.timeInMillis
                    // 从节气起逐日查找匹配的日柱
                    for (i in 0 until 31) {
                        // The first pass checks the term day itself; later passes move one day on.
                        if (i > 0) day.add(Calendar.DAY_OF_YEAR, 1)
                        // Resetting to midnight reads the day pillar at the start of the date. On
                        // the first pass this can fall before the term moment, which the range
                        // check below filters out.
                        day.set(Calendar.HOUR_OF_DAY, 0)
                        day.set(Calendar.MINUTE, 0)
                        if (day.timeInMillis > nextTermCalendar.timeInMillis) break
                        val lunar = LunarConverter.calendarToLunar(day, false)
                        val lunarDayGanzhi = Lunar.getLunarDayGanzhi(context, lunar)
                        if (dayGan + dayZhi == lunarDayGanzhi) {
                            for (hour in 0 until 12) {
                                // cyclicalTime plus the slot index gives the stem for that slot.
                                // Slot 0 is 子 and starts at 00:00, and slot n starts at 2n
                                // o'clock.
                                val hourGanZhi = Lunar.getTianGanString(context, lunar.cyclicalTime + hour) +
                                        EARTHLY_BRANCHES[hour]
                                if (hourGanZhi == hourGan + hourZhi) {
                                    val time = Calendar.getInstance()
                                    time.timeInMillis = day.timeInMillis
                                    time.set(Calendar.HOUR_OF_DAY, hour * 2)
                                    // Keeps only times inside [term, next term), so a matching
                                    // slot on the term day before the term moment is dropped.
                                    if (time.timeInMillis >= termCalendar.timeInMillis && time.timeInMillis < nextTermCalendar.timeInMillis) {
                                        result.add(time.timeInMillis)
                                    }
                                }
                            }
                        }
                    }
                }
                // The format is used only here for logging. Results are in ascending year, then
                // day, then slot order.
                LogUtil.log(
                    "Avery",
                    "四柱=====>$yearGan$yearZhi $monthGan$monthZhi $dayGan$dayZhi $hourGan$hourZhi   \n合适的时辰======="
                )
                for (time in result) {
                    LogUtil.log("Avery", format.format(time))
                }
            }
        }
        return result
    }

    /**
     * Compares the whole string with the element name, stems and branches of each of the five
     * elements. Anything else, such as a two-character pillar or an empty string, gets the default
     * colour.
     */
    fun getWuxingColor(ganZhi: String): Int {
        return when {
            // 木
            listOf("木", "甲", "乙", "寅", "卯").contains(ganZhi) -> Color.parseColor("#50B983")
            // 火
            listOf("火", "丙", "丁", "巳", "午").contains(ganZhi) -> Color.parseColor("#F24A3E")
            // 土
            listOf("土", "戊", "己", "辰", "戌", "丑", "未").contains(ganZhi) -> Color.parseColor("#946E3C")
            // 金
            listOf("金", "庚", "辛", "申", "酉").contains(ganZhi) -> Color.parseColor("#F59B26")
            // 水
            listOf("水", "壬", "癸", "亥", "子").contains(ganZhi) -> Color.parseColor("#528EF3")
            // 默认颜色
            else -> Color.parseColor("#333333")
        }
    }

    fun getYearStartTimes(context: Context, yearGan: String, yearZhi: String): List<Long> {
        val result = mutableListOf<Long>()
        val targetTyeartz = yearGan + yearZhi

        for (i in MIN_YEAR until MAX_YEAR) {
            // Term 2 of each year is both the stored start time and the moment converted to a
            // lunar date, so the year pillar is judged at that term rather than on 1 January.
            val startTime = Lunar.getSolarTermCalendar(i, 2)
            val countTime = LunarConverter.solarToLunar(startTime)
            //年天干计算
            val yearTianGan = countTime.cyclicalYear
            val yearName = Lunar.getCyclicalString(context, yearTianGan)
            if (yearName == targetTyeartz) {
                val timeStamp = startTime.timeInMillis
                result.add(timeStamp)
            }
        }
        // 按时间戳升序排列
        result.sort()
        return result
    }

    /**
     * Returns twelve month pillars starting with the 寅 month. Worked for 甲 (index 0): the initial
     * value is 2; month 1 gives (2+1)%10 = 3, minus 1 is 2, so 丙寅. Month 8 gives 0, which maps to
     * 9, so 癸酉. An unknown stem has index -1 and initial value 0, so it yields the same list as 戊.
     */
    fun getMonthGanZhiPairs(gan: String): List<Pair<String, String>> {
        val yearGanIndex = HEAVENLY_STEMS.indexOf(gan)
        // 获取月份天干索引（0-based）: (年干数*2) + 月序数
        val initialMonthGanIndex = (yearGanIndex + 1) * 2  // +1以获得1-based索引
        val result = mutableListOf<Pair<String, String>>()

        for (monthOrder in 1..12) {  // 从1月到12月
            // 计算天干索引: (初始值 + 月序数) % 10
            var monthGanIndex = (initialMonthGanIndex + monthOrder) % 10
            monthGanIndex = if (monthGanIndex == 0) 9 else monthGanIndex - 1  // 转换为0-based

            // 计算月支索引: (1月为寅)，使用0-based
            var monthZhiIndex = monthOrder + 1  // +1因为0-based中1月为寅
            // Month 11 gives 12, which wraps to 0 (子), and month 12 wraps to 1 (丑).
            monthZhiIndex = if (monthZhiIndex >= EARTHLY_BRANCHES.size) monthZhiIndex - EARTHLY_BRANCHES.size else monthZhiIndex

            // 添加组合结果
            result.add(Pair(HEAVENLY_STEMS[monthGanIndex], EARTHLY_BRANCHES[monthZhiIndex]))
        }
        return result
    }

    /**
     * Keeps the six branches whose index parity matches the stem's, then rotates them to start at
     * jie[5 - index/2]. For example, 甲 (0) gives 戌子寅辰午申, 丙 (2) gives 申戌子寅辰午, and 乙 (1) gives
     * 亥丑卯巳未酉. An unknown stem (-1) has a nonzero remainder and index/2 = 0, so it matches 乙.
     */
    fun getSameParityBranches(tg: String): List<String> {
        val index = HEAVENLY_STEMS.indexOf(tg)
        val isEvenIndex = index % 2 == 0
        // 1. 按照奇偶性筛选地支
        val filteredBranches = mutableListOf<String>()
        EARTHLY_BRANCHES.forEachIndexed { i, branch ->
            if (isEvenIndex) {
                if (i % 2 == 0) {
                    filteredBranches.add(branch)
                }
            } else {
                if (i % 2 != 0) {
                    filteredBranches.add(branch)
                }
            }
        }

        // 2. 计算天干位置
        val gsPos = index / 2

        // 3. 创建结果列表
        val resultList = mutableListOf<String>()

        // 4. 从末尾逆序添加
        val jie = filteredBranches.toList()
        // Together the two loops add each of the six entries once, so the result always has six
        // entries.
        for (i in gsPos downTo 0) {
            val x = jie[jie.size - 1 - i]
            resultList.add(x)
        }

        // 5. 从开头顺序添加
        for (i in gsPos + 1 until jie.size) {
            resultList.add(jie[i - gsPos - 1])
        }

        return resultList
    }

}
