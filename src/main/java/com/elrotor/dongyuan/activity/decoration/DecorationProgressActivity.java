/*
 * Shows a renovation application's progress. onCreate fetches the detail for the intent's renId,
 * fills the list with its log entries and the room line, and redraws a five-node progress bar from
 * the detail's auditStatus. Pull-to-refresh repeats the same request, guarded by a flag that the
 * response callback clears. If the returned status differs from the intent's auditStatus, or the
 * intent's change extra is "1", leaving through the title button or system back opens the
 * management list. Tapping a log row opens the detail screen with that log and the last detail
 * received.
 */
package com.elrotor.dongyuan.activity.decoration;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrotor.dongyuan.activity.BaseActivity;
import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.adapter.CommonAdapter;
import com.elrotor.dongyuan.dataclass.DecorationDetailDataClass;
import com.elrotor.dongyuan.httputils.OkHttpUtil;
import com.elrotor.dongyuan.httputils.RequestBuilder;
import com.elrotor.dongyuan.util.CommonUtil;
import com.elrotor.dongyuan.util.ImageUtil;
import com.elrotor.dongyuan.util.ViewUtil;
import com.elrotor.dongyuan.view.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 装修进度
 */
public class DecorationProgressActivity extends BaseActivity {

    @Bind(R.id.llProgressLine)
    public LinearLayout mLlProgressLine;
    @Bind(R.id.tvRoomCode)
    public TextView mTvRoomCode;
    @Bind(R.id.xlvDecorationProgress)
    public XListView mXListView;

    /**
     * This is the number of nodes drawn; mCurrStep values 1 to 5 index into them.
     */
    private final int STEP_LEN = 5; //装修各阶段个数
    private CommonAdapter mCommonAdapter;
    /**
     * The adapter holds this same list, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<DecorationDetailDataClass.DecorationLog> mList = new ArrayList<>();
    /**
     * Set only by refreshUI when a detail with a non-empty auditStatus arrives; stays null until
     * then.
     */
    private DecorationDetailDataClass.DecorationDetail mDecorationDetail;

