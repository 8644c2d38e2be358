/*
 * Shows the current contact's home screen: a summary text loaded in the background, the contact's
 * avatar, the current lunar month range and a set of entries leading to other pages.
 * createContentView inflates rootView, then initView binds views and click listeners, then
 * initData reads the contact from ContactCache and fills the screen; this order matters because
 * initData and its helpers use the fields initView sets. updateContactDisplay starts or restarts
 * loader 0, whose ContactDigestLoaderCallbacks show a progress bar, set the avatar and finally
 * show the loaded text. onClick maps each view id to a Navigator page, a web page or a dialog, and
 * reloadContact re-reads the contact and repeats both update steps.
 */
package app.elrevan.analysis;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.Calendar;

import app.image.ImageLoadHelper;
import app.telrivia.TelriViaHelper;
import app.elrevan.digest.ContactDigestLoader;
import app.elrevan.dialog.OrderRecordDialog;
import app.elrevan.order.UnlockChecker;
import contacts.ContactCache;
import contacts.StringHookRegistry;
import navigation.Navigator;
import braridor.calendar.LunarCalendarUtils;
import lunar.LunarConverter;
import prefs.DigestBitmapHelper;
import prefs.GotoRouter;
import prefs.StatusBarUtils;

import oms.mmc.app.fragment.BaseBarFragment;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.elrevan.WebBrowserActivity;
import oms.mmc.fortunetelling.independent.ziwei.bean.ZiweiContact;
import oms.mmc.web.WebIntentParams;

public class ElrevanMainFragment extends BaseBarFragment implements View.OnClickListener {

    public View yunchengLayout;
    public TextView yunchengText;
    public View yunchengProgressBar;

    /**
     * Null when no contact is chosen; updateContactDisplay then hides the summary area and
     * updatePayRecordButton returns without change.
     */
    public ZiweiContact currentContact;

    /**
     * Stays null until a contact is first displayed.
     */
    public ContactDigestLoaderCallbacks contactDigestCallbacks;
    public ImageView maiHeadImage;

    private void initData() {
        // Both update calls below return early when this is null.
        currentContact = ContactCache.getInstance().refreshContact();
        // The month range comes from the device clock and is set only here, when the view is
        // built.
        String monthText = LunarCalendarUtils.formatLunarMonthRange(LunarConverter.toLunar(Calendar.getInstance()));
        TextView currentLiuyueTime = rootView.findViewById(R.id.liuyue_current_time_limit);
        currentLiuyueTime.setText(monthText);
        updateContactDisplay();
        updatePayRecordButton();
    }

    private void initView(View v) {
        requestTopView(false);
        StatusBarUtils.applyNavBarPadding(v.findViewById(R.id.ElreVanMain_rlTitleBarLayout));
        yunchengLayout = v.findViewById(R.id.main_yuncheng_layout);
        yunchengText = v.findViewById(R.id.main_yuncheng_text);
        yunchengProgressBar = v.findViewById(R.id.main_yuncheng_progressbar);
        maiHeadImage = v.findViewById(R.id.elrevan_plug_mai_head);
        yearIconImage = v.findViewById(R.id.iv_year_icon);
        // The avatar, the summary text and the daily entry all lead to the same daily page in
        // onClick.
        v.findViewById(R.id.elrevan_plug_mai_head).setOnClickListener(this);
        v.findViewById(R.id.elrevan_main_mingpan_zhitianming).setOnClickListener(this);
        //十七大命盘
        v.findViewById(R.id.elrevan_main_mingpan_liunian).setOnClickListener(this);
        //结义
        v.findViewById(R.id.elrevan_main_lanvavik).setOnClickListener(this);
        //十年大运
        v.findViewById(R.id.elrevan_main_mingpan_liunian_future).setOnClickListener(this);
        v.findViewById(R.id.elrevan_main_mingpan_liuyue).setOnClickListener(this);
        v.findViewById(R.id.elrevan_main_mingpan_kan).setOnClickListener(this);
        v.findViewById(R.id.ElreVanMain_ivChangePerson).setOnClickListener(this);
        v.findViewById(R.id.ElreVanMain_ivSetting).setOnClickListener(this);
        v.findViewById(R.id.elrevan_main_user_liuri).setOnClickListener(this);
        yunchengText.setOnClickListener(this);
        // The year icon is loaded from a URL only when one is returned; a null or empty value
        // leaves the layout's own image in place.
        String telriViaUrl = TelriViaHelper.getIndexTelriVia(getContext());
        if (telriViaUrl != null && !telriViaUrl.isEmpty()) {
            ImageLoadHelper.getInstance().loadUrlImage2(getActivity(), telriViaUrl, yearIconImage, R.drawable.elrevan_plug_main_year);
        }
    }

