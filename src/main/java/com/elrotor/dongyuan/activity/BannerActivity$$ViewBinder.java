/*
 * Binds the required rlBottomLayout view to BannerActivity's public mRlBottomLayout field, failing
 * with the field name if the view is absent, and nulls the field again in unbind.
 */
package com.elrotor.dongyuan.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

public class BannerActivity$$ViewBinder<T extends BannerActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rlBottomLayout, "field 'mRlBottomLayout'");
    target.mRlBottomLayout = finder.castView(view, R.id.rlBottomLayout, "field 'mRlBottomLayout'");
  }

  @Override public void unbind(T target) {
    target.mRlBottomLayout = null;
  }
}
