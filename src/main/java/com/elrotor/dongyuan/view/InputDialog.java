/*
 * Shows a one-line input dialog with a title and hint set through setters before it is shown.
 * onCreate reads those strings, finds the input field and wires both buttons to onClick. Cancel
 * reports ondismiss and closes. Confirm returns the typed text only when it is non-empty.
 */
package com.elrotor.dongyuan.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.common.ICommonListener;

/**
 * 通用输入框
 */
public class InputDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Read only in onCreate, so setTitle and setEditTextHint must be called before the dialog is
     * first created.
     */
    private String mTitle;
    private String mHint;
    private ICommonListener.IOnDialogConfirmListener mDialogConfirmListener;
    private EditText mEtInput;

    public InputDialog(Context context) {
        super(context, R.style.FullDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        mEtInput = (EditText) findViewById(R.id.etInput);

        tvTitle.setText(TextUtils.isEmpty(mTitle) ? "" : mTitle);
        // A null hint becomes an empty hint. Because of that, getHint in onClick never returns
        // null.
        mEtInput.setHint(TextUtils.isEmpty(mHint) ? "" : mHint);

        findViewById(R.id.btnDialogName_cancel).setOnClickListener(this);
        findViewById(R.id.btnDialogName_confirm).setOnClickListener(this);
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * 设置输入框提示
     *
     * @param hint
     */
    public void setEditTextHint(String hint) {
        mHint = hint;
    }

    /**
     * 确认回调确定
     *
     * @param dialogConfirmListener
     */
    public void setDialogConfirmListener(ICommonListener.IOnDialogConfirmListener dialogConfirmListener) {
        mDialogConfirmListener = dialogConfirmListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDialogName_cancel:
                if (mDialogConfirmListener != null) {
                    mDialogConfirmListener.ondismiss();
                }
                cancel();
                break;
            case R.id.btnDialogName_confirm:
                // The text is not trimmed, so input made only of spaces counts as non-empty and is
                // returned as typed.
                String content = mEtInput.getText().toString();
                if (!TextUtils.isEmpty(content)) {
                    if (mDialogConfirmListener != null) {
                        mDialogConfirmListener.onConfirm(content);
                    }
                    cancel();
                } else
                    showToast(mEtInput.getHint().toString());
                break;
        }
    }
}
