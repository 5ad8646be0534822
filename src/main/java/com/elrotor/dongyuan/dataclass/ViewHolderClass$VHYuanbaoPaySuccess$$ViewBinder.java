/*
 * ButterKnife binder for VHYuanbaoPaySuccess: assigns one image view and three text views by id,
 * and nulls all four on unbind.
 */
package com.elrotor.dongyuan.dataclass;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elrotor.dongyuan.activity.R;

public class ViewHolderClass$VHYuanbaoPaySuccess$$ViewBinder<T extends ViewHolderClass.VHYuanbaoPaySuccess> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup is required, so the layout behind source must contain all four ids; the first
    // missing one fails with its field name in the error.
    view = finder.findRequiredView(source, R.id.ivYbBox, "field 'ivYbBox'");
    target.ivYbBox = finder.castView(view, R.id.ivYbBox, "field 'ivYbBox'");
    view = finder.findRequiredView(source, R.id.tvNotice1, "field 'tvNotice1'");
    target.tvNotice1 = finder.castView(view, R.id.tvNotice1, "field 'tvNotice1'");
    view = finder.findRequiredView(source, R.id.tvGotoYb, "field 'tvGotoYb'");
    target.tvGotoYb = finder.castView(view, R.id.tvGotoYb, "field 'tvGotoYb'");
    view = finder.findRequiredView(source, R.id.tvNotice2, "field 'tvNotice2'");
    target.tvNotice2 = finder.castView(view, R.id.tvNotice2, "field 'tvNotice2'");
  }

  /**
   * Clearing the fields lets the holder outlive its views without keeping them referenced.
   */
  @Override public void unbind(T target) {
    target.ivYbBox = null;
    target.tvNotice1 = null;
    target.tvGotoYb = null;
    target.tvNotice2 = null;
  }
}
