/*
 * Tests ActionBarBrower the way its callers start it. open() calls goBrowser from a plain
 * activity, takes the intent that call started and builds the browser from it, so the URL and the
 * title extra travel through goBrowser itself. The shadow WebView then reports the loaded URL and
 * the back handling.
 */
package oms.mmc.fortunetelling.independent.elrevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ActionBarBrowerTest {

    private ActionBarBrower open(String url, String title) {
        // Settings and the chart analysis open it from their activity.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Intent extras = new Intent();
        extras.putExtra("title", title);
        ActionBarBrower.goBrowser(caller, url, extras);
        // Building the browser from this captured intent keeps whatever goBrowser put on it.
        Intent started = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(ActionBarBrower.class, started).setup().get();
    }

    @Test
    public void pageShowsItsTitleAndLoadsItsUrl() {
        ActionBarBrower activity = open("https://page.example/about", "關於我們");

        assertEquals("關於我們", activity.getSupportActionBar().getTitle().toString());
        assertEquals("https://page.example/about", shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void backGoesToThePreviousPageFirst() {
        ActionBarBrower activity = open("https://page.example/help", "幫助");
        ShadowWebView web = shadowOf(activity.webView);

        // The shadow decides canGoBack. With history, back calls goBack once and keeps the
        // activity open; without history, back finishes the activity.
        web.setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        web.setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
