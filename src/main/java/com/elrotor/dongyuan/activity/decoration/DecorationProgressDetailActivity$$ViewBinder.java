/*
 * Connects DecorationProgressDetailActivity's view fields to the views in its layout, and wires
 * the refill view's click back to the activity, using the ButterKnife finder. bind looks up each
 * view by id, casts it to the field's type and stores it on the target. unbind clears those same
 * seven fields so the activity no longer holds its views. bind must run after the layout is set,
 * because each lookup is required and fails when its id is absent.
 */
package com.elrotor.dongyuan.activity.decoration;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elrotor.dongyuan.activity.R;

public class DecorationProgressDetailActivity$$ViewBinder<T extends DecorationProgressDetailActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The last argument only names the field in the error ButterKnife raises when the view is
        // missing or cannot be cast to the field's type.
        view = (View) finder.findRequiredView(source, R.id.tvResultTitle, "field 'mTvResultTitle'");
        target.mTvResultTitle = (TextView) finder.castView(view, R.id.tvResultTitle, "field 'mTvResultTitle'");
        view = (View) finder.findRequiredView(source, R.id.tvRoomCode, "field 'mTvRoomCode'");
        target.mTvRoomCode = (TextView) finder.castView(view, R.id.tvRoomCode, "field 'mTvRoomCode'");
        view = (View) finder.findRequiredView(source, R.id.tvResultContent1, "field 'mTvResultContent1'");
        target.mTvResultContent1 = (TextView) finder.castView(view, R.id.tvResultContent1, "field 'mTvResultContent1'");
        view = (View) finder.findRequiredView(source, R.id.tvResultContent3, "field 'mTvResultContent3'");
        target.mTvResultContent3 = (TextView) finder.castView(view, R.id.tvResultContent3, "field 'mTvResultContent3'");
        // This view is both a field and a click source, so its description names both, and the
        // listener is attached to the same view object that was stored in the field.
        view = (View) finder.findRequiredView(source, R.id.tvReFillData, "field 'mTvReFillData' and method 'onViewClicked'");
        target.mTvReFillData = (TextView) finder.castView(view, R.id.tvReFillData, "field 'mTvReFillData'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view is passed through so that onViewClicked can switch on its id.
                target.onViewClicked(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.tvResultContent2, "field 'mTvResultContent2'");
        target.mTvResultContent2 = (TextView) finder.castView(view, R.id.tvResultContent2, "field 'mTvResultContent2'");
        view = (View) finder.findRequiredView(source, R.id.llProgressLine, "field 'mLlProgressLine'");
        target.mLlProgressLine = (LinearLayout) finder.castView(view, R.id.llProgressLine, "field 'mLlProgressLine'");
    }

    @Override
    public void unbind(T target) {
        target.mTvResultTitle = null;
        target.mTvRoomCode = null;
        target.mTvResultContent1 = null;
        target.mTvResultContent3 = null;
        target.mTvReFillData = null;
        target.mTvResultContent2 = null;
        target.mLlProgressLine = null;
    }
}
