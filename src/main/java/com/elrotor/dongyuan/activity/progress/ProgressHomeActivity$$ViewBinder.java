/*
 * Binds two views of ProgressHomeActivity: bind looks up each id as a required view and casts it
 * into the activity's public field, and unbind sets both fields back to null. The quoted field
 * names appear only in the error message when a view is missing.
 */
package com.elrotor.dongyuan.activity.progress;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elrotor.dongyuan.activity.R;

public class ProgressHomeActivity$$ViewBinder<T extends com.elrotor.dongyuan.activity.progress.ProgressHomeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rlDecorationEnter, "field 'mRlDecorationEnter'");
    target.mRlDecorationEnter = finder.castView(view, R.id.rlDecorationEnter, "field 'mRlDecorationEnter'");
    view = finder.findRequiredView(source, R.id.tvDecoration, "field 'mTvDecoration'");
    target.mTvDecoration = finder.castView(view, R.id.tvDecoration, "field 'mTvDecoration'");
  }

  /**
   * Sets both references to null so they do not outlive the bound views.
   */
  @Override public void unbind(T target) {
    target.mRlDecorationEnter = null;
    target.mTvDecoration = null;
  }
}
