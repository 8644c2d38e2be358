/*
 * Carries a page's options between screens as a Parcelable: writeToParcel writes the fields and
 * CREATOR rebuilds them through the protected constructor. A parcel holds no field names, so both
 * must handle the same fields in the same order; a field added at one place and not at the same
 * place in the other shifts every later field into another's slot. Booleans travel as the ints 1
 * and 0.
 */
package oms.mmc.web;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Options of one web page: its URL and title, the channel appended to the URL, and the app and pay
 * settings the page's JS bridge reads. Passed in extras under "com_velviria_web_intent_params".
 */
public class WebIntentParams implements Parcelable {

    /**
     * All fields are public, so those without a getter, such as postData or channel, are read
     * directly.
     */
    public String url;
    public String title;
    public String postData;
    public String extra;
    public String[] onlineKeys;
    public String channel;
    public boolean gmChannel;
    public String appSpell;
    public String appCode;
    public String payListCode;
    public boolean payEnabled;
    public boolean gm;
    public String appName;
    public String userId;
    public int payType;
    public boolean shareEnabled;
    public boolean cacheEnabled;
    /**
     * 1 selects the legacy pay screen; any other value the current one.
     */
    public int payVersion;
    public String token;
    public boolean showSslWarning;
    public String version;

    public WebIntentParams() {
    }

    /**
     * Reads in exactly writeToParcel's order; a boolean written as 1 reads back as true.
     */
    protected WebIntentParams(Parcel in) {
        url = in.readString();
        title = in.readString();
        postData = in.readString();
        extra = in.readString();
        // createStringArray gives null back when null was written, so a missing key list survives
        // the trip.
        onlineKeys = in.createStringArray();
        channel = in.readString();
        gmChannel = in.readInt() != 0;
        appSpell = in.readString();
        appCode = in.readString();
        payListCode = in.readString();
        payEnabled = in.readInt() != 0;
        gm = in.readInt() != 0;
        appName = in.readString();
        userId = in.readString();
        // payType and payVersion are copied as plain ints, with no range check.
        payType = in.readInt();
        shareEnabled = in.readInt() != 0;
        cacheEnabled = in.readInt() != 0;
        payVersion = in.readInt();
        token = in.readString();
        showSslWarning = in.readInt() != 0;
        version = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(title);
        dest.writeString(postData);
        dest.writeString(extra);
        dest.writeStringArray(onlineKeys);
        dest.writeString(channel);
        dest.writeInt(gmChannel ? 1 : 0);
        dest.writeString(appSpell);
        dest.writeString(appCode);
        dest.writeString(payListCode);
        dest.writeInt(payEnabled ? 1 : 0);
        dest.writeInt(gm ? 1 : 0);
        dest.writeString(appName);
        dest.writeString(userId);
        dest.writeInt(payType);
        dest.writeInt(shareEnabled ? 1 : 0);
        dest.writeInt(cacheEnabled ? 1 : 0);
        dest.writeInt(payVersion);
        dest.writeString(token);
        dest.writeInt(showSslWarning ? 1 : 0);
        dest.writeString(version);
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors among the fields.
        return 0;
    }

    /**
     * Parcelable needs this exact public static name; Android finds it by reflection to rebuild
     * the object from a parcel or intent extra.
     */
    public static final Creator<WebIntentParams> CREATOR = new Creator<WebIntentParams>() {
        @Override
        public WebIntentParams createFromParcel(Parcel in) {
            // Goes through the protected constructor, so code elsewhere gets a parcel-built
            // instance only this way.
            return new WebIntentParams(in);
        }

        @Override
        public WebIntentParams[] newArray(int size) {
            return new WebIntentParams[size];
        }
    };

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPostData(String postData) {
        this.postData = postData;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * The extra set by setExtra.
     */
    public String getExtraParams() {
        return extra;
    }

    public void setOnlineKeys(String[] onlineKeys) {
        this.onlineKeys = onlineKeys;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setGmChannel(boolean gmChannel) {
        this.gmChannel = gmChannel;
    }

    public void setAppSpell(String appSpell) {
        this.appSpell = appSpell;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    /**
     * The app's id on the web service is its app code.
     */
    public String getAppId() {
        return appCode;
    }

    public void setPayListCode(String payListCode) {
        this.payListCode = payListCode;
    }

    public void setPayEnabled(boolean payEnabled) {
        this.payEnabled = payEnabled;
    }

    public void setGm(boolean gm) {
        this.gm = gm;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setShareEnabled(boolean shareEnabled) {
        this.shareEnabled = shareEnabled;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public int getPayVersion() {
        return payVersion;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isShowSslWarning() {
        return showSslWarning;
    }

    public String getVersion() {
        return version;
    }
}
