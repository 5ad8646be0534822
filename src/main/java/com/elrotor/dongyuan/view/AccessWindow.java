/*
 * Shows a full-width rating popup with a star rating, three yes-or-no choices and a required
 * comment, then hands the answers to a listener. The constructor inflates the layout, sets up the
 * popup, and registers itself as the listener for the three radio groups and the submit button.
 * onCheckedChanged fills one TaskAccessInfo as the user picks answers. onClick copies the text and
 * stars into that same object, passes it on and closes the popup. Closing goes through the
 * overridden dismiss, which sets the host activity's window back to full opacity.
 */
package com.elrotor.dongyuan.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.Toast;

import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.common.ICommonListener;
import com.elrotor.dongyuan.model.TaskAccessInfo;

/**
 * 评价弹窗
 */
public class AccessWindow extends PopupWindow implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private RatingBar mRbStar;
    private EditText mEdtContent;

    private Activity mContext;
    private ICommonListener.IAccessListener mAccessListener;
    /**
     * One instance per popup, filled in place by both listeners. Any answer the user never touches
     * keeps whatever value TaskAccessInfo starts with.
     */
    private TaskAccessInfo mAccessInfo;

    public AccessWindow(Activity context, ICommonListener.IAccessListener accessListener) {
        super();
        mContext = context;
        mAccessInfo = new TaskAccessInfo();
        View contentView;
        contentView = View.inflate(context, R.layout.window_access, null);
        mAccessListener = accessListener;
        // 设置PopupWindow的View
        setContentView(contentView);
        // 设置PopupWindow弹出窗体的宽
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置PopupWindow弹出窗体的高
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 获取焦点
        setFocusable(true);
        // 设置屏幕外是否可以触摸
        setOutsideTouchable(true);
        update();
        // 设置弹出窗体的背景
        setBackgroundDrawable(new BitmapDrawable());
        // 设置弹出窗体动画效果
        setAnimationStyle(R.style.PhotoWindowStyle);

        mEdtContent = (EditText) contentView.findViewById(R.id.edtWindowAccess_content);
        mRbStar = (RatingBar) contentView.findViewById(R.id.rbWindowAccess_star);
        RadioGroup rgService = (RadioGroup) contentView.findViewById(R.id.rgWindowAccess_service);
        RadioGroup rgQuest = (RadioGroup) contentView.findViewById(R.id.rgWindowAccess_qustion);
        RadioGroup rgStand = (RadioGroup) contentView.findViewById(R.id.rgWindowAccess_stand);

        rgService.setOnCheckedChangeListener(this);
        rgQuest.setOnCheckedChangeListener(this);
        rgStand.setOnCheckedChangeListener(this);

        // 提交评价
        contentView.findViewById(R.id.btnWindowAccess_submit).setOnClickListener(this);
        // Lets the keyboard open for the comment field and resizes the window to fit above the
        // keyboard instead of being covered by it.
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Undoes any dimming applied to the activity before the popup was shown. This runs on
        // every call to dismiss, including the one after a successful submit.
        backgroundAlpha(1f);
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the host activity's whole window, not the popup. 1f is opaque and
        // lower values fade the screen behind the popup.
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        mContext.getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnWindowAccess_submit: {
                String content = mEdtContent.getText().toString();
                // Only the comment is checked. Empty text keeps the popup open with a prompt,
                // while an untouched star bar or untouched groups still go through.
                if (!TextUtils.isEmpty(content)) {
                    mAccessInfo.content = content;
                    // Takes the bar's integer progress rather than its float rating.
                    mAccessInfo.appraise = mRbStar.getProgress();
                    if (mAccessListener != null) {
                        // The listener receives the same object this popup keeps writing to. It is
                        // called before dismiss restores the background.
                        mAccessListener.onAccessSelect(mAccessInfo);
                    }
                    dismiss();
                } else
                    Toast.makeText(mContext, "请输入评价内容", 1000).show();
            }
            break;

            default:
                break;
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (group.getId()) {
            case R.id.rgWindowAccess_service:
                // Any checked id other than the 'well' button counts as the negative answer, so
                // each group sets exactly one yes-or-no field.
                if (checkedId == R.id.rbWindowAccess_servicewell)
                    mAccessInfo.istimely = "是";
                else
                    mAccessInfo.istimely = "否";
                break;
            case R.id.rgWindowAccess_qustion:
                if (checkedId == R.id.rbWindowAccess_qustionwell)
                    mAccessInfo.issolve = "是";
                else
                    mAccessInfo.issolve = "否";
                break;
            case R.id.rgWindowAccess_stand:
                if (checkedId == R.id.rbWindowAccess_standwell)
                    mAccessInfo.isshow = "是";
                else
                    mAccessInfo.isshow = "否";
                break;
        }

    }

}
