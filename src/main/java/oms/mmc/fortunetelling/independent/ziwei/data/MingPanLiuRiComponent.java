/*
 * Differs from the month view only in getMingGong, which returns the day ming palace.
 */
package oms.mmc.fortunetelling.independent.ziwei.data;

/**
 * 流日盘：与流月盘同层，只是以流日命宫为焦点。
 */
public class MingPanLiuRiComponent extends MingPanLiuYueComponent {

    @Override
    public int getMingGong() {
        return liuRiMingGong;
    }
}
