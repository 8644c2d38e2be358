package service;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import lunar.LunarConverter;
import oms.mmc.fortunetelling.independent.ziwei.commpent.ZiWeiBaseApplication;
import oms.mmc.fortunetelling.independent.ziwei.data.GongData;
import oms.mmc.fortunetelling.independent.ziwei.data.MingGongFactory;
import oms.mmc.fortunetelling.independent.ziwei.data.MingPan;
import oms.mmc.fortunetelling.independent.ziwei.data.MingPanLiuNianComponent;
import oms.mmc.fortunetelling.independent.ziwei.data.Star;
import oms.mmc.numerology.Lunar;
import prefs.ElrevanChart;

/**
 * Chart texts of the stand-in service (the "data" of /algorithm/v1/elrevan/doushu), in the shape
 * the ZiWei*Bean classes read, computed from the request: the person (name, birthday yyyyMMddHH,
 * gender), the year, and the day given as yunshi_time. The palaces and their stars, and the day's
 * palace of life, are the person's chart as the app's engine casts it (ElrevanChart, as the chart
 * screens do); the day's stem and branch follow the calendar, the month the lunar month the day
 * falls in; scores mix these with the person, so two persons or two days get different texts.
 * Lists come in the order the screens read them.
 */
public class ChartTexts {
    static final String[] PALACES = {"命宫", "兄弟宫", "夫妻宫", "子女宫", "财帛宫", "疾厄宫", "迁移宫", "交友宫", "官禄宫", "田宅宫", "福德宫", "父母宫"};
    static final String[] STEMS = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    static final String[] BRANCHES = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
    static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    static final String[] ASPECTS = {"综合", "事业", "财", "感情", "健康", "人际"};
    /** Palaces in the order of the 12-palace reading's detail list (命宫, 福德, 夫妻, …). */
    static final int[] DETAIL_ORDER = {0, 10, 2, 3, 11, 9, 1, 8, 4, 7, 5, 6};
    /** Palaces in the order of the year reading's tabs (命宫, 夫妻, 官禄, 财帛, …). */
    static final int[] YEAR_ORDER = {0, 2, 8, 4, 6, 9, 5, 7, 11, 3, 1, 10};
    /** The day's lucky colour, number (河图) and food by the favouring stem, 甲 to 癸. */
    static final String[] COLOURS = {"绿色", "青色", "红色", "紫色", "黄色", "棕色", "白色", "金色", "黑色", "蓝色"};
    static final int[] NUMBERS = {3, 8, 2, 7, 5, 10, 4, 9, 1, 6};
    static final String[] FOODS = {"菠菜", "绿豆", "红枣", "番茄", "小米", "南瓜", "百合", "雪梨", "黑豆", "海带"};
    static final String[] DOINGS = {"出行", "签约", "会友", "学习", "理财", "运动", "搬家", "求医", "纳财", "装修", "远游", "置业"};

    final String name;
    final boolean male;
    final int birthYear, birthMonth, birthDay, birthHour;
    final int year;
    final Calendar day;
    final ElrevanChart chart;
    final MingPan pan;
    final int mingGong;
    final int seed;

    ChartTexts(Map<String, String> params) {
        name = value(params, "name", "");
        male = "male".equals(params.get("gender"));
        String birthday = digits(value(params, "birthday", "")) + "0000000000";
        birthYear = Integer.parseInt(birthday.substring(0, 4));
        birthMonth = Math.max(1, Integer.parseInt(birthday.substring(4, 6)));
        birthDay = Math.max(1, Integer.parseInt(birthday.substring(6, 8)));
        birthHour = Integer.parseInt(birthday.substring(8, 10));
        day = dayOf(value(params, "yunshi_time", ""));
        year = Integer.parseInt(value(params, "year", String.valueOf(day.get(Calendar.YEAR))));
        Lunar birth = LunarConverter.toLunar(new GregorianCalendar(birthYear, birthMonth - 1, birthDay, birthHour, 0));
        chart = ElrevanChart.create(ZiWeiBaseApplication.getContext(), male ? 1 : 0, birth, day);
        pan = chart.mingPan;
        mingGong = pan.getMingGongIndex();
        seed = (name + "|" + birthday + "|" + male).hashCode();
    }

