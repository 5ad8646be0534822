/*
 * Connects the upload-retry activity's layout to its fields and click handler. bind looks up each
 * required view in the source and casts it, storing the two buttons and the grid in the target's
 * fields. Clicks on both buttons and on the title-left view go through a debouncing listener to
 * the target's onclick. unbind clears the three fields again.
 */
package com.elrotor.dongyuan.activity.decoration;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elrotor.dongyuan.activity.R;

public class UploadPhotoRetryActivity$$ViewBinder<T extends com.elrotor.dongyuan.activity.decoration.UploadPhotoRetryActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field and method, so a missing view produces an error that
    // says which binding failed.
    view = (View) finder.findRequiredView(source, R.id.btnSaveDraft, "field 'mBtnSaveDraft' and method 'onclick'");
    target.mBtnSaveDraft = (Button) finder.castView(view, R.id.btnSaveDraft, "field 'mBtnSaveDraft'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onclick(p0);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.btnSaveInformation, "field 'mBtnSaveInformation' and method 'onclick'");
    target.mBtnSaveInformation = (Button) finder.castView(view, R.id.btnSaveInformation, "field 'mBtnSaveInformation'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onclick(p0);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.gvPhotos, "field 'mGvPhotos'");
    target.mGvPhotos = (GridView) finder.castView(view, R.id.gvPhotos, "field 'mGvPhotos'");
    // The title-left view is looked up only to attach the click listener, so no field keeps a
    // reference to it.
    view = (View) finder.findRequiredView(source, R.id.tvTitle_left, "method 'onclick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onclick(p0);
        }
      });
  }

  /**
   * Only the field references are cleared; the listeners set in bind stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.mBtnSaveDraft = null;
    target.mBtnSaveInformation = null;
    target.mGvPhotos = null;
  }
}
