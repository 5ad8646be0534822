/*
 * Binds the activity's layout views to its fields and click handler when bind runs, and clears
 * those fields in unbind. Each lookup is required, so a missing id fails with the given
 * description. The save-draft, save-information and title-left views all send clicks to the same
 * onclick method, which tells them apart by view id.
 */
package com.elrotor.dongyuan.activity.decoration;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elrotor.dongyuan.activity.R;

public class UploadPhoto3Activity$$ViewBinder<T extends UploadPhoto3Activity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for each lookup; the listener is set on the found view itself, so it
    // does not depend on the typed field that castView fills.
    View view;
    view = finder.findRequiredView(source, R.id.btnSaveDraft, "field 'mBtnSaveDraft' and method 'onclick'");
    target.mBtnSaveDraft = finder.castView(view, R.id.btnSaveDraft, "field 'mBtnSaveDraft'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        // DebouncingOnClickListener debounces repeated clicks and forwards a click to onclick
        // through doClick.
        @Override public void doClick(View p0) {
          target.onclick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.gvPhotos, "field 'mGvPhotos'");
    target.mGvPhotos = finder.castView(view, R.id.gvPhotos, "field 'mGvPhotos'");
    view = finder.findRequiredView(source, R.id.btnSaveInformation, "field 'mBtnSaveInformation' and method 'onclick'");
    target.mBtnSaveInformation = finder.castView(view, R.id.btnSaveInformation, "field 'mBtnSaveInformation'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onclick(p0);
        }
      });
    // The title-left view has no field, so only its click listener is registered.
    view = finder.findRequiredView(source, R.id.tvTitle_left, "method 'onclick'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onclick(p0);
        }
      });
  }

  /**
   * Only the three bound fields are set to null; the listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.mBtnSaveDraft = null;
    target.mGvPhotos = null;
    target.mBtnSaveInformation = null;
  }
}
