/*
 * Builds the contact add screen with Robolectric, fills it in and saves, then checks where the new
 * person ends up: the current contact in ContactCache, the local ElrevanContactRepository and the
 * contacts the service received. A valid save finishes the activity asynchronously, so the test
 * waits for isFinishing. An empty name is refused at once with a toast, with no waiting.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.talvavan.elrevan.lib.system.ui.activity.ElrevanContactAddActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.elrevan.ElrevanContactRepository;
import contacts.ContactCache;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.ziwei.commpent.ZiWeiBaseApplication;

/** A person is added from the add screen as the home screen opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZiWeiBaseApplication.class)
public class AddPersonTest extends ScreenTestBase {

    ElrevanContactAddActivity open() {
        // as Navigator's "add_person" opens it
        return Robolectric.buildActivity(ElrevanContactAddActivity.class, new Intent(app, ElrevanContactAddActivity.class)).setup().get();
    }

    @Test
    public void aNamedPersonWithADateIsSavedAndChosen() throws Exception {
        ElrevanContactAddActivity screen = open();
        ((EditText) screen.findViewById(R.id.add_person_name_edit)).setText("李四");
        // Hands the date straight to the picker callback instead of opening the picker dialog.
        screen.onDateSet(null, 0, 1992, 8, 15, 10, "1992-08-15 10时", false);
        screen.findViewById(R.id.radio_female).performClick();

        screen.findViewById(R.id.save_btn).performClick();
        await(screen::isFinishing);

        assertTrue(screen.isFinishing());
        assertEquals("李四", ContactCache.getInstance().refreshContact().getName());
        // Gender 0 is what choosing the female radio button stores.
        assertEquals(0, ContactCache.getInstance().refreshContact().getGender());
        assertEquals(1, ElrevanContactRepository.getInstance().getAllContacts().size());
        // One contact both locally and on the service, so the save must reach both and add no
        // duplicate.
        assertEquals(1, service.contacts.size());
    }

    @Test
    public void anEmptyNameIsRefused() {
        ElrevanContactAddActivity screen = open();
        screen.onDateSet(null, 0, 1992, 8, 15, 10, "1992-08-15 10时", false);

        screen.findViewById(R.id.save_btn).performClick();

        assertEquals(screen.getString(R.string.elrevan_plug_add_person_tips_name), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // Nothing may be sent to the service when the name check fails.
        assertTrue(service.contacts.isEmpty());
    }
}
