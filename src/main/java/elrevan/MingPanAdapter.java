/*
 * Adds only listener aliases to PalaceIndexUtil. All three setters fill the same single listener
 * slot, so whichever is called last decides who hears the taps.
 */
package elrevan;

import android.content.Context;

import oms.mmc.fortunetelling.independent.elrevan.view.MingPanView;
import oms.mmc.fortunetelling.independent.ziwei.bean.ZiweiContact;
import oms.mmc.fortunetelling.independent.ziwei.data.MingPan;

/**
 * 流年、流月、流日盘：本命盘上叠 setComponent / setLiuRiComponent 给的那一层（见 MingPanBoard）。
 */
public class MingPanAdapter extends PalaceIndexUtil {

    /**
     * contact may be null; the centre then shows no name.
     */
    public MingPanAdapter(Context context, MingPanView view, MingPan mingPan, ZiweiContact contact) {
        super(context, view, mingPan, contact);
    }

    public void setToggleListener(OnActionBarToggleListener listener) {
        setOnGongSelectedListener(listener);
    }

    public void setOnGongClickListener(OnActionBarToggleListener listener) {
        setOnGongSelectedListener(listener);
    }

    public void setOnActionBarToggleListener(OnActionBarToggleListener listener) {
        setOnGongSelectedListener(listener);
    }
}