    /**
     * Callbacks for loader 0: LoaderManager calls onCreateLoader on the main thread when the
     * loader is created or restarted, and onLoadFinished with the summary text.
     */
    public class ContactDigestLoaderCallbacks implements LoaderManager.LoaderCallbacks<SpannableStringBuilder> {

        @NonNull
        @Override
        public Loader<SpannableStringBuilder> onCreateLoader(int i, @Nullable Bundle bundle) {
            // Showing the progress bar and clearing the text keeps the previous contact's summary
            // from staying visible while the new one loads.
            yunchengProgressBar.setVisibility(View.VISIBLE);
            yunchengText.setText("");
            // Gender 1 picks the male drawable and any other value, such as 0 or 2, the female
            // one; it is used only when no digest bitmap is made.
            int resId = getCurrentContact().getGender() == 1 ? R.drawable.elrevan_plug_male : R.drawable.elrevan_plug_female;
            Bitmap bitmap = null;
            // No bitmap is built when contact_digest is null, and a null from createDigestBitmap
            // also falls back to the gender drawable.
            if (getCurrentContact().getContact_digest() != null) {
                bitmap = DigestBitmapHelper.createDigestBitmap(getContext(), getCurrentContact().getContact_digest());
            }
            //赋值头像
            if (bitmap != null){
                getMaiHeadImage().setImageBitmap(bitmap);
            }else {
                getMaiHeadImage().setImageResource(resId);
            }

            // The application context is passed so the loader, which LoaderManager can keep across
            // configuration changes, holds no reference to the activity.
            return new ContactDigestLoader(getContext().getApplicationContext(), getCurrentContact());
        }


        @Override
        public void onLoadFinished(@NonNull Loader<SpannableStringBuilder> loader, @Nullable SpannableStringBuilder spannableStringBuilder) {
            // Results that arrive after the activity is gone or finishing are dropped without
            // touching any view.
            if (getActivity() == null || getActivity().isFinishing())
                return;

            getYunchengProgressBar().setVisibility(View.GONE);
            // A null result only hides the progress bar, leaving the text empty as cleared in
            // onCreateLoader.
            if (spannableStringBuilder != null)
                getYunchengText().setText(spannableStringBuilder);
        }

        @Override
        public void onLoaderReset(@NonNull Loader<SpannableStringBuilder> loader) {

        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be assigned before initView and initData, since initData's lookups and
        // getPayRecord read it.
        rootView = inflater.inflate(R.layout.elrevan_plug_activity_main_new_content_view, container, false);
        initView(rootView);
        initData();
        return rootView;

    }

