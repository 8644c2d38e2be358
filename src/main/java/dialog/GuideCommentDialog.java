/*
 * Wraps a three-view layout in a Dialog and exposes each view through a setter; most setters can
 * be reached under two names that run the same code. The constructor must set the content view
 * before it looks up the views, because the lookups search that layout. After that the setters
 * only touch the cached views.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import oms.mmc.R;

/**
 * "Rate us" dialog: a title, a praise button and a feedback button.
 */
public class GuideCommentDialog extends Dialog {

    public TextView titleView;
    public Button praiseButton;
    public Button feedbackButton;

    public GuideCommentDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.oms_mmc_guide_comment_dialog);
        titleView = findViewById(R.id.oms_mmc_guide_comment_title);
        praiseButton = findViewById(R.id.oms_mmc_guide_comment_praise);
        feedbackButton = findViewById(R.id.oms_mmc_guide_comment_feedback);
    }

    public void setGuideTitle(String title) {
        titleView.setText(title);
    }

    /**
     * This is an overload, not an override: a String argument lands here and sets the layout's
     * title text, while Dialog.setTitle(CharSequence) still sets the window title.
     */
    public void setTitle(String title) {
        setGuideTitle(title);
    }

    public void setPraiseText(String text) {
        praiseButton.setText(text);
    }

    public void setWuxingText(String text) {
        setPraiseText(text);
    }

    public void setFeedbackText(String text) {
        feedbackButton.setText(text);
    }

    public void setFankuiText(String text) {
        setFeedbackText(text);
    }

    /**
     * Takes a color resource id, not a color value: it fills the praise button's background and
     * colors the feedback button's text.
     */
    public void setThemeColor(int colorRes) {
        int color = ContextCompat.getColor(getContext(), colorRes);
        praiseButton.setBackgroundColor(color);
        feedbackButton.setTextColor(color);
    }

    public void setButtonColor(int colorRes) {
        setThemeColor(colorRes);
    }

    /**
     * Governs both the back key and touches outside the window.
     */
    public void setOutsideCancelable(boolean cancelable) {
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    public void setCancelEnabled(boolean cancelable) {
        setOutsideCancelable(cancelable);
    }

    public void setOnPraiseClickListener(View.OnClickListener listener) {
        praiseButton.setOnClickListener(listener);
    }

    /**
     * Sets the praise button's listener, exactly as setOnPraiseClickListener does.
     */
    public void setOnDismissClick(View.OnClickListener listener) {
        setOnPraiseClickListener(listener);
    }

    public void setOnFeedbackClickListener(View.OnClickListener listener) {
        feedbackButton.setOnClickListener(listener);
    }

    public void setOnFeedbackClick(View.OnClickListener listener) {
        setOnFeedbackClickListener(listener);
    }
}
