/*
 * Base class for the app's fragments. It keeps the attached context, cast to BaseActivity, a
 * Handler and one progress dialog that is created on first use and then reused, plus helpers for
 * colors, toasts and starting activities. showProgressDialog creates the dialog or updates its
 * message, and dismissProgressDialog posts the dismissal through the handler. onDestroy closes any
 * dialog still showing and drops the handler, so dismiss requests made after that do nothing.
 */
package com.elrotor.dongyuan.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.elrotor.dongyuan.activity.BaseActivity;
import com.elrotor.dongyuan.view.NomalProgressDialog;

public class BaseFragment extends Fragment {

	/**
	 * Bound to the looper of the thread that constructs the fragment; set to null in onDestroy.
	 */
	protected Handler mHandler = new Handler();
	protected NomalProgressDialog mProgressDialog;
	protected Context mContext;
	protected BaseActivity activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // Throws ClassCastException if the host activity is not a BaseActivity.
        activity = (BaseActivity) context;
	}

	@Override
	public void onDestroy() {
		// A dialog left showing on a destroyed fragment is closed here, before the handler is
		// dropped.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mHandler = null;
		super.onDestroy();
	}

	protected int getResourceColor(int id) {
		return this.getResources().getColor(id);
	}

	protected void showProgressDialog(String message) {
		// With no attached activity, there is no window to show a dialog in, so the call does
		// nothing.
		if (getActivity() != null) {
			if (mProgressDialog == null) {
				mProgressDialog = NomalProgressDialog.show(getActivity(), message);
				// Only set when the dialog is first made; later calls reuse this dialog and just
				// change its message.
				mProgressDialog.setCanceledOnTouchOutside(true);
			} else {
				mProgressDialog.setMessage(message);
			}
			mProgressDialog.show();
		}
	}

	protected void dismissProgressDialog() {
		if (mHandler != null) {
			// Posting runs the check and dismissal on the handler's thread, whatever thread called
			// this method.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				}
			});
		}
	}

	protected void goToActivity(Class<? extends Activity> activity) {
		Intent intent = new Intent(getActivity(), activity);
		startActivity(intent);
	}

	protected void showToast(String msg) {
		if (getActivity() != null) {
			Toast.makeText(getActivity(), msg, 1000).show();
		}
	}
}
