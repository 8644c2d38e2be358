package com.talvavan.elrevan.lib.system.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ElrevanVersionActivityTest {

    @Test
    public void showsTitleInTheActionBarAndTheVersionNotes() {
        ElrevanVersionActivity activity = Robolectric.buildActivity(ElrevanVersionActivity.class).setup().get();

        assertEquals("版本介紹", activity.getSupportActionBar().getTitle().toString());
        // The controller's own top bar is off: the action bar carries the title.
        assertEquals(View.GONE, activity.mmcController.getTopBarView().getVisibility());
        TextView version = activity.findViewById(R.id.tv_version_name);
        assertTrue(version.getText().toString().startsWith("當前版本："));
        TextView notes = activity.findViewById(R.id.tv_update_content);
        assertTrue(notes.getText().toString().startsWith("1. "));
    }

    @Test
    public void controllerTopBarTakesTheTitleOnlyWhileShown() {
        ElrevanVersionActivity activity = Robolectric.buildActivity(ElrevanVersionActivity.class).setup().get();

        activity.requestTopView(true);
        activity.setTitle("版本");
        assertEquals("版本", activity.mmcController.getTopBarView().getTopTextView().getText().toString());

        activity.requestFloatTopView(true);
        assertTrue(activity.findViewById(oms.mmc.R.id.oms_mmc_base_layout) == activity.mmcController.getTopBarView().getParent());
    }

    @Test
    public void waitingPageShowsAndClears() {
        ElrevanVersionActivity activity = Robolectric.buildActivity(ElrevanVersionActivity.class).setup().get();

        activity.openPage("請稍候");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        activity.clearNavigator();
        assertFalse(dialog.isShowing());
    }
}
