/*
 * Places a Zi Wei Dou Shu chart from a lunar birth date and gender, and builds the year, month and
 * day overlays on it. createMingPan fills a MingPan with palaces, stars, natal hua, decade and
 * minor-limit ages and four twelve-god families. fillLiuNian adds the year layer and the current
 * decade layer through layer and addLiuStars. fillLiuYue reruns fillLiuNian on its own component
 * before adding the month and day layers. Palace offsets may go negative or past 11, and mod wraps
 * them.
 */
package oms.mmc.fortunetelling.independent.ziwei.data;

import android.content.Context;
import android.content.res.Resources;

import java.util.Collections;
import java.util.Map;

import lunar.LunarConverter;
import oms.mmc.fortunetelling.fate.ziweicore.R;
import oms.mmc.numerology.Lunar;

/**
 * 按紫微斗数的排盘规则排出命盘。宫位序号 = 地支序号（0 子 … 11 亥），星的 id 见 {@link Star}。
 */
public class MingGongFactory {

    /**
     * 六十甲子每两柱的纳音五行所定的局数：水二、木三、金四、土五、火六（甲子乙丑海中金 …）。
     */
    public static final int[] NAYIN_JU = {4, 6, 3, 5, 4, 6, 2, 5, 4, 3, 2, 5, 6, 3, 2,
            4, 6, 3, 5, 4, 6, 2, 5, 4, 3, 2, 5, 6, 3, 2};
    /**
     * 紫微系（紫微 天机 太阳 武曲 天同 廉贞）离紫微的宫数，逆行。
     */
    public static final int[] ZIWEI_OFFSETS = {0, -1, -3, -4, -5, -8};
    /**
     * 天府系（天府 太阴 贪狼 巨门 天相 天梁 七杀 破军）离天府的宫数，顺行。
     */
    public static final int[] TIANFU_OFFSETS = {0, 1, 2, 3, 4, 5, 6, 10};
    /**
     * 十四主星在子…亥的庙旺：0 庙 1 旺 2 得 3 利 4 平 5 闲 6 不 7 陷。
     */
    public static final int[][] BRIGHTNESS = {
            {4, 0, 0, 1, 2, 1, 0, 0, 1, 4, 2, 1},
            {0, 7, 2, 1, 3, 4, 0, 7, 2, 1, 3, 4},
            {7, 6, 1, 0, 1, 1, 1, 2, 2, 4, 6, 7},
            {1, 0, 2, 3, 0, 4, 1, 0, 2, 3, 0, 4},
            {1, 6, 3, 4, 4, 0, 7, 6, 1, 4, 4, 0},
            {4, 3, 0, 4, 3, 7, 4, 3, 0, 4, 3, 7},
            {0, 0, 0, 2, 0, 2, 1, 0, 2, 1, 0, 2},
            {0, 0, 1, 7, 7, 7, 7, 6, 3, 1, 1, 0},
            {1, 0, 4, 3, 0, 7, 1, 0, 4, 3, 0, 7},
            {1, 6, 0, 0, 7, 1, 1, 6, 0, 0, 7, 1},
            {0, 0, 0, 7, 2, 2, 1, 2, 0, 7, 2, 2},
            {0, 1, 0, 0, 1, 7, 0, 1, 7, 2, 1, 7},
            {1, 0, 0, 7, 1, 4, 1, 0, 0, 7, 0, 4},
            {0, 1, 2, 7, 1, 4, 0, 1, 2, 7, 1, 4}};
    /**
     * 十干四化（禄 权 科 忌）所化之星的 id：甲廉破武阳、乙机梁紫阴、丙同机昌廉、丁阴同机巨、戊贪阴右机、
     * 己武贪梁曲、庚阳武阴同、辛巨阳曲昌、壬梁紫左武、癸破巨阴贪。
     */
    public static final int[][] SI_HUA = {{5, 13, 3, 2}, {1, 11, 0, 7}, {4, 1, 18, 5}, {7, 4, 1, 9},
            {8, 7, 17, 1}, {3, 8, 11, 19}, {2, 3, 7, 4}, {9, 2, 19, 18}, {11, 0, 16, 3}, {13, 9, 7, 8}};
    /**
     * 按年干：禄存、天魁、天钺。
     */
    public static final int[] LU_CUN = {2, 3, 5, 6, 5, 6, 8, 9, 11, 0};
    public static final int[] TIAN_KUI = {1, 0, 11, 11, 1, 0, 1, 6, 3, 3};
    public static final int[] TIAN_YUE = {7, 8, 9, 9, 7, 8, 7, 2, 5, 5};
    /**
     * 按年支三合（年支 % 4：0 申子辰、1 巳酉丑、2 寅午戌、3 亥卯未）：天马、火星与铃星起宫、小限起宫、将星。
     */
    public static final int[] TIAN_MA = {2, 11, 8, 5};
    public static final int[] FIRE_START = {2, 3, 1, 9};
    public static final int[] BELL_START = {10, 10, 3, 10};
    public static final int[] XIAO_XIAN_START = {10, 7, 4, 1};
    public static final int[] JIANG_XING = {0, 9, 6, 3};
    /**
     * 按局数 2..6：长生所在宫。
     */
    public static final int[] CHANG_SHENG_START = {8, 11, 5, 8, 2};
    /**
     * 按月：天月所在宫。
     */
    public static final int[] TIAN_YUE_MONTH = {10, 5, 4, 2, 7, 3, 11, 7, 2, 6, 10, 2};
    /**
     * 辅星 14–27 的吉煞类型（天马不分）与成对之星。
     */
    public static final int[] AUX_TYPES = {8, 6, 6, 6, 6, 6, 6, 6, 7, 7, 7, 7, 7, 7};
    /**
     * Index i belongs to star 14 + i and holds its partner's id; for example index 2 (star 16)
     * holds 17, and -1 means no partner.
     */
    public static final int[] AUX_PAIRS = {-1, -1, 17, 16, 19, 18, 21, 20, 23, 22, 25, 24, 27, 26};
    /**
     * 按天干：流昌、流曲（甲巳亥 乙午子 丙戊申寅 丁己酉卯 庚亥巳 辛子午 壬寅申 癸卯酉）。
     */
    public static final int[] WEN_CHANG_STEM = {5, 6, 8, 9, 8, 9, 11, 0, 2, 3};
    public static final int[] WEN_QU_STEM = {11, 0, 2, 3, 2, 3, 5, 6, 8, 9};

