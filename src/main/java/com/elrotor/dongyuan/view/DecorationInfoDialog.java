/*
 * Shows a notice built from a string resource, with an OK button and a checkbox-style text button.
 * The checkbox flips a boolean stored under DECORATION_NOTICE in SPreferencesUtil and swaps its
 * left icon to match. Each toggle is saved immediately, so closing the dialog with OK does not
 * need to save anything.
 */
package com.elrotor.dongyuan.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.util.ImageUtil;
import com.elrotor.dongyuan.util.SPreferencesUtil;

public class DecorationInfoDialog extends BaseDialog {

    @Bind(R.id.tvMessage)
    public TextView tvMessage;
    @Bind(R.id.btnDialogName_confirm)
    public TextView tvConfirm;
    @Bind(R.id.btnDialogName_cancel)
    public TextView tvCheckBox;

    private Context mContext;

    public DecorationInfoDialog(Context context) {
        super(context, R.style.FullDialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_decoration_info);
        ButterKnife.bind(this);
        String info = mContext.getResources().getString(R.string.decoration_info);
        // Removes the literal tags from the resource text, so the message shows plain text. For
        // example, "<b>Note</b>" becomes "Note".
        tvMessage.setText(info.replace("<b>", "").replace("</b>", "").replace("<p>", ""));
        // The icon starts as unchecked when the dialog is created.
        ImageUtil.setTextViewDrawableLeft(tvCheckBox, R.drawable.checkbox_unchecked, 20, 20, 5);
    }

    @OnClick({R.id.btnDialogName_confirm, R.id.btnDialogName_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnDialogName_confirm:
                cancel();
                break;
            case R.id.btnDialogName_cancel:
                // The new state is taken from the stored preference, not from the icon, and the
                // opposite value is written back. Stored false becomes true with the checked icon,
                // and stored true becomes false with the unchecked icon.
                boolean isCheck = SPreferencesUtil.getInstance(mContext).getBoolean("DECORATION_NOTICE", false);
                if (!isCheck) {
                    SPreferencesUtil.getInstance(mContext).saveBoolean("DECORATION_NOTICE", true);
                    ImageUtil.setTextViewDrawableLeft(tvCheckBox, R.drawable.checkbox_checked, 20, 20, 5);
                } else {
                    SPreferencesUtil.getInstance(mContext).saveBoolean("DECORATION_NOTICE", false);
                    ImageUtil.setTextViewDrawableLeft(tvCheckBox, R.drawable.checkbox_unchecked, 20, 20, 5);
                }
                break;
        }
    }
}
