/*
 * Generated Butter Knife binder that looks up the help text view in the target and assigns it to
 * mTvHelp, clearing it again on unbind.
 */
package com.elrotor.dongyuan.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

// Generated code from Butter Knife. Do not modify!
public class HelpActivity$$ViewBinder<T extends com.elrotor.dongyuan.activity.HelpActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails rather than returning null if the layout lacks tvHelp.
    view = finder.findRequiredView(source, R.id.tvHelp, "field 'mTvHelp'");
    target.mTvHelp = (TextView) finder.castView(view, R.id.tvHelp, "field 'mTvHelp'");
  }

  @Override public void unbind(T target) {
    target.mTvHelp = null;
  }
}