    public static JsonObject answer(Map<String, String> params) {
        ChartTexts t = new ChartTexts(params);
        String filter = value(params, "filter", "");
        java.util.List<String> f = java.util.Arrays.asList(filter.split(","));
        JsonObject data = new JsonObject();
        if (filter.isEmpty() || f.contains("mingPanDetail")) data.add("mingPanDetail", t.mingPanDetail());
        if (filter.isEmpty() || f.contains("daShiZengYan")) data.add("daShiZengYan", t.daShiZengYan());
        if (filter.isEmpty() || f.contains("liuNianXiangPi")) data.add("liuNianXiangPi", t.liuNianXiangPi());
        if (filter.isEmpty() || f.contains("liuYueYunCheng")) data.add("liuYueYunCheng", t.liuYueYunCheng());
        if (filter.isEmpty() || f.contains("dailyYunCheng")) data.add("dailyYunCheng", t.dailyYunCheng());
        return data;
    }

    static String value(Map<String, String> params, String key, String fallback) {
        String v = params.get(key);
        return v == null || v.isEmpty() ? fallback : v;
    }

    static String digits(String text) {
        return text.replaceAll("[^0-9]", "");
    }

    static Calendar dayOf(String text) {
        String d = digits(text);
        Calendar c = Calendar.getInstance();
        if (d.length() >= 8) {
            c = new GregorianCalendar(Integer.parseInt(d.substring(0, 4)), Integer.parseInt(d.substring(4, 6)) - 1, Integer.parseInt(d.substring(6, 8)));
        }
        return c;
    }

    /** Index 0..59 of the day in the sixty cycle (0 = 甲子), from its Julian day number. */
    static int dayCycle(Calendar c) {
        int y = c.get(Calendar.YEAR), m = c.get(Calendar.MONTH) + 1, d = c.get(Calendar.DAY_OF_MONTH);
        int a = (14 - m) / 12, yy = y + 4800 - a, mm = m + 12 * a - 3;
        int jdn = d + (153 * mm + 2) / 5 + 365 * yy + yy / 4 - yy / 100 + yy / 400 - 32045;
        return Math.floorMod(jdn + 49, 60);
    }

    static String cycleName(int index) {
        return STEMS[index % 10] + BRANCHES[index % 12];
    }

    int score(int salt) {
        return 40 + Math.floorMod(seed * 31 + salt * 17 + (seed >>> 7) * salt, 60);
    }

    /** The palace of a role (0 命宫 … 11 父母) in the person's chart. */
    GongData palace(int role) {
        for (GongData gong : pan.gongs) {
            if (gong.getOrder() == role) return gong;
        }
        return null;
    }

    /** The main stars of a role's palace; one without any borrows those of the opposite palace, as the reading does. */
    String star(int role) {
        List<String> own = stars(palace(role), 0);
        return String.join("、", own.isEmpty() ? stars(pan.getGong((palace(role).getPosition() + 6) % 12), 0) : own);
    }

    /** The names of a palace's main stars (type 0), or of its lucky (6) or unlucky (7) auxiliary stars. */
    static List<String> stars(GongData gong, int type) {
        List<String> names = new ArrayList<>();
        for (Star star : gong.getStars()) {
            if (type == 0 ? star.getCategory() <= 1 : star.getCategory() == 3 && star.getType() == type) names.add(star.getName());
        }
        return names;
    }

    static JsonObject pair(String k1, String v1, String k2, Object v2) {
        JsonObject o = new JsonObject();
        o.addProperty(k1, v1);
        if (v2 instanceof Number) o.addProperty(k2, (Number) v2);
        else o.addProperty(k2, String.valueOf(v2));
        return o;
    }

