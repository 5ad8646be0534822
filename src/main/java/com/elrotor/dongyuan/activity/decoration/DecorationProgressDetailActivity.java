/*
 * Shows the review state of a decoration application. It reads the application detail and one log
 * entry from the launching intent and fills the header with the room and submission time. It then
 * maps the log's audit status to title and body texts and to a five-row progress line. refreshUI
 * sets mCurrStep from the status, and the row loop styles each row by comparing its index with
 * that step. The detail must be read in initControls before refreshUI and before any click, since
 * both use it.
 */
package com.elrotor.dongyuan.activity.decoration;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.elrotor.dongyuan.activity.BaseActivity;
import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.dataclass.DecorationDetailDataClass;
import com.elrotor.dongyuan.util.CommonUtil;
import com.elrotor.dongyuan.util.ViewUtil;

/**
 * 装修进度详情
 *
 */
public class DecorationProgressDetailActivity extends BaseActivity {

    /**
     * Set once from the "data" extra. It feeds the header, the second-review contact for status
     * "5" and the arguments of the refill click.
     */
    private DecorationDetailDataClass.DecorationDetail mDecorationDetail;

    /**
     * Number of rows the progress line draws on every refresh.
     */
    private final int STEP_LEN = 5;
    /**
     * One-based row of the current step. It stays 0 when the status matches no case, so every row
     * is drawn as pending.
     */
    private int mCurrStep = 0;

