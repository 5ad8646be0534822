/*
 * Dialog with a male/female radio pair. The checked button stores its value in a field. Confirm
 * hands that value to the listener and cancel calls the listener's dismiss callback, and both then
 * cancel the dialog.
 */
package com.elrotor.dongyuan.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.common.ICommonListener;

public class SexDialog extends BaseDialog implements View.OnClickListener{

	private RadioGroup mRgSex;
	/**
	 * Stays null until a button is checked, so confirming without a choice passes null.
	 */
	private String mUserSex;
	private ICommonListener.IOnDialogConfirmListener mDialogConfirmListener;
	
	public void setDialogConfirmListener(ICommonListener.IOnDialogConfirmListener dialogConfirmListener) {
		this.mDialogConfirmListener = dialogConfirmListener;
	}

	public SexDialog(Context context) {
        super(context, R.style.FullDialog);
    }
	
	/**
	 * 设置性别
	 * @param sex
	 */
	public void setSex(String sex){
		// Works only after onCreate has set mRgSex. Checking a button also fires the change
		// listener, so mUserSex takes the same value. Any other string changes nothing.
		if("男".equals(sex)){
			mRgSex.check(R.id.rbDialogSex_male);
		}else if("女".equals(sex)){
			mRgSex.check(R.id.rbDialogSex_female);
		}
	}
	
	 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_sex);
		mRgSex = (RadioGroup) findViewById(R.id.rgDialogSex_sex);
		mRgSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rbDialogSex_male:
					mUserSex = "男";
					break;
				case R.id.rbDialogSex_female:
					mUserSex = "女";
					break;
				default:
					break;
				}
			}
		});
		findViewById(R.id.btnDialogSex_cancel).setOnClickListener(this);
		findViewById(R.id.btnDialogSex_confirm).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnDialogSex_cancel:
			if(mDialogConfirmListener != null){
				mDialogConfirmListener.ondismiss();
			}
			cancel();
			break;
		case R.id.btnDialogSex_confirm:
			if(mDialogConfirmListener != null){
				mDialogConfirmListener.onConfirm(mUserSex);
			}
			cancel();
			break;
		default:
			break;
		}
	
	}
}
