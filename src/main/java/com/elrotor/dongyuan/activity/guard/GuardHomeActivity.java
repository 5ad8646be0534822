/*
 * Hosts two door-access modes in one screen: a QR fragment and a key fragment share one container,
 * a popup menu switches between them, and a house picker started for result changes the room they
 * use. mCurrHouseInfo and mPreRoomId are shared by the popup handlers and onActivityResult. A
 * house change reloads only the fragment on screen, and the other fragment reloads when the user
 * switches to it and the room differs from mPreRoomId. The title's right button opens
 * RecordActivity.
 */
package com.elrotor.dongyuan.activity.guard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrotor.dongyuan.activity.BaseActivity;
import com.elrotor.dongyuan.activity.HouseActivity;
import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.fragment.GuardOnceFragment;
import com.elrotor.dongyuan.fragment.KeyFragment;
import com.elrotor.dongyuan.model.HouseInfo;
import com.elrotor.dongyuan.util.AppUtil;
import com.elrotor.dongyuan.util.HouseUtil;
import com.elrotor.dongyuan.util.ScreenUtil;
import com.elrotor.dongyuan.view.CommonPopView;

public class GuardHomeActivity extends BaseActivity {
    /**
     * Matches the house picker's reply in onActivityResult.
     */
    private static final int REQUEST_CODE_HOUSE = 10;

    //是否是QR门禁
    public static boolean mIsQrCodeNow = true;

    @Bind(R.id.tvChooseGuard)
    TextView mTvChooseGuard;
    @Bind(R.id.llChooseGuard)
    LinearLayout mLlChooseGuard;
    @Bind(R.id.tvChooseHouse)
    TextView mTvChooseHouse;
    @Bind(R.id.llCommonTitle)
    LinearLayout mLlCommonTitle;

