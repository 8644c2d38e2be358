/*
 * Collects a new contact's name, gender, birth date and time and an optional photo, checks them,
 * and saves the contact through the server. initData runs first because it sets the add-mode flag,
 * which decides whether the follow-up choice panel is shown. The name box is filtered while the
 * user types, and the date picker fills the birth fields. The save button checks the input and
 * rejects future dates before saveContact builds the contact, stops on a local duplicate and posts
 * it as JSON. On success the contact is stored locally, broadcasts are sent, and the screen either
 * returns result 1 or opens a chart screen chosen by a radio group.
 */
package com.talvavan.elrevan.lib.system.ui.activity;

import profile.PhotoHelper;
import app.account.TimeZoneHelper;
import app.api.ElrevanApi;
import events.EventConstants;
import app.ui.BaseToolbarActivity;
import app.ui.YunchengNotifyPrefs;
import app.telrivia.TelriViaHelper;
import app.elrevan.ElrevanContactRepository;
import app.elrevan.dialog.DialogHelper;
import app.elrevan.dialog.TipsDialog;
import contacts.ContactCache;
import tracking.EventTracker;
import navigation.FirebaseEvents;
import netcallback.JsonCallback;
import prefs.BitmapUtils;
import prefs.ContactAvatarHelper;
import prefs.PrefsHelper;
import prefs.StatusBarUtils;
import netresponse.ApiResponse;
import account.AccountManager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.ziwei.ElreVanRemindReceiverUser;
import oms.mmc.fortunetelling.independent.ziwei.bean.Contacts;
import oms.mmc.fortunetelling.independent.ziwei.bean.ZiweiContact;
import oms.mmc.fortunetelling.independent.ziwei.commpent.ZiWeiBaseApplication;
import oms.mmc.util.StringUtil;
import oms.mmc.widget.LunarDateTimeView;

/**
 * 添加联系人.
 */
public class ElrevanContactAddActivity extends BaseToolbarActivity implements View.OnClickListener, TextWatcher, LunarDateTimeView.OnDateSetListener, PhotoHelper.PhotoListener {
    /**
     * Set in initData from the intent action. It decides whether panlaiLayout stays visible, and
     * through that visibility how saveContact routes after a successful save.
     */
    public boolean isAddMode = false;
    public InputMethodManager inputMethodManager;
    public Button saveButton;
    public RadioGroup genderGroup;
    public EditText nameEdit;
    public Button dateButton;
    /**
     * Birth fields default to today in initData; birthMonth is 1-based, and birthHour stays 0
     * until a date is picked.
     */
    public int birthYear;
    public int birthMonth;
    public int birthDay;
    public int birthHour;
    /**
     * Stored inverted from the picker's leap-month flag in onDateSet.
     */
    public boolean isNotLeapMonth;
    public int lunarType;
    public oms.mmc.widget.LunarDateTimePicker lunarPicker;
    public LinearLayout panlaiLayout;
    public ImageView cameraImage;
    public PhotoHelper photoHelper;
    /**
     * Set only when a photo path is delivered; after a successful save it is stored under the
     * returned contact's digest.
     */
    public Bitmap avatarBitmap;
    public RadioGroup mingPanGroup;

    /**
     * Static accessors exposing the activity's views and state to code outside this class.
     */
    public static LinearLayout getPanlaiLayout(ElrevanContactAddActivity activity) {
        return activity.panlaiLayout;
    }

    public static InputMethodManager getInputMethodManager(ElrevanContactAddActivity activity) {
        return activity.inputMethodManager;
    }

    public static Bitmap getAvatarBitmap(ElrevanContactAddActivity activity) {
        return activity.avatarBitmap;
    }

    public static RadioGroup getMingPanGroup(ElrevanContactAddActivity activity) {
        return activity.mingPanGroup;
    }

