/*
 * Attaches the pay-fee record screen's views to the activity's fields. bind looks up each view by
 * id, casts it to the field's type and stores it. Clicks on the query-time icon and on the
 * right-hand title text are passed through a DebouncingOnClickListener to the activity's onClick.
 * unbind nulls the four fields but leaves the click listeners on the views.
 */
package com.elrotor.dongyuan.activity.property;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.view.XListView;

public class PayFeeRecordActivity$$ViewBinder<T extends PayFeeRecordActivity> implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = (View) finder.findRequiredView(source, R.id.ivQueryTime, "field 'mIvQueryTime' and method 'onClick'");
		target.mIvQueryTime = (ImageView) finder.castView(view, R.id.ivQueryTime, "field 'mIvQueryTime'");
		// The debouncing wrapper drops a second tap that arrives before the first has been
		// handled, so a double tap calls onClick once.
		view.setOnClickListener(new DebouncingOnClickListener() {

			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});

		view = (View) finder.findRequiredView(source, R.id.xlvPayFee, "field 'mXListView'");
		target.mXListView = (XListView) finder.castView(view, R.id.xlvPayFee, "field 'mXListView'");

		view = (View) finder.findRequiredView(source, R.id.tvDatePicked, "field 'mTvDatePicked'");
		target.mTvDatePicked = (TextView) finder.castView(view, R.id.tvDatePicked, "field 'mTvDatePicked'");

		view = (View) finder.findRequiredView(source, R.id.tvFeeInfo, "field 'mTvFeeInfo'");
		target.mTvFeeInfo = (TextView) finder.castView(view, R.id.tvFeeInfo, "field 'mTvFeeInfo'");

		// tvTitle_right is bound only for its click; the activity keeps no field for it, so unbind
		// has nothing to clear for it.
		view = (View) finder.findRequiredView(source, R.id.tvTitle_right, "method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {

			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
	}

	@Override
	public void unbind(T target) {
		target.mIvQueryTime = null;
		target.mXListView = null;
		target.mTvDatePicked = null;
		target.mTvFeeInfo = null;
	}
}
