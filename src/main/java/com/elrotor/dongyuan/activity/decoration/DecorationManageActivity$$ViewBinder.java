/*
 * Binds DecorationManageActivity's four view fields to the layout by resource id, and sends clicks
 * on the title-right text and the apply-decoration container to the activity's onViewClicked. Each
 * lookup uses findRequiredView, so a layout missing one of these ids fails when bind runs rather
 * than leaving a field null.
 */
package com.elrotor.dongyuan.activity.decoration;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.view.XListView;

public class DecorationManageActivity$$ViewBinder<T extends DecorationManageActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvApplyDecoration, "field 'mTvApplyDecoration'");
    target.mTvApplyDecoration = finder.<TextView>castView(view, R.id.tvApplyDecoration, "field 'mTvApplyDecoration'");
    view = finder.findRequiredView(source, R.id.tvTitle_right, "field 'mTvTitleRight' and method 'onViewClicked'");
    target.mTvTitleRight = finder.<TextView>castView(view, R.id.tvTitle_right, "field 'mTvTitleRight'");
    // The debouncing listener ignores a second click that arrives before the first one has been
    // handled, so a double tap does not start the help screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tvSumDecoration, "field 'mTvSumDecoration'");
    target.mTvSumDecoration = finder.<TextView>castView(view, R.id.tvSumDecoration, "field 'mTvSumDecoration'");
    view = finder.findRequiredView(source, R.id.xlvDecorationManage, "field 'mXListView'");
    target.mXListView = finder.<XListView>castView(view, R.id.xlvDecorationManage, "field 'mXListView'");
    // This container has no field on the activity; it is looked up only so its click can be routed
    // to onViewClicked.
    view = finder.findRequiredView(source, R.id.llApplyDecoration, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.mTvApplyDecoration = null;
    target.mTvTitleRight = null;
    target.mTvSumDecoration = null;
    target.mXListView = null;
  }
}
