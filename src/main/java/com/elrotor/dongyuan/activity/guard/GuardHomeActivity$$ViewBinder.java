/*
 * Wires GuardHomeActivity's views for ButterKnife: each id is looked up in source as a required
 * view, cast, and stored in the matching target field. Clicks on the guard chooser, the title's
 * right button and the house chooser all go to target.onViewClicked, which tells them apart by
 * view id. unbind clears only the four stored fields.
 */
package com.elrotor.dongyuan.activity.guard;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elrotor.dongyuan.activity.R;

public class GuardHomeActivity$$ViewBinder<T extends GuardHomeActivity> implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView fails with the quoted description when the id is absent, so every id
		// here must exist in the layout given to bind.
		view = finder.findRequiredView(source, R.id.tvChooseGuard, "field 'mTvChooseGuard'");
		target.mTvChooseGuard = finder.castView(view, R.id.tvChooseGuard, "field 'mTvChooseGuard'");
		view = finder.findRequiredView(source, R.id.llChooseGuard, "field 'mLlChooseGuard' and method 'onViewClicked'");
		target.mLlChooseGuard = finder.castView(view, R.id.llChooseGuard, "field 'mLlChooseGuard'");
		// The debouncing listener drops a repeat click that arrives before the previous one has
		// been dispatched.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onViewClicked(view);
			}
		});
		view = finder.findRequiredView(source, R.id.tvChooseHouse, "field 'mTvChooseHouse'");
		target.mTvChooseHouse = finder.castView(view, R.id.tvChooseHouse, "field 'mTvChooseHouse'");
		view = finder.findRequiredView(source, R.id.llCommonTitle, "field 'mLlCommonTitle'");
		target.mLlCommonTitle = finder.castView(view, R.id.llCommonTitle, "field 'mLlCommonTitle'");
		// This button gets a listener but no field, so unbind has nothing to clear for it.
		view = finder.findRequiredView(source, R.id.tvTitle_right, "method 'onViewClicked'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onViewClicked(view);
			}
		});
		view = finder.findRequiredView(source, R.id.llChooseHouse, "method 'onViewClicked'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onViewClicked(view);
			}
		});
	}

	@Override
	public void unbind(T target) {
		target.mTvChooseGuard = null;
		target.mLlChooseGuard = null;
		target.mTvChooseHouse = null;
		target.mLlCommonTitle = null;
	}
}
