/*
 * Shows the current user's decoration applications as a paged list with pull-to-refresh and
 * load-more. onCreate sets up the views, the adapter and the list listener, then loads page 1.
 * loadDecorationList sends userId, page and rows, and its callback replaces or appends to mList,
 * updates the record count and shows the footer while fewer rows than the server total are loaded.
 * mCurPage and mIsLoadingMore are shared between the list listener and that callback, so a refresh
 * or load-more is ignored while another one is still running. Tapping a row opens either the step
 * screen for its status or the progress screen, and the static helpers let other screens return
 * here and reload.
 */
package com.elrotor.dongyuan.activity.decoration;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrotor.dongyuan.activity.BaseActivity;
import com.elrotor.dongyuan.activity.HelpActivity;
import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.adapter.CommonAdapter;
import com.elrotor.dongyuan.common.CommonData;
import com.elrotor.dongyuan.common.ICommonListener;
import com.elrotor.dongyuan.dataclass.DecorationManageDataClass;
import com.elrotor.dongyuan.httputils.OkHttpUtil;
import com.elrotor.dongyuan.httputils.RequestBuilder;
import com.elrotor.dongyuan.util.CommonUtil;
import com.elrotor.dongyuan.util.ImageUtil;
import com.elrotor.dongyuan.util.SPreferencesUtil;
import com.elrotor.dongyuan.util.ViewUtil;
import com.elrotor.dongyuan.view.ConfirmDialog;
import com.elrotor.dongyuan.view.DecorationInfoDialog;
import com.elrotor.dongyuan.view.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 装修管理
 */

public class DecorationManageActivity extends BaseActivity{

    @Bind(R.id.tvApplyDecoration)
    public TextView mTvApplyDecoration;
    @Bind(R.id.tvTitle_right)
    public TextView mTvTitleRight;
    @Bind(R.id.tvSumDecoration)
    public TextView mTvSumDecoration;
    @Bind(R.id.xlvDecorationManage)
    public XListView mXListView;

