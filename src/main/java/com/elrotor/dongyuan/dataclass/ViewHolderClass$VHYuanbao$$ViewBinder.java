/*
 * ButterKnife binder for VHYuanbao: looks up three text views by id and assigns them in order.
 * unbind clears all three, so the holder no longer keeps references to the views.
 */
package com.elrotor.dongyuan.dataclass;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elrotor.dongyuan.activity.R;

public class ViewHolderClass$VHYuanbao$$ViewBinder<T extends ViewHolderClass.VHYuanbao> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required: a missing id fails the bind with an error naming that field, and
    // any fields after it stay unset.
    view = finder.findRequiredView(source, R.id.tvYbText, "field 'tvYbText'");
    target.tvYbText = finder.castView(view, R.id.tvYbText, "field 'tvYbText'");
    view = finder.findRequiredView(source, R.id.tvYbTime, "field 'tvYbTime'");
    target.tvYbTime = finder.castView(view, R.id.tvYbTime, "field 'tvYbTime'");
    view = finder.findRequiredView(source, R.id.tvYbRecord, "field 'tvYbRecord'");
    target.tvYbRecord = finder.castView(view, R.id.tvYbRecord, "field 'tvYbRecord'");
  }

  @Override public void unbind(T target) {
    target.tvYbText = null;
    target.tvYbTime = null;
    target.tvYbRecord = null;
  }
}
