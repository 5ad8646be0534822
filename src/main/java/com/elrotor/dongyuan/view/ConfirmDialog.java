/*
 * Shows a two-button confirm dialog whose title, message and button labels are set through setters
 * before it is shown. onCreate reads those stored strings once when the dialog is created, so
 * setter calls made after that do not change what is displayed. Both buttons first notify the
 * optional listener and then cancel the dialog.
 */
package com.elrotor.dongyuan.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.common.ICommonListener;

/**
 * 通用确认框
 */
public class ConfirmDialog extends BaseDialog {

    /**
     * Public so the separate binder class can assign these fields directly.
     */
    @Bind(R.id.tvDlgTitle)
    public TextView tvDlgTitle;
    @Bind(R.id.tvMessage)
    public TextView tvMessage;
    @Bind(R.id.btnDialogName_cancel)
    public TextView tvCancel;
    @Bind(R.id.btnDialogName_confirm)
    public TextView tvConfirm;
    @Bind(R.id.vDlgLine)
    public View vDlgLine;

    private String mDlgTitle;
    private String mMessage;
    private String mCancelText;
    private String mConfirmText;
    private ICommonListener.IOnDialogConfirmListener mDialogConfirmListener;

    public ConfirmDialog(Context context) {
        super(context, R.style.FullDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);
        ButterKnife.bind(this);

        // A null title or message becomes empty text, so the views show nothing instead of
        // failing.
        tvDlgTitle.setText(TextUtils.isEmpty(mDlgTitle) ? "" : mDlgTitle);
        tvMessage.setText(TextUtils.isEmpty(mMessage) ? "" : mMessage);
        // An empty cancel label hides both the cancel button and its divider, leaving only the
        // confirm button. For example, setButtonText(null, "OK") gives a single OK button.
        if (TextUtils.isEmpty(mCancelText)) {
            tvCancel.setVisibility(View.GONE);
            vDlgLine.setVisibility(View.GONE);
        } else
            tvCancel.setText(mCancelText);
        // An empty confirm label keeps whatever text the layout gives that button.
        if (!TextUtils.isEmpty(mConfirmText))
            tvConfirm.setText(mConfirmText);
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setDlgTitle(String title) {
        mDlgTitle = title;
    }

    /**
     * 设置显示的内容
     *
     * @param message
     */
    public void setMessage(String message) {
        mMessage = message;
    }

    /**
     * 设置取消和确认按钮显示文本
     *
     * @param cancel
     * @param confirm
     */
    public void setButtonText(String cancel, String confirm) {
        mCancelText = cancel;
        mConfirmText = confirm;
    }

    /**
     * 确认回调接口
     *
     * @param dialogConfirmListener
     */
    public void setDialogConfirmListener(ICommonListener.IOnDialogConfirmListener dialogConfirmListener) {
        mDialogConfirmListener = dialogConfirmListener;
    }

    @OnClick({R.id.btnDialogName_cancel, R.id.btnDialogName_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnDialogName_cancel:
                if (mDialogConfirmListener != null) {
                    // The cancel button reports ondismiss rather than onConfirm.
                    mDialogConfirmListener.ondismiss();
                }
                cancel();
                break;
            case R.id.btnDialogName_confirm:
                if (mDialogConfirmListener != null) {
                    // Confirm always passes an empty string, because this dialog has no input to
                    // return.
                    mDialogConfirmListener.onConfirm("");
                }
                cancel();
                break;
        }
    }
}
