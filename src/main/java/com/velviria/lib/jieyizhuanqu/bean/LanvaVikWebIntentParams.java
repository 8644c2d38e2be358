/*
 * Carries web page options through a Parcel: first the fields of WebIntentParams, then needHead as
 * an int. The Parcel constructor and writeToParcel must keep this same order, or needHead would be
 * read from the wrong slot.
 */
package com.velviria.lib.jieyizhuanqu.bean;

import android.os.Parcel;

import oms.mmc.web.WebIntentParams;

/**
 * Web page options of the lanvavik module: the common ones plus whether the page shows the
 * module's own top bar. Passed in extras under "lanvavik_web_intent_params".
 */
public class LanvaVikWebIntentParams extends WebIntentParams {

    public boolean needHead;

    public LanvaVikWebIntentParams() {
    }

    protected LanvaVikWebIntentParams(Parcel in) {
        super(in);
        // Any nonzero int reads as true, and writeToParcel only ever writes 1 or 0.
        needHead = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(needHead ? 1 : 0);
    }

    public static final Creator<LanvaVikWebIntentParams> CREATOR = new Creator<LanvaVikWebIntentParams>() {
        @Override
        public LanvaVikWebIntentParams createFromParcel(Parcel in) {
            return new LanvaVikWebIntentParams(in);
        }

        @Override
        public LanvaVikWebIntentParams[] newArray(int size) {
            return new LanvaVikWebIntentParams[size];
        }
    };

    public void setNeedHead(boolean needHead) {
        this.needHead = needHead;
    }
}