    public static EditText getNameEdit(ElrevanContactAddActivity activity) {
        return activity.nameEdit;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elrevan_plug_activity_add_person);
        // Must run before the layout branch below, because it sets isAddMode.
        initData();
        StatusBarUtils.makeStatusBarTransparent(this);
        showHomeUp(true);
        showTitle(true);
        photoHelper = new PhotoHelper(getActivity());
        photoHelper.setListener(this);
        setTitleRes(R.string.elrevan_plug_add_person_title);
        inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        mingPanGroup = findViewById(R.id.mingpan_group);
        genderGroup = findViewById(R.id.gender_radio_group);
        nameEdit = findViewById(R.id.add_person_name_edit);
        dateButton = findViewById(R.id.add_person_date_btn);
        saveButton = findViewById(R.id.save_btn);
        cameraImage = findViewById(R.id.elrevan_plug_image_camera);
        panlaiLayout = findViewById(R.id.panlai_layout);
        // Outside add mode the choice panel keeps its space but is hidden, and the save button is
        // relabelled. saveContact later reads this INVISIBLE state to return result 1 instead of
        // opening another screen.
        if (!isAddMode) {
            panlaiLayout.setVisibility(View.INVISIBLE);
            saveButton.setText(R.string.elrevan_plug_add_person_confirm);
        }

