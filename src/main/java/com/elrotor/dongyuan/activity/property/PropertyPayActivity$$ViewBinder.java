/*
 * ButterKnife view binder for PropertyPayActivity that copies six views from the layout into its
 * public @Bind fields and clears them again.
 */
package com.elrotor.dongyuan.activity.property;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elrotor.dongyuan.activity.R;

public class PropertyPayActivity$$ViewBinder<T extends PropertyPayActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two steps: findRequiredView looks up the id and fails with an error naming
   * the field if it is absent, then castView converts the view to the field's type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.llUseYb, "field 'mLlUseYb'");
    target.mLlUseYb = finder.castView(view, R.id.llUseYb, "field 'mLlUseYb'");
    view = finder.findRequiredView(source, R.id.tvActPropertyOrder_money, "field 'mTvActPropertyOrder_money'");
    target.mTvActPropertyOrder_money = finder.castView(view, R.id.tvActPropertyOrder_money, "field 'mTvActPropertyOrder_money'");
    view = finder.findRequiredView(source, R.id.switchUseYb, "field 'mSwitchUseYb'");
    target.mSwitchUseYb = finder.castView(view, R.id.switchUseYb, "field 'mSwitchUseYb'");
    view = finder.findRequiredView(source, R.id.tvActPropertyOrder_pay, "field 'mTvActPropertyOrderPay'");
    target.mTvActPropertyOrderPay = finder.castView(view, R.id.tvActPropertyOrder_pay, "field 'mTvActPropertyOrderPay'");
    view = finder.findRequiredView(source, R.id.tvUseYb, "field 'mTvUseYb'");
    target.mTvUseYb = finder.castView(view, R.id.tvUseYb, "field 'mTvUseYb'");
    view = finder.findRequiredView(source, R.id.llFeeDetails, "field 'mLlFeeDetails'");
    target.mLlFeeDetails = finder.castView(view, R.id.llFeeDetails, "field 'mLlFeeDetails'");
  }

  /**
   * Nulls the same six fields so the activity stops holding its views.
   */
  @Override public void unbind(T target) {
    target.mLlUseYb = null;
    target.mTvActPropertyOrder_money = null;
    target.mSwitchUseYb = null;
    target.mTvActPropertyOrderPay = null;
    target.mTvUseYb = null;
    target.mLlFeeDetails = null;
  }
}
