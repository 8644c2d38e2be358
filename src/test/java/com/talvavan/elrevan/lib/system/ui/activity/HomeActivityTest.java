package com.talvavan.elrevan.lib.system.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import core.ScreenTestBase;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.elrevan.WelcomeActivity;

/** J1/J2: the home screen as the launcher opens it, its persons drawer and its entries. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends ScreenTestBase {

    HomeActivity home;

    String digestText() throws InterruptedException {
        TextView text = home.findViewById(R.id.main_yuncheng_text);
        await(() -> text.getText().length() > 0);
        return text.getText().toString();
    }

    @Test
    public void welcomeOpensHomeWithTheExamplePerson() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        String digest = digestText();
        assertTrue(digest, digest.startsWith("李四（示例用户）,命宫在"));
        assertTrue(((TextView) home.findViewById(R.id.current_person_name)).getText().toString().startsWith("李四（示例用户）"));
    }
}