    static JsonArray texts(String... lines) {
        JsonArray a = new JsonArray();
        for (String line : lines) a.add(line);
        return a;
    }

    JsonArray mingPanDetail() {
        JsonArray list = new JsonArray();
        for (int i : DETAIL_ORDER) {
            int s = score(i);
            String branch = BRANCHES[palace(i).getPosition()];
            JsonObject mid = new JsonObject();
            mid.addProperty("gong_wei", PALACES[i] + "（" + branch + "）");
            mid.addProperty("zhu_xing", star(i));
            mid.addProperty("ji_xing", String.join("、", stars(palace(i), 6)));
            mid.addProperty("xiong_xing", String.join("、", stars(palace(i), 7)));
            mid.addProperty("gong_wei_ji_xiong", (s >= 60 ? "吉" : "平") + " " + s);
            mid.addProperty("yin_dao", star(i) + "入" + PALACES[i] + "，" + (s >= 60 ? "宜主动进取" : "宜守成蓄势"));
            JsonObject fenXi = new JsonObject();
            fenXi.addProperty("title", PALACES[i] + "在" + branch + "，主星" + star(i));
            fenXi.add("content", texts(name + "的" + PALACES[i] + "在" + branch + "，主星" + star(i) + "，评分" + s + "。",
                    (male ? "男命" : "女命") + "生于" + birthYear + "年" + birthMonth + "月" + birthDay + "日，此宫" + (s >= 60 ? "得力。" : "需要多加经营。")));
            JsonArray fenXiList = new JsonArray();
            fenXiList.add(fenXi);
            JsonObject analysis = new JsonObject();
            analysis.addProperty("title", PALACES[i] + "分析");
            analysis.add("fen_xi", fenXiList);
            JsonArray analyses = new JsonArray();
            analyses.add(analysis);
            JsonObject item = new JsonObject();
            item.addProperty("yun_cheng_title", name + "的" + PALACES[i]);
            item.add("part_midle", mid);
            item.add("ming_pan_fen_xi", analyses);
            list.add(item);
        }
        return list;
    }

    JsonObject daShiZengYan() {
        JsonObject person = new JsonObject();
        int s = (score(0) + score(4) + score(8)) / 3;
        person.addProperty("title", name + "的命格");
        person.addProperty("main_star", star(0));
        person.addProperty("fu_zhu_star", String.join("、", stars(palace(0), 6)));
        person.addProperty("zhong_he_fen", s);
        person.add("feature", texts("命宫在" + BRANCHES[mingGong] + "，" + star(0) + "守命", "财帛宫主星" + star(4), "官禄宫主星" + star(8)));
        person.addProperty("proposal", s >= 60 ? "格局较高，宜顺势而为" : "根基待固，宜循序渐进");
        JsonArray persons = new JsonArray();
        persons.add(person);
        JsonObject bean = new JsonObject();
        bean.add("personInfo", persons);
        return bean;
    }

    JsonArray liuNianXiangPi() {
        JsonArray pages = new JsonArray();
        String yearName = cycleName(Math.floorMod(year - 4, 60));
        // the year's palaces as the year chart and reading screens cast them
        MingPanLiuNianComponent liuNian = MingGongFactory.getInstance(ZiWeiBaseApplication.getContext()).getLiuNianComponent(pan, year);
        for (int i : YEAR_ORDER) {
            int s = score(year * 13 + i);
            GongData gong = liuNian.getLiuNianGong(MingGongFactory.wrapIndex(liuNian.getMingGongIndex() - i, 12));
            JsonObject bean = new JsonObject();
            bean.addProperty("top", year + "年（" + yearName + "）" + PALACES[i] + "：" + s + "分");
            JsonArray right = new JsonArray();
            right.add(pair("title", "流年" + PALACES[gong.getOrder()], "text", star(pan.getGong(gong.getPosition()).getOrder()) + "照临"));
            bean.add("right", right);
            JsonArray bottom = new JsonArray();
            bottom.add(pair("title", "宜", "text", s >= 60 ? "开拓、签约" : "整理、学习"));
            bottom.add(pair("title", "忌", "text", s >= 60 ? "冒进" : "远行"));
            bean.add("bottom", bottom);
            JsonArray fuxing = new JsonArray();
            for (String lucky : stars(palace(i), 6)) fuxing.add(pair("title", lucky, "content", lucky + "入" + PALACES[i]));
            bean.add("fuxing", fuxing);
            JsonArray page = new JsonArray();
            page.add(bean);
            pages.add(page);
        }
        return pages;
    }

