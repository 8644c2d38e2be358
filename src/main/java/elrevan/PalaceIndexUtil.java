/*
 * Connects a contact and a tap listener to MingPanBoard. The contact only supplies the centre
 * name, and every tap the board reports, whether it hits a palace or not, is forwarded to the one
 * stored listener.
 */
package elrevan;

import android.content.Context;

import oms.mmc.fortunetelling.independent.elrevan.view.MingPanView;
import oms.mmc.fortunetelling.independent.ziwei.bean.ZiweiContact;
import oms.mmc.fortunetelling.independent.ziwei.data.MingGongFactory;
import oms.mmc.fortunetelling.independent.ziwei.data.MingPan;

/**
 * 本命十二宫盘：MingPanBoard 接上联系人（中宫写其名字）与点宫回调；另有宫位序号的折返。
 */
public class PalaceIndexUtil extends MingPanBoard {

    public OnActionBarToggleListener toggleListener;

    public PalaceIndexUtil(Context context, MingPanView view, MingPan mingPan, ZiweiContact contact) {
        // A null contact gives a null name, which drawCentre skips.
        super(context, view, mingPan, contact != null ? contact.getName() : null);
    }

    /**
     * 宫位序号折回 0..11，如 -1 → 11、13 → 1。
     */
    public static int normalize(int index) {
        return MingGongFactory.mod(index, 12);
    }

    public void setOnGongSelectedListener(OnActionBarToggleListener listener) {
        toggleListener = listener;
    }

    @Override
    public void onGongTapped(int index) {
        if (toggleListener != null) {
            toggleListener.onActionBarToggle(index);
        }
    }

    /**
     * 点盘回调：0..11 为点中（并已选中）的宫；-1（即 Activity.RESULT_OK）为点了中间或盘外，用来开关标题栏。
     */
    public interface OnActionBarToggleListener {
        void onActionBarToggle(int position);
    }
}
