package oms.mmc.app.fragment;

import sd.ActivityHelper;
import me.yokeyword.fragmentation.SupportActivity;

/**
 * Extends SupportActivity, adding only a public ActivityHelper field.
 */
public class BaseSupportActivity extends SupportActivity {
    public ActivityHelper mActivityHelper = new ActivityHelper();
}
