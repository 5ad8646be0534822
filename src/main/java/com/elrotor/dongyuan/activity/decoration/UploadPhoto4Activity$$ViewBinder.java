/*
 * Binds the upload-photo screen to its activity. It looks up the photo grid and the two save
 * buttons by id and stores them in the target's fields. Clicks on both buttons and on the
 * title-bar left view go to the target's onclick through debouncing listeners. unbind clears only
 * the three stored fields and leaves the click listeners on their views.
 */
package com.elrotor.dongyuan.activity.decoration;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elrotor.dongyuan.activity.R;

public class UploadPhoto4Activity$$ViewBinder<T extends com.elrotor.dongyuan.activity.decoration.UploadPhoto4Activity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is absent, so every one of
    // these views must exist in the bound layout.
    view = finder.findRequiredView(source, R.id.gvPhotos, "field 'mGvPhotos'");
    target.mGvPhotos = finder.castView(view, R.id.gvPhotos, "field 'mGvPhotos'");
    view = finder.findRequiredView(source, R.id.btnSaveInformation, "field 'mBtnSaveInformation' and method 'onclick'");
    target.mBtnSaveInformation = finder.castView(view, R.id.btnSaveInformation, "field 'mBtnSaveInformation'");
    // The same view both fills the field and receives the click listener, so the field and the
    // click source are one object.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onclick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btnSaveDraft, "field 'mBtnSaveDraft' and method 'onclick'");
    target.mBtnSaveDraft = finder.castView(view, R.id.btnSaveDraft, "field 'mBtnSaveDraft'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onclick(p0);
        }
      });
    // The title-bar left view gets a listener but no field, which is why unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.tvTitle_left, "method 'onclick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onclick(p0);
        }
      });
  }

  @Override
  public void unbind(T target) {
    target.mGvPhotos = null;
    target.mBtnSaveInformation = null;
    target.mBtnSaveDraft = null;
  }
}
