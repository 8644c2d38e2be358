/*
 * Opens PushActivity the way a push would, with the action type, position and person digest as
 * extras, after first saving that person through ElrevanContactRepository. The test waits for the
 * reading text to be filled, then checks the name, the four score lines and the content text.
 * Finally it taps the button and checks that the analysis screen starts.
 */
package oms.mmc.fortunetelling.independent.elrevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.talvavan.elrevan.lib.system.ui.activity.ElrevanMingPanAnalysisActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import app.database.DatabaseManager;
import app.elrevan.ElrevanContactRepository;
import app.repository.ContactRepository;
import app.repository.OrderRepository;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.ziwei.bean.Contacts.ContactsBean.ServicesBean;
import oms.mmc.fortunetelling.independent.ziwei.bean.ZiweiContact;
import oms.mmc.fortunetelling.independent.ziwei.commpent.ZiWeiBaseApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = ZiWeiBaseApplication.class)
public class PushActivityTest {

    @Before
    public void freshStore() {
        // the store's singletons outlive a test; the database file does not
        DatabaseManager.instance = null;
        ContactRepository.instance = null;
        OrderRepository.instance = null;
        ElrevanContactRepository.instance = new ElrevanContactRepository();
    }

    @Test
    public void stagePushPageShowsThePersonAndOpensTheReading() throws Exception {
        ZiweiContact contact = ZiweiContact.newElrevanContact("张三", 1, "19900506120000", "solar", "yes", 8, new ArrayList<ServicesBean>());
        // The digest is what the push extra names, so "d1" on both sides is how the page finds
        // this person.
        contact.setContact_digest("d1");
        ElrevanContactRepository.getInstance().saveContact(contact);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushActivity.class)
                .putExtra("push_action_type", "push_action_tianpan").putExtra("push_action_postion", 2)
                .putExtra("yuncheng_notify_person_id_new", "d1");

        PushActivity activity = Robolectric.buildActivity(PushActivity.class, intent).setup().get();
        String text = null;
        // The text is filled by work that ends on the main looper, so the loop sleeps 20 ms and
        // idles the looper up to 100 times, about two seconds, until the text is non-empty.
        for (int i = 0; i < 100 && (text == null || text.isEmpty()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            text = ((TextView) activity.findViewById(R.id.main_yuncheng_text)).getText().toString();
        }
        assertTrue(text, text.startsWith("张三,命宫在"));
        // (?s) lets .* cross the newlines of the first part, so only the last two lines, with two
        // scores each, are pinned.
        assertTrue(text, text.matches("(?s).*\n感情\\d+%; 事业\\d+%\n财运\\d+%; 健康\\d+%"));
        // With these extras the content line is the first entry of elrevan_push_words_part4.
        assertEquals(activity.getResources().getStringArray(R.array.elrevan_push_words_part4)[0],
                ((TextView) activity.findViewById(R.id.elrevan_plug_push_text_content)).getText().toString());

        activity.findViewById(R.id.elrevan_plug_push_btn).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ElrevanMingPanAnalysisActivity.class.getName(), next.getComponent().getClassName());
    }
}
