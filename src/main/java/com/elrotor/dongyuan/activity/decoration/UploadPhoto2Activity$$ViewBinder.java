/*
 * Connects the activity's two buttons and photo grid from the layout source to its fields. It also
 * sends clicks on both buttons and on the title-left view to the activity's onclick method,
 * through debouncing listeners. bind must run before the fields are read. unbind nulls the three
 * fields but leaves the click listeners on the views.
 */
package com.elrotor.dongyuan.activity.decoration;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elrotor.dongyuan.activity.R;

public class UploadPhoto2Activity$$ViewBinder<T extends UploadPhoto2Activity> implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView fails when the id is absent, so a layout without this button stops
		// binding here.
		view = (View) finder.findRequiredView(source, R.id.btnSaveDraft, "field 'mBtnSaveDraft' and method 'onclick'");
		target.mBtnSaveDraft = (Button) finder.castView(view, R.id.btnSaveDraft, "field 'mBtnSaveDraft'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onclick(v);
			}
		});

		view = (View) finder.findRequiredView(source, R.id.btnSaveInformation, "field 'mBtnSaveInformation' and method 'onclick'");
		target.mBtnSaveInformation = (Button) finder.castView(view, R.id.btnSaveInformation, "field 'mBtnSaveInformation'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onclick(v);
			}
		});

		// The grid only gets a field; its tiles receive their click listeners from the activity's
		// adapter callback.
		view = (View) finder.findRequiredView(source, R.id.gvPhotos, "field 'mGvPhotos'");
		target.mGvPhotos = (GridView) finder.castView(view, R.id.gvPhotos, "field 'mGvPhotos'");

		// The title-left view gets a click listener but no field, so unbind has nothing to clear
		// for it.
		view = (View) finder.findRequiredView(source, R.id.tvTitle_left, "method 'onclick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onclick(v);
			}
		});
	}

	@Override
	public void unbind(T target) {
		target.mBtnSaveDraft = null;
		target.mBtnSaveInformation = null;
		target.mGvPhotos = null;
	}
}
