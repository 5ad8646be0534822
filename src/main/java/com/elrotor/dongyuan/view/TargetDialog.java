/*
 * Wheel picker for a visit purpose. The constructor fills six fixed options, and onCreate binds
 * them to the wheel and sizes the window. The wheel listener tracks the current option, and
 * confirm sends it to the target listener before closing. Cancel closes without any callback.
 */
package com.elrotor.dongyuan.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.adapter.TargetAdapter;
import com.elrotor.dongyuan.common.ICommonListener;
import com.elrotor.dongyuan.wheelview.OnWheelChangedListener;
import com.elrotor.dongyuan.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

public class TargetDialog extends Dialog implements View.OnClickListener {
	private WheelView mWvYear;
	private TargetAdapter mYearAdapter;
	/**
	 * Starts as the first option, so confirming without scrolling still reports a value.
	 */
	private String mCurrentStr = "朋友来访";
	private ICommonListener.ITargetListener mTargetListener;

	public void setTargetListener(ICommonListener.ITargetListener targetListener) {
		this.mTargetListener = targetListener;
	}

	public TargetDialog(Context context) {
		this(context, R.style.FullDialog);
	}

	public TargetDialog(Context context, int theme) {
		super(context, theme);
		// mMonthList is set by its field initializer before this body runs, even though it is
		// declared further down.
		this.mMonthList.add("朋友来访");
		this.mMonthList.add("家政服务");
		this.mMonthList.add("装修放行");
		this.mMonthList.add("送货上门");
		this.mMonthList.add("搬家放行");
		this.mMonthList.add("中介看房");
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_target);
		mWvYear = (WheelView) findViewById(R.id.wvDialogTarget_name);
		initialWheelView();
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics d = getContext().getResources().getDisplayMetrics();
		// 80% of the screen width; for example, 1080 px gives 864 px.
		lp.width = (int) (d.widthPixels * 0.8);
		dialogWindow.setAttributes(lp);
		findViewById(R.id.tvDialogTarget_cancel).setOnClickListener(this);
		findViewById(R.id.tvDialogTarget_confirm).setOnClickListener(this);
	}

	private void initialWheelView() {
		this.mYearAdapter = new TargetAdapter(this.mMonthList);
		this.mWvYear.setAdapter(this.mYearAdapter);
		this.mWvYear.addChangingListener(this.yearListener);
	}

	OnWheelChangedListener yearListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// newValue is the wheel index, which matches the list order because the adapter is
			// built from this list.
			mCurrentStr = (String) mMonthList.get(newValue);
		}
	};
	private List<String> mMonthList = new ArrayList();

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvDialogTarget_cancel:
			dismiss();
			break;
		case R.id.tvDialogTarget_confirm:
			if (this.mTargetListener != null) {
				this.mTargetListener.onTargetSelect(this.mCurrentStr);
			}
			dismiss();
		}
	}
}
