/*
 * Checks the version screen and, through it, the shared base-screen behaviour: where the title
 * goes, the controller's top bar, the waiting dialog and the ad slot. Each test and adSlot() build
 * a fresh activity. The ad test turns on MobileAds test fill and turns it off in finally, so later
 * tests are not affected by it.
 */
package com.talvavan.elrevan.lib.system.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.widget.MMCAdView;
import prefs.ScoreUtils;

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
        // Only the prefixes are checked, so the version number and the wording of the notes can
        // change.
        assertTrue(version.getText().toString().startsWith("當前版本："));
        TextView notes = activity.findViewById(R.id.tv_update_content);
        assertTrue(notes.getText().toString().startsWith("1. "));
    }

    @Test
    public void controllerTopBarTakesTheTitleOnlyWhileShown() {
        ElrevanVersionActivity activity = Robolectric.buildActivity(ElrevanVersionActivity.class).setup().get();

        // The bar must be shown before setTitle; the title reaches the controller's bar only while
        // the bar is shown.
        activity.requestTopView(true);
        activity.setTitle("版本");
        assertEquals("版本", activity.mmcController.getTopBarView().getTopTextView().getText().toString());

        // With a floating bar, the bar's direct parent is the base layout.
        activity.requestFloatTopView(true);
        assertTrue(activity.findViewById(oms.mmc.R.id.oms_mmc_base_layout) == activity.mmcController.getTopBarView().getParent());
        // content set again under a floating bar keeps the bar
        activity.setContentView(new View(activity));
        assertTrue(activity.findViewById(oms.mmc.R.id.oms_mmc_base_layout) == activity.mmcController.getTopBarView().getParent());
    }

    @Test
    public void waitingPageShowsAndClears() {
        ElrevanVersionActivity activity = Robolectric.buildActivity(ElrevanVersionActivity.class).setup().get();

        // openPage shows a dialog, which is the latest dialog Robolectric has recorded.
        activity.openPage("請稍候");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // clearNavigator dismisses that dialog.
        activity.clearNavigator();
        assertFalse(dialog.isShowing());
    }

    MMCAdView adSlot() {
        ElrevanVersionActivity activity = Robolectric.buildActivity(ElrevanVersionActivity.class).setup().get();
        // Idling lets the slot's pending work run, so its size reflects whether a banner filled
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.mmcController.getAdView();
    }

    @Test
    public void theAdSlotShowsABannerOnlyWhenOneFillsIt() {
        MMCAdView empty = adSlot();
        // With no fill the slot is still shown but has zero height.
        assertTrue(empty.isShown());
        assertEquals(0, empty.getHeight());

        MobileAds.setTestFill(true);
        try {
            // With test fill, the first child of the banner container is an AdView that has a real
            // height.
            View banner = adSlot().bannerView.getChildAt(0);
            assertTrue(banner instanceof AdView);
            assertTrue(banner.isShown() && banner.getHeight() > 0);

            // Once this flag is stored, the next screen built hides the slot and leaves it with no
            // children.
            ScoreUtils.markHeideAdShown(banner.getContext());
            MMCAdView off = adSlot();
            assertFalse(off.isShown());
            assertEquals(0, off.getChildCount());
        } finally {
            // In finally, so that a failed assertion cannot leave test fill on for other tests.
            MobileAds.setTestFill(false);
        }
    }
}