        // Tapping either gender option hides the soft keyboard opened for the name box.
        findViewById(R.id.radio_male).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputMethodManager.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
            }
        });
        findViewById(R.id.radio_female).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputMethodManager.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
            }
        });
        nameEdit.addTextChangedListener(this);
        saveButton.setOnClickListener(this);
        dateButton.setOnClickListener(this);
        cameraImage.setOnClickListener(this);

        // Checks the initial state without showing any toast.
        checkInput(false);
    }

    public final void initData() {
        // Resets the form to solar input dated today; the intent action alone switches on add
        // mode.
        lunarType = 0;
        Calendar calendar = Calendar.getInstance();
        birthYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12, which saveContact reverses with
        // its minus 1.
        birthMonth = calendar.get(Calendar.MONTH) + 1;
        birthDay = calendar.get(Calendar.DAY_OF_MONTH);
        if ("oms.mmc.elrevan.ACTION_ADD_PERSON".equals(getIntent().getAction())) {
            isAddMode = true;
        }
    }

    @Override
    public void onDestroy() {
        // Cancels network requests registered under this activity before the activity is torn
        // down.
        ElrevanApi.getInstance().cancel(this);
        super.onDestroy();
    }

    public final void showDatePicker() {
        getLunarPicker().showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public final oms.mmc.widget.LunarDateTimePicker getLunarPicker() {
        // The picker is built once on first use, with lunar input switched off.
        if (lunarPicker == null) {
            lunarPicker = new oms.mmc.widget.LunarDateTimePicker(this, this);
            lunarPicker.setLunarEnabled(false);
        }
        return lunarPicker;
    }

    public final void saveContact() {
        String name = nameEdit.getText().toString().trim();
        // A blank name falls back to a default string, although the save button's checkInput
        // already rejects an empty name.
        if (StringUtil.isEmpty(name)) {
            name = getString(R.string.elrevan_plug_addperson_no_name);
        }
        // The male radio maps to 1; any other selection, or none, maps to 0.
        int gender = genderGroup.getCheckedRadioButtonId() == R.id.radio_male ? 1 : 0;
        Calendar calendar = Calendar.getInstance();
        // Converts the 1-based month back to Calendar's zero-based index, so birthMonth 3 becomes
        // index 2. Minutes, seconds and milliseconds are zeroed, so the time depends only on the
        // chosen fields.
        calendar.set(birthYear, birthMonth - 1, birthDay, birthHour, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        ZiweiContact contact = ZiweiContact.newElrevanContact(name, gender, calendar, isNotLeapMonth, lunarType, TimeZoneHelper.getTimeZoneId(), new ArrayList<Contacts.ContactsBean.ServicesBean>());
        ElrevanContactRepository elrevanContactRepository = ElrevanContactRepository.getInstance();
        // A contact the local repository already holds is rejected with a toast before any request
        // is sent.
        if (elrevanContactRepository.hasContact(contact)) {
            Toast.makeText(getActivity(), R.string.elrevan_tips_exist_user, Toast.LENGTH_SHORT).show();
            return;
        }
        String genderStr = gender == 1 ? "男" : "女";
        EventTracker.getInstance().event("NewUser")
                .param("username", contact.getName())
                .param("gender", genderStr)
                .param("birthday", String.valueOf(calendar.getTimeInMillis() * 1000))
                .build()
                .send();

        // The whole contact is serialized with Gson and sent as the request body.
        String json = new Gson().toJson(contact);
        try {
            if (false) {
                throw new IOException();
            }
            // Shows a waiting page; every callback path below calls clearNavigator to dismiss it.
            openPage(getActivity().getString(R.string.elrevan_plug_watting));
            ElrevanApi.getInstance().<ZiweiContact>buildSaveContactsRequest(this, json)
                    .execute(new JsonCallback<ZiweiContact>() {
                        @Override
                        public void onSuccess(ApiResponse<ZiweiContact> response) {
                            clearNavigator();
                            ZiweiContact contact = response.getData();
                            // A null contact or an empty digest counts as a failed save, since the
                            // digest is the key used for the preference, the avatar and the cache
                            // below.
                            if (contact == null) {
                                showAddContactDialog();
                                return;
                            }
                            if (TextUtils.isEmpty(contact.getContact_digest())) {
                                showAddContactDialog();
                                return;
                            }
                            // Stores the server's copy locally, records its digest in shared
                            // preferences and makes it the cached current contact before telling
                            // other screens through the two broadcasts.
                            ElrevanContactRepository.getInstance().saveContact(contact);
                            PreferenceManager.getDefaultSharedPreferences(ZiWeiBaseApplication.getContext())
                                    .edit()
                                    .putString("main_yuncheng_person_ids", contact.getContact_digest())
                                    .apply();
                            ContactCache.getInstance().setContact(contact);

                            Intent intent = new Intent();
                            intent.setAction("talvavan_elrevan_refresh_person");
                            getActivity().sendBroadcast(intent);

                            Intent intent2 = new Intent();
                            intent2.setAction("mmc.talvavan.elrevan.action.click");
                            getActivity().sendBroadcast(intent2);

                            // The avatar is written only when a photo was picked, and it is keyed
                            // by the server-assigned digest.
                            if (avatarBitmap != null) {
                                ContactAvatarHelper.saveAvatar(getActivity(), avatarBitmap, contact.getContact_digest());
                            }
                            // Hidden panel means non-add mode, which returns result 1 and records
                            // 3. Otherwise the radio choice opens either the chart analysis screen
                            // (records 1) or the year screen for the hot year (records 2).
                            if (panlaiLayout.getVisibility() == View.INVISIBLE) {
                                PrefsHelper.putIntPref(ElrevanContactAddActivity.this, "key_show_liu_or_ming", 3);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Result code 1 is what the analysis year screen in this
                                        // package checks, together with request code 1, before
                                        // finishing itself.
                                        setResult(1);
                                    }
                                });
                            } else {
                                if (mingPanGroup.getCheckedRadioButtonId() == R.id.radio_tianpan) {
                                    Intent mingPanIntent = new Intent(ElrevanContactAddActivity.this, ElrevanMingPanAnalysisActivity.class);
                                    mingPanIntent.putExtras(ElrevanMingPanAnalysisActivity.createArgsWithLoginTips(0, true, true));
                                    startActivity(mingPanIntent);
                                    PrefsHelper.putIntPref(ElrevanContactAddActivity.this, "key_show_liu_or_ming", 1);
                                } else {
                                    Intent liunianIntent = new Intent(ElrevanContactAddActivity.this, ElrevanPanYearActivity.class);
                                    liunianIntent.putExtras(ElrevanPanYearActivity.createArgsWithLoginTips(TelriViaHelper.getHotYear(ElrevanContactAddActivity.this), false, true));
                                    startActivity(liunianIntent);
                                    PrefsHelper.putIntPref(ElrevanContactAddActivity.this, "key_show_liu_or_ming", 2);
                                }
                            }
                            // Closes this screen after any of the routing branches.
                            onBackPressed();
                        }

                        @Override
                        public void onError(ApiResponse<ZiweiContact> response) {
                            super.onError(response);
                            clearNavigator();
                            // A 401 carrying the "Unauthorized" message clears the stored account
                            // and shows the token dialog. The login call is chosen by isLogin at
                            // the moment the user acts on the dialog, not when the error arrives.
                            if (response.getCode() == 401 && "Unauthorized".equals(response.getMessage())) {
                                AccountManager.getInstance().clearAccount(getActivity());
                                DialogHelper.showTokenInvalidDialog(getActivity(), new Runnable() {
                                    @Override
                                    public void run() {
                                        if (AccountManager.getInstance().isLogin()) {
                                            AccountManager.getInstance().getLoginHelper().login(getActivity(), false);
                                        } else {
                                            AccountManager.getInstance().getLoginHelper().login(getActivity());
                                        }
                                    }
                                });
                                return;
                            }
                            // Every other error shows the generic add-contact dialog.
                            showAddContactDialog();
                        }

                        public final void showAddContactDialog() {
                            // Both dialog callbacks are empty, so the dialog only informs the
                            // user.
                            DialogHelper.showAddContactDialog(getActivity(), new TipsDialog.TipsDialogListener() {
                                @Override
                                public void onConfirm() {
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }
                    });
        } catch (IOException e) {
            e.printStackTrace();
            // Dismisses the waiting page on this path as well.
            clearNavigator();
        }
    }

    /**
     * 验证用户输入
     *
     * @param showTips 验证失败是否显示提示
     * @return 输入验证是否通过
     */
    public final boolean checkInput(boolean showTips) {
        // The name is checked before the date, so only the first failing field produces a toast.
        if (StringUtil.isEmpty(nameEdit.getText().toString())) {
            if (showTips) {
                Toast.makeText(this, R.string.elrevan_plug_add_person_tips_name, Toast.LENGTH_SHORT).show();
            }
            return false;
        } else if (StringUtil.isEmpty(dateButton.getText().toString())) {
            if (showTips) {
                Toast.makeText(this, R.string.elrevan_plug_add_person_tips_date, Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        return true;
    }

    @Override
    public void onPhotoSelected(String path) {
        // An empty path keeps the previous avatar and image unchanged.
        if (!TextUtils.isEmpty(path)) {
            avatarBitmap = BitmapUtils.decodeFile(path);
            cameraImage.setImageBitmap(avatarBitmap);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Re-runs validation silently after each edit to the name.
        checkInput(false);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera and gallery results are forwarded to photoHelper, which reports back through
        // onPhotoSelected.
        photoHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (v == saveButton) {
            if (checkInput(true)) {
                Calendar calendar = Calendar.getInstance();
                int currentYear = calendar.get(Calendar.YEAR);
                int currentMonth = calendar.get(Calendar.MONTH) + 1;
                int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
                // Rejects birth dates after today, comparing year, then month, then day. For
                // example, with today as day 10 of month 5, a birth on day 11 of month 5 in the
                // same year fails the third check, while any earlier year passes all three.
                if (birthYear > currentYear) {
                    Toast.makeText(this, R.string.elrevan_plug_analysis_tips_time, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (birthMonth > currentMonth && currentYear == birthYear) {
                    Toast.makeText(this, R.string.elrevan_plug_analysis_tips_time, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (birthDay > currentDay && currentYear == birthYear && birthMonth == currentMonth) {
                    Toast.makeText(this, R.string.elrevan_plug_analysis_tips_time, Toast.LENGTH_SHORT).show();
                    return;
                }
                saveContact();
                // These calls run as soon as saveContact returns, which is before the server
                // replies and also after saveContact has stopped on a duplicate.
                ElreVanRemindReceiverUser.notifyAddPerson(this, "add_person_action");
                YunchengNotifyPrefs.recordAddUserTime(this);

                FirebaseEvents.logSelectContent(this, EventConstants.CONTENT_TYPE_SAVE, EventConstants.ITEM_ID_SAVE);
            }
        } else if (id == R.id.add_person_date_btn) {
            // Hides the keyboard before the picker pops up from the bottom of the window.
            inputMethodManager.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
            showDatePicker();
        } else if (v == cameraImage) {
            photoHelper.openCamera();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up button logs a back event and closes the screen without saving.
            FirebaseEvents.logSelectContent(this, EventConstants.CONTENT_TYPE_BACK, EventConstants.ITEM_ID_BACK);
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go to photoHelper's own helper, which handles the camera permission
        // request.
        photoHelper.getPermissionHelper().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        String s = nameEdit.getText().toString();
        StringBuilder sb = new StringBuilder();
        CharSequence subSequence = s.subSequence(0, start);
        // The suffix is the text after the inserted span; charSequence and the box text hold the
        // same string here.
        CharSequence subSequence2 = s.subSequence(start + count, charSequence.length());
        //判断是否为删除事件
        if (count >= 1) {
            CharSequence sub = s.subSequence(start, start + count);
            //是否需要加入到sb中
            for (int i = 0; i < sub.length(); i++) {
                char charAt = sub.charAt(i);
                // Keeps CJK ideographs as typed and keeps only ASCII letters from anything else,
                // so digits, punctuation and spaces are dropped.
                if (isCjkChar(charAt)) {
                    sb.append(charAt);
                } else {
                    String value = keepLetters("" + charAt);
                    if (value != null && !value.equals("")) {
                        sb.append(value);
                    }
                }
            }
            //移除左右空格
            String sbStr = sb.toString().trim();
            //重新拼接
            String inputAfterText = subSequence + sbStr + subSequence2;
            // Only a changed result is written back. setText calls this method again with the
            // whole text as the inserted span, but since that text is already filtered it equals s
            // and the loop stops. For example, typing "1" after "ab" yields "ab".
            if (!inputAfterText.equals(s)) {
                // 对edittext赋值
                nameEdit.setText(inputAfterText);
                // 设置新的光标所在位置
                moveCursorToEnd(nameEdit);
            }
        }
    }

    public static boolean isCjkChar(char c) {
        // Accepts only these three blocks. Supplementary ideographs arrive as surrogate chars,
        // which fall in none of them, so they are removed.
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A;
    }

    public static String keepLetters(String string) {
        // Removes every character outside A to Z and a to z, so accented letters are removed too.
        // The result is never null and is empty when no letters remain.
        String regex = "[^a-zA-Z]";
        Pattern pt = Pattern.compile(regex);
        Matcher matcher = pt.matcher(string);
        String temp = matcher.replaceAll("");
        return temp;
    }

    /**
     * 将光标定位到句尾
     */
    public void moveCursorToEnd(EditText editText) {
        Editable mEditable = editText.getText();
        // Moves the cursor after the last character so the replaced text does not leave it at the
        // start.
        if (Objects.nonNull(mEditable)) {
            Selection.setSelection(mEditable, mEditable.length());
        }
    }

    @Override
    public void onDateSet(LunarDateTimeView lunarDateTimeView, int lunarType, int year, int month, int day, int hour, String date, boolean isLeapMonth) {
        // The picker's month is stored as given; saveContact treats birthMonth as 1-based,
        // matching initData.
        birthYear = year;
        birthMonth = month;
        birthDay = day;
        this.lunarType = lunarType;
        // Filling the button text is what lets checkInput treat the date as set.
        dateButton.setText(date);
        birthHour = hour;
        checkInput(false);
        isNotLeapMonth = !isLeapMonth;
    }

}