    @Bind(R.id.tvResultTitle)
    public TextView mTvResultTitle;
    @Bind(R.id.tvRoomCode)
    public TextView mTvRoomCode;
    @Bind(R.id.tvResultContent1)
    public TextView mTvResultContent1;
    @Bind(R.id.tvResultContent3)
    public TextView mTvResultContent3;
    @Bind(R.id.tvReFillData)
    public TextView mTvReFillData;
    @Bind(R.id.tvResultContent2)
    public TextView mTvResultContent2;
    @Bind(R.id.llProgressLine)
    public LinearLayout mLlProgressLine;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decoration_progress_detail);
        initControls();
    }

    private void initControls() {
        setLeftBtnClick();
        setTitleStr("装修进度详情");
        // Read before any text is set, because the header line and the refill click both
        // dereference it.
        mDecorationDetail = (DecorationDetailDataClass.DecorationDetail) getIntent().getSerializableExtra("data");

        ViewUtil.setViewText(mTvRoomCode, "房屋编号：" + mDecorationDetail.roomName + "\n申请时间：" + mDecorationDetail.submitTime);
        // The log entry may be absent or have an empty status. refreshUI then changes nothing and
        // the views keep their layout state.
        DecorationDetailDataClass.DecorationLog item = (DecorationDetailDataClass.DecorationLog) getIntent().getSerializableExtra("item");
        refreshUI(item);
    }

    @OnClick(R.id.tvReFillData)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvReFillData:
                // Hands the detail's status and renId to DecorationManageActivity's static
                // launcher.
                DecorationManageActivity.gotoDecorationActivity(mContext, mDecorationDetail.status, mDecorationDetail.renId);
                break;
        }
    }

    /**
     * 审核状态：1：待初审   2：初审中   4：初审通过   5：二审中
     * <p/>
     * 6：初审未通过   7：审核通过
     */
    private void refreshUI(DecorationDetailDataClass.DecorationLog item) {
        if (item != null && !TextUtils.isEmpty(item.auditStatus)) {
            String auditStatus = item.auditStatus;

            // Status "6" maps to step 2, the same as "2". A status with no case, such as "3",
            // leaves mCurrStep at 0.
            switch (auditStatus) {
                case "1":
                    mCurrStep = 1;
                    mTvResultTitle.setText("等待审核");
                    mTvResultContent1.setText("您的装修资料我们已收到\n示例管理公司将会在3个工作日内进行处理\n敬请等候");
                    break;
                case "2":
                    mCurrStep = 2;
                    mTvResultTitle.setText("装修图纸初审中");
                    mTvResultContent1.setText("您的装修资料正在审核中\n若有疑问，请致电审核人\n\n审核人：" + CommonUtil.checkNull(item.realName) + "\n联系电话：000-00000000");
                    break;
                case "4":
                    mCurrStep = 3;
                    mTvResultTitle.setText("装修图纸初审通过");
                    mTvResultContent1.setText("恭喜您！您的装修图纸已通过初审\n示例管理公司专业工程师将为您进行图纸二审\n敬请等候");
                    break;
                case "5":
                    mCurrStep = 4;
                    mTvResultTitle.setText("装修图纸二审中");
                    mTvResultContent1.setText("示例管理公司专业工程师正在\n审核您的装修图纸\n若有疑问，请致电工程师\n\n工程师：" + CommonUtil.checkNull(mDecorationDetail.secondAuditName) + "\n联系电话：" + CommonUtil.checkNull(mDecorationDetail.secondAuditMobile));
                    break;
                case "6":
                    mCurrStep = 2;
                    mTvResultTitle.setText("资料初审未通过");
                    mTvResultContent1.setText("您提交的资料未通过初审\n您需要完善以下资料");
                    // Null-safe count, so a missing list behaves like an empty one and
                    // mTvResultContent2 keeps its layout text.
                    int failLen = item.failReason == null ? 0 : item.failReason.size();
                    if (item.failReason != null && failLen > 0) {
                        String strFailReason = "";
                        for (int m = 0; m < failLen; m++) {
                            // Numbers each reason from 1 and puts a newline after every reason but
                            // the last. For example, ["a", "b"] gives "1. a", a newline, then "2.
                            // b".
                            strFailReason += ((m + 1) + ". " + item.failReason.get(m) + (m != failLen - 1 ? "\n" : ""));
                        }
                        mTvResultContent2.setText(strFailReason);
                        // The 80-pixel side padding applies only when reasons were listed.
                        mTvResultContent2.setPadding(80, 0, 80, 0);
                    }
                    mTvResultContent3.setText("若有疑问，请联系审核人\n审核人：" + CommonUtil.checkNull(item.realName) + "\n联系电话：000-00000000");
                    // Only the failed case makes the contact text and the refill view visible.
                    // Other statuses leave them as the layout defines them.
                    mTvResultContent3.setVisibility(View.VISIBLE);
                    mTvReFillData.setVisibility(View.VISIBLE);
                    break;
                case "7":
                    mCurrStep = 5;
                    mTvResultTitle.setText("装修图纸审核通过");
                    mTvResultContent1.setText("恭喜您！您的装修图纸已审核通过\n请您前往客户服务中心签字办理余下手续\n示例管理公司竭诚为您服务！\n\n温馨提醒");
                    mTvResultContent2.setText("1. 现场办理手续须提供业主及装修负责人身份证原件、复印件各一张；\n2. 最终审核通过的装修申请资料以业主签字为准。");
                    break;
                default:
                    break;
            }

            // Clears earlier rows so the container holds only the rows built below.
            mLlProgressLine.removeAllViews();
            for (int i = 1; i <= STEP_LEN; i++) {
                View v = View.inflate(this, R.layout.item_decoration_progress_line, null);

                TextView tvLeft = (TextView) v.findViewById(R.id.tvProgressLeft);
                ImageView ivCenter = (ImageView) v.findViewById(R.id.ivProgressCenter);
                TextView tvRight = (TextView) v.findViewById(R.id.tvProgressRight);

                // Every row gets weight 1, so the rows share the container's spare space equally
                // along its orientation.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.weight = 1;
                // For example, status "4" gives step 3. Rows 1 and 2 keep the layout's look, and
                // row 3 colors only its right segment. Rows 4 and 5 color both segments and show
                // the unchecked icon. At step 5 no segment is colored.
                if (i == mCurrStep) {
                    if (i != STEP_LEN)
                        tvRight.setBackgroundColor(Color.parseColor("#8b203a"));
                } else if (i > mCurrStep) {
                    tvLeft.setBackgroundColor(Color.parseColor("#8b203a"));
                    ivCenter.setImageResource(R.drawable.ic_single_uncheck);
                    tvRight.setBackgroundColor(Color.parseColor("#8b203a"));
                }
                mLlProgressLine.addView(v, lp);
            }
        }
    }
}