    private GuardOnceFragment mGuardOnceFragment;
    private KeyFragment mKeyFragment;
    /**
     * Room id the most recently switched-to fragment was loaded for; it is compared with
     * mCurrHouseInfo.roomId when switching modes.
     */
    private String mPreRoomId;
    private CommonPopView mCommonPopView;
    private HouseInfo mCurrHouseInfo;




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_guard_home);

        setLeftBtnClick();
        setTitleStr("门禁通行");
        ((TextView) findViewById(R.id.tvTitle_right)).setText("记录");

        mTvChooseHouse.setText(HouseUtil.findLocalHouseName(mContext));
        // The handlers below read mCurrHouseInfo.roomId without a null check, so this lookup must
        // yield a house.
        mCurrHouseInfo = HouseUtil.findHouseInfo(mContext);
        mPreRoomId = mCurrHouseInfo.roomId;

        // Index 0 is the QR fragment and index 1 the key fragment; the menu handlers load these
        // same indexes.
        mGuardOnceFragment = GuardOnceFragment.newInstance(0);
        mKeyFragment = KeyFragment.newInstance(0);
        mFragments.add(mGuardOnceFragment);
        mFragments.add(mKeyFragment);

        // Both fragments go into the same container, with the key fragment loaded first and the QR
        // fragment last.
        loadFragment(1,R.id.flActGuardHome_content);
        loadFragment(0,R.id.flActGuardHome_content);


        // The popup is half the screen width plus one, e.g. 361 on a 720-wide screen, and it
        // closes on an outside touch or back.
        mCommonPopView = new CommonPopView.Builder(this, R.layout.common_popview_guard_menu, VHFeeRecord.class
                , mCallBackPopView)
                .setViewSize(ScreenUtil.getScreenWidth(this) / 2 + 1, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOutsideTouchDismiss(true)
                .seBackDismiss(true)
                .create();
    }

    /**
     * Called with the popup's holder; attaches the two mode handlers to its entries.
     */
    CommonPopView.ICallBackPopView mCallBackPopView = new CommonPopView.ICallBackPopView() {
        @Override
        public void handlePopView(CommonPopView popView, Object holder, Object adapter) {
            VHFeeRecord h = (VHFeeRecord) holder;
            h.tvQrCodePopview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIsQrCodeNow = true;
                    mCommonPopView.dismiss();
                    // The label text serves as the current-mode flag, so choosing the mode already
                    // shown only closes the menu.
                    if (!"二维码门禁".equals(mTvChooseGuard.getText().toString())) {
                        // Example: start in room A, so mPreRoomId is A, then pick room B in QR
                        // mode, which reloads only the QR fragment. Switching to shake sees B
                        // differ from A, reloads the key fragment for B and records B.
                        if (!mCurrHouseInfo.roomId.equals(mPreRoomId)) {
                            mPreRoomId = mCurrHouseInfo.roomId;
                            mGuardOnceFragment.llingVisitorsPass(mCurrHouseInfo.commId, mCurrHouseInfo.roomId);
                        }

                        mTvChooseGuard.setText("二维码门禁");
                        mKeyFragment.isShake = false;
                        loadFragment(0, R.id.flActGuardHome_content);
                    }

                }
            });

            h.tvShakePopview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIsQrCodeNow = false;
                    mCommonPopView.dismiss();
                    if (!"摇一摇门禁".equals(mTvChooseGuard.getText().toString())) {
                        if (!mCurrHouseInfo.roomId.equals(mPreRoomId)) {
                            mPreRoomId = mCurrHouseInfo.roomId;
                            mKeyFragment.getNetData(mCurrHouseInfo);
                        }

                        mTvChooseGuard.setText("摇一摇门禁");
                        mKeyFragment.isShake = true;
                        loadFragment(1, R.id.flActGuardHome_content);
                    }
                }
            });

        }
    };

    /**
     * Holder for the popup's two entries; the builder receives this class, and the callback casts
     * its holder argument to it.
     */
    public static class VHFeeRecord {
        @Bind(R.id.tvQrCodePopview)
        public TextView tvQrCodePopview;
        @Bind(R.id.tvShakePopview)
        public TextView tvShakePopview;

        public VHFeeRecord(View view) {
            ButterKnife.bind(this, view);
        }
    }


    @OnClick({R.id.tvTitle_right, R.id.llChooseGuard, R.id.llChooseHouse})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvTitle_right:
                goToActivity(RecordActivity.class);
                break;
            case R.id.llChooseGuard:
                // Highlights the tapped chooser in dark red and resets the other one to black.
                mTvChooseGuard.setTextColor(getResourceColor(R.color.darkred));
                mTvChooseHouse.setTextColor(getResourceColor(R.color.black));

                // Places the menu just below the chooser row, e.g. status bar 50 + title 96 +
                // chooser row 88 gives a y offset of 234; showOrDismiss also closes it if it is
                // already open.
                int offsetY = AppUtil.getStatusBarHeight(this) + mLlCommonTitle.getHeight() + mLlChooseGuard.getHeight();

                mCommonPopView.showOrDismiss(mTvChooseHouse, Gravity.TOP | Gravity.LEFT, 0, offsetY);
                break;

            case R.id.llChooseHouse:
                mTvChooseGuard.setTextColor(getResourceColor(R.color.black));
                mTvChooseHouse.setTextColor(getResourceColor(R.color.darkred));
                Intent intent = new Intent(mContext, HouseActivity.class);
                intent.putExtra("guardType", 2); // 门禁型房间列表
                startActivityForResult(intent, REQUEST_CODE_HOUSE);
                break;

        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_HOUSE && data != null) {
            HouseInfo houseInfo = (HouseInfo) data.getSerializableExtra("houseInfo");
            // Picking the room already in use is ignored; this return also skips the super call
            // and the fragment dispatch below.
            if(mCurrHouseInfo.roomId.equals(houseInfo.roomId))
                return;

            mCurrHouseInfo = houseInfo;
            mTvChooseHouse.setText(HouseUtil.findHouseName(mCurrHouseInfo));

            // Only the fragment for the visible mode reloads, chosen by the label. mPreRoomId
            // keeps the old room, so the other fragment reloads on the next switch.
            if("二维码门禁".equals(mTvChooseGuard.getText().toString())){
                mGuardOnceFragment.llingVisitorsPass(mCurrHouseInfo.commId, mCurrHouseInfo.roomId);
            }else{
                mKeyFragment.getNetData(mCurrHouseInfo);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
        // After super, each hosted fragment receives the result through handleResult.
        for (Fragment fm : mFragments) {
            handleResult(fm,requestCode, resultCode, data);
        }
    }

}
