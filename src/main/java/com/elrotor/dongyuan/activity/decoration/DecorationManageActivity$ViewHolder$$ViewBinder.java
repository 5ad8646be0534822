/*
 * Binds the five row views of a decoration list item to a DecorationManageActivity.ViewHolder by
 * resource id. ViewHolder's constructor starts this by calling ButterKnife.bind(this, view) on the
 * inflated item view, so every holder has its views set before the row callback fills them.
 */
package com.elrotor.dongyuan.activity.decoration;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elrotor.dongyuan.activity.R;

/**
 * Every id is required, so an item layout missing any of these views fails when the holder is
 * created.
 */
public class DecorationManageActivity$ViewHolder$$ViewBinder<T extends DecorationManageActivity.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvSubmitTime, "field 'tvSubmitTime'");
    target.tvSubmitTime = finder.<TextView>castView(view, R.id.tvSubmitTime, "field 'tvSubmitTime'");
    view = finder.findRequiredView(source, R.id.tvCheckInfo2, "field 'tvCheckInfo2'");
    target.tvCheckInfo2 = finder.<TextView>castView(view, R.id.tvCheckInfo2, "field 'tvCheckInfo2'");
    view = finder.findRequiredView(source, R.id.tvCheckInfo1, "field 'tvCheckInfo1'");
    target.tvCheckInfo1 = finder.<TextView>castView(view, R.id.tvCheckInfo1, "field 'tvCheckInfo1'");
    view = finder.findRequiredView(source, R.id.ivCheckStatus, "field 'ivCheckStatus'");
    target.ivCheckStatus = finder.<ImageView>castView(view, R.id.ivCheckStatus, "field 'ivCheckStatus'");
    view = finder.findRequiredView(source, R.id.tvRoomName, "field 'tvRoomName'");
    target.tvRoomName = finder.<TextView>castView(view, R.id.tvRoomName, "field 'tvRoomName'");
  }

  /**
   * Clears the five view references so the holder no longer points at the item view.
   */
  @Override public void unbind(T target) {
    target.tvSubmitTime = null;
    target.tvCheckInfo2 = null;
    target.tvCheckInfo1 = null;
    target.ivCheckStatus = null;
    target.tvRoomName = null;
  }
}
