/*
 * Lets a user enter or edit the room details of a decoration record and send them to the server as
 * a draft or as a completed step. onCreate chooses between a new record, where the room list is
 * fetched to prefill owner fields, and an existing one, whose details are loaded and, when its
 * audit status is "6", locked or flagged field by field. Every bound click lands in onViewClicked,
 * and the save, next and back paths all go through submitInfo, which builds the request map for
 * addRoomInfo. The renId, decoration type and save-dialog flag are shared between these calls and
 * the server callbacks.
 */
package com.elrotor.dongyuan.activity.decoration;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.elrotor.dongyuan.activity.BaseActivity;
import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.common.CommonData;
import com.elrotor.dongyuan.common.ICommonListener;
import com.elrotor.dongyuan.dataclass.AddRoomDataClass;
import com.elrotor.dongyuan.dataclass.DecorationDetailDataClass;
import com.elrotor.dongyuan.dataclass.RoomInfoDataClass;
import com.elrotor.dongyuan.httputils.OkHttpUtil;
import com.elrotor.dongyuan.httputils.RequestBuilder;
import com.elrotor.dongyuan.model.NameValue;
import com.elrotor.dongyuan.model.PickerValue;
import com.elrotor.dongyuan.util.CommonUtil;
import com.elrotor.dongyuan.util.ImageUtil;
import com.elrotor.dongyuan.view.ConfirmDialog;
import com.elrotor.dongyuan.view.PickerDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class RoomInfoActivity extends BaseActivity {

    /**
     * These fields are public because the binder assigns them from outside the class. Several also
     * carry data in their tag, such as the room id and room type that submitInfo sends.
     */
    @Bind(R.id.tvChooseRoom) public TextView mTvChooseRoom;
    @Bind(R.id.tvBindPhone) public TextView mTvBindPhone;
    @Bind(R.id.tvFlagDecorationType) public TextView mTvFlagDecorationType;
    @Bind(R.id.tvFlagEndTime) public TextView mTvFlagEndTime;
    @Bind(R.id.tvDecoratTimeEnd) public TextView mTvDecoratTimeEnd;
    @Bind(R.id.tvDecoratTimeStart) public TextView mTvDecoratTimeStart;
    @Bind(R.id.tvRoomInfoNext) public TextView mTvRoomInfoNext;
    @Bind(R.id.tvOwerName) public TextView mTvOwerName;
    @Bind(R.id.tvDecorationCompany) public TextView mTvDecorationCompany;
    @Bind(R.id.tvDecorationSelf) public TextView mTvDecorationSelf;
    @Bind(R.id.tvFlagRoomType) public TextView mTvFlagRoomType;
    @Bind(R.id.tvChooseRoomType) public TextView mTvChooseRoomType;
    @Bind(R.id.tvFlagStartTime) public TextView mTvFlagStartTime;

    /**
     * Id of the record being edited. It is empty for a new record until the first successful save
     * stores the id the server returns.
     */
    private String mRenId;
    /**
     * Sent as renType, and the same value decides which of the two radio-style views shows the
     * checked icon.
     */
    private String mDecorationType = "1";   // 装修类型 1：自行装修，2：公司装修
    /**
     * Room type choices whose position equals their value, so a numeric room type from the server
     * can index the list directly.
     */
    private ArrayList<NameValue> mRoomTypeNameList = new ArrayList<>();
    /**
     * Starts true so that leaving asks whether to save. A successful draft save turns it off,
     * after which back goes straight to the list.
     */
    private boolean mIsShowSaveDlg = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_info);

        // 初始化界面、事件等
        initControls();

        mRenId = getIntent().getStringExtra("renId");
        if (TextUtils.isEmpty(mRenId)) {
            // 新建记录，按钮显示为下一步
            mTvRoomInfoNext.setText("下一步");
            // The GO2NEXT tag, not the button text, is what addRoomInfo reads to decide whether to
            // open the following step after a successful submit.
            mTvRoomInfoNext.setTag("GO2NEXT");
            // Passing false fetches the rooms only to prefill the entry matching the roomId extra,
            // without showing the picker.
            loadRoomList(false);
        } else {
            // 已有记录，加载装修信息
            loadDecorationInfo(mRenId);
        }


    }

    /**
     * 初始化界面、事件等
     */
    private void initControls() {
        setTitleStr("房屋信息");
        ImageUtil.setTextViewDrawableRight(mTvDecoratTimeStart, R.drawable.ic_date_pick, 20, 20, 10);
        ImageUtil.setTextViewDrawableRight(mTvDecoratTimeEnd, R.drawable.ic_date_pick, 20, 20, 10);
        // The starting icons show the self-managed option as checked, which matches
        // mDecorationType's default of "1".
        ImageUtil.setTextViewDrawableLeft(mTvDecorationSelf, R.drawable.ic_single_checked, 16, 16, 5);
        ImageUtil.setTextViewDrawableLeft(mTvDecorationCompany, R.drawable.ic_single_uncheck, 16, 16, 5);

        // The values "0" to "2" line up with list positions 0 to 2, and loadDecorationInfo relies
        // on that.
        mRoomTypeNameList.add(new NameValue("普通住宅", "0"));
        mRoomTypeNameList.add(new NameValue("商铺", "1"));
        mRoomTypeNameList.add(new NameValue("别墅、洋房", "2"));
    }


    @Override
    public void onBackPressed() {
        dealBackPressed();
    }

    /**
     * Shared by the system back key and the title's left view.
     */
    private void dealBackPressed(){
        if(!mIsShowSaveDlg){
            DecorationManageActivity.gotoDecorationManageList(mContext);
        } else {
            ConfirmDialog dialog = new ConfirmDialog(mContext);
            dialog.setDlgTitle("提示");
            dialog.setButtonText("取消", "确定");
            dialog.setMessage("您还未保存当前填写信息记录，需要保存当前记录至草稿吗？");
            // ondismiss leaves for the list without saving. onConfirm saves a draft through
            // submitInfo(1), whose success callback then opens the list; if that save fails, the
            // user stays on this screen.
            dialog.setDialogConfirmListener(new ICommonListener.IOnDialogConfirmListener() {
                @Override
                public void ondismiss() {
                    DecorationManageActivity.gotoDecorationManageList(mContext);
                }

                @Override
                public void onConfirm(String s) {
                    // 提交内容
                    submitInfo(1);
                }
            });
            dialog.show();
        }
    }

    @OnClick({R.id.tvTitle_left,R.id.tvChooseRoom, R.id.tvRoomInfoSaveAsDraft, R.id.tvRoomInfoNext,
            R.id.tvDecorationSelf, R.id.tvDecorationCompany, R.id.tvChooseRoomType, R.id.tvDecoratTimeStart,
            R.id.tvDecoratTimeEnd})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvTitle_left:
                dealBackPressed();
                break;
            case R.id.tvChooseRoom:
                loadRoomList(true);
                break;
            case R.id.tvChooseRoomType:
                // The picker takes its choices from mRoomTypeNameList. submitInfo later reads the
                // room type from this view's tag, not from its text.
                CommonUtil.showSinglePickerDialog(RoomInfoActivity.this, mTvChooseRoomType, new PickerValue(mRoomTypeNameList));
                break;
            case R.id.tvDecoratTimeStart:
                CommonUtil.showTimePicker(this, mTvDecoratTimeStart, true);
                break;
            case R.id.tvDecoratTimeEnd:
                CommonUtil.showTimePicker(this, mTvDecoratTimeEnd, true);
                break;
            case R.id.tvDecorationSelf:
                // A "disable" tag makes taps on either option do nothing. loadDecorationInfo sets
                // it when the decoration type may not be changed, and a tag is used because these
                // two views stay enabled.
                if(!"disable".equals(mTvDecorationSelf.getTag())){
                    mDecorationType = "1";
                    ImageUtil.setTextViewDrawableLeft(mTvDecorationSelf, R.drawable.ic_single_checked, 16, 16, 5);
                    ImageUtil.setTextViewDrawableLeft(mTvDecorationCompany, R.drawable.ic_single_uncheck, 16, 16, 5);
                }
                break;
            case R.id.tvDecorationCompany:
                if(!"disable".equals(mTvDecorationCompany.getTag())){
                    // Both icons are updated together, so one option shows as checked and the
                    // other as unchecked.
                    mDecorationType = "2";
                    ImageUtil.setTextViewDrawableLeft(mTvDecorationSelf, R.drawable.ic_single_uncheck, 16, 16, 5);
                    ImageUtil.setTextViewDrawableLeft(mTvDecorationCompany, R.drawable.ic_single_checked, 16, 16, 5);
                }
                break;
            case R.id.tvRoomInfoSaveAsDraft:
                // 保存草稿
                submitInfo(0);
                break;
            case R.id.tvRoomInfoNext:
                // 下一步
                submitInfo(2);
                break;
        }
    }

    /**
     * type is 0 for a draft from the save button, 1 for a draft from the back dialog and 2 for the
     * next button. Only type 2 checks the fields, so drafts can be sent with blanks.
     */
    private void submitInfo(int type){
        String ownerName = mTvOwerName.getText().toString();
        String phone = mTvBindPhone.getText().toString();
        String room = mTvChooseRoom.getText().toString();
        String beginTime = mTvDecoratTimeStart.getText().toString();
        String endTime = mTvDecoratTimeEnd.getText().toString();

        if(type == 2){
            // Owner name, phone and room are all filled by choosing a room, so one message covers
            // all three.
            if(TextUtils.isEmpty(ownerName) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(room)){
                showToast("请选择房屋");
                return;
            }

            // This check reads the visible text, while the request sends the tag. A room type that
            // has text but no tag is still sent as an empty string.
            String roomType = mTvChooseRoomType.getText().toString();
            if(TextUtils.isEmpty(roomType)){
                showToast("请选择房屋类型");
                return;
            }

            if(TextUtils.isEmpty(beginTime)){
                showToast("请选择装修开始时间");
                return;
            }
            if(TextUtils.isEmpty(endTime)){
                showToast("请选择装修结束时间");
                return;
            }
        }

        // 提交内容
        HashMap<String, Object> map = new HashMap<>();
        map.put("custName", ownerName);
        map.put("phoneNum", phone);
        // The room id travels in the view's tag, which is set when a room is loaded or picked.
        // Without a tag, an empty string is sent.
        map.put("roomId", mTvChooseRoom.getTag() != null ? mTvChooseRoom.getTag().toString() : "");
        map.put("roomType", mTvChooseRoomType.getTag() != null ? mTvChooseRoomType.getTag().toString() : "");
        map.put("startTime", beginTime);
        map.put("endTime", endTime);
        map.put("renType", mDecorationType);
        // An empty renId is sent for a record that has never been saved.
        map.put("renId", TextUtils.isEmpty(mRenId) ? "" : mRenId);
        // Types 0 and 1 send "true"; type 2 sends "false".
        map.put("isDraft", type <= 1 ? "true" : "false");
        addRoomInfo(map, type);
    }

    /**
     * 加载已经填写的装修记录
     */
    private void loadDecorationInfo(String renId){
        // The callback dismisses the progress dialog first, whatever the outcome.
        showProgressDialog("加载中...");
        RequestBuilder.RequestObject requestObject = new RequestBuilder.RequestObject();
        requestObject.method = "/app/ren/renDetail";
        requestObject.type =  "url_type_decoration";
        requestObject.map.put("renId", renId);
        getRequest(requestObject, DecorationDetailDataClass.class, new OkHttpUtil.RequestGsonCallback() {
            @Override
            public <T> void JsonResponse(Boolean isSuccess, T responseObj, IOException ioException, String funName) {
                dismissProgressDialog();
                boolean right = CommonUtil.handleResponse(mContext, isSuccess, responseObj);
                if (right) {
                    DecorationDetailDataClass dc = (DecorationDetailDataClass) responseObj;
                    // An isNext of "1" switches the button to next-step mode. Otherwise the button
                    // keeps the layout's text and has no GO2NEXT tag, so a successful submit shows
                    // the save-success dialog instead of moving on.
                    if("1".equals(dc.data.isNext)){
                        mTvRoomInfoNext.setText("下一步");
                        mTvRoomInfoNext.setTag("GO2NEXT");
                    }

                    mTvOwerName.setText(dc.data.custName);
                    mTvBindPhone.setText(dc.data.phoneNum);
                    mTvChooseRoom.setText(dc.data.roomName);
                    mTvChooseRoom.setTag(dc.data.roomId);
                    // roomType is used as an index into mRoomTypeNameList, so it has to be 0, 1 or
                    // 2. The tag holds the number itself, whose string form matches the list
                    // values.
                    mTvChooseRoomType.setText(mRoomTypeNameList.get(dc.data.roomType).name);
                    mTvChooseRoomType.setTag(dc.data.roomType);
                    mTvDecoratTimeStart.setText(dc.data.startTime);
                    mTvDecoratTimeEnd.setText(dc.data.endTime);

                    // Any renType other than "1" shows the company option as checked.
                    mDecorationType = dc.data.renType;
                    if("1".equals(mDecorationType)) {
                        ImageUtil.setTextViewDrawableLeft(mTvDecorationSelf, R.drawable.ic_single_checked, 16, 16, 5);
                        ImageUtil.setTextViewDrawableLeft(mTvDecorationCompany, R.drawable.ic_single_uncheck, 16, 16, 5);
                    } else{
                        ImageUtil.setTextViewDrawableLeft(mTvDecorationSelf, R.drawable.ic_single_uncheck, 16, 16, 5);
                        ImageUtil.setTextViewDrawableLeft(mTvDecorationCompany, R.drawable.ic_single_checked, 16, 16, 5);
                    }

                    // 查询装修状态，判断是否能编辑
                    if("6".equals(dc.data.auditStatus)) {
                        // Disabled views no longer deliver clicks, so the room picker cannot be
                        // reopened.
                        mTvOwerName.setEnabled(false);
                        mTvBindPhone.setEnabled(false);
                        mTvChooseRoom.setEnabled(false);
                        // Each state applies to one field: 0 or below keeps it editable, and above
                        // 0 locks it. For example, a roomTypeState of 1 disables the picker, while
                        // -1 and 0 leave it enabled.
                        mTvChooseRoomType.setEnabled(dc.data.roomTypeState <= 0);
                        mTvDecoratTimeStart.setEnabled(dc.data.startTimeState <= 0);
                        mTvDecoratTimeEnd.setEnabled(dc.data.endTimeState <= 0);
                        mTvDecorationSelf.setTag(dc.data.renTypeState <= 0 ? "" : "disable");
                        mTvDecorationCompany.setTag(dc.data.renTypeState <= 0 ? "" : "disable");

                        // 显示不通过标志
                        mTvFlagRoomType.setVisibility(dc.data.roomTypeState == -1 ? View.VISIBLE : View.GONE);
                        mTvFlagStartTime.setVisibility(dc.data.startTimeState == -1 ? View.VISIBLE : View.GONE);
                        mTvFlagEndTime.setVisibility(dc.data.endTimeState == -1 ? View.VISIBLE : View.GONE);
                        mTvFlagDecorationType.setVisibility(dc.data.renTypeState == -1 ? View.VISIBLE : View.GONE);
                    }
                }
            }
        });
    }

    /**
     * 加载房屋列表，业主自动绑定所属房屋名称
     */
    private void loadRoomList(boolean isShow){
        // isShow is false when called from onCreate, which only prefills. It is true from the room
        // view's click, which also opens the picker.
        showProgressDialog("加载中...");
        RequestBuilder.RequestObject requestObject = new RequestBuilder.RequestObject();
        requestObject.method = "/app/ren/getUserRoom";
        requestObject.type =  "url_type_decoration";
        requestObject.map.put("userId", CommonData.sUserId);
        getRequest(requestObject, RoomInfoDataClass.class, new OkHttpUtil.RequestGsonCallback() {
            @Override
            public <T> void JsonResponse(Boolean isSuccess, T responseObj, IOException ioException, String funName) {
                dismissProgressDialog();
                boolean right = CommonUtil.handleResponse(mContext, isSuccess, responseObj);
                if(right){
                    final RoomInfoDataClass dc = (RoomInfoDataClass)responseObj;
                    // A missing or empty list returns without prefilling or showing a picker.
                    if(dc.list == null || dc.list.size() <= 0){
                        return;
                    }
                    ArrayList<NameValue> list = new ArrayList<>();
                    // Without a roomId extra, no entry matches and the owner fields stay as they
                    // are.
                    final String roomId = getIntent().getStringExtra("roomId");

                    for(int i = 0; i < dc.list.size(); i++){
                        list.add(new NameValue(dc.list.get(i).roomName, dc.list.get(i).roomId));
                        if(dc.list.get(i).roomId.equals(roomId)){
                            mTvOwerName.setText(dc.list.get(i).custName);
                            mTvBindPhone.setText(dc.list.get(i).phoneNum);
                            mTvChooseRoom.setText(dc.list.get(i).roomName);
                            mTvChooseRoom.setTag(dc.list.get(i).roomId);
                        }
                    }

                    if(!isShow){
                        return;
                    }

                    CommonUtil.showPickerDialog(mContext, new PickerDialog.IPickerDialogOkCallBack() {
                        @Override
                        public void handleBtnOk(NameValue nv1, NameValue nv2, NameValue nv3) {
                            // The picked entry's value is a room id. The loop copies owner, phone,
                            // name and id from the entry with that id into the fields.
                            for(int j = 0; j < dc.list.size(); j++){
                                if(nv1.value.equals(dc.list.get(j).roomId)){
                                    mTvOwerName.setText(dc.list.get(j).custName);
                                    mTvBindPhone.setText(dc.list.get(j).phoneNum);
                                    mTvChooseRoom.setText(dc.list.get(j).roomName);
                                    mTvChooseRoom.setTag(dc.list.get(j).roomId);
                                }
                            }
                        }
                    }, new PickerValue(list), new NameValue(mTvChooseRoom.getText().toString(),""));
                }
            }
        });
    }

    /**
     * 提交装修记录信息临时保存、修改并下一步
     */
    private void addRoomInfo(HashMap<String, Object> map, final int type){
        // All three submit types call the same endpoint. They differ only in the map's isDraft
        // value and in what this callback does afterwards.
        showProgressDialog("加载中...");
        RequestBuilder.RequestObject requestObject = new RequestBuilder.RequestObject();
        requestObject.method = "/app/ren/addRoomMsg";
        requestObject.type =  "url_type_decoration";
        requestObject.map.putAll(map);
        getRequest(requestObject, AddRoomDataClass.class, new OkHttpUtil.RequestGsonCallback() {
            @Override
            public <T> void JsonResponse(Boolean isSuccess, T responseObj, IOException ioException, String funName) {
                dismissProgressDialog();
                boolean isRight = CommonUtil.handleResponse(mContext, isSuccess, responseObj);
                if(isRight){
                    AddRoomDataClass dc = (AddRoomDataClass)responseObj;
                    // Keep the renId so that the next save updates this record.
                    if(dc.data != null && !TextUtils.isEmpty(dc.data.renId))
                        mRenId = dc.data.renId;
                    // Types 0 and 1 are drafts, and both mark the record as saved so that back
                    // skips the dialog. Only type 1, which starts from that dialog, also leaves
                    // for the list.
                    if(type <= 1){
                        showToast("草稿保存成功");
                        mIsShowSaveDlg = false;
                        if(type == 1)
                            DecorationManageActivity.gotoDecorationManageList(mContext);
                    } else {
                        // The next path opens the following step by the status and renId the server returns.
                        if("GO2NEXT".equals(mTvRoomInfoNext.getTag())){
                            DecorationManageActivity.gotoDecorationActivity(mContext, dc.data.status, dc.data.renId);
                        } else {
                            DecorationManageActivity.showSaveSuccessDlg(mContext);
                        }
                    }
                }
            }
        });
    }
}
