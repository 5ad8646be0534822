/*
 * ButterKnife binder for ViewHolderUploadImg: assigns the image view and the title text view by
 * id, and nulls both on unbind.
 */
package com.elrotor.dongyuan.dataclass;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elrotor.dongyuan.activity.R;

public class ViewHolderClass$ViewHolderUploadImg$$ViewBinder<T extends ViewHolderClass.ViewHolderUploadImg> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The view must contain both ids; castView converts each found view to the field's declared
    // type.
    view = finder.findRequiredView(source, R.id.ivImageSrc, "field 'ivImageSrc'");
    target.ivImageSrc = finder.castView(view, R.id.ivImageSrc, "field 'ivImageSrc'");
    view = finder.findRequiredView(source, R.id.tvPhotoTitle, "field 'tvPhotoTitle'");
    target.tvPhotoTitle = finder.castView(view, R.id.tvPhotoTitle, "field 'tvPhotoTitle'");
  }

  @Override public void unbind(T target) {
    target.ivImageSrc = null;
    target.tvPhotoTitle = null;
  }
}
