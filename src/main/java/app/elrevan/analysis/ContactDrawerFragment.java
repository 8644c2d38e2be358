/*
 * Shows the current contact in a drawer: avatar, name with a gender label, birthday text and a
 * paid label, plus an entry for adding a contact. When the view is created it asks the repository
 * to insert an example contact, then either logs the contact count and sends a broadcast or just
 * refreshes the drawer. The receiver registered in onCreate listens for the same action string
 * that reportAndBroadcastCount sends, and it answers any non-null intent by calling
 * updateContactView through handleContactBroadcast. Every refresh goes through updateContactView,
 * which writes to the four view fields bound in onViewCreated.
 */
package app.elrevan.analysis;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavan.elrevan.lib.system.ui.activity.HomeActivity;
import com.talvavan.elrevan.lib.system.ui.activity.ElrevanContactAddActivity;

import java.util.List;

import app.elrevan.ElrevanContactRepository;
import app.elrevan.order.UnlockChecker;
import contactevents.ContactEventKeys;
import contacts.ContactCache;
import homeevents.HomeEventKeys;
import navigation.FirebaseEvents;
import oms.mmc.app.fragment.BaseFragment;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.ziwei.bean.ZiweiContact;
import oms.mmc.fortunetelling.independent.elrevan.view.CircleImageView;
import oms.mmc.util.SystemUiUtils;
import prefs.AvatarStore;
import tracking.EventTracker;

public class ContactDrawerFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bound in onViewCreated; updateContactView writes to all four, so it needs the view to exist
     * first.
     */
    public CircleImageView avatar;
    public TextView payLabel;
    public TextView nameText;
    public TextView infoText;

    /**
     * Sets an empty argument bundle; nothing in this fragment reads arguments.
     */
    public static ContactDrawerFragment newInstance() {
        ContactDrawerFragment fragment = new ContactDrawerFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.elrevan_fragment_contact_drawer, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        avatar = (CircleImageView) findViewById(R.id.current_person_head_img);
        nameText = (TextView) findViewById(R.id.current_person_name);
        payLabel = (TextView) findViewById(R.id.current_person_head_pay);
        infoText = (TextView) findViewById(R.id.current_person_Info);

        // The add area and the add button share this listener, and onClick accepts either id.
        view.findViewById(R.id.elrevan_plug_person_add).setOnClickListener(this);
        view.findViewById(R.id.elrevan_plug_person_add_btn).setOnClickListener(this);

        // 初始化一些东西
        long newRow = ElrevanContactRepository.getInstance().insertExampleContact();
        // Only a return of exactly 1 reports the count and broadcasts; any other value only
        // refreshes the drawer.
        if (newRow == 1) {
            reportAndBroadcastCount();
        } else {
            updateContactView();
        }
    }

    /**
     * Counts the non-example contacts and logs the count as a decimal string, so three contacts
     * give "3". The home or contact key set is chosen by HomeActivity.zhiTianMingSelected. It then
     * refreshes the drawer and broadcasts.
     */
    public final void reportAndBroadcastCount() {
        List<ZiweiContact> list = ElrevanContactRepository.getInstance().getNonExampleContacts();
        if (HomeActivity.zhiTianMingSelected) {
            FirebaseEvents.logSelectContent(getActivity(), HomeEventKeys.CONTACT_COUNT_EVENT, String.valueOf(list.size()));
        } else {
            FirebaseEvents.logSelectContent(getActivity(), ContactEventKeys.CONTACT_COUNT_EVENT, String.valueOf(list.size()));
        }
        updateContactView();

        Intent intent = new Intent();
        intent.setAction("mmc.talvavan.elrevan.action.click");
        intent.putExtra("talvavan_elrevan_load_subs", true);
        // The broadcast is skipped while the fragment has no activity, but the logging and refresh
        // above still run.
        if (getActivity() != null) {
            getActivity().sendBroadcast(intent);
        }
    }


    public BroadcastReceiver contactReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is ignored; any other intent refreshes the drawer whatever extras it
            // carries.
            if (intent == null) {
                return;
            }
            handleContactBroadcast(ContactDrawerFragment.this);
        }
    };

    public static void handleContactBroadcast(ContactDrawerFragment fragment) {
        fragment.updateContactView();
    }

    @SuppressLint("SetTextI18n")
    public final void updateContactView() {
        ZiweiContact contact = ContactCache.getInstance().refreshContact();

        // A null contact from the cache leaves every view as it was.
        if (contact == null) {
            return;
        }

        // Example contacts never show the paid label; other contacts show it when they have a full
        // unlock or any unlock, and hide it otherwise.
        if (contact.isExample()) {
            payLabel.setVisibility(View.GONE);
        } else if (UnlockChecker.getInstance().hasFullUnlock(contact)) {
            payLabel.setVisibility(View.VISIBLE);
        } else if (UnlockChecker.getInstance().hasUnlocks(contact)) {
            payLabel.setVisibility(View.VISIBLE);
        } else {
            payLabel.setVisibility(View.GONE);
        }
        // Gender 1 selects the male string and drawable; every other value, including 0, selects
        // the female ones.
        int sex = contact.getGender() == 1 ? R.string.elrevan_plug_male : R.string.elrevan_plug_famale;
        nameText.setText(contact.getName() + " " + getString(sex));
        int headerRes = contact.getGender() == 1 ? R.drawable.elrevan_plug_male_person_list : R.drawable.elrevan_plug_famale_person_list;
        // The gender drawable is set first so it stays when no stored avatar exists; a bitmap from
        // AvatarStore for the contact digest replaces it.
        avatar.setImageResource(headerRes);
        Bitmap bitmap = AvatarStore.loadAvatar(getActivity(), contact.getContact_digest());
        if (bitmap != null) {
            avatar.setImageBitmap(bitmap);
        }
        infoText.setText(contact.getBirthdayString(getActivity()));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.elrevan_plug_person_add || v.getId() == R.id.elrevan_plug_person_add_btn) {
            // Logs the tap to the event tracker and to the home or contact keys, chosen by the
            // same flag as reportAndBroadcastCount, before opening the add-contact screen.
            EventTracker.getInstance().event().screen("用户列表抽屉").element("新增用户").build().send();
            if (HomeActivity.zhiTianMingSelected) {
                FirebaseEvents.logSelectContent(getActivity(), HomeEventKeys.ADD_CONTACT_EVENT, HomeEventKeys.ADD_CONTACT_LABEL);
            } else {
                FirebaseEvents.logSelectContent(getActivity(), ContactEventKeys.ADD_CONTACT_EVENT, ContactEventKeys.ADD_CONTACT_LABEL);
            }
            Intent intent = new Intent(getActivity(), ElrevanContactAddActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (contactReceiver != null) {
            // Registration here pairs with unregisterReceiver in onDestroy, both through the
            // activity, so the receiver spans fragment creation to destruction rather than only
            // the view's lifetime.
            SystemUiUtils.registerReceiverCompat(getActivity(), contactReceiver, new IntentFilter("mmc.talvavan.elrevan.action.click"), true);
        }
    }

    @Override
    public void onDestroy() {
        if (contactReceiver != null) {
            getActivity().unregisterReceiver(contactReceiver);
        }
        super.onDestroy();
    }
}
