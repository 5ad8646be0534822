/*
 * Connects YuanBaoActivity's views. bind looks up each required view in the source, casts it to
 * its field's type and stores it on the target. It then wires three click targets to the single
 * onViewClicked handler through debouncing listeners. unbind clears the six view fields that bind
 * set; the click listeners are left on the views.
 */
package com.elrotor.dongyuan.activity.mine;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elrotor.dongyuan.activity.R;

public class YuanBaoActivity$$ViewBinder<T extends com.elrotor.dongyuan.activity.mine.YuanBaoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is not in the layout, and the quoted text names the field
    // in that failure's message.
    view = finder.findRequiredView(source, R.id.tvYuanbao, "field 'mTvYuanbao'");
    target.mTvYuanbao = finder.castView(view, R.id.tvYuanbao, "field 'mTvYuanbao'");
    view = finder.findRequiredView(source, R.id.vLine, "field 'mViewLine'");
    // vLine is stored as a plain View, so no cast is made for it.
    target.mViewLine = view;
    view = finder.findRequiredView(source, R.id.tvSaveYuanbao, "field 'mTvSaveYuanbao'");
    target.mTvSaveYuanbao = finder.castView(view, R.id.tvSaveYuanbao, "field 'mTvSaveYuanbao'");
    view = finder.findRequiredView(source, R.id.tvCurrMonth, "field 'mTvCurrMonth'");
    target.mTvCurrMonth = finder.castView(view, R.id.tvCurrMonth, "field 'mTvCurrMonth'");
    view = finder.findRequiredView(source, R.id.tvAllRecord, "field 'mTvAllRecord'");
    target.mTvAllRecord = finder.castView(view, R.id.tvAllRecord, "field 'mTvAllRecord'");
    view = finder.findRequiredView(source, R.id.xlvYuanbao, "field 'mXListView'");
    target.mXListView = finder.castView(view, R.id.xlvYuanbao, "field 'mXListView'");
    view = finder.findRequiredView(source, R.id.tvYbReguration, "method 'onViewClicked'");
    // Each target gets its own listener, but all hand over the clicked view, so onViewClicked
    // tells them apart by its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.llAllRecord, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.llCurrMonth, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Clearing these fields after unbind means any later use of them on the target finds null.
   */
  @Override public void unbind(T target) {
    target.mTvYuanbao = null;
    target.mViewLine = null;
    target.mTvSaveYuanbao = null;
    target.mTvCurrMonth = null;
    target.mTvAllRecord = null;
    target.mXListView = null;
  }
}