    public ImageView yearIconImage;
    public View rootView;

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // Three separate views share the daily page.
        if (id == R.id.elrevan_main_user_liuri||id == R.id.elrevan_plug_mai_head || id == R.id.main_yuncheng_text) {
            Navigator.openPage(getActivity(), "daily", true);
        } else if (id == R.id.elrevan_main_mingpan_zhitianming) {
            //跳转原生命盘子页面
            Navigator.openPage(getActivity(), "mingpan_menu", true);
        } else if (id == R.id.elrevan_main_lanvavik) {

            //结义
            WebIntentParams params = GotoRouter.buildWebParams(true);
            // The hook resolves the URL stored for the key, with the literal passed as its
            // default; the future entry below follows the same pattern.
            params.setUrl(StringHookRegistry.getHook().resolve(getContext(), "GM530_LANVAVIK_URL", "https://portal-three.example/cesuandaquan/shopsite?channel=app_gm_2044_zxcs"));
            params.setTitle(getString(R.string.elrevan_plug_setting_zaixian));
            WebBrowserActivity.goBrowser(getActivity(), params);
        } else if (id == R.id.elrevan_main_mingpan_liunian_future) {
            //嵌套H5
            WebIntentParams params = GotoRouter.buildWebParams(true);
            params.setUrl(StringHookRegistry.getHook().resolve(getContext(), "GM530_FUTURE_URL", "https://portal-four.example/shiniandayun/index?channel=kjyx_app_gm_20600010661272_tc"));
            params.setTitle(getString(R.string.elrevan_plug_setting_zaixian));
            WebBrowserActivity.goBrowser(getActivity(), params);
        } else if (id == R.id.elrevan_main_mingpan_liunian) {
            //十七大命盘
            Navigator.openPage(getActivity(), "17_liunian", true);
        } else if (id == R.id.elrevan_main_mingpan_liuyue) {
            //流月
            Navigator.openPage(getActivity(), "17_liuyue", true);
        } else if (id == R.id.elrevan_main_mingpan_kan) {
            Navigator.openPage(getActivity(), "mingpan_main", true);
        } else if (id == R.id.elrevan_main_pay_record) {
            // This view gets its listener in updatePayRecordButton, not initView, so the branch is
            // reached only after that method has run with a contact and rootView present.
            OrderRecordDialog dialog = new OrderRecordDialog();
            dialog.show(getChildFragmentManager(), "ElrevanPayRecordDialog");
        } else if (id == R.id.ElreVanMain_ivChangePerson) {
            Navigator.openContactList(getContext());
        } else if (id == R.id.ElreVanMain_ivSetting) {
            Navigator.openSettings(getContext());
        }
    }

    private void updateContactDisplay() {
        // Guards calls made before initView has bound the views.
        if (yunchengLayout == null) {
            return;
        }
        try {
            //没有选择紫薇命主,隐藏运程内容控件
            if (currentContact == null) {
                // Returning here also means no loader is started without a contact, which
                // onCreateLoader depends on since it reads currentContact unchecked.
                yunchengLayout.setVisibility(View.GONE);
                return;
            }
            yunchengLayout.setVisibility(View.VISIBLE);

            // Gender 1 shows the male icon; any other value shows the female icon.
            if (currentContact.getGender() == 1) {
                maiHeadImage.setImageResource(R.drawable.elrevan_main_icon_male);
            } else {
                maiHeadImage.setImageResource(R.drawable.elrevan_main_icon_female);
            }
            // onCreateLoader, run inside initLoader or restartLoader, then puts the contact's saved
            // avatar, or its gender drawable, over this icon.
            // On first use the loader is created with id 0. Later calls restart it so a changed
            // contact is loaded again instead of returning the cached result.
            if (contactDigestCallbacks == null) {
                contactDigestCallbacks = new ContactDigestLoaderCallbacks();
                LoaderManager.getInstance(this).initLoader(0, null, contactDigestCallbacks);
            } else {
                LoaderManager.getInstance(this).restartLoader(0, null, contactDigestCallbacks);
            }
        } catch (Exception e) {
            // Any exception from the view updates or loader calls is caught and only its message
            // read, so the method returns without rethrowing.
            e.getMessage();
        }
    }

    private TextView getYunchengText() {
        return yunchengText;
    }

    private View getYunchengProgressBar() {
        return yunchengProgressBar;
    }

    private ImageView getMaiHeadImage() {
        return maiHeadImage;
    }

    private ZiweiContact getCurrentContact() {
        return currentContact;
    }

    private View getPayRecord(){
        // Looks the view up on each call instead of caching it.
        return this.rootView.findViewById(R.id.elrevan_main_pay_record);
    }

    public final void updatePayRecordButton() {
        if (currentContact == null || rootView == null)
            return;
        View payRecord = getPayRecord();
        // Shown only when both hold: a contact with unlocks that is an example contact still hides
        // the button.
        if (UnlockChecker.getInstance().hasUnlocks(currentContact) && !currentContact.isExample()) {
            payRecord.setVisibility(View.VISIBLE);
        } else {
            payRecord.setVisibility(View.GONE);
        }
        // The listener is set on every call, shown or hidden, so onClick can open the record
        // dialog once the button is visible.
        payRecord.setOnClickListener(this);
    }

    public void reloadContact() {
        // With a non-null contact, updateContactDisplay restarts the existing loader so the
        // summary is fetched for this contact.
        currentContact = ContactCache.getInstance().refreshContact();
        updateContactDisplay();
        updatePayRecordButton();
    }

}
