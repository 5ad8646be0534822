/*
 * Binds the progress activity's views: each required view is looked up in source by id and cast
 * into its field on the target, and the title's left view gets a click handler that forwards to
 * onViewClicked. unbind clears the three view fields.
 */
package com.elrotor.dongyuan.activity.decoration;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.view.XListView;

public class DecorationProgressActivity$$ViewBinder<T extends DecorationProgressActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from source, so the layout must contain all four
    // ids.
    view = finder.findRequiredView(source, R.id.llProgressLine, "field 'mLlProgressLine'");
    target.mLlProgressLine = finder.castView(view, R.id.llProgressLine, "field 'mLlProgressLine'");
    view = finder.findRequiredView(source, R.id.tvRoomCode, "field 'mTvRoomCode'");
    target.mTvRoomCode = finder.castView(view, R.id.tvRoomCode, "field 'mTvRoomCode'");
    view = finder.findRequiredView(source, R.id.xlvDecorationProgress, "field 'mXListView'");
    target.mXListView = finder.castView(view, R.id.xlvDecorationProgress, "field 'mXListView'");
    view = finder.findRequiredView(source, R.id.tvTitle_left, "method 'onViewClicked'");
    // The debouncing listener collapses rapid repeated taps into a single doClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Only the field references are cleared here; the click listener set in bind stays attached to
   * its view.
   */
  @Override public void unbind(T target) {
    target.mLlProgressLine = null;
    target.mTvRoomCode = null;
    target.mXListView = null;
  }
}
