/*
 * Issues a visitor pass. The user picks a use count (default 3), a purpose (a preset default), and
 * an expiry date (default today, as "yyyy-MM-dd"); the dialogs write these into fields that the
 * submit step reads. On submit, CommonData.sEntranceCmd picks the backend: 1 asks
 * WeijuManage.createWave for a code using the stored house token, and 2 posts the choices to the
 * LLING password endpoint; any other value does nothing. Either success opens ShareActivity with
 * the same count, date and purpose, plus the code URL from the responding backend.
 */
package com.elrotor.dongyuan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynonex.weiju.WeijuManage;
import com.cynonex.weiju.callback.ObjectCallback;
import com.cynonex.weiju.info.WaveInfo;
import com.google.gson.Gson;
import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.activity.guard.ShareActivity;
import com.elrotor.dongyuan.common.CommonData;
import com.elrotor.dongyuan.common.ICommonListener;
import com.elrotor.dongyuan.common.UrlManager;
import com.elrotor.dongyuan.connect.NwConnect;
import com.elrotor.dongyuan.model.DateInfo;
import com.elrotor.dongyuan.model.LLKeyInfo;
import com.elrotor.dongyuan.util.HouseUtil;
import com.elrotor.dongyuan.util.PreferencesUtil;
import com.elrotor.dongyuan.view.NumberDialog;
import com.elrotor.dongyuan.view.TargetDialog;
import com.elrotor.dongyuan.view.TimerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class GuardFragment extends BaseFragment implements View.OnClickListener {

	private TextView mTvTime;
	private TextView mTvTarget;
	private TextView tvFmGuard_times;
	private String mExpiredTime;
	private int mUseTimes = 3;
	private String mUseTarget = "朋友来访";
	PreferencesUtil mPreferenceUtil;
	
	/**
	 * Stores index in the arguments bundle so it survives fragment re-creation.
	 */
	public static GuardFragment newInstance(int index) {
		GuardFragment details = new GuardFragment();
		Bundle args = new Bundle();
		args.putInt("index", index);
		details.setArguments(args);
		return details;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fm_guard, null);
		Calendar c = Calendar.getInstance();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		
		// Today's date is the default expiry. It is recomputed each time the view is created, so
		// earlier picks are reset.
		mExpiredTime = format.format(c.getTime());
		mPreferenceUtil = new PreferencesUtil(getActivity());

		mTvTime = (TextView) view.findViewById(R.id.tvFmGuard_date);
		mTvTarget = (TextView) view.findViewById(R.id.tvFmGuard_target);
		tvFmGuard_times = (TextView) view.findViewById(R.id.tvFmGuard_times);
		TextView tvSource = (TextView) view.findViewById(R.id.tvFmGuard_user);
		tvSource.setText(HouseUtil.findLocalHouseName(getActivity()));
		
		mTvTime.setText(mExpiredTime);
        tvFmGuard_times.setText(mUseTimes+"次");

		mTvTarget.setOnClickListener(this);
		mTvTime.setOnClickListener(this);
		tvFmGuard_times.setOnClickListener(this);
		view.findViewById(R.id.tvFmGuard_submit).setOnClickListener(this);
		return view;
	}
	
		/**
		 * 生成二维码
		 * */
		private void createWave(){
			
			// Without a stored houseToken no request is made and only a toast is shown.
			String mHouseToken = mPreferenceUtil.getStringValue("houseToken");
			if (!TextUtils.isEmpty(mHouseToken)) {
	        	// Validity runs in seconds from now until the end of the expiry date picked by the
	        	// user, falling back to 86400 seconds (24 hours) if the date cannot be read.
	        	int validSeconds = 60 * 60 * 24;
	        	try {
	        		Calendar end = Calendar.getInstance();
	        		end.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(mExpiredTime));
	        		// Moving to the next day's midnight makes the pass last through the whole
	        		// chosen date. With the default of today and a current time of 18:00, end
	        		// minus now is 6 hours, giving validSeconds = 21600.
	        		end.add(Calendar.DAY_OF_MONTH, 1);
	        		// The millisecond difference is truncated to whole seconds before the int
	        		// cast.
	        		validSeconds = (int) ((end.getTimeInMillis() - System.currentTimeMillis()) / 1000);
	        	} catch (ParseException e) {
	        		e.printStackTrace();
	        	}
	        	WeijuManage.createWave(getActivity().getApplicationContext(), mHouseToken, null, validSeconds, 
	        			mUseTimes, new ObjectCallback<WaveInfo>() {

					@Override
					public void success(WaveInfo waveInfo) {
						Intent intent = new Intent(getActivity(),ShareActivity.class);
						intent.putExtra("useTimes", mUseTimes);
						intent.putExtra("expiredTime",mExpiredTime);
						intent.putExtra("useTarget",mUseTarget);
						// The link handed to ShareActivity comes from the SDK's WaveInfo; the
						// LLING path uses its QRCode field instead.
						intent.putExtra("waveUrl",waveInfo.getWave_url());
						startActivity(intent);
					}
					
					@Override
					public void failure(int arg0) {
						showToast("服务器异常，请稍后再试");
					}
				});
	        } else {
	        	showToast("获取房屋信息失败，请稍后再试");
	        }
		}
		
		/**
		 * 日期选择
		 * */
		private void showEndTime() {
			// Dates can be chosen from now up to two years ahead.
			Calendar startDate = Calendar.getInstance();
			Calendar endDate = Calendar.getInstance();
			endDate.add(Calendar.YEAR, 2);
			TimerDialog timer = new TimerDialog(getActivity(), startDate, endDate);
			timer.setDateListener(new ICommonListener.IDateListener() {
				
				@Override
				public void onDateSelect(DateInfo dateInfo) {
					mExpiredTime = dateInfo.toString();
					
					// The text is rewritten into "yyyy-MM-dd" so createWave can parse it. If it
					// does not match that pattern, createWave falls back to a 24-hour validity.
					mExpiredTime=mExpiredTime.replace("年", "-");
					mExpiredTime=mExpiredTime.replace("月", "-");
					mExpiredTime=mExpiredTime.replace("日", "");
					
					mTvTime.setText(mExpiredTime);
				}
				
			});
			timer.show();
		}

		/**
		 * 目的
		 * */
		private void showTarget() {
			TargetDialog timer = new TargetDialog(getActivity());
			timer.setTargetListener(new ICommonListener.ITargetListener() {
				
				@Override
				public void onTargetSelect(String target) {
					mTvTarget.setText(target);
					// The purpose is only carried into the ShareActivity extras; neither backend
					// request sends it.
					mUseTarget = target;
				}
			});
			timer.show();
		}
		
		/**
		 * 
		 * 使用次数
		 * */
		private void showNumber() {
			NumberDialog timer = new NumberDialog(getActivity());
			timer.setTargetListener(new ICommonListener.ITargetListener() {
				
				@Override
				public void onTargetSelect(String target) {
					tvFmGuard_times.setText(target+"次");
					// parseInt throws NumberFormatException if the dialog returns anything other
					// than a plain integer; the label has already been updated by then.
					mUseTimes = Integer.parseInt(target);
				}
			});
			timer.show();
		}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
			/**
			 * 使用次数
			 * */
			case R.id.tvFmGuard_times:
				showNumber();
				break;
			/**
			 * 目的
			 * */
			case R.id.tvFmGuard_target:
				showTarget();
				break;
			/**
			 * 日期
			 * */
			case R.id.tvFmGuard_date:
				showEndTime();
				break;
			/**
			 *二维码 提交
			 * */
			case R.id.tvFmGuard_submit:
				// The entrance type decides which backend issues the pass.
				if (CommonData.sEntranceCmd == 1) {
				createWave();
				}else if (CommonData.sEntranceCmd == 2) {
					llingVisitorsPass();
				}
				break;
			default:
				break;
		}
	}
	/**
	 * 乐灵生成二维码
	 * */
	private void llingVisitorsPass() {
		// Sends type "2", the use count as a decimal string, the expiry date exactly as shown, and
		// the community id stored in preferences.
		showProgressDialog("加载中...");
		Map<String, String> param = new HashMap<String, String>();
		param.put("type", "2");
		param.put("visitnum", mUseTimes+"");
		param.put("validate", mExpiredTime);
		param.put("commId", mPreferenceUtil.getStringValue("house_community_id"));
		NwConnect.HttpConnectionCallback mHttpCallBack = new NwConnect.HttpConnectionCallback() {

			@Override
			public void execute(String result) {
				// The dialog is closed before parsing, so a failed or malformed response does not
				// leave it open.
				dismissProgressDialog();
				try {
					Gson gson = new Gson();
					LLKeyInfo llKeyInfo = gson.fromJson(result, LLKeyInfo.class);
					// The null check covers a body Gson maps to null; any respCode other than "0"
					// gets the failure toast.
					if(llKeyInfo != null && llKeyInfo.respCode.equals("0")){
						Intent intent = new Intent(getActivity(),ShareActivity.class);
						intent.putExtra("useTimes", mUseTimes);
						intent.putExtra("expiredTime",mExpiredTime);
						intent.putExtra("useTarget",mUseTarget);
						intent.putExtra("waveUrl",llKeyInfo.data.QRCode);
						startActivity(intent);
						
					}else{
						showToast("生成数据失败，请稍后重试");
					}
				} catch (Exception e) {
					// A parse error is only logged, so the user sees no toast in that case.
					e.printStackTrace();
				}
			}
		};
		NwConnect nwConnect = new NwConnect(getActivity());
		nwConnect.asyncConnect(UrlManager.LLING_SDK_OPEN_PASSWORD_NEW, param, null, NwConnect.HttpMethod.POST,
				mHttpCallBack);

	}
}
