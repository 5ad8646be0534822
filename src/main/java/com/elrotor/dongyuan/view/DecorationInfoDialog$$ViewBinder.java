/*
 * Connects a DecorationInfoDialog to its layout. bind finds the message view and both buttons,
 * stores them in the dialog's public fields, and sends both button clicks to onViewClicked through
 * a debouncing listener. unbind clears the fields.
 */
package com.elrotor.dongyuan.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elrotor.dongyuan.activity.R;

public class DecorationInfoDialog$$ViewBinder<T extends DecorationInfoDialog> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tvMessage, "field 'tvMessage'");
        target.tvMessage = finder.castView(view, R.id.tvMessage, "field 'tvMessage'");
        view = finder.findRequiredView(source, R.id.btnDialogName_confirm, "field 'tvConfirm' and method 'onViewClicked'");
        target.tvConfirm = finder.castView(view, R.id.btnDialogName_confirm, "field 'tvConfirm'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The layout's cancel button id is bound to the tvCheckBox field, so this button acts as
        // the checkbox toggle.
        view = finder.findRequiredView(source, R.id.btnDialogName_cancel, "field 'tvCheckBox' and method 'onViewClicked'");
        target.tvCheckBox = finder.castView(view, R.id.btnDialogName_cancel, "field 'tvCheckBox'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Clears all three fields assigned in bind.
        target.tvMessage = null;
        target.tvConfirm = null;
        target.tvCheckBox = null;
    }
}