    /**
     * Set on pull-to-refresh and cleared in the response callback, so overlapping refreshes are
     * dropped; the first load from onCreate does not set it.
     */
    private boolean mIsLoadingMore = false;
    /**
     * 0 means no step reached; an unmapped status keeps the previous value, so all five nodes stay
     * grey if none has been mapped.
     */
    private int mCurrStep = 0; //当前阶段
    /**
     * Only ever set to true in this class.
     */
    private boolean mIsNeedRefreshManageList = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decoration_progress);
        initControls();

        // initControls runs first because the response callback uses the adapter and the list
        // view.
        loadDecorationList(getIntent().getStringExtra("renId"));
    }

    private void initControls() {
        setTitleStr("我的装修进度");

        // mHandleCallBack is a field initializer, so it is already assigned before onCreate runs.
        mCommonAdapter = new CommonAdapter(this, mList, R.layout.item_decoration_progress, ViewHolder.class, mHandleCallBack);
        mXListView.setAdapter(mCommonAdapter);

        mXListView.setPullRefreshEnable(true);
        mXListView.setPullLoadEnable(true);
        // The footer is hidden and onLoadMore is empty, so the list never loads further pages.
        mXListView.mFooterView.hide();
        mXListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                //下拉刷新
                if(!mIsLoadingMore){
                    mIsLoadingMore = true;
                    loadDecorationList(getIntent().getStringExtra("renId"));
                }
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    @OnClick({R.id.tvTitle_left})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvTitle_left:
            //返回
                if(mIsNeedRefreshManageList){
                    DecorationManageActivity.gotoDecorationManageList(mContext);
                }else{
                    finish();
                }
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // Unlike the title button, system back also calls super, so this screen closes after
        // starting the list.
        if(mIsNeedRefreshManageList){
            DecorationManageActivity.gotoDecorationManageList(mContext);
        }
        super.onBackPressed();
    }

    private void refreshUI(DecorationDetailDataClass.DecorationDetail data) {
        // Null data or an empty auditStatus leaves the progress bar and mDecorationDetail
        // unchanged.
        if(data != null && !TextUtils.isEmpty(data.auditStatus)){
            mDecorationDetail = data;

            // Example: the intent's auditStatus is "2" and the response has "4", so the flag is
            // set; equal statuses still set it when change is "1".
            if(!data.auditStatus.equals(getIntent().getStringExtra("auditStatus")) || "1".equals(getIntent().getStringExtra("change"))){
                mIsNeedRefreshManageList = true;
            }

            // Statuses 1, 2, 4, 5 and 7 map to steps 1 to 5, and "6" (failure) maps back to step
            // 2.
            switch (data.auditStatus){
                case "1":
                    mCurrStep = 1;
                    break;

                case "2":
                    mCurrStep = 2;
                    break;

                case "4":
                    mCurrStep = 3;
                    break;

                case "5":
                    mCurrStep = 4;
                    break;

                case "6":
                    mCurrStep = 2;
                    break;

                case "7":
                    mCurrStep = 5;
                    break;
            }

            // The old nodes are removed first so that repeated refreshes do not stack five more
            // each time.
            mLlProgressLine.removeAllViews();
            for(int i = 1; i <= STEP_LEN; i++){
                View v = View.inflate(this, R.layout.item_decoration_progress_line, null);
                TextView tvLeft = (TextView) v.findViewById(R.id.tvProgressLeft);
                ImageView ivCenter = (ImageView) v.findViewById(R.id.ivProgressCenter);
                TextView tvRight = (TextView) v.findViewById(R.id.tvProgressRight);

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Each node has weight 1, so the five share the line's space equally.
                lp.weight = 1;
                // Nodes before mCurrStep keep the layout's default look. The current node greys
                // only its right connector, and the last node has none after it. Later nodes grey
                // both connectors and show the unchecked icon. Example: with mCurrStep 3, nodes 1
                // and 2 are untouched, node 3 has a grey right bar, and nodes 4 and 5 are fully
                // grey.
                if(i == mCurrStep){
                    if(i != 5){
                        tvRight.setBackgroundColor(Color.parseColor("#999999"));
                    }
                }else if(i > mCurrStep){
                    tvLeft.setBackgroundColor(Color.parseColor("#999999"));
                    ivCenter.setImageResource(R.drawable.ic_single_uncheck);

                    tvRight.setBackgroundColor(Color.parseColor("#999999"));
                }

                mLlProgressLine.addView(v, lp);
            }
        }
    }

    private CommonAdapter.HandleCallBack mHandleCallBack = new CommonAdapter.HandleCallBack() {
        @Override
        public void handle(final int position, View convertView, ViewGroup parent, Object holder, List list) {
            final DecorationDetailDataClass.DecorationLog item = (DecorationDetailDataClass.DecorationLog) list.get(position);
            ViewHolder h = (ViewHolder) holder;

            // The row at position 0, the first log in server order, is highlighted in red; the
            // others use dark grey.
            if(position == 0){
                ImageUtil.setTextViewDrawableRight(h.tvProgressStatus, R.drawable.ic_arrow_right_circle_pressed, 21, 21, 10);
                h.tvProgressStatus.setTextColor(Color.parseColor("#e23736"));
                h.tvProgressTime.setTextColor(Color.parseColor("#e23736"));
            }else{
                ImageUtil.setTextViewDrawableRight(h.tvProgressStatus, R.drawable.ic_arrow_right_circle_normal, 21, 21, 10);
                h.tvProgressStatus.setTextColor(Color.parseColor("#333333"));
                h.tvProgressTime.setTextColor(Color.parseColor("#333333"));
            }

            String statusText = "";
            // Status codes not listed here, such as "3", leave the text empty.
            switch (item.auditStatus){
                case "1":
                    statusText = "已提交，待审核...";
                    break;

                case "2":
                    statusText = "装修图纸初审中...";
                    break;

                case "4":
                    statusText = "装修图纸初审通过";
                    break;

                case "5":
                    statusText = "装修图纸二审中...";
                    break;

                case "6":
                    statusText = "审核失败";
                    break;

                case "7":
                    statusText = "审核通过";
                    break;
            }

            ViewUtil.setViewText(h.tvProgressStatus, statusText);
            // Every space becomes a line break, so a time such as "date time" shows as two lines.
            ViewUtil.setViewText(h.tvProgressTime, item.createTime.replace(" ", "\n"));

            // The listener is replaced on each bind, so a recycled row opens the item it currently
            // shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent iProgress = new Intent(mContext, DecorationProgressDetailActivity.class);
                    iProgress.putExtra("item", item);
                    // This may be null if no detail with an auditStatus has arrived yet.
                    iProgress.putExtra("data", mDecorationDetail);
                    startActivity(iProgress);
                }
            });
        }
    };

    public static class ViewHolder{
        @Bind(R.id.tvProgressStatus)
        public TextView tvProgressStatus;
        @Bind(R.id.tvProgressTime)
        public TextView tvProgressTime;

        public ViewHolder(View view) {
            // The row views are filled through the holder's ViewBinder.
            ButterKnife.bind(this, view);
        }
    }

    /**
     * 获取装修详情
     */
    private void loadDecorationList(String renId) {
        // The dialog is dismissed first in the callback, whatever the outcome.
        showProgressDialog("加载中...");
        RequestBuilder.RequestObject requestObject = new RequestBuilder.RequestObject();
        requestObject.method = "/app/ren/renDetail";
        requestObject.type = "url_type_decoration";
        requestObject.map.put("renId", renId);

        getRequest(requestObject, DecorationDetailDataClass.class, new OkHttpUtil.RequestGsonCallback() {
            @Override
            public <T> void JsonResponse(Boolean isSuccess, T responseObj, IOException e, String method) {
                dismissProgressDialog();
                // The refresh stop and the flag reset come before the success check, so a failed
                // request still allows the next pull.
                mXListView.stopRefresh();
                mIsLoadingMore = false;
                // The list and room line change only when handleResponse allows it to continue.
                boolean isContinue = CommonUtil.handleResponse(mContext, isSuccess, responseObj);
                if(isContinue){
                    DecorationDetailDataClass dc = (DecorationDetailDataClass) responseObj;
                    // The list is cleared even when no logs come back, so an empty response
                    // empties it.
                    mList.clear();
                    if(dc.data != null && dc.data.logList != null && dc.data.logList.size() > 0){
                        mList.addAll(dc.data.logList);
                    }
                    mCommonAdapter.notifyDataSetChanged();

                    // Skipped when dc.data is null, which the check above allows.
                    if(dc.data != null){
                        ViewUtil.setViewText(mTvRoomCode, "房屋编号：" + dc.data.roomName + "\n申请时间：" + dc.data.submitTime);
                    }
                }
                // This runs outside the success check: a null response passes null, so refreshUI
                // returns early, while a non-null one updates the bar even if handleResponse
                // stopped.
                refreshUI(responseObj == null ? null : ((DecorationDetailDataClass) responseObj).data);
            }
        });
    }
}
