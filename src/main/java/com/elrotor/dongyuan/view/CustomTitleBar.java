/*
 * Title bar view with a back button, a title and an optional text action. When the XML constructor
 * inflates the layout, it wires both clickable views to the shared click listener and reads the
 * title from the CustomTitleBar attributes. By default, back hides the keyboard and closes the
 * host activity through ActivityManager. setBackEvent can hand back clicks to a listener instead.
 * The action text opens either a stored class or a stored Intent. The context is cast to Activity,
 * so the bar must be placed inside an activity.
 */
package com.elrotor.dongyuan.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.activity.user.LoginActivity;
import com.elrotor.dongyuan.common.ActivityManager;
import com.elrotor.dongyuan.util.MessageUtil;

/**
 * 自定义标题栏控件
 */
public class CustomTitleBar extends LinearLayout {

    private Context context;
    private LayoutInflater inflater;
    private ImageView backImg;
    private TextView titleTv;
    private RelativeLayout relat;
    private TextView controlTv;
    private OnTitleBackListener listener;

    /**
     * Action target. When both cls and mIntent are set, cls takes precedence.
     */
    private Class<?> cls = null;
    private Intent mIntent = null;
    private boolean isCancelBack = false;

    /**
     * This constructor does not inflate the layout, so every view field stays null. The setters
     * below need the AttributeSet constructor.
     */
    public CustomTitleBar(Context context) {
        super(context);
        this.context = context;
    }

    public CustomTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.custom_titlebar_layout, this);
        backImg = (ImageView) view.findViewById(R.id.title_back);
        titleTv = (TextView) view.findViewById(R.id.title_name_tv);
        relat = (RelativeLayout) view.findViewById(R.id.title_relatview);
        controlTv = (TextView) view.findViewById(R.id.title_control_tv);
        // The click field is already set here, because field initializers run right after super()
        // and before the rest of the constructor body.
        controlTv.setOnClickListener(click);
        backImg.setOnClickListener(click);
        TypedArray type = context.obtainStyledAttributes(attrs, R.styleable.CustomTitleBar);
        // Index 0 is the first attribute declared in the CustomTitleBar styleable. If the
        // attribute is absent, the title is null and shows empty.
        titleTv.setText(type.getString(0));
        type.recycle();
    }

    /**
     * 设置标题文本
     *
     * @param title
     */
    public void setTitleText(String title) {
        // Null is ignored, so the current title stays.
        if (title != null)
            titleTv.setText(title);
    }

    /**
     * 设置标题文本
     *
     * @param resId
     */
    public void setTitleText(int resId) {
        titleTv.setText(resId);
    }

    /**
     * 设置标题文本颜色
     *
     * @param color
     */
    public void setTitleTextColor(int color) {
        titleTv.setTextColor(color);
    }

    /**
     * 设置TitleBar颜色
     *
     * @param colorId
     */
    public void setTitleBarColor(int colorId) {
        relat.setBackgroundColor(colorId);
    }

    public void setBackBtnVisiable(boolean visiable) {
        if (visiable)
            backImg.setVisibility(View.VISIBLE);
        else
            backImg.setVisibility(View.INVISIBLE);
    }

    public void setBackBtnImage(int res) {
        backImg.setImageResource(res);
    }

    /**
     * A null class is ignored and leaves the action hidden. Setting a class does not clear a
     * stored Intent, and the class still wins on click.
     */
    public void setIntentClass(String name, Class<?> cls) {
        if (cls != null) {
            controlTv.setVisibility(View.VISIBLE);
            controlTv.setText(name);
            this.cls = cls;
        }
    }

    public void setIntentClass(String name, Intent mIntent) {
        if (mIntent != null) {
            controlTv.setVisibility(View.VISIBLE);
            controlTv.setText(name);
            this.mIntent = mIntent;
        }
    }

    /**
     * 标题栏返回按钮点击事件
     *
     * @param isCancelBack
     * @param listener
     */
    public void setBackEvent(boolean isCancelBack, OnTitleBackListener listener) {
        // When isCancelBack is true, the listener must be non-null, because the click handler
        // calls it without checking.
        this.isCancelBack = isCancelBack;
        this.listener = listener;
    }

    /**
     * 监听titlebar返回事件
     */
    public interface OnTitleBackListener {
        void onTitleBackClick();
    }

    OnClickListener click = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_back:
                    if (isCancelBack)
                        listener.onTitleBackClick();
                    else {
                        // peekDecorView returns null if the window has no decor yet, in which case
                        // there is no token and hiding the keyboard is skipped.
                        View view = ((Activity) context).getWindow().peekDecorView();
                        if (view != null) {
                            InputMethodManager inputmanger = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                        // Hides the keyboard first, because its window token belongs to the
                        // activity being closed.
                        ActivityManager.getScreenManager().exitActivity((Activity) context);
                    }
                    break;
                case R.id.title_control_tv:
                    if (cls != null) {
                        // For the login class, an 'unlogin' message is shown and the login screen
                        // is still started.
                        if (cls == LoginActivity.class)
                            MessageUtil.alertMessage(context, R.string.unlogin);
                        Intent mIntent = new Intent(context, cls);
                        context.startActivity(mIntent);
                    } else if (mIntent != null)
                        context.startActivity(mIntent);
                    break;
            }
        }
    };
}
