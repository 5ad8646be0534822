/*
 * Home screen for the user's house: it shows the current house name and routes taps to the house
 * picker, the three progress queries, the letter list and decoration management. mHouseInfo comes
 * from HouseUtil at start-up, is replaced by a HouseActivity result, and is forwarded to
 * ProgressActivity. The decoration entry's visibility is set from a server flag requested in
 * onCreate. Entering it requires a login and a member type of 3, either in the saved user_type or
 * on the current house.
 */
package com.elrotor.dongyuan.activity.progress;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.elrotor.dongyuan.activity.BaseActivity;
import com.elrotor.dongyuan.activity.HouseActivity;
import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.activity.decoration.DecorationManageActivity;
import com.elrotor.dongyuan.activity.user.LoginActivity;
import com.elrotor.dongyuan.common.CommonData;
import com.elrotor.dongyuan.dataclass.SimpleDataClass;
import com.elrotor.dongyuan.httputils.OkHttpUtil;
import com.elrotor.dongyuan.httputils.RequestBuilder;
import com.elrotor.dongyuan.model.HouseInfo;
import com.elrotor.dongyuan.util.CommonUtil;
import com.elrotor.dongyuan.util.HouseUtil;
import com.elrotor.dongyuan.util.ImageUtil;
import com.elrotor.dongyuan.util.PreferencesUtil;

import java.io.IOException;

public class ProgressHomeActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Used only for the HouseActivity pick; onActivityResult reacts only to this code together
	 * with RESULT_OK.
	 */
	private static final int REQUEST_HOUSE_PROGRESS = 11;
	
	private HouseInfo mHouseInfo;
	
	/**
	 * These are non-private so the generated binder can assign them; onCreate uses both right
	 * after setContentView, so binding must be done by then.
	 */
	@Bind(R.id.rlDecorationEnter) 					public RelativeLayout mRlDecorationEnter;
	@Bind(R.id.tvDecoration) 						public TextView mTvDecoration;
	
	
	private TextView mTvHouse;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_progresshome);
		
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle_title);
		mTvHouse = (TextView) findViewById(R.id.tvActProgressHome_house);
		
		tvTitle.setText("我的房屋");
		
		// mHouseInfo may be null; the decoration entry in onClick allows for that.
		mHouseInfo = HouseUtil.findHouseInfo(mContext);
		mTvHouse.setText(HouseUtil.findHouseName(mHouseInfo));
		
		findViewById(R.id.tvTitle_left).setOnClickListener(this);
		findViewById(R.id.rlActProgressHome_house).setOnClickListener(this);
		findViewById(R.id.rlActProgressHome_contract).setOnClickListener(this);
		findViewById(R.id.rlActProgressHome_mortgage).setOnClickListener(this);
		findViewById(R.id.rlActProgressHome_author).setOnClickListener(this);
		findViewById(R.id.rlActProgressHome_integral).setOnClickListener(this);
		findViewById(R.id.rlActProgressHome_engineering).setOnClickListener(this);
		mRlDecorationEnter.setOnClickListener(this);
		ImageUtil.setTextViewDrawableLeft(mTvDecoration, R.drawable.ic_decoration_enter, 27, 27, 12);
		// 判断有无装修业主
		IsShowDecoration();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Replaces the house used by later progress queries and the decoration check, and
		// refreshes the shown name.
		if(requestCode==REQUEST_HOUSE_PROGRESS && resultCode==RESULT_OK){
			mHouseInfo = (HouseInfo) intent.getSerializableExtra("houseInfo");
			mTvHouse.setText(HouseUtil.findHouseName(mHouseInfo));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlActProgressHome_house:
			Intent intent = new Intent(mContext, HouseActivity.class);
			startActivityForResult(intent, REQUEST_HOUSE_PROGRESS);
			break;
		case R.id.rlActProgressHome_contract:
			// Types 0, 1 and 2 select the contract, mortgage and property-right views in
			// ProgressActivity.
			goToProgressActivity(0);
			break;
		case R.id.rlActProgressHome_mortgage:
			goToProgressActivity(1);
			break;
		case R.id.rlActProgressHome_author:
			goToProgressActivity(2);
			break;
		case R.id.rlActProgressHome_integral:
			showToast("Mr.东正在开发此功能，敬请期待");
			break;
		case R.id.rlActProgressHome_engineering:
			goToActivity(ProgressBookActivity.class);
			break;
		case R.id.rlDecorationEnter:
			// An empty sUserId is treated as logged out, which shows a toast and opens the login
			// screen.
			if(!TextUtils.isEmpty(CommonData.sUserId)){
				String memberType = new PreferencesUtil(mContext).getStringValue("user_type");
				// Entry is allowed if either source says 3. For example, user_type "1" with a
				// house whose memberType is 3 passes, while user_type "1" with no house is
				// refused.
				if(!"3".equals(memberType) && (mHouseInfo == null || 3 != mHouseInfo.memberType)){ // 登录用户类型与当前房屋身份均不为3时不允许进入
					showToast("业主才能访问");
					return ;
				}
				// roomId is sent as null when no house is known.
				startActivity(new Intent(mContext, DecorationManageActivity.class)
				.putExtra("roomId", mHouseInfo == null ? null : mHouseInfo.roomId));
			}else{
				showToast("请登录后访问");
				goToActivity(LoginActivity.class);
			}
			
			break;
		case R.id.tvTitle_left:
			finish();
			break;
		}
	}
	
	private void goToProgressActivity(int type){
		Intent intent = new Intent(mContext, ProgressActivity.class);
		intent.putExtra("type", type);
		// The house currently shown is passed on, so a house picked through HouseActivity is the
		// one queried.
		intent.putExtra("houseInfo", mHouseInfo);
		startActivity(intent);
	}
	
	/**
	 * Asks the decoration endpoint about the current userId; only a data value of "1" makes the
	 * entry visible, and any other value hides it.
	 */
	private void IsShowDecoration(){
		showProgressDialog("加载中...");
		RequestBuilder.RequestObject requestObject = new RequestBuilder.RequestObject();
		requestObject.method = "/app/ren/getUserRenovation";
		requestObject.type = "url_type_decoration";
		requestObject.map.put("userId", CommonData.sUserId);
		getRequest(requestObject, SimpleDataClass.class, new OkHttpUtil.RequestGsonCallback() {
			@Override
			public <T> void JsonResponse(Boolean isSuccess, T responseObj, IOException ioException, String method) {
				dismissProgressDialog();
				// When handleResponse returns false, the entry keeps whatever visibility it
				// already had.
				if(CommonUtil.handleResponse(mContext, isSuccess, responseObj)){
					SimpleDataClass dc = (SimpleDataClass) responseObj;
					mRlDecorationEnter.setVisibility("1".equals(dc.data)?View.VISIBLE:View.GONE);
				}
			}
		});
	}

}
