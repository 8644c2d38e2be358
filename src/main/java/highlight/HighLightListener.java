/*
 * Each callback receives the HighLightView involved, so one listener can serve several highlight
 * views.
 */
package highlight;

import oms.mmc.lib_highlight.HighLightView;

/**
 * Told when a highlight guide appears and when the user dismisses it.
 */
public interface HighLightListener {
    void onShow(HighLightView highLight);

    void onDismiss(HighLightView highLight);
}
