/*
 * Robolectric tests of HomeActivity and the screens around it, using the helpers inherited from
 * ScreenTestBase. openHome builds the activity and stores it in the shared home field, which row,
 * addPerson and the digest readers all use, so home must be set before any of them is called. The
 * tests add persons through the drawer, select and long-press rows, and check the digest text and
 * ContactCache's current contact. They also click each home entry and build the screen it starts,
 * recreate the persons screen, and follow WelcomeActivity into home with the example person.
 */
package com.talvavan.elrevan.lib.system.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import app.elrevan.ElrevanContactRepository;
import contacts.ContactCache;
import core.ScreenTestBase;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.elrevan.WebBrowserActivity;
import oms.mmc.fortunetelling.independent.elrevan.WelcomeActivity;

/** The home screen as the launcher opens it, its persons drawer and its entries. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends ScreenTestBase {

    /**
     * Waits through await until the digest view has any text and returns it; if the wait runs out
     * the text may still be empty, and the caller's assertion then fails.
     */
    String digestText() throws InterruptedException {
        TextView text = home.findViewById(R.id.main_yuncheng_text);
        await(() -> text.getText().length() > 0);
        return text.getText().toString();
    }

    /**
     * Assigns and returns home in one step; the base-class helpers read the field, not the return
     * value.
     */
    HomeActivity openHome() {
        return home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup().get();
    }

    /** The home's digest once it names that person. */
    String digestOf(String name) throws InterruptedException {
        // Unlike digestText, this waits for the text to start with the given name, so a digest
        // still showing the previous person is not taken.
        TextView text = home.findViewById(R.id.main_yuncheng_text);
        await(() -> text.getText().toString().startsWith(name));
        return text.getText().toString();
    }

    @Test
    public void aPersonAddedFromTheDrawerAndSelectedInTheListBecomesTheHomePerson() throws Exception {
        openHome();
        addPerson("王五");
        // The example person is tried first and then the new one, so each pass switches the home
        // person away from the one before.
        for (String name : new String[]{"李四（示例用户）", "王五"}) {
            row(name).performClick();
            // the card's 命宫 is the one 看命盘 puts 命宮 in
            home.mainFragment.getView().findViewById(R.id.elrevan_main_mingpan_kan).performClick();
            // The chart screen is built from the exact intent the click started, and its mingPan
            // supplies the palace index used below.
            ElrevanMingPanActivity chart = Robolectric.buildActivity(ElrevanMingPanActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
            // getMingGongIndex picks one character of the twelve-character string, so the digest
            // must read as the name, then ",命宫在", then that character; the first digestOf call
            // only forms the failure message.
            assertTrue(digestOf(name), digestOf(name).startsWith(name + ",命宫在" + "子丑寅卯辰巳午未申酉戌亥".charAt(chart.mingPan.getMingGongIndex())));
            // Selecting the row must also make that person ContactCache's current contact.
            assertEquals(name, ContactCache.getInstance().getContact().getName());
        }
    }

    @Test
    public void aLongPressedPersonIsDeletedOnConfirmButTheExampleIsNot() throws Exception {
        openHome();
        addPerson("王五");
        // Reset so the null check below sees only dialogs opened from here on, not any left from
        // adding the person.
        ShadowDialog.reset();

        row("李四（示例用户）").performLongClick();
        // Long-pressing the example row must open no confirmation dialog at all.
        assertNull(ShadowDialog.getLatestDialog());

        row("王五").performLongClick();
        // tv_submit_left confirms the deletion; the removal is awaited because the list does not
        // change during the click itself.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit_left).performClick();
        await(() -> row("王五") == null);
        assertNull(row("王五"));
        // The repository must hold only the example, and the first value in service.contacts must
        // be empty, so the deletion reached both the local store and the service.
        assertEquals(1, ElrevanContactRepository.getInstance().getAllContacts().size());
        assertTrue(ElrevanContactRepository.getInstance().getAllContacts().get(0).isExample());
        assertTrue(service.contacts.values().iterator().next().isEmpty());
    }

    @Test
    public void aPersonAddedWithAPhotoHasItAsTheHomeHeadImage() throws Exception {
        openHome();
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 8 by 8 PNG is written so that picking it can give the head image a
            // BitmapDrawable, which the final assertion checks for.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        addPerson("王五", photo.getPath());
        row("王五").performClick();
        assertTrue(((ImageView) home.findViewById(R.id.elrevan_plug_mai_head)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void thePersonsScreenHoldsOneListAfterTurning() {
        ActivityController<ElreVanContactActivity> screen = Robolectric.buildActivity(ElreVanContactActivity.class).setup();
        // recreate() destroys and rebuilds the activity, as turning the device does; the assertion
        // requires exactly one fragment afterwards, not a restored one plus a newly added one.
        screen.recreate();
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void eachHomeEntryStartsItsScreen() throws Exception {
        openHome();
        // Each pair is a view id in the main fragment and the activity its click must start;
        // several ids lead to the same screen.
        Object[][] entries = {
                {R.id.elrevan_main_user_liuri, ElrevanAnalysisDailyActivity.class},
                {R.id.elrevan_plug_mai_head, ElrevanAnalysisDailyActivity.class},
                {R.id.main_yuncheng_text, ElrevanAnalysisDailyActivity.class},
                {R.id.elrevan_main_mingpan_zhitianming, ElrevanMingPanMenuActivity.class},
                {R.id.elrevan_main_mingpan_liunian, ElrevanPanYearActivity.class},
                {R.id.elrevan_main_mingpan_liuyue, ElrevanPanMonthPanActivity.class},
                {R.id.elrevan_main_mingpan_kan, ElrevanMingPanActivity.class},
                {R.id.ElreVanMain_ivChangePerson, ElreVanContactActivity.class},
                {R.id.ElreVanMain_ivSetting, SettingActivity.class},
                {R.id.elrevan_main_lanvavik, WebBrowserActivity.class},
                {R.id.elrevan_main_mingpan_liunian_future, WebBrowserActivity.class}};
        // All ids are looked up in the main fragment's view rather than the activity's, so each
        // entry has to live inside that fragment.
        View main = home.mainFragment.getView();
        for (Object[] entry : entries) {
            main.findViewById((Integer) entry[0]).performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), next.getComponent().getClassName());
            // Each started screen is then built and set up from that exact intent and must not be
            // finishing after setup.
            Activity screen = Robolectric.buildActivity(((Class<?>) entry[1]).asSubclass(Activity.class), next).setup().get();
            assertFalse(((Class<?>) entry[1]).getName(), screen.isFinishing());
        }
    }

    @Test
    public void welcomeOpensHomeWithTheExamplePerson() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Advances the main looper's clock by one second so work the welcome screen posted with a
        // delay runs.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        shadowOf(welcome).getNextStartedActivity(); // the first start's guide, over home
        // The second started activity must be home, and the welcome screen must finish itself.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        String digest = digestText();
        // With no person added, home shows the example person both in the digest and as the
        // current name.
        assertTrue(digest, digest.startsWith("李四（示例用户）,命宫在"));
        assertTrue(((TextView) home.findViewById(R.id.current_person_name)).getText().toString().startsWith("李四（示例用户）"));
    }
}
