/*
 * ButterKnife binder that fills tvItemNameSimpleMenu of a VHSimpleMenu from the view with the same
 * id, and sets it back to null on unbind.
 */
package com.elrotor.dongyuan.dataclass;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elrotor.dongyuan.activity.R;

public class ViewHolderClass$VHSimpleMenu$$ViewBinder<T extends ViewHolderClass.VHSimpleMenu> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Binding fails with an error naming this field if the id is missing; castView gives the
    // field's TextView type.
    view = finder.findRequiredView(source, R.id.tvItemNameSimpleMenu, "field 'tvItemNameSimpleMenu'");
    target.tvItemNameSimpleMenu = finder.castView(view, R.id.tvItemNameSimpleMenu, "field 'tvItemNameSimpleMenu'");
  }

  @Override public void unbind(T target) {
    target.tvItemNameSimpleMenu = null;
  }
}
