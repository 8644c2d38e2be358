/*
 * Wraps a ZiweiContact, copying its identity, birth and service fields into the inherited fields
 * and adding display helpers. Unlock keys are looked up from ElrevanContactRepository by the
 * contact digest at construction time. A null contact yields digest "0" and an empty key list. The
 * gender, calendar-type and unknown-hour getters read the wrapped contact directly, not the copied
 * fields, so they need a non-null contact.
 */
package com.talvavan.elrevan.lib.system.bean;

import app.elrevan.ElrevanContactRepository;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.ziwei.bean.ZiweiContact;

public class ElrevanContactDecorator extends ZiweiContact implements Serializable {

    private int type;
    private String birthdayString;
    private int genderImageResId;
    private int genderStringResId;
    private boolean isUnknownTime;
    private ZiweiContact mContact;
    private List<String> unlockKey;


    public ElrevanContactDecorator(ZiweiContact mContact) {
        this.mContact = mContact;
        if (mContact != null) {
            this.setContact_digest(mContact.getContact_digest());
            this.setName(this.mContact.getName());
            this.setGender(this.mContact.getGender());
            this.setBirthday(this.mContact.getBirthday());
            this.setDefault_hour(this.mContact.getDefault_hour());
            this.setCalendar_type(this.mContact.getCalendar_type());
            this.setTime_zone_diff(this.mContact.getTime_zone_diff());
            this.setServices(this.mContact.getServices());
            // Computed once here, so the keys reflect the repository at construction time and do
            // not update later.
            this.setUnlockKey(ElrevanContactRepository.getInstance().getServiceNames(this.mContact.getContact_digest()));
        } else {
            this.setContact_digest("0");
            this.setUnlockKey(new ArrayList<String>());
        }
    }


    public String getBirthdayString() {
        return birthdayString;
    }

    public int getGenderImageResId() {
        // Gender 1 selects the male drawable; every other value, including 0, selects the female
        // one.
        if (mContact.getGender() == 1) {
            return R.drawable.elrevan_plug_male_person_list;
        } else {
            return R.drawable.elrevan_plug_famale_person_list;
        }
    }

    public int getGenderStringResId() {
        if (mContact.getGender() == 1) {
            return R.string.elrevan_plug_male;
        } else {
            return R.string.elrevan_plug_famale;
        }
    }

    public int getType() {
        // "solar" gives 0 and "lunar" gives 1; any other value leaves type as it was, which is 0
        // until one of those strings has been seen.
        if ("solar".equals(mContact.getCalendar_type())) {
            type = 0;
        } else if ("lunar".equals((mContact.getCalendar_type()))) {
            type = 1;
        }
        return type;
    }

    public boolean isUnknownTime() {
        // Only the exact string "no" means the hour is unknown; null or any other value counts as
        // a known hour.
        if ("no".equals(mContact.getDefault_hour())) {
            return true;
        }
        return false;
    }

    public List<String> getUnlockKey() {
        return unlockKey;
    }

    public void setUnlockKey(List<String> unlockKey) {
        this.unlockKey = unlockKey;
    }
}
