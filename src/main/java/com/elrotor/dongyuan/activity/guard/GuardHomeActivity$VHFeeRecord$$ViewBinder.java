/*
 * Binds the two menu entries of the guard popup into a VHFeeRecord holder by id, and clears them
 * again in unbind.
 */
package com.elrotor.dongyuan.activity.guard;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elrotor.dongyuan.activity.R;

public class GuardHomeActivity$VHFeeRecord$$ViewBinder<T extends GuardHomeActivity.VHFeeRecord> implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// Both ids must be present in the popup's inflated layout, otherwise findRequiredView
		// fails with the quoted description.
		view = finder.findRequiredView(source, R.id.tvQrCodePopview, "field 'tvQrCodePopview'");
		target.tvQrCodePopview = finder.castView(view, R.id.tvQrCodePopview, "field 'tvQrCodePopview'");
		view = finder.findRequiredView(source, R.id.tvShakePopview, "field 'tvShakePopview'");
		target.tvShakePopview = finder.castView(view, R.id.tvShakePopview, "field 'tvShakePopview'");
	}

	@Override
	public void unbind(T target) {
		target.tvQrCodePopview = null;
		target.tvShakePopview = null;
	}
}
