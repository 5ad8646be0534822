/*
 * Message dialog with cancel and confirm buttons, which call the listener's dismiss or confirm
 * callback and then cancel the dialog.
 */
package com.elrotor.dongyuan.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.common.ICommonListener;

public class SimpleDialog extends BaseDialog implements View.OnClickListener {

	private String mMessage;
	private ICommonListener.IOnDialogConfirmListener mDialogConfirmListener;

	public SimpleDialog(Context context) {
		super(context, R.style.FullDialog);
	}

	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_simple);
		TextView tvMessage = (TextView) findViewById(R.id.tvMessage);
		tvMessage.setText(TextUtils.isEmpty(mMessage) ? "" : mMessage);
		findViewById(R.id.btnDialogName_cancel).setOnClickListener(this);
		findViewById(R.id.btnDialogName_confirm).setOnClickListener(this);
	}

	/**
	 * Read only in onCreate, so it must be set before the dialog is first shown; later calls do
	 * not change the displayed text.
	 */
	public void setMessage(String message) {
		this.mMessage = message;
	}

	public void setDialogConfirmListener(ICommonListener.IOnDialogConfirmListener dialogConfirmListener) {
		this.mDialogConfirmListener = dialogConfirmListener;
	}

	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnDialogName_cancel:
			if (mDialogConfirmListener != null) {
				mDialogConfirmListener.ondismiss();
			}
			cancel();
			break;
		case R.id.btnDialogName_confirm:
			if (mDialogConfirmListener != null) {
				// Confirm carries no value here, so an empty string is passed.
				mDialogConfirmListener.onConfirm("");
			}
			cancel();
			break;
		default:
			break;
		}

	}
}
