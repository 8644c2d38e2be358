/*
 * Holds a legacy person's birth data and per-item purchase states as one Java-serialized object.
 * No serialVersionUID is declared, so changing its fields or their types can stop stored rows from
 * deserializing.
 */
package oms.mmc.fortunetelling.independent.elrevan.provider;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 旧版 person 表 key 列里序列化保存的出生资料和购买项目。
 */
public class PayKey implements Serializable {
    public int year;
    /**
     * 1..12
     */
    public int month;
    public int day;
    /**
     * 时辰序号 0..12（12 为晚子时）
     */
    public int time;
    public int gender;
    /**
     * 0 公历，1 农历
     */
    public int type;
    public boolean sample;
    public boolean isUnknownTime;
    public HashMap<String, PayData> mPayItem;
}