    JsonArray liuYueYunCheng() {
        // as the month chart names it: the lunar year and month, a leap month folded to its month
        Lunar lunar = LunarConverter.toLunar(day);
        int year = lunar.getLunarYear(), month = lunar.getLunarMonth() > 12 ? lunar.getLunarMonth() - 12 : lunar.getLunarMonth();
        JsonArray views = new JsonArray();
        for (int i = 0; i < ASPECTS.length; i++) {
            // the month's own salt: a plain sum of year, month and aspect repeats with the person's seed
            int s = score((year * 12 + month) * 0x9E3779B1 ^ i * 0x85EBCA6B);
            JsonObject view = new JsonObject();
            view.addProperty("totalScore", s);
            view.addProperty("title", month + "月" + ASPECTS[i] + "运");
            JsonArray right = new JsonArray();
            right.add(pair("text", "吉日", "value", month + "月" + (1 + Math.floorMod(seed + (year * 12 + month) * 11 + i, 28)) + "日"));
            view.add("right", right);
            view.add("yunShiContent", texts(ASPECTS[i] + "运" + s + "分，" + (s >= 60 ? "顺遂" : "平稳") + "。"));
            view.add("guanjianContent", texts("关键：" + star(i * 2 % 12)));
            views.add(view);
        }
        JsonObject top = new JsonObject();
        top.addProperty("lunarMonth2SolarText", year + "年" + month + "月（" + cycleName(Math.floorMod(year - 4, 60)) + "年）");
        JsonObject bean = new JsonObject();
        bean.add("googView", views);
        bean.add("topView", top);
        JsonArray list = new JsonArray();
        list.add(bean);
        return list;
    }

    JsonObject dailyYunCheng() {
        int cycle = dayCycle(day);
        JsonObject info = new JsonObject();
        info.addProperty("weekText", WEEK[day.get(Calendar.DAY_OF_WEEK) - 1]);
        info.addProperty("lunarText", cycleName(cycle) + "日");
        info.addProperty("liuriText", "流日命宫在" + BRANCHES[chart.component.getMingGong()]);
        JsonArray values = new JsonArray();
        for (int i = 0; i < 5; i++) {
            JsonObject v = new JsonObject();
            v.addProperty("luckyValue", score(cycle * 5 + i));
            values.add(v);
        }
        // the rows 幸运颜色, 幸运数字, 幸运食物, 宜, 忌, from the stem that favours the person this day
        int stem = Math.floorMod(cycle + seed, 10), n = DOINGS.length, k = Math.floorMod(cycle * 7 + seed, n);
        JsonArray texts = new JsonArray();
        for (String text : new String[]{COLOURS[stem], String.valueOf(NUMBERS[stem]), FOODS[stem],
                DOINGS[k] + "、" + DOINGS[(k + 1) % n], DOINGS[(k + 6) % n] + "、" + DOINGS[(k + 7) % n]}) {
            JsonObject t = new JsonObject();
            t.addProperty("luckyText", text);
            texts.add(t);
        }
        JsonObject bean = new JsonObject();
        bean.add("person_info", info);
        bean.add("seft_info", values);
        bean.add("lucky_info", texts);
        return bean;
    }
}
