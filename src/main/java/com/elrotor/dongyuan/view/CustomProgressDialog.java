/*
 * Shows a centered loading dialog with a message and an image. Only the constructors that take a
 * message inflate the layout and find the views. The dialog closes itself as soon as its window
 * loses focus.
 */
package com.elrotor.dongyuan.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.R;

/**
 * 自定义进度条
 */
public class CustomProgressDialog extends Dialog {

    private ImageView img;

    /**
     * This constructor sets no content view, so img stays null. setLoadingImg needs one of the
     * message constructors.
     */
    public CustomProgressDialog(Context context) {
        super(context);
    }

    public CustomProgressDialog(Context context, String strMessage) {
        this(context, R.style.CustomProgressDialog, strMessage);
    }

    public CustomProgressDialog(Context context, int theme, String strMessage) {
        super(context, theme);

        this.setContentView(R.layout.custom_progress_dialog);
        // Changes the window attributes in place to center the dialog on screen.
        this.getWindow().getAttributes().gravity = Gravity.CENTER;
        TextView tvMsg = (TextView) this.findViewById(R.id.id_tv_loadingmsg);
        img = (ImageView) this.findViewById(R.id.cpd_wating_img);

        // A null message keeps the layout's default loading text.
        if (strMessage != null) {
            tvMsg.setText(strMessage);
        }
    }
    public void setLoadingImg(int res) {
        img.setImageResource(res);
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Any focus loss dismisses the dialog, for example when another window comes to the front.
        if (!hasFocus) {
            this.dismiss();
        }
    }
}
