/*
 * Connects a ConfirmDialog to its layout. bind looks up five views by id, stores them in the
 * dialog's public fields, and sends clicks on both buttons to onViewClicked through a debouncing
 * listener. unbind clears those fields again.
 */
package com.elrotor.dongyuan.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elrotor.dongyuan.activity.R;

public class ConfirmDialog$$ViewBinder<T extends ConfirmDialog> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted description if the layout lacks this id, so the
        // layout must contain every view listed here.
        view = finder.findRequiredView(source, R.id.btnDialogName_cancel, "field 'tvCancel' and method 'onViewClicked'");
        target.tvCancel = finder.castView(view, R.id.btnDialogName_cancel, "field 'tvCancel'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The divider is kept as a plain View with no cast, because ConfirmDialog only toggles its
        // visibility.
        view = finder.findRequiredView(source, R.id.vDlgLine, "field 'vDlgLine'");
        target.vDlgLine = view;
        view = finder.findRequiredView(source, R.id.btnDialogName_confirm, "field 'tvConfirm' and method 'onViewClicked'");
        target.tvConfirm = finder.castView(view, R.id.btnDialogName_confirm, "field 'tvConfirm'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tvDlgTitle, "field 'tvDlgTitle'");
        target.tvDlgTitle = finder.castView(view, R.id.tvDlgTitle, "field 'tvDlgTitle'");
        view = finder.findRequiredView(source, R.id.tvMessage, "field 'tvMessage'");
        target.tvMessage = finder.castView(view, R.id.tvMessage, "field 'tvMessage'");
    }

    @Override
    public void unbind(T target) {
        // Clears every field set in bind, so the dialog no longer holds its views after unbinding.
        target.tvCancel = null;
        target.vDlgLine = null;
        target.tvConfirm = null;
        target.tvDlgTitle = null;
        target.tvMessage = null;
    }
}
