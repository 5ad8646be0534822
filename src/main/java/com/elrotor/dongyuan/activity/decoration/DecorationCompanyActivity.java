/*
 * Edits the decoration company details of one renovation record, identified by the "renId" intent
 * extra. onCreate loads the saved details and fills the five inputs; when auditStatus is "6", each
 * field is locked or flagged according to its own state value. Clicks go through onViewClicked to
 * the level picker, a draft save, or next/submit, and each of these ends in submitInfo, which
 * checks the inputs (for next only) and builds the map sent by addCompanyInfo. mIsShowSaveDlg
 * decides whether leaving asks to save a draft first, and the button tag "GO2NEXT", set while
 * loading, decides where a successful submit goes.
 */
package com.elrotor.dongyuan.activity.decoration;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.elrotor.dongyuan.activity.BaseActivity;
import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.common.ICommonListener;
import com.elrotor.dongyuan.dataclass.AddRoomDataClass;
import com.elrotor.dongyuan.dataclass.DecorationDetailDataClass;
import com.elrotor.dongyuan.httputils.OkHttpUtil;
import com.elrotor.dongyuan.httputils.RequestBuilder;
import com.elrotor.dongyuan.model.NameValue;
import com.elrotor.dongyuan.model.PickerValue;
import com.elrotor.dongyuan.util.CommonUtil;
import com.elrotor.dongyuan.view.ConfirmDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 装修公司信息
 */
public class DecorationCompanyActivity extends BaseActivity

{

    /**
     * These fields are filled by the generated ViewBinder, which writes them directly, so they
     * must stay public.
     */
    @Bind(R.id.tvCompanyLevel)
    public TextView mTvCompanyLevel;
    @Bind(R.id.etCompanyName)
    public TextView mEtCompanyName;
    @Bind(R.id.etDecorationPerson)
    public TextView mEtDecorationPerson; // 装修负责人
    @Bind(R.id.etCompanyPerson)
    public TextView mEtCompanyPerson; // 单位负责人
    @Bind(R.id.etPersonPhone)
    public TextView mEtPersonPhone; // 负责人电话
    /**
     * The flag views below are shown only for fields whose state is -1 in a record with
     * auditStatus "6".
     */
    @Bind(R.id.tvFlagCompanyName)
    public TextView mTvFlagCompanyName; //驳回原因
    @Bind(R.id.tvFlagCompanyLevel)
    public TextView mTvFlagCompanyLevel; //驳回原因
    @Bind(R.id.tvFlagCompanyPerson)
    public TextView mTvFlagCompanyPerson; //驳回原因
    @Bind(R.id.tvFlagDecorationPerson)
    public TextView mTvFlagDecorationPerson; //驳回原因
    @Bind(R.id.tvFlagPersonPhone)
    public TextView mTvFlagPersonPhone; //驳回原因
    @Bind(R.id.tvCompanyNext)
    public TextView mTvCompanyNext; //下一步/提交审核


