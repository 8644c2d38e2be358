/*
 * Shows a reminder after a payment is cancelled, with a title, up to four content lines and an
 * open-now button whose texts depend on a remind type passed in the arguments. onCreateView
 * inflates the layout, logs show events, binds the views and applies the type; onStart then makes
 * the window transparent and full width. The public showing flag, set in show and cleared in
 * dismiss and onDestroy, keeps one instance from being shown twice at once. Taps on open-now or
 * the close icon dismiss first and then call the PayCancelListener.
 */
package app.elrevan.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import navigation.FirebaseEvents;

import analytics.EventKeys;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;

/**
 * 取消付费时的提示弹窗
 */
public class PayCancelRemindDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Argument key for an int holding one of the TYPE_REMIND_ values; read once in onCreateView.
     */
    public static final String KEY_REMIND_TYPE = "keyRemindType";//弹窗类型
    public static final int TYPE_REMIND_LIUYUE = 0;//流月使用权弹窗
    public static final int TYPE_REMIND_LIUNIAN = 1;//流年使用权弹窗
    public static final int TYPE_REMIND_MINGPAN = 2;//命盘使用权弹窗

    /**
     * Blocks a second show on this instance while it is up. dismiss and onDestroy clear it, so the
     * same instance can be shown again.
     */
    public boolean showing = false;

    /**
     * May stay null, in which case both taps only dismiss.
     */
    public PayCancelListener listener;


    public TextView mTvTitle, mTvContent1, mTvContent2, mTvContent3, mTvContent4, mTvOpenNow;


    /**
     * Clears showing after the superclass call, so a later show on this instance is not swallowed by
     * the guard.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        showing = false;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.PayCancelRemind_tvOpenNow) {
            FirebaseEvents.logSelectContent(getActivity(), EventKeys.payCancelOpenNowId, EventKeys.payCancelOpenNowName);

            // dismiss runs before the callback, so showing is already false when the listener runs
            // and may call show again.
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        } else {
            // Any other view routed here is ignored; only the close icon and the open-now button
            // are given this listener.
            if (view.getId() == R.id.PayCancelRemind_ivClose) {
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only when getDialog returns a dialog. A window feature must be requested before the
        // window's content is set.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pay_cancel_remind, container, false);

        // Logged on each view creation, so a recreated view logs again.
        FirebaseEvents.logSelectContent(getActivity(), EventKeys.payCancelShowId, EventKeys.payCancelShowName);
        FirebaseEvents.logScreenView(getActivity(), EventKeys.payCancelScreenId, EventKeys.payCancelScreenName);

        mTvTitle = view.findViewById(R.id.PayCancelRemind_tvTitle);
        mTvContent1 = view.findViewById(R.id.PayCancelRemind_tvContent1);
        mTvContent2 = view.findViewById(R.id.PayCancelRemind_tvContent2);
        mTvContent3 = view.findViewById(R.id.PayCancelRemind_tvContent3);
        mTvContent4 = view.findViewById(R.id.PayCancelRemind_tvContent4);
        mTvOpenNow = view.findViewById(R.id.PayCancelRemind_tvOpenNow);
        // Both buttons share this fragment's onClick, which tells them apart by view id.
        mTvOpenNow.setOnClickListener(this);
        view.findViewById(R.id.PayCancelRemind_ivClose).setOnClickListener(this);

        // Without arguments bindRemindType is never called and the layout's own texts stay; with
        // arguments but no key, the type defaults to TYPE_REMIND_LIUYUE.
        Bundle bundle = getArguments();
        if (bundle != null) {
            int remindType = bundle.getInt(KEY_REMIND_TYPE, TYPE_REMIND_LIUYUE);
            bindRemindType(remindType);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        showing = false;
    }

    @Override
    public void onStart() {
        // Runs after super.onStart so these settings apply to the window the dialog shows in: the
        // transparent background removes the window's default frame so only the inflated layout is
        // drawn, and the width spans the parent while the height wraps the content.
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A second show on the same instance before dismiss or onDestroy returns here without
        // touching the FragmentManager; two quick calls with the same object add it once.
        if (showing) {
            return;
        }
        showing = true;
        super.show(manager, tag);
    }


    public void setListener(PayCancelListener listener) {
        this.listener = listener;
    }

    /**
     * Needs the TextViews bound in onCreateView, since they are null before that. All six texts
     * are set below in every case, so switching type on a live view replaces earlier text; for
     * example type 1 shows content4 and fills five lines, while types 0 and 2 hide content4 and
     * set it to an empty string. An unknown type leaves content4's visibility unchanged and sets
     * every text to empty.
     */
    public final void bindRemindType(int remindType) {
        String title = "", content1 = "", content2 = "", content3 = "", content4 = "", openTips = "";

        switch (remindType) {
            case TYPE_REMIND_LIUYUE:
                mTvContent4.setVisibility(View.GONE);
                title = getResources().getString(R.string.elrevan_paycancel_liuyue_title);
                content1 = getResources().getString(R.string.elrevan_paycancel_liuyue_content1);
                content2 = getResources().getString(R.string.elrevan_paycancel_liuyue_content2);
                content3 = getResources().getString(R.string.elrevan_paycancel_liuyue_content3);
                openTips = getResources().getString(R.string.elrevan_paycancel_liuyue_confirm);
                break;
            case TYPE_REMIND_LIUNIAN:
                mTvContent4.setVisibility(View.VISIBLE);
                title = getResources().getString(R.string.elrevan_paycancel_liunian_title);
                content1 = getResources().getString(R.string.elrevan_paycancel_liunian_content1);
                content2 = getResources().getString(R.string.elrevan_paycancel_liunian_content2);
                content3 = getResources().getString(R.string.elrevan_paycancel_liunian_content3);
                content4 = getResources().getString(R.string.elrevan_paycancel_liunian_content4);
                openTips = getResources().getString(R.string.elrevan_paycancel_liunian_confirm);
                break;
            case TYPE_REMIND_MINGPAN:
                mTvContent4.setVisibility(View.GONE);
                title = getResources().getString(R.string.elrevan_paycancel_mingpan_title);
                content1 = getResources().getString(R.string.elrevan_paycancel_mingpan_content1);
                content2 = getResources().getString(R.string.elrevan_paycancel_mingpan_content2);
                content3 = getResources().getString(R.string.elrevan_paycancel_mingpan_content3);
                openTips = getResources().getString(R.string.elrevan_paycancel_mingpan_confirm);
                break;
            default:
                break;
        }

        mTvTitle.setText(title);
        mTvContent1.setText(content1);
        mTvContent2.setText(content2);
        mTvContent3.setText(content3);
        mTvContent4.setText(content4);
        mTvOpenNow.setText(openTips);
    }

    /**
     * Both callbacks run after dismiss, never before.
     */
    public interface PayCancelListener {
        /**
         * onConfirm comes from the open-now button and onCancel from the close icon.
         */
        void onConfirm();

        void onCancel();
    }
}
