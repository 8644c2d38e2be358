/*
 * Builds a dialog from a layout with a title, a content line, left and right buttons and a close
 * icon, and lets callers set each text and callback after construction. The constructor calls
 * initDialog and then initViews, so the views exist before any setter runs; each setter stores its
 * value in a field and, when the view is present, copies a non-empty value into it. The left
 * button and close icon are hidden until setListener gives them a TipsDialogListener, and the
 * right button until setRightClickListener gives it a TipsDialogClickListener; every click runs
 * its callback and then dismisses.
 */
package app.elrevan.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import base.BaseDialog;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;

/**
 * 弹框工具
 */
public class TipsDialog extends BaseDialog {

    public View rootView;
    public TextView titleView;
    public TextView contentView;
    public TextView leftButton;
    public TextView rightButton;
    public ImageView closeButton;
    public String title;
    public String content;
    public String leftText;
    public String rightText;

    public TipsDialogListener listener;
    public TipsDialogClickListener clickListener;

    public Context context;

    public TipsDialog(Context context) {
        super(context);
        this.context = context;
        // initViews runs here, so rootView and every button exist before the caller's first
        // setter, and later setters write straight into the views.
        initDialog();
        initViews();
    }

    public final void initViews() {
        // 获取Dialog的视图
        rootView = LayoutInflater.from(context).inflate(R.layout.elrevan_layout_dialog_tips, null);
        setContentView(rootView);

        titleView = rootView.findViewById(R.id.tv_title);
        contentView = rootView.findViewById(R.id.tv_content);
        leftButton = rootView.findViewById(R.id.tv_submit_left);
        rightButton = rootView.findViewById(R.id.tv_submit_right);
        closeButton = rootView.findViewById(R.id.iv_cancel);

        // 初始化左侧按钮
        if (listener != null) {
            setListener(listener);
        } else {
            leftButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
        }

        // 初始化右侧按钮
        if (clickListener != null) {
            setRightClickListener(clickListener);
        } else {
            rightButton.setVisibility(View.GONE);
        }

        if (rootView != null) {
            // Null or empty strings are skipped, keeping whatever text the layout defines.
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
            if (!TextUtils.isEmpty(content)) {
                contentView.setText(content);
            }
            if (!TextUtils.isEmpty(leftText)) {
                leftButton.setText(leftText);
            }

            if (!TextUtils.isEmpty(rightText)) {
                rightButton.setText(rightText);
            }
        }
    }

    public void setContent(String content) {
        this.content = content;

        if (rootView != null) {
            if (contentView != null && !TextUtils.isEmpty(content)) {
                contentView.setText(content);
            }
        }
    }

    public void setListener(final TipsDialogListener listener) {
        this.listener = listener;
        if (rootView != null && leftButton != null) {
            if (listener != null) {
                leftButton.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.VISIBLE);
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The field is read at click time, so a later setListener swaps the
                        // callback without rebinding; the callback runs before dismiss, while the
                        // dialog is still showing.
                        TipsDialog.this.listener.onConfirm();
                        dismiss();
                    }
                });

                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The close icon reports onCancel; back key or outside touch never reaches
                        // this listener.
                        TipsDialog.this.listener.onCancel();
                        dismiss();
                    }
                });
            }
        }
    }

    public void setRightClickListener(final TipsDialogClickListener clickListener) {
        this.clickListener = clickListener;
        if (rootView != null && rightButton != null) {
            if (clickListener != null) {
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same order as the left button: callback first, then dismiss.
                        TipsDialog.this.clickListener.onClick();
                        dismiss();
                    }
                });
            }
        }
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
        if (rootView != null) {
            if (rightButton != null && !TextUtils.isEmpty(rightText)) {
                rightButton.setText(rightText);
            }
        }
    }

    public void setLeftText(String leftText) {
        this.leftText = leftText;
        if (rootView != null) {
            if (leftButton != null && !TextUtils.isEmpty(leftText)) {
                leftButton.setText(leftText);
            }
        }
    }


    public void setTitle(String title) {
        this.title = title;

        if (rootView != null) {
            if (titleView != null && !TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
        }
    }


    public interface TipsDialogListener {
        void onConfirm();

        void onCancel();
    }

    public interface TipsDialogClickListener {

        void onClick();
    }
}
