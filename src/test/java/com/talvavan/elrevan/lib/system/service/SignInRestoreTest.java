/*
 * Drives a sign-in from start to finish and checks what it brings into the store. The service is
 * given an account token and one person with two paid orders. A person is added on the home
 * screen, the sync service is bound, and the login form is submitted. The test waits until the
 * repository holds the service's person, checks the unlock keys taken from its orders, then
 * deletes the locally added person through the list's long-press dialog.
 */
package com.talvavan.elrevan.lib.system.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonParser;
import com.talvavan.elrevan.lib.system.bean.ElrevanContactDecorator;
import com.talvavan.elrevan.lib.system.ui.activity.HomeActivity;
import com.velviria.talvavan.login.R;
import com.velviria.talvavan.login.ui.LoginDisplayActivity;
import com.velviria.talvavan.login.ui.LoginFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import account.AccountManager;
import app.elrevan.ElrevanContactRepository;
import app.elrevan.order.UnlockChecker;
import core.ScreenTestBase;
import oms.mmc.fortunetelling.independent.ziwei.bean.ZiweiContact;

/**
 * Signing in with an account the service knows brings its persons and paid orders into the store, unlocked;
 * a person added before signing in is the account's after it, and can be deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInRestoreTest extends ScreenTestBase {

    @After
    public void signOut() {
        // AccountManager is a singleton that lives longer than one test; without this, the next
        // test would start signed in to this account.
        AccountManager.getInstance().clearLogin(app);
    }

    @Test
    public void signInAndSyncBringTheAccountsPersonsAndPaidOrdersIntoTheStore() throws Exception {
        AccountManager.getInstance().init(app);
        // The service answers this token for this user; its contacts map further down is keyed by
        // the same token.
        service.setAccount("token-1", "10001");
        // A LinkedHashMap keeps the digests in insertion order, so the keySet string compared at
        // the end is always the same.
        Map<String, com.google.gson.JsonObject> own = new LinkedHashMap<>();
        // One person on the service, keyed by its contact_digest, with two orders: a marriage
        // order, and a month order whose extend_info month becomes its unlock key instead of the
        // service name.
        own.put("digest-zhao", JsonParser.parseString("{\"contact_digest\":\"digest-zhao\",\"name\":\"赵六\",\"gender\":1,"
                + "\"birthday\":\"19880808080000\",\"calendar_type\":\"solar\",\"default_hour\":\"yes\",\"time_zone_diff\":8,"
                + "\"services\":[{\"service\":\"marriage\",\"order_sn\":\"sn-1\"},"
                + "{\"service\":\"elrevan_month\",\"order_sn\":\"sn-2\",\"extend_info\":{\"month\":\"201905\"}}]}").getAsJsonObject());
        service.contacts.put("token-1", own);

        // Home is built before the sign-in, so the person added next exists only locally when the
        // account's data arrives.
        home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup().get();
        addPerson("王五");
        Robolectric.buildService(ElrevanSyncService.class).create().bind();
        Activity login = Robolectric.buildActivity(LoginDisplayActivity.class,
                LoginDisplayActivity.createIntent(app, LoginFragment.class, null)).setup().get();
        ((EditText) login.findViewById(R.id.talvavan_login_account_et)).setText("13800138000");
        ((EditText) login.findViewById(R.id.talvavan_login_secret_et)).setText("abc123");
        // The store only changes once the sign-in and sync finish, so the test waits below instead
        // of asserting right away.
        login.findViewById(R.id.talvavan_login_submit_bt).performClick();
        await(() -> ElrevanContactRepository.getInstance().getContact("digest-zhao") != null);

        ZiweiContact person = ElrevanContactRepository.getInstance().getContact("digest-zhao");
        assertEquals("赵六", person.getName());
        // Keys follow the order list: marriage keeps its service name and the month order
        // contributes its month, giving [marriage, 201905].
        assertEquals("[marriage, 201905]", new ElrevanContactDecorator(person).getUnlockKey().toString());
        assertTrue(UnlockChecker.getInstance().isUnlocked(person, "marriage"));
        // No order names health, so it stays locked.
        assertFalse(UnlockChecker.getInstance().isUnlocked(person, "health"));
        // getUnlockedKeys lists only the month key, even though isUnlocked reports marriage as
        // unlocked.
        assertEquals("[201905]", UnlockChecker.getInstance().getUnlockedKeys(person).toString());

        // The list row for the synced person can appear after the repository entry, so the test
        // waits for it before using the list.
        await(() -> row("赵六") != null);
        row("王五").performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit_left).performClick();
        await(() -> row("王五") == null);
        assertNull(row("王五"));
        // Two persons are left: the synced one and the example person the store starts with.
        assertEquals(2, ElrevanContactRepository.getInstance().getAllContacts().size());
        // After the delete, the service's list for the token holds only the synced digest.
        assertEquals("[digest-zhao]", service.contacts.get("token-1").keySet().toString());
    }
}
