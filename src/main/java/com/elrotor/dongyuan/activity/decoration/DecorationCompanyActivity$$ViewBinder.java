/*
 * Binds DecorationCompanyActivity's views through ButterKnife, matching its @Bind fields and
 * @OnClick method. bind looks up each view by id in the source, casts it into the matching public
 * field of the target, and attaches debounced listeners that all forward to target.onViewClicked.
 * unbind clears the same eleven fields that bind sets.
 */
package com.elrotor.dongyuan.activity.decoration;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elrotor.dongyuan.activity.R;

/**
 * T may be the activity or a subclass, so the same binder serves both.
 */
public class DecorationCompanyActivity$$ViewBinder<T extends DecorationCompanyActivity> implements ButterKnife.ViewBinder<T> {
	/**
	 * findRequiredView fails with an error naming the given field or method when the id is absent
	 * from the layout, so every id here must exist in activity_decoration_company.
	 */
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		// A single local is reused for each lookup; each listener captures target, not view.
		View view;
		view = finder.findRequiredView(source, R.id.etCompanyName, "field 'mEtCompanyName'");
		target.mEtCompanyName = finder.castView(view, R.id.etCompanyName, "field 'mEtCompanyName'");
		// tvCompanyLevel is both a field and a click target, so one lookup serves both and the
		// listener is attached to that same view.
		view = finder.findRequiredView(source, R.id.tvCompanyLevel, "field 'mTvCompanyLevel' and method 'onViewClicked'");
		target.mTvCompanyLevel = finder.castView(view, R.id.tvCompanyLevel, "field 'mTvCompanyLevel'");
		// The debouncing listener drops repeat taps that arrive before the previous click has been
		// handled, so a quick double tap does not start two requests.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.etDecorationPerson, "field 'mEtDecorationPerson'");
		target.mEtDecorationPerson = finder.castView(view, R.id.etDecorationPerson, "field 'mEtDecorationPerson'");
		view = finder.findRequiredView(source, R.id.tvFlagPersonPhone, "field 'mTvFlagPersonPhone'");
		target.mTvFlagPersonPhone = finder.castView(view, R.id.tvFlagPersonPhone, "field 'mTvFlagPersonPhone'");
		view = finder.findRequiredView(source, R.id.tvFlagCompanyLevel, "field 'mTvFlagCompanyLevel'");
		target.mTvFlagCompanyLevel = finder.castView(view, R.id.tvFlagCompanyLevel, "field 'mTvFlagCompanyLevel'");
		view = finder.findRequiredView(source, R.id.tvFlagDecorationPerson, "field 'mTvFlagDecorationPerson'");
		target.mTvFlagDecorationPerson = finder.castView(view, R.id.tvFlagDecorationPerson, "field 'mTvFlagDecorationPerson'");
		// The next/submit button is also kept as a field, because the activity reads its tag and
		// sets its text.
		view = finder.findRequiredView(source, R.id.tvCompanyNext, "field 'mTvCompanyNext' and method 'onViewClicked'");
		target.mTvCompanyNext = finder.castView(view, R.id.tvCompanyNext, "field 'mTvCompanyNext'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.tvFlagCompanyPerson, "field 'mTvFlagCompanyPerson'");
		target.mTvFlagCompanyPerson = finder.castView(view, R.id.tvFlagCompanyPerson, "field 'mTvFlagCompanyPerson'");
		view = finder.findRequiredView(source, R.id.tvFlagCompanyName, "field 'mTvFlagCompanyName'");
		target.mTvFlagCompanyName = finder.castView(view, R.id.tvFlagCompanyName, "field 'mTvFlagCompanyName'");
		view = finder.findRequiredView(source, R.id.etPersonPhone, "field 'mEtPersonPhone'");
		target.mEtPersonPhone = finder.castView(view, R.id.etPersonPhone, "field 'mEtPersonPhone'");
		view = finder.findRequiredView(source, R.id.etCompanyPerson, "field 'mEtCompanyPerson'");
		target.mEtCompanyPerson = finder.castView(view, R.id.etCompanyPerson, "field 'mEtCompanyPerson'");
		// The back title button and the save-as-draft button only need click handling, so no field
		// is assigned for them.
		view = finder.findRequiredView(source, R.id.tvTitle_left, "method 'onViewClicked'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.tvCompanySaveAsDraft, "method 'onViewClicked'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
	}

	/**
	 * Only the fields are cleared; the click listeners stay on the views and still hold the
	 * target.
	 */
	@Override public void unbind(T target) {
		target.mEtCompanyName = null;
		target.mTvCompanyLevel = null;
		target.mEtDecorationPerson = null;
		target.mTvFlagPersonPhone = null;
		target.mTvFlagCompanyLevel = null;
		target.mTvFlagDecorationPerson = null;
		target.mTvCompanyNext = null;
		target.mTvFlagCompanyPerson = null;
		target.mTvFlagCompanyName = null;
		target.mEtPersonPhone = null;
		target.mEtCompanyPerson = null;
	}
}
