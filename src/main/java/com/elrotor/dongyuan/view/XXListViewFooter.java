/*
 * A "load more" footer for a list view whose hint text or progress bar follows a load state.
 * setState picks one of four states, and normal and loading offer a simpler two-way toggle. hide
 * and show collapse or restore the content view through its height. setBottomMargin and
 * getBottomMargin adjust its bottom margin. The constructors choose the layout that initView
 * inflates into this LinearLayout and then looks up.
 */
package com.elrotor.dongyuan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.R;

/**
 * Footer of the list that changes its hint or progress bar by load state and collapses by setting
 * the content height. XXListView inflates it from xlistview_footer_old, XListView from
 * xlistview_footer.
 */
public class XXListViewFooter extends LinearLayout
{
    /**
     * State codes accepted by setState; any other value is shown like STATE_NORMAL.
     */
    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_LOADING = 2;
    public final static int STATE_NODATA = 3;

    private Context mContext;

    private View mContentView;
    private TextView mHintView;
    private View mProgressBar;
    private TextView mHintLoading;

    /**
     * Hint texts shown for each state; the loading one goes into the optional label in initView.
     */
    private final String TIP_FOOTER_NORMAL = "查看更多";
    private final String TIP_FOOTER_READY = "松开载入更多";
    private final String TIP_FOOTER_LOADING = "正在加载...";
    private final String TIP_FOOTER_NODATA = "暂无更多数据";

    public XXListViewFooter(Context context)
    {
        this(context, R.layout.xlistview_footer_old);
    }

    /**
     * Package-private, so only classes in this package can choose another footer layout.
     */
    XXListViewFooter(Context context, int layoutRes)
    {
        super(context);
        initView(context, layoutRes);
    }

    public XXListViewFooter(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context, R.layout.xlistview_footer_old);
    }

    public void setState(int state)
    {
        // Everything is hidden first so that exactly one element is visible afterwards;
        // STATE_LOADING shows only the progress bar.
        mHintView.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.INVISIBLE);
        mHintView.setVisibility(View.INVISIBLE);
        if (state == STATE_READY)
        {
            mHintView.setVisibility(View.VISIBLE);
            mHintView.setText(TIP_FOOTER_READY);
        }
        else if (state == STATE_LOADING)
        {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        else if (state == STATE_NODATA)
        {
            mHintView.setVisibility(View.VISIBLE);
            mHintView.setText(TIP_FOOTER_NODATA);
        }
        else
        {
            mHintView.setVisibility(View.VISIBLE);
            mHintView.setText(TIP_FOOTER_NORMAL);
        }
    }

    public void setBottomMargin(int height)
    {
        // Negative heights are ignored, so the margin never drops below its last value.
        if (height < 0)
            return;
        // The cast requires the content view's parent in the inflated layout to be a LinearLayout.
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        lp.bottomMargin = height;
        mContentView.setLayoutParams(lp);
    }

    public int getBottomMargin()
    {
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        return lp.bottomMargin;
    }

    /** normal status */
    public void normal()
    {
        // Unlike setState, these use GONE, and the hint keeps whatever text it last had.
        mHintView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
    }

    /** loading status */
    public void loading()
    {
        mHintView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    /** hide footer */
    public void hide()
    {
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        // A height of 0 collapses the content while the footer stays attached to the list; show
        // restores wrap_content.
        lp.height = 0;
        mContentView.setLayoutParams(lp);
    }

    /** show footer */
    public void show()
    {
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        mContentView.setLayoutParams(lp);
    }

    private void initView(Context context, int layoutRes)
    {
        this.mContext = context;
        // Inflated without a parent and then added, so the match_parent width and wrap_content
        // height are set by hand on the next lines.
        LinearLayout moreView = (LinearLayout) LayoutInflater.from(mContext).inflate(layoutRes, null);
        addView(moreView);
        moreView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mContentView = moreView.findViewById(R.id.xlistview_footer_content);
        mProgressBar = moreView.findViewById(R.id.xlistview_footer_progressbar);
        mHintView = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);
        mHintLoading = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview_loading);
        // The loading label is fixed here; setState only toggles the progress bar that holds it.
        // xlistview_footer has a bare progress bar and no label.
        if (mHintLoading != null)
            mHintLoading.setText(TIP_FOOTER_LOADING);

    }

}
