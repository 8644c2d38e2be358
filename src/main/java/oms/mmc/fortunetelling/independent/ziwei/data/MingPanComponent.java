/*
 * Subclasses supply getGong and getShenGongIndex; the other two getters just forward to
 * getShenGongIndex.
 */
package oms.mmc.fortunetelling.independent.ziwei.data;

/**
 * 可画成命盘的一层：本命盘，或包着本命盘的流年、流月、流日盘。
 */
public abstract class MingPanComponent {

    public abstract GongData getGong(int palaceIndex);

    public abstract int getShenGongIndex();

    public int getShenGongPosition() {
        return getShenGongIndex();
    }

    public int getShengGongIndex() {
        return getShenGongIndex();
    }
}
