/*
 * Attaches the single text view of a fee-type grid cell to ViewHolderFeeType and nulls it on
 * unbind; binding fails if the cell layout has no tvFeeTypeMoney.
 */
package com.elrotor.dongyuan.activity.property;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elrotor.dongyuan.activity.R;

public class PayFeeRecordActivity$ViewHolderFeeType$$ViewBinder<T extends PayFeeRecordActivity.ViewHolderFeeType> implements ButterKnife.ViewBinder<T>
{

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source)
    {
        View view;
        view = (View)finder.findRequiredView(source, R.id.tvFeeTypeMoney, "field 'tvFeeTypeMoney'");
        target.tvFeeTypeMoney = (TextView)finder.castView(view, R.id.tvFeeTypeMoney, "field 'tvFeeTypeMoney'");
    }

    @Override
    public void unbind(T target)
    {
    	target.tvFeeTypeMoney = null;
    }
}
