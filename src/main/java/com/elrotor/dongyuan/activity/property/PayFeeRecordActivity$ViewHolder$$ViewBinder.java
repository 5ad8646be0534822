/*
 * Attaches the three text views of one fee-record row to a ViewHolder and nulls them again on
 * unbind. findRequiredView fails if the row layout lacks any of the three ids, and the description
 * string names the missing field in that failure.
 */
package com.elrotor.dongyuan.activity.property;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elrotor.dongyuan.activity.R;

public class PayFeeRecordActivity$ViewHolder$$ViewBinder<T extends PayFeeRecordActivity.ViewHolder> implements ButterKnife.ViewBinder<T>
{

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source)
    {
        View view;
        view = (View)finder.findRequiredView(source, R.id.tvFeeTime, "field 'tvFeeTime'");
        target.tvFeeTime = (TextView)finder.castView(view, R.id.tvFeeTime, "field 'tvFeeTime'");

        view = (View)finder.findRequiredView(source, R.id.tvFeeTitle, "field 'tvFeeTitle'");
        target.tvFeeTitle = (TextView)finder.castView(view, R.id.tvFeeTitle, "field 'tvFeeTitle'");

        view = (View)finder.findRequiredView(source, R.id.tvPayFee, "field 'tvPayFee'");
        target.tvPayFee = (TextView)finder.castView(view, R.id.tvPayFee, "field 'tvPayFee'");
    }

    @Override
    public void unbind(T target)
    {
    	// Clearing the fields drops the holder's references to the row's views.
    	target.tvFeeTime = null;
    	target.tvFeeTitle = null;
    	target.tvPayFee = null;
    }
}
