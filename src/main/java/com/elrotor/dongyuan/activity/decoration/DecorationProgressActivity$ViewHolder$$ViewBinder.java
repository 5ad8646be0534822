/*
 * Fills a list row's ViewHolder: both TextViews are looked up by id in the row view and cast into
 * the holder's fields, and unbind sets them back to null.
 */
package com.elrotor.dongyuan.activity.decoration;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elrotor.dongyuan.activity.R;

public class DecorationProgressActivity$ViewHolder$$ViewBinder<T extends DecorationProgressActivity.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the row view handed to the ViewHolder constructor; a missing id makes the lookup
   * throw.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvProgressStatus, "field 'tvProgressStatus'");
    target.tvProgressStatus = finder.castView(view, R.id.tvProgressStatus, "field 'tvProgressStatus'");
    view = finder.findRequiredView(source, R.id.tvProgressTime, "field 'tvProgressTime'");
    target.tvProgressTime = finder.castView(view, R.id.tvProgressTime, "field 'tvProgressTime'");
  }

  @Override public void unbind(T target) {
    target.tvProgressStatus = null;
    target.tvProgressTime = null;
  }
}