    /**
     * Backing rows for the adapter; it is never reassigned, only cleared or appended to, with
     * notifyDataSetChanged called after each change.
     */
    private List<DecorationManageDataClass.DecorationData.DecorationInfo> mList = new ArrayList<>();
    private CommonAdapter mCommonAdapter;
    /**
     * Sent as the rows parameter, so each load-more asks for ten more records.
     */
    private final int mPageSize = 10;//每页显示记录数
    /**
     * Page numbers start at 1; refresh and onNewIntent reset this value and load-more raises it
     * before each request.
     */
    private int mCurPage = 1;//当前加载页
    /**
     * Set by the list listener before a request and cleared in the response callback, whether the
     * request succeeded or failed.
     */
    private boolean mIsLoadingMore = false;//是否正在加载
    /**
     * Fills one row: auditStatus picks the progress label and icon, then the time, room name,
     * background and click target are set from the same item.
     */
    private CommonAdapter.HandleCallBack mHandleCallBack = new CommonAdapter.HandleCallBack(){
        @Override
        public void handle(int position, View convertView, ViewGroup parent, Object holder, List list) {
            final DecorationManageDataClass.DecorationData.DecorationInfo item = (DecorationManageDataClass.DecorationData.DecorationInfo) list.get(position);
            ViewHolder holder1 = (ViewHolder) holder;
            // Both auditStatus and status must be non-null, because a switch on a null String
            // throws NullPointerException.
            switch (item.auditStatus) {
                case "0":
                    ViewUtil.setViewText(holder1.tvCheckInfo1,"未提交草稿");
                    // For a draft row, only status values 1 and 3 through 6 set the waiting icon
                    // here.
                    switch (item.status){
                        case "1":
                            holder1.ivCheckStatus.setImageResource(R.drawable.ic_wait_check);
                            break;
                        case "3" :case "4" : case "5" : case "6" :
                            holder1.ivCheckStatus.setImageResource(R.drawable.ic_wait_check);
                            break;
                    }
                    break;
                case "1":
                    ViewUtil.setViewText(holder1.tvCheckInfo1, "已提交待审核");
                    holder1.ivCheckStatus.setImageResource(R.drawable.ic_wait_check);
                    break;
                case "2":
                    ViewUtil.setViewText(holder1.tvCheckInfo1,"装修图纸初审");
                    holder1.ivCheckStatus.setImageResource(R.drawable.ic_wait_check);
                    break;
                case "4":
                    ViewUtil.setViewText(holder1.tvCheckInfo1,"装修图纸初审通过");
                    holder1.ivCheckStatus.setImageResource(R.drawable.ic_wait_check);
                    break;
                case "5":
                    ViewUtil.setViewText(holder1.tvCheckInfo1,"装修图纸二审");
                    holder1.ivCheckStatus.setImageResource(R.drawable.ic_wait_check);
                    break;
                case "6":
                    ViewUtil.setViewText(holder1.tvCheckInfo1, "审核失败！");
                    holder1.ivCheckStatus.setImageResource(R.drawable.ic_wait_check);
                    break;
                // Value 7 is the only case that uses the checked icon.
                case "7":
                    ViewUtil.setViewText(holder1.tvCheckInfo1, "恭喜您！审核通过！");
                    holder1.ivCheckStatus.setImageResource(R.drawable.ic_checked);
                    break;
            }
            // A null or empty submit time shows as blank text.
            ViewUtil.setViewText(holder1.tvSubmitTime,TextUtils.isEmpty(item.submitTime) ? "" : item.submitTime);
            ViewUtil.setViewText(holder1.tvRoomName,item.roomName);// 房间号
            // Writing "1".equals keeps a null change from throwing; only "1" gives the blue
            // background, and any other value gives white.
            convertView.setBackgroundColor(Color.parseColor("1".equals(item.change) ? "#3399ff" : "#ffffff"));
            // The listener is replaced on every bind, so a recycled row opens the item it
            // currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Draft rows resume the application step that matches their status. Submitted
                    // rows open the progress screen with renId, auditStatus and change.
                    if("0".equals(item.auditStatus)){
                        gotoDecorationActivity(mContext,item.status,item.renId);
                    }else{
                        Intent iProgress = new Intent(mContext,DecorationProgressActivity.class);
                        iProgress.putExtra("renId",item.renId);
                        iProgress.putExtra("auditStatus",item.auditStatus);
                        iProgress.putExtra("change",item.change);
                        startActivity(iProgress);
                    }
                }
            });
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decoration_manage);

        initControls();
        // The first load always requests page 1 and replaces the list.
        loadDecorationList(mPageSize,mCurPage,false);
    }

    @Override
    protected void onNewIntent(Intent intent) {//注意要在此处刷新
        // This runs when gotoDecorationManageList brings an existing instance back with clear-top
        // and single-top, so the list is reloaded from page 1 instead of showing stale rows.
        mCurPage = 1;//当前加载页归1
        loadDecorationList(mPageSize,mCurPage,false);
        super.onNewIntent(intent);
    }

    /**
     * 初始化控件
     */
    private void initControls() {
        setLeftBtnClick();
        setTitleStr("装修管理");
        ImageUtil.setTextViewDrawableLeft(mTvTitleRight,R.drawable.ic_decoration_menu,30,30,5);
        ImageUtil.setTextViewDrawableLeft(mTvApplyDecoration,R.drawable.ic_apply,20,20,5);

        // The adapter is given the item layout, the ViewHolder class and mHandleCallBack; each row
        // is filled in that callback.
        mCommonAdapter = new CommonAdapter(this,mList,R.layout.item_decoration_manage,ViewHolder.class,mHandleCallBack);
        mXListView.setAdapter(mCommonAdapter);

        mXListView.setPullRefreshEnable(true);
        mXListView.setPullLoadEnable(true);
        // The footer starts hidden; the first successful response shows it only if the server
        // reports more records than were loaded.
        mXListView.mFooterView.hide();
        mXListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {//下拉刷新
                // A refresh starts over at page 1 and replaces the whole list when it finishes. It
                // is ignored while a refresh or load-more is still in flight.
                if (!mIsLoadingMore) {
                    mCurPage = 1;//当前加载页归1
                    mIsLoadingMore = true;
                    loadDecorationList(mPageSize,mCurPage,false);
                }
            }

            @Override
            public void onLoadMore() {//分页加载
                if (!mIsLoadingMore) {
                    mIsLoadingMore = true;
                    // If this request fails, the response callback steps mCurPage back, so the
                    // next load-more asks for the same page again.
                    loadDecorationList(mPageSize,++mCurPage,true);
                }
            }
        });

        // The notice dialog appears each time this screen is set up while the stored
        // DECORATION_NOTICE flag is false. With no stored value the default is false, so it is
        // shown.
        boolean isCheck = SPreferencesUtil.getInstance(mContext).getBoolean(
                "DECORATION_NOTICE", false);
        if (!isCheck) {
            DecorationInfoDialog decorationInfoDialog = new DecorationInfoDialog(mContext);
            decorationInfoDialog.show();
        }
    }

    @OnClick({R.id.llApplyDecoration, R.id.tvTitle_right})
    public void onViewClicked(View view) {
        // Both ids reach this method through the listeners set in the view binder.
        switch (view.getId()) {
            case R.id.tvTitle_right:
                startActivity(new Intent(mContext,HelpActivity.class).putExtra("title","装修申请小常识"));
                break;
            case R.id.llApplyDecoration:
                // This passes on the roomId this activity was started with.
                // gotoDecorationManageList adds no extras, so an instance created that way passes
                // null.
                startActivity(new Intent(mContext, RoomInfoActivity.class).putExtra("roomId",getIntent().getStringExtra("roomId")));
                break;
        }
    }

    /**
     * 加载装修业主信息列表
     */
    private void loadDecorationList(int rows, final int page, final boolean isAdd) {
        // Every load shows the progress dialog, including pull-to-refresh and load-more.
        showProgressDialog("加载中...");
        RequestBuilder.RequestObject requestObject = new RequestBuilder.RequestObject();
        requestObject.method = "/app/ren/renList";
        requestObject.type = "url_type_decoration";
        requestObject.map.put("userId", CommonData.sUserId);
        requestObject.map.put("page", String.valueOf(page));
        requestObject.map.put("rows", String.valueOf(rows));
        getRequest(requestObject, DecorationManageDataClass.class, new OkHttpUtil.RequestGsonCallback() {
            @Override
            public <T> void JsonResponse(Boolean isSuccess, T responseObj, IOException ioException, String method) {
                // The spinner, the list's refresh and load-more states and the busy flag are all
                // reset before success is checked, so a failed request can still be retried.
                dismissProgressDialog();
                mXListView.stopRefresh();
                mXListView.stopLoadMore();
                mIsLoadingMore = false;
                boolean isContinue = CommonUtil.handleResponse(mContext,isSuccess,responseObj);
                // The page is stepped back only if no other load has changed mCurPage since this
                // one started. For example, a load-more for page 3 that fails moves mCurPage back
                // to 2. If a refresh had already reset it to 1, it is left unchanged.
                if (!isContinue && isAdd && mCurPage == page) {
                    mCurPage--;
                }
                if (isContinue) {
                    DecorationManageDataClass dataClass = (DecorationManageDataClass) responseObj;
                    // A refresh or first load clears the old rows before adding the new ones; a
                    // load-more keeps them and appends.
                    if (!isAdd) {
                        mList.clear();
                    }
                    // A null or empty page adds nothing. After a refresh this leaves the list
                    // empty and the count at 0.
                    if(dataClass.data.list != null && dataClass.data.list.size() > 0){
                        mList.addAll(dataClass.data.list);
                    }
                    mCommonAdapter.notifyDataSetChanged();
                    // The count shows rows loaded so far, not the server total; two full pages
                    // show 20.
                    ViewUtil.setViewHtml(mTvSumDecoration,"共<font color='#e23736'>" + mList.size() + "</font>条记录");

                    // With a total of 25, the footer shows after page 1 (10 rows) and page 2 (20
                    // rows), and hides once page 3 brings the count to 25.
                    if(mList.size() < dataClass.data.total){
                        mXListView.mFooterView.show();
                    }else{
                        mXListView.mFooterView.hide();
                    }
                }
            }
        });
    }

    /**
     * Row holder created by the adapter for each item view; its fields are what mHandleCallBack
     * fills.
     */
    public static class ViewHolder {
        @Bind(R.id.tvCheckInfo1)
        public TextView tvCheckInfo1;
        @Bind(R.id.tvCheckInfo2)
        public TextView tvCheckInfo2;
        @Bind(R.id.tvRoomName)
        public TextView tvRoomName;
        @Bind(R.id.tvSubmitTime)
        public TextView tvSubmitTime;
        @Bind(R.id.ivCheckStatus)
        public ImageView ivCheckStatus;

        public ViewHolder(View view) {
            ButterKnife.bind(this,view);
        }
    }

    /**
     * 根据状态切换activity，用于在主页面切换，以及进行中点击某项切换
     * @param context
     * @param status
     * @param renId
     */
    public static void gotoDecorationActivity(Context context, String status, String renId){
        // Maps an application status to the screen for that step and passes renId. Statuses with
        // no case here, such as 2 or 7, start no activity. A null status throws
        // NullPointerException at the switch.
        Intent intent = null;
        switch (status){
            case "-1" :
                intent = new Intent(context,UploadPhotoRetryActivity.class);
                break;
            case "0" :// 未申请装修
                intent = new Intent(context,RoomInfoActivity.class);
                break;
            case "1" :// 企业信息
                intent = new Intent(context,DecorationCompanyActivity.class);
                break;
            case "3" :// 3:重新二审
                intent = new Intent(context,UploadPhoto4Activity.class);
                break;
            case "4" :// 4:第一次初审成功，等待二审
                intent = new Intent(context,UploadPhotoActivity.class);
                break;
            case "5" :// 5:准备被二审
                intent = new Intent(context,UploadPhoto2Activity.class);
                break;
            case "6" :// 6:二审失败，等待再次审核
                intent = new Intent(context,UploadPhoto3Activity.class);
                break;
            default:
                break;
        }
        if(intent != null){
            intent.putExtra("renId",renId);
            context.startActivity(intent);
        }
    }

    /**
     * 通过Flag跳转页面
     * @param baseActivity
     */
    public static void gotoDecorationManageList(BaseActivity baseActivity) {
        // If this list already exists in the task, clear-top finishes the screens above it, and
        // single-top delivers the intent to onNewIntent instead of creating a second instance.
        Intent intent = new Intent(baseActivity, DecorationManageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        baseActivity.startActivity(intent);
        // The calling screen is finished as well, so pressing back does not return to it.
        baseActivity.finish();
    }

    /**
     * 保存成功弹框
     * @param baseActivity
     */
    public static void showSaveSuccessDlg(final BaseActivity baseActivity){
        // The left button text is set to empty, and only the confirm action leaves the calling
        // screen.
        ConfirmDialog confirmDialog = new ConfirmDialog(baseActivity);
        confirmDialog.setDlgTitle("申请提交成功！");
        confirmDialog.setButtonText("", "确定");
        confirmDialog.setMessage("东原物业将会在3个工作日内处理\n请您耐心等候");
        confirmDialog.setDialogConfirmListener(new ICommonListener.IOnDialogConfirmListener() {
            @Override
            public void ondismiss() {
            }
            @Override
            public void onConfirm(String s1) {
                // Confirming returns to the decoration list, which reloads page 1 in onNewIntent.
                gotoDecorationManageList(baseActivity);
            }
        });
        confirmDialog.show();
    }
}