    /**
     * Options for the qualification level picker; only the display names are filled.
     */
    private ArrayList<NameValue> mListlevel = new ArrayList<>();
    /**
     * True until a draft save succeeds; while true, leaving the screen asks whether to save first.
     */
    private boolean mIsShowSaveDlg = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decoration_company);
        initControls();
        // The same "renId" extra is sent again in every save request.
        loadDecorationInfo(getIntent().getStringExtra("renId"));
    }

    private void initControls() {
        setTitleStr("装修公司信息");
        SpannableString ss = new SpannableString("请选择装修公司的资质等级");//定义hint的值    
        // The size of 13 is in dp, because the second argument is true; the span covers the whole
        // hint.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13, true);
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvCompanyLevel.setHint(new SpannedString(ss));
        mListlevel.add(new NameValue("一级", "")); //key先置空
        mListlevel.add(new NameValue("二级", ""));
        mListlevel.add(new NameValue("三级", ""));
    }

    /**
     * The hardware back key takes the same path as the title back button.
     */
    @Override
    public void onBackPressed() {
        dealBackPressed();
    }

    /**
     * Leaves at once after a successful draft save; otherwise it asks first. Cancel leaves without
     * saving, and confirm saves with type 1.
     */
    private void dealBackPressed() {
        if (!mIsShowSaveDlg) {
            DecorationManageActivity.gotoDecorationManageList(mContext);
        } else {
            ConfirmDialog dialog = new ConfirmDialog(mContext);
            dialog.setDlgTitle("提示");
            dialog.setButtonText("取消", "确定");
            dialog.setMessage("您还未保存当前填写信息记录，需要保存当前记录至草稿吗？");
            dialog.setDialogConfirmListener(new ICommonListener.IOnDialogConfirmListener() {
                @Override
                public void ondismiss() { //取消
                    DecorationManageActivity.gotoDecorationManageList(mContext);
                }

                @Override
                public void onConfirm(String response) { //确定
                    // Type 1 goes to the list only if the save succeeds; on failure the user stays
                    // on this screen.
                    submitInfo(1);
                }
            });
            dialog.show();
        }
    }

    /**
     * Fetches the record's saved details and fills the inputs; if handleResponse rejects the
     * response, nothing is changed.
     */
    private void loadDecorationInfo(String renId) {
        showProgressDialog("加载中...");
        RequestBuilder.RequestObject requestObject = new RequestBuilder.RequestObject();
        requestObject.method = "/app/ren/renDetail";
        requestObject.type = "url_type_decoration";
        requestObject.map.put("renId", renId);

        getRequest(requestObject, DecorationDetailDataClass.class, new OkHttpUtil.RequestGsonCallback() {
            @Override
            public <T> void JsonResponse(Boolean isSuccess, T responseObj, IOException exception, String method) {
                dismissProgressDialog();
                if (CommonUtil.handleResponse(mContext, isSuccess, responseObj)) {
                    DecorationDetailDataClass dc = (DecorationDetailDataClass) responseObj;
                    // Only an isNext of "1" relabels the button and sets the tag; otherwise the
                    // button keeps its layout text and has no tag, so a submit shows the success
                    // dialog instead.
                    if ("1".equals(dc.data.isNext)) {
                        mTvCompanyNext.setText("下一步");
                        mTvCompanyNext.setTag("GO2NEXT");
                    }
                    mEtCompanyName.setText(dc.data.companyName);
                    mTvCompanyLevel.setText(dc.data.qualificationLevel);
                    mEtCompanyPerson.setText(dc.data.companyHead);
                    mEtDecorationPerson.setText(dc.data.renHead);
                    mEtPersonPhone.setText(dc.data.renHeadNum);

                    if ("6".equals(dc.data.auditStatus)) { // 处理驳回
                        // A state above 0 locks the field; 0 or below leaves it editable. Example:
                        // companyNameState 1 gives disabled with no flag, -1 gives enabled with
                        // the flag shown, and 0 gives enabled with no flag.
                        mEtCompanyName.setEnabled(dc.data.companyNameState > 0 ? false : true);
                        mTvCompanyLevel.setEnabled(dc.data.qualificationLevelState > 0 ? false : true);
                        mEtCompanyPerson.setEnabled(dc.data.companyHeadState > 0 ? false : true);
                        mEtDecorationPerson.setEnabled(dc.data.renHeadState > 0 ? false : true);
                        mEtPersonPhone.setEnabled(dc.data.renHeadNumState > 0 ? false : true);

                        mTvFlagCompanyName.setVisibility(dc.data.companyNameState == -1 ? View.VISIBLE : View.GONE);
                        mTvFlagCompanyLevel.setVisibility(dc.data.qualificationLevelState == -1 ? View.VISIBLE : View.GONE);
                        mTvFlagCompanyPerson.setVisibility(dc.data.companyHeadState == -1 ? View.VISIBLE : View.GONE);
                        mTvFlagDecorationPerson.setVisibility(dc.data.renHeadState == -1 ? View.VISIBLE : View.GONE);
                        mTvFlagPersonPhone.setVisibility(dc.data.renHeadNumState == -1 ? View.VISIBLE : View.GONE);

                    }

                }
            }
        });
    }

    @OnClick({R.id.tvTitle_left, R.id.tvCompanyLevel, R.id.tvCompanySaveAsDraft, R.id.tvCompanyNext})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvTitle_left: //返回
                dealBackPressed();
                break;
            case R.id.tvCompanyLevel:
                // The picker is given the level view and the three names from mListlevel.
                CommonUtil.showSinglePickerDialog(this, mTvCompanyLevel, new PickerValue(mListlevel));
                break;
            case R.id.tvCompanySaveAsDraft:
                submitInfo(0);
                break;
            case R.id.tvCompanyNext:
                submitInfo(2);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the five views as text. Only type 2 checks them, in the order name, level, company
     * head, decoration head and phone, and stops at the first empty one with a toast.
     */
    private void submitInfo(int type) { // type: 0草稿，1在草稿点击退出， 2下一步
        String companyName = mEtCompanyName.getText().toString();
        String level = mTvCompanyLevel.getText().toString();
        String companyPerson = mEtCompanyPerson.getText().toString();
        String decorationPersion = mEtDecorationPerson.getText().toString();
        String decoratPersionPhone = mEtPersonPhone.getText().toString();

        if (type == 2) { //下一步提交时判断非空
            if (TextUtils.isEmpty(companyName)) {
                showToast("请输入单位名称");
                return;
            } else if (TextUtils.isEmpty(level)) {
                showToast("请选择资质等级");
                return;
            } else if (TextUtils.isEmpty(companyPerson)) {
                showToast("请输入单位负责人");
                return;
            } else if (TextUtils.isEmpty(decorationPersion)) {
                showToast("请输入装修负责人");
                return;
            } else if (TextUtils.isEmpty(decoratPersionPhone)) {
                showToast("请输入装修负责人电话");
                return;
            }
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("renId", getIntent().getStringExtra("renId"));
        map.put("companyName", companyName);
        map.put("qualificationLevel", level);
        map.put("companyHead", companyPerson);
        map.put("renHead", decorationPersion);
        map.put("renHeadNum", decoratPersionPhone);
        // Types 0 and 1 are both sent as drafts; the flag is sent as the string "true" or "false".
        map.put("isDraft", type <= 1 ? "true" : "false");
        addCompanyInfo(map, type);
    }

    /**
     * Posts the map and, on success, acts by type: both draft types show a toast, type 1 also goes
     * to the list, and type 2 moves on according to the button tag.
     */
    private void addCompanyInfo(HashMap<String, Object> map, final int type) {
        showProgressDialog("加载中...");

        RequestBuilder.RequestObject requestObject = new RequestBuilder.RequestObject();
        requestObject.method = "/app/ren/addCompanyMsg";
        requestObject.type = "url_type_decoration";
        requestObject.map.putAll(map);
        getRequest(requestObject, AddRoomDataClass.class, new OkHttpUtil.RequestGsonCallback() {
            @Override
            public <T> void JsonResponse(Boolean isSuccess, T responseObj, IOException exception, String method) {
                dismissProgressDialog();
                // When handleResponse returns false, none of the steps below run and the dialog
                // flag keeps its value.
                boolean isContinue = CommonUtil.handleResponse(mContext, isSuccess, responseObj);
                if (isContinue) {
                    AddRoomDataClass dc = (AddRoomDataClass) responseObj;
                    if (type <= 1) { //草稿保存和退出
                        showToast("草稿保存成功");
                        // After a draft save succeeds, leaving no longer asks to save.
                        mIsShowSaveDlg = false;
                        // A plain draft save, type 0, stays on this screen.
                        if (type == 1)
                            DecorationManageActivity.gotoDecorationManageList(mContext);
                    } else { //下一步
                        // The tag set during loading picks between opening the next step with the
                        // returned status and renId, and showing the success dialog.
                        if ("GO2NEXT".equals(mTvCompanyNext.getTag())) {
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