    public static MingGongFactory instance;

    /**
     * mainNames, auxNames and minorNames are indexed by star id minus 0, 14 and 32; the god arrays
     * are indexed by position within their twelve.
     */
    public String[] mainNames;
    public String[] auxNames;
    public String[] minorNames;
    public String[] huaNames;
    public String[] brightnessNames;
    public String[] changShengNames;
    public String[] boShiNames;
    public String[] suiQianNames;
    public String[] jiangQianNames;
    public String[] gongNames;
    /**
     * 叠盘宫名的前缀（大限、流年、流月、流日）与流星的前缀（大限、流年）和名字。
     */
    public String[] layerPrefixes;
    public String[] liuStarPrefixes;
    public String[] liuStarNames;

    /**
     * Copies the string arrays, so the instance keeps no Context.
     */
    public MingGongFactory(Context context) {
        Resources res = context.getResources();
        mainNames = res.getStringArray(R.array.elrevan_plug_xuetang_child_zhuxing);
        auxNames = res.getStringArray(R.array.elrevan_plug_xuetang_child_fuxing);
        minorNames = res.getStringArray(R.array.elrevan_plug_xuetang_child_yixing);
        huaNames = res.getStringArray(R.array.ziwei_hua_names);
        brightnessNames = res.getStringArray(R.array.ziwei_brightness_names);
        changShengNames = res.getStringArray(R.array.ziwei_changsheng_names);
        boShiNames = res.getStringArray(R.array.ziwei_boshi_names);
        suiQianNames = res.getStringArray(R.array.ziwei_suiqian_names);
        jiangQianNames = res.getStringArray(R.array.ziwei_jiangqian_names);
        gongNames = res.getStringArray(R.array.elrevan_plug_xiantian_gong_name);
        layerPrefixes = res.getStringArray(R.array.ziwei_layer_prefixes);
        liuStarPrefixes = res.getStringArray(R.array.ziwei_liu_star_prefixes);
        liuStarNames = res.getStringArray(R.array.ziwei_liu_star_names);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; the application context
     * supplies the resources.
     */
    public static synchronized MingGongFactory getInstance(Context context) {
        if (instance == null) {
            instance = new MingGongFactory(context.getApplicationContext());
        }
        return instance;
    }

    public MingPan getMingPan(Context context, Lunar lunar, int gender) {
        return createMingPan(context, lunar, gender);
    }

    /**
     * 排本命盘。闰月按本月排；晚子时（12）按子时、当日排。gender 1 为男，其余为女。
     */
    public MingPan createMingPan(Context context, Lunar lunar, int gender) {
        MingPan pan = new MingPan();
        pan.lunar = lunar;
        pan.gender = gender;
        int month = month(lunar);
        int day = lunar.getLunarDay();
        int hour = lunar.getLunarTime() % 12;
        // Stem and branch count from lunar year 4; for example 1984 gives gan 0 and zhi 0.
        int gan = mod(lunar.getLunarYear() - 4, 10);
        int zhi = mod(lunar.getLunarYear() - 4, 12);
        pan.yearGan = gan;
        pan.yearZhi = zhi;

        // 命宫：寅起正月顺数到生月，再从该宫起子时逆数到生时；身宫则顺数到生时
        int ming = mod(2 + month - 1 - hour, 12);
        pan.mingGongIndex = ming;
        pan.shenGongIndex = mod(2 + month - 1 + hour, 12);

        // 宫干：五虎遁，甲己之年丙作首（寅宫天干）
        int yinStem = gan % 5 * 2 + 2;
        for (int i = 0; i < 12; i++) {
            int order = mod(ming - i, 12);
            // Order counts back from ming. Stems run forward from yin, so zi and chou follow hai;
            // in a jia year zi is mod(2 + 10, 10) = 2 and chou is 3.
            pan.gongs[i] = new GongData(i, mod(yinStem + mod(i - 2, 12), 10), order, gongNames[order]);
        }

        // 五行局：命宫干支的纳音
        int ju = NAYIN_JU[LunarConverter.cyclical(pan.gongs[ming].tianGan, ming) / 2];
        pan.wuXingJu = ju;

        // 紫微：补 x 使 (日 + x) 可被局数整除，商 q 从寅起数；x 奇数退 x 宫，偶数进 x 宫。天府与紫微对寅申线对称
        int x = 0;
        while ((day + x) % ju != 0) {
            x++;
        }
        // x never exceeds ju - 1. Example: day 1, ju 2 gives x = 1 and q = 1; odd x moves back
        // one, so ziwei = mod(2 + 1 - 1 - 1) = 1 and tianfu = mod(4 - 1) = 3.
        int ziwei = mod(2 + (day + x) / ju - 1 + (x % 2 == 1 ? -x : x), 12);
        int tianfu = mod(4 - ziwei, 12);
        for (int id = 0; id < 14; id++) {
            int position = id < 6 ? ziwei + ZIWEI_OFFSETS[id] : tianfu + TIANFU_OFFSETS[id - 6];
            Star star = addStar(pan, new Star(id, mainNames[id], id < 6 ? 0 : 1, 0), position);
            // Read after addStar, which wraps palaceIndex into 0..11.
            star.brightness = BRIGHTNESS[id][star.palaceIndex];
            star.brightnessName = brightnessNames[star.brightness];
        }

        // 辅星
        int luCun = LU_CUN[gan];
        int[] monthStars = monthStarPositions(month);
        // The order must match ids 14..27. Chang is 10 - hour, qu is 4 + hour, yang is lu cun + 1,
        // tuo is lu cun - 1, kong is 11 - hour and jie is 11 + hour. addStar wraps any sum outside
        // 0..11.
        int[] auxPositions = {TIAN_MA[zhi % 4], luCun, monthStars[0], monthStars[1], 10 - hour, 4 + hour,
                TIAN_KUI[gan], TIAN_YUE[gan], luCun + 1, luCun - 1, FIRE_START[zhi % 4] + hour,
                BELL_START[zhi % 4] + hour, 11 - hour, 11 + hour};
        for (int i = 0; i < 14; i++) {
            Star star = addStar(pan, new Star(14 + i, auxNames[i], 3, AUX_TYPES[i]), auxPositions[i]);
            star.pairedId = AUX_PAIRS[i];
        }

        // 杂曜：天刑 天姚 解神 天巫 天月 阴煞（按月），红鸾 天喜（按年支）
        int[] minorPositions = {monthStars[2], monthStars[3], monthStars[4], monthStars[5], monthStars[6],
                monthStars[7], 3 - zhi, 9 - zhi};
        // These take ids 32..39 in this order; 3 - zhi and 9 - zhi go negative for later branches
        // and wrap.
        for (int i = 0; i < minorPositions.length; i++) {
            addStar(pan, new Star(32 + i, minorNames[i], 4, 0), minorPositions[i]);
        }

        // 生年四化
        for (int t = 0; t < 4; t++) {
            // Hosts are ids 0..19, all placed above, so getStar finds them.
            Star host = pan.getStar(SI_HUA[gan][t]);
            Star hua = huaStar(t, host);
            host.siHua = hua;
            host.huaType = t;
            // The hua star is kept in starMap under 28..31 and on its host, but in no palace list.
            pan.starMap.put(hua.id, hua);
        }

        // 大限：命宫起局数，阳男阴女顺行、阴男阳女逆行，每宫十年
        int direction = (gan % 2 == 0) == (gender == 1) ? 1 : -1;
        pan.direction = direction;
        for (int n = 0; n < 12; n++) {
            // Example: ju 3, ming 2, direction +1 gives palace 2 the ages 3–12 and palace 3 the
            // ages 13–22. The twelve decades together span ju to ju + 119.
            pan.gongs[mod(ming + direction * n, 12)].ages = new int[]{ju + 10 * n, ju + 10 * n + 9};
        }

        // 小限（男顺女逆）、长生十二神、博士十二神（起禄存）、岁前十二神（起年支）、将前十二神（起将星）
        int xiaoXian = XIAO_XIAN_START[zhi % 4];
        int xiaoDirection = gender == 1 ? 1 : -1;
        int changSheng = CHANG_SHENG_START[ju - 2];
        int jiangXing = JIANG_XING[zhi % 4];
        for (int p = 0; p < 12; p++) {
            GongData gong = pan.gongs[p];
            // Age 1 sits on the start palace, and each step in the gender direction adds one; each
            // palace holds nine ages, from first to first + 96.
            int first = 1 + mod(xiaoDirection * (p - xiaoXian), 12);
            gong.numbers = new int[9];
            for (int k = 0; k < 9; k++) {
                gong.numbers[k] = first + 12 * k;
            }
            // God 0 of each family sits at its start palace, and the rest count on along that
            // family's direction. Gods take ids base + index and are kept in these fields, not in
            // stars or starMap.
            gong.noteStar = god(60, changShengNames, mod(direction * (p - changSheng), 12), p);
            gong.boShiStar = god(72, boShiNames, mod(direction * (p - luCun), 12), p);
            gong.suiQianStar = god(84, suiQianNames, mod(p - zhi, 12), p);
            gong.jiangQianStar = god(96, jiangQianNames, mod(p - jiangXing, 12), p);
            // Sorting comes after all additions so that index 0 is the lowest-id main star when
            // the palace has one.
            Collections.sort(gong.stars);
            if (!gong.stars.isEmpty() && gong.stars.get(0).getCategory() <= 1) {
                gong.level = gong.stars.get(0).getLevel();
            }
        }
        return pan;
    }

    /**
     * 流年盘；year 为农历年，早于出生年时为 null。
     */
    public MingPanLiuNianComponent getLiuNianComponent(MingPan pan, int year) {
        // The birth year itself is age 1, so only earlier years give null.
        if (getAge(pan.lunar, year) < 1) {
            return null;
        }
        return fillLiuNian(new MingPanLiuNianComponent(), pan, year);
    }

    public MingPanLiuNianComponent createLiuNian(MingPan pan, int year) {
        return getLiuNianComponent(pan, year);
    }

    public MingPanLiuNianComponent createLiuNianComponent(MingPan pan, int year) {
        return getLiuNianComponent(pan, year);
    }

    public MingPanLiuYueComponent getLiuYueComponent(MingPanLiuNianComponent liuNian, Lunar lunar) {
        return fillLiuYue(new MingPanLiuYueComponent(), liuNian, lunar);
    }

    public MingPanLiuYueComponent createLiuYue(MingPanLiuNianComponent liuNian, Lunar lunar) {
        return getLiuYueComponent(liuNian, lunar);
    }

    public MingPanLiuRiComponent getLiuRiComponent(MingPanLiuYueComponent liuYue, Lunar lunar) {
        // The cast holds because fillLiuYue returns the component it was given.
        return (MingPanLiuRiComponent) fillLiuYue(new MingPanLiuRiComponent(), liuYue, lunar);
    }

    /**
     * 流年命宫为太岁（流年地支）宫，四化与流禄羊陀魁钺昌曲马按流年干支；斗君从太岁宫起正月逆数到生月，
     * 再起子时顺数到生时。大限层取虚岁所在的大限（未起运时取命宫），四化与运星按大限宫干。
     */
    public MingPanLiuNianComponent fillLiuNian(MingPanLiuNianComponent component, MingPan pan, int year) {
        int gan = mod(year - 4, 10);
        int zhi = mod(year - 4, 12);
        component.mingPan = pan;
        component.year = year;
        component.age = getAge(pan.lunar, year);
        component.mingGongIndex = zhi;
        // Dou jun: count back month - 1 from tai sui, then forward by hour; for example zhi 0,
        // third month and hour 2 give 0.
        component.monthBaseIndex = mod(zhi - (month(pan.lunar) - 1) + pan.lunar.getLunarTime() % 12, 12);
        component.liuNianGongs = layer(pan, zhi, 1, gan, component.liuNianSiHua);
        addLiuStars(component.liuNianGongs, 1, gan, zhi);
        // Stays at natal ming when no decade contains the age, that is, below ju or above ju +
        // 119.
        int daXian = pan.mingGongIndex;
        for (GongData gong : pan.gongs) {
            if (gong.ages[0] <= component.age && component.age <= gong.ages[1]) {
                daXian = gong.position;
            }
        }
        component.daXianGongs = layer(pan, daXian, 0, pan.gongs[daXian].tianGan, component.daXianSiHua);
        // The decade palace's own branch decides liu ma.
        addLiuStars(component.daXianGongs, 0, pan.gongs[daXian].tianGan, daXian);
        return component;
    }

    /**
     * 流月命宫从斗君顺数到该月（闰月按本月），四化按月干（五虎遁），月系星按该月安；
     * 流日命宫从流月命宫起初一顺数到该日，四化按日干。
     */
    public MingPanLiuYueComponent fillLiuYue(MingPanLiuYueComponent component, MingPanLiuNianComponent liuNian, Lunar lunar) {
        MingPan pan = liuNian.mingPan;
        // Only pan and year come from liuNian; the year and decade layers are rebuilt on this
        // component.
        fillLiuNian(component, pan, liuNian.year);
        component.lunar = lunar;
        int month = month(lunar);
        component.liuYueMingGong = mod(component.monthBaseIndex + month - 1, 12);
        // Five-tiger month stem: the first month takes the year's yin stem, so a jia year's first
        // month is 2.
        int monthGan = mod(mod(liuNian.year - 4, 10) % 5 * 2 + 2 + month - 1, 10);
        component.liuYueGongs = layer(pan, component.liuYueMingGong, 2, monthGan, component.liuYueSiHua);
        int[] monthStars = monthStarPositions(month);
        for (int i = 0; i < monthStars.length; i++) {
            // Month stars are fresh copies with category 4. Zuo fu and you bi keep ids 16 and 17,
            // and the six minor ones take 32..37; none of them go into starMap.
            Star star = i < 2 ? new Star(16 + i, auxNames[2 + i], 4, 0) : new Star(30 + i, minorNames[i - 2], 4, 0);
            star.palaceIndex = monthStars[i];
            component.liuYueGongs[star.palaceIndex].stars.add(star);
        }
        component.liuRiMingGong = mod(component.liuYueMingGong + lunar.getLunarDay() - 1, 12);
        // The day layer gets no liu stars or month stars.
        component.liuRiGongs = layer(pan, component.liuRiMingGong, 3, lunar.getCyclicalDay() % 10, component.liuRiSiHua);
        return component;
    }

    /**
     * 一层叠盘的十二宫（宫名为层前缀加本命宫名首字，从该层命宫逆排）及该层天干的四化。
     */
    public GongData[] layer(MingPan pan, int ming, int prefix, int gan, Map<String, Star> siHua) {
        GongData[] gongs = new GongData[12];
        for (int i = 0; i < 12; i++) {
            int order = mod(ming - i, 12);
            // Layer palaces keep the natal stems and start with empty star lists.
            gongs[i] = new GongData(i, pan.gongs[i].tianGan, order, layerPrefixes[prefix] + gongNames[order].charAt(0));
        }
        for (int t = 0; t < 4; t++) {
            Star host = pan.getStar(SI_HUA[gan][t]);
            Star hua = huaStar(t, host);
            // The host comes from the natal pan, so the hua sits in the host's natal palace; a
            // repeated key replaces the earlier copy.
            siHua.put("sihua" + host.getKey(), host.copyWithHua(hua, t));
            gongs[host.palaceIndex].siHuaStars.add(hua);
        }
        return gongs;
    }

    /**
     * 流禄、流羊、流陀、流魁、流钺、流昌、流曲（按干）与流马（按支）。
     */
    public void addLiuStars(GongData[] gongs, int prefix, int gan, int zhi) {
        int luCun = LU_CUN[gan];
        int[] positions = {luCun, luCun + 1, luCun - 1, TIAN_KUI[gan], TIAN_YUE[gan], WEN_CHANG_STEM[gan],
                WEN_QU_STEM[gan], TIAN_MA[zhi % 4]};
        for (int i = 0; i < positions.length; i++) {
            // Ids 40..47 belong to the decade layer and 48..55 to the year layer; lu cun ± 1 can
            // reach -1 or 12 and wraps below.
            Star star = new Star(40 + 8 * prefix + i, liuStarPrefixes[prefix] + liuStarNames[i], 4, 0);
            star.palaceIndex = mod(positions[i], 12);
            gongs[star.palaceIndex].stars.add(star);
        }
    }

    public Star huaStar(int type, Star host) {
        Star hua = new Star(28 + type, huaNames[type], 2, 0);
        hua.palaceIndex = host.palaceIndex;
        return hua;
    }

    /**
     * 农历月 1..12，闰月按本月。
     */
    public static int month(Lunar lunar) {
        // Leap months arrive as month + 12; for example 16 folds to 4.
        return lunar.getLunarMonth() > 12 ? lunar.getLunarMonth() - 12 : lunar.getLunarMonth();
    }

    /**
     * 按月安的星：左辅（辰起正月顺行）、右弼（戌起逆行）、天刑（酉起顺行）、天姚（丑起顺行）、
     * 解神（正二月在申，每两月进两宫）、天巫（巳申寅亥循环）、天月、阴煞（寅起每月退两宫）。
     * 与 R.array.elrevan_yue_star_names 同序。
     */
    public static int[] monthStarPositions(int month) {
        // month must be 1..12, otherwise the TIAN_YUE_MONTH or m % 4 index fails. The first month
        // gives 4, 10, 9, 1, 8, 5, 10, 2.
        int m = month - 1;
        return new int[]{mod(4 + m, 12), mod(10 - m, 12), mod(9 + m, 12), mod(1 + m, 12),
                mod(8 + m / 2 * 2, 12), new int[]{5, 8, 2, 11}[m % 4], TIAN_YUE_MONTH[m], mod(2 - 2 * m, 12)};
    }

    public static Star addStar(MingPan pan, Star star, int position) {
        // Replaces any starMap entry that has the same id.
        star.palaceIndex = mod(position, 12);
        pan.gongs[star.palaceIndex].stars.add(star);
        pan.starMap.put(star.id, star);
        return star;
    }

    public static Star god(int baseId, String[] names, int index, int position) {
        Star star = new Star(baseId + index, names[index], 5, 0);
        // The position is stored unwrapped; callers pass 0..11.
        star.palaceIndex = position;
        return star;
    }

    /**
     * 虚岁：流年减出生农历年加一。
     */
    public static int getAge(Lunar birth, int year) {
        return year - birth.getLunarYear() + 1;
    }

    public static int mod(int a, int n) {
        // The result is always within 0..n-1 for positive n; for example mod(-1, 12) = 11, while
        // -1 % 12 is -1.
        return ((a % n) + n) % n;
    }

    public static int wrapIndex(int a, int n) {
        return mod(a, n);
    }
}
