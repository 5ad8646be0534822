/*
 * A two-button prompt dialog whose buttons both close it after telling an optional
 * IOnDialogConfirmListener which one was pressed. Its views only exist after onCreate, so
 * hideLeftButton and both setContent overloads must be called once the dialog has been shown.
 * Pressing Back closes the dialog and also finishes the activity it was built with.
 */
package com.elrotor.dongyuan.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.common.ICommonListener;

public class UpdateDialog extends BaseDialog implements View.OnClickListener
{
    private TextView mTvTitle;
    private TextView mTvContent;
    private Button mBtnCancel;
    private Button mBtnConfirm;
    /**
     * Kept so onKeyDown can finish the activity; the cast there requires this to be an Activity.
     */
    private Context mContext;

    public UpdateDialog(Context context)
    {
        super(context, R.style.FullDialog);
        mContext = context;
    }

    private ICommonListener.IOnDialogConfirmListener mDialogConfirmListener;

    public void setDialogConfirmListener(ICommonListener.IOnDialogConfirmListener mDialogConfirmListener)
    {
        this.mDialogConfirmListener = mDialogConfirmListener;
    }

    /**
     * mBtnCancel is only assigned in onCreate, so this must follow the first show.
     */
    public void hideLeftButton()
    {
        mBtnCancel.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_alert);
        mTvContent = (TextView) findViewById(R.id.tvDialogHint_content);
        mTvTitle = (TextView) findViewById(R.id.tvDialogHint_title);
        mBtnCancel = (Button) findViewById(R.id.btnDialogHint_cancel);
        mBtnConfirm = (Button) findViewById(R.id.btnDialogHint_confirm);

        mBtnCancel.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
    }

    /**
     * Leaves the title as the layout defines it.
     */
    public void setContent(String content, String leftBtn, String rightBtn)
    {
        mTvContent.setText(content);
        mBtnCancel.setText(leftBtn);
        mBtnConfirm.setText(rightBtn);
    }

    public void setContent(String title, String content, String leftBtn, String rightBtn)
    {
        mTvTitle.setText(title);
        mTvContent.setText(content);
        mBtnCancel.setText(leftBtn);
        mBtnConfirm.setText(rightBtn);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.btnDialogHint_cancel:

            if (mDialogConfirmListener != null)
            {
                // The left button reports ondismiss, the right one onConfirm with a null argument;
                // either way the dialog is then cancelled.
                mDialogConfirmListener.ondismiss();
            }
            cancel();
            break;
        case R.id.btnDialogHint_confirm:

            if (mDialogConfirmListener != null)
            {
                mDialogConfirmListener.onConfirm(null);
            }
            cancel();
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only Back is consumed; any other key returns false.
        boolean isDispatchKeyDown = false;
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            isDispatchKeyDown = true;
            if (isShowing())
            {
                cancel();
            }
            ((Activity) mContext).finish();
        }
        return isDispatchKeyDown;
    }
}
