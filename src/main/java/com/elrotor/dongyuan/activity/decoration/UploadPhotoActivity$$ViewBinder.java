/*
 * Connects UploadPhotoActivity's layout views to the activity. bind looks up each required view by
 * id and casts it into its field. It routes clicks from the two buttons and the title's left item
 * to onclick through debouncing listeners, so rapid repeated taps are not all delivered. unbind
 * clears the three fields; the title item only gets a listener, so it has no field to clear.
 */
package com.elrotor.dongyuan.activity.decoration;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elrotor.dongyuan.activity.R;

public class UploadPhotoActivity$$ViewBinder<T extends UploadPhotoActivity> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// The same looked-up view is first stored in the field and then given the click listener,
		// so both refer to one instance.
		view = finder.findRequiredView(source, R.id.btnSaveInformation, "field 'mBtnSaveInformation' and method 'onclick'");
		target.mBtnSaveInformation = finder.castView(view, R.id.btnSaveInformation, "field 'mBtnSaveInformation'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.onclick(p0
				);
			}
		});
		view = finder.findRequiredView(source, R.id.gvPhotos, "field 'mGvPhotos'");
		target.mGvPhotos = finder.castView(view, R.id.gvPhotos, "field 'mGvPhotos'");
		view = finder.findRequiredView(source, R.id.btnSaveDraft, "field 'mBtnSaveDraft' and method 'onclick'");
		target.mBtnSaveDraft = finder.castView(view, R.id.btnSaveDraft, "field 'mBtnSaveDraft'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.onclick(p0
				);
			}
		});
		view = finder.findRequiredView(source, R.id.tvTitle_left, "method 'onclick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.onclick(p0
				);
			}
		});
	}

	/**
	 * Only fields are reset here; listeners already set on the views are left in place.
	 */
	@Override public void unbind(final T target) {
		target.mBtnSaveInformation = null;
		target.mGvPhotos = null;
		target.mBtnSaveDraft = null;
	}
}
