package oms.mmc.fortunetelling.independent.elrevan;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.TimePicker;

import androidx.appcompat.widget.SwitchCompat;

import app.ui.BaseToolbarActivity;
import app.ui.YunchengNotifyPrefs;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;

/**
 * Daily fortune reminder settings: on/off and the time of day. Each change is stored at once
 * under the keys YunchengNotifyPrefs and ElreVanRemindReceiver read.
 */
public class YunChengSettingActivity extends BaseToolbarActivity {

    public SwitchCompat enableSwitch;
    public TimePicker timePicker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elrevan_activity_yuncheng_setting);
        setTitleText(getString(R.string.elrevan_plug_setting_notify));

        enableSwitch = findViewById(R.id.sw_yuncheng_notify);
        timePicker = findViewById(R.id.tp_yuncheng_notify);

        enableSwitch.setChecked(YunchengNotifyPrefs.isNotifyEnabled(this));
        timePicker.setIs24HourView(true);
        timePicker.setHour(YunchengNotifyPrefs.getNotifyHour(this));
        timePicker.setMinute(YunchengNotifyPrefs.getNotifyMinute(this));

        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                YunchengNotifyPrefs.getPrefs(YunChengSettingActivity.this).edit()
                        .putBoolean("yuncheng_notify_enable_key", isChecked).apply();
            }
        });
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                YunchengNotifyPrefs.getPrefs(YunChengSettingActivity.this).edit()
                        .putInt("yuncheng_notify_hour_key", hourOfDay)
                        .putInt("yuncheng_notify_minute_key", minute).apply();
                YunchengNotifyPrefs.markNotifySetup(YunChengSettingActivity.this);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
