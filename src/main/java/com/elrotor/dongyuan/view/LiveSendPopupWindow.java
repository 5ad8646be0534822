/*
 * Popup for typing and sending a reply line. The constructor sets up a focusable full-width popup,
 * focuses the message field and opens the keyboard. The send button passes the trimmed text to the
 * LiveSend callback and closes the popup. Empty input only shows a toast. Closing also closes the
 * keyboard through the dismiss listener. setLiveSend must be called before the first non-empty
 * send, because the click handler calls the callback without a null check.
 */
package com.elrotor.dongyuan.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.elrotor.dongyuan.activity.R;

public class LiveSendPopupWindow extends PopupWindow {

    private EditText message;
    private LiveSend liveSend;

    public LiveSendPopupWindow(final Context context) {
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        // A fully transparent but non-null background lets outside touches and the back key close
        // the popup on older Android versions.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        View view = LayoutInflater.from(context).inflate(R.layout.live_news_pop, null);
        message = (EditText) view.findViewById(R.id.message);
        message.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the keyboard right after focusing the field, so it opens for the message input.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        view.findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming means input made only of spaces is rejected, and the sent text never
                // has surrounding spaces. For example, "  hi " is sent as "hi".
                if (message.getText().toString().trim().isEmpty()) {
                    Toast.makeText(context, "回复内容不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    liveSend.send(message.getText().toString().trim());
                    dismiss();
                }
            }
        });
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(view);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Shows and then hides the keyboard for the message's window token, so the
                // keyboard ends up closed whatever its state was when the popup closed.
                imm.showSoftInput(message, InputMethodManager.SHOW_FORCED);
                imm.hideSoftInputFromWindow(message.getWindowToken(), 0);
            }
        });
    }

    /**
     * 设置发送回调
     *
     * @param liveSend
     */
    public void setLiveSend(LiveSend liveSend) {
        this.liveSend = liveSend;
    }

    /**
     * Receives the trimmed, non-empty text once per successful send.
     */
    public interface LiveSend {
        void send(String message);
    }

}
