/*
 * onCreate fills the switch, the 24-hour time picker and one radio button per stored contact from
 * YunchengNotifyPrefs, and only then attaches the listeners, so filling the views writes nothing
 * back. After that, each listener saves its value at once. onPause hands the stored result to
 * ElreVanRemindReceiver.triggerReceiver every time the screen is left. The person buttons map to
 * the contact list through their ids, which the checked-change listener reads back.
 */
package oms.mmc.fortunetelling.independent.elrevan;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TimePicker;

import androidx.appcompat.widget.SwitchCompat;

import java.util.List;

import app.elrevan.ElrevanContactRepository;
import app.ui.BaseToolbarActivity;
import app.ui.YunchengNotifyPrefs;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.ziwei.ElreVanRemindReceiver;
import oms.mmc.fortunetelling.independent.ziwei.bean.ZiweiContact;

/**
 * Daily fortune reminder settings: on/off, the time of day and the person it is about. Each
 * change is stored at once under the keys YunchengNotifyPrefs and ElreVanRemindReceiver read.
 */
public class YunChengSettingActivity extends BaseToolbarActivity {

    public SwitchCompat enableSwitch;
    public TimePicker timePicker;
    public RadioGroup personGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elrevan_activity_yuncheng_setting);
        setTitleText(getString(R.string.elrevan_plug_setting_notify));

        enableSwitch = findViewById(R.id.sw_yuncheng_notify);
        timePicker = findViewById(R.id.tp_yuncheng_notify);
        personGroup = findViewById(R.id.rg_yuncheng_notify_person);

        enableSwitch.setChecked(YunchengNotifyPrefs.isNotifyEnabled(this));
        // Shows hours 0–23, the same range the stored hour uses.
        timePicker.setIs24HourView(true);
        timePicker.setHour(YunchengNotifyPrefs.getNotifyHour(this));
        timePicker.setMinute(YunchengNotifyPrefs.getNotifyMinute(this));

        // One button per stored person, its id the position + 1. Until a person is chosen, the main
        // person is checked, as ElreVanRemindReceiver falls back to it.
        final List<ZiweiContact> persons = ElrevanContactRepository.getInstance().getAllContacts();
        String personId = YunchengNotifyPrefs.getNotifyPersonId(this);
        if (personId == null) {
            personId = YunchengNotifyPrefs.getMainPersonIds(this);
        }
        for (int i = 0; i < persons.size(); i++) {
            RadioButton button = new RadioButton(this);
            // Ids start at 1 and the listener subtracts 1 to index persons, so the two must change
            // together: the third contact gets id 3 and maps back to persons.get(2).
            button.setId(i + 1);
            button.setText(persons.get(i).getName());
            personGroup.addView(button);
            // Matches by contact digest; when no contact matches, no button starts checked. The
            // check here saves nothing because the listener is not set yet.
            if (persons.get(i).getContact_digest().equals(personId)) {
                personGroup.check(button.getId());
            }
        }

        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // apply() updates the in-memory prefs at once and writes them to disk in the
                // background.
                YunchengNotifyPrefs.getPrefs(YunChengSettingActivity.this).edit()
                        .putBoolean("yuncheng_notify_enable_key", isChecked).apply();
            }
        });
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                // Hour and minute go into one edit so they are stored together; only a time change
                // calls markNotifySetup, not the switch or the person.
                YunchengNotifyPrefs.getPrefs(YunChengSettingActivity.this).edit()
                        .putInt("yuncheng_notify_hour_key", hourOfDay)
                        .putInt("yuncheng_notify_minute_key", minute).apply();
                YunchengNotifyPrefs.markNotifySetup(YunChengSettingActivity.this);
            }
        });
        personGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // persons is the list captured in onCreate, so ids keep pointing at the same
                // contacts while the screen is open.
                YunchengNotifyPrefs.setNotifyPersonId(YunChengSettingActivity.this, persons.get(checkedId - 1).getContact_digest());
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // The pending reminder follows the time and switch as the user leaves them, not each
        // value the wheels pass.
        ElreVanRemindReceiver.triggerReceiver(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen; onPause still runs and reschedules the
        // reminder.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
