/*
 * ButterKnife binder that fills the lvPopMenu field of a VHPwMenu from the view with id
 * R.id.lvPopMenu, and clears that field on unbind.
 */
package com.elrotor.dongyuan.dataclass;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.elrotor.dongyuan.activity.R;

public class ViewHolderClass$VHPwMenu$$ViewBinder<T extends ViewHolderClass.VHPwMenu> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field when source has no view with this id.
    view = finder.findRequiredView(source, R.id.lvPopMenu, "field 'lvPopMenu'");
    target.lvPopMenu = finder.castView(view, R.id.lvPopMenu, "field 'lvPopMenu'");
  }

  @Override public void unbind(T target) {
    target.lvPopMenu = null;
  }
}
