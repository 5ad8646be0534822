/*
 * Shows a task's details from the "taskInfo" extra and lets the user rate the task once it is
 * completed. An existing rating is shown read-only in an AccessFragment. Otherwise the rating
 * button opens an AccessWindow, and uploadData posts the chosen rating to the server. On success
 * the rating is stored on mTaskInfo and shown, and setResult returns the updated task to the
 * caller when the screen is left by the back key or the title's left button.
 */
package com.elrotor.dongyuan.activity.event;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.BaseActivity;
import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.common.ICommonListener;
import com.elrotor.dongyuan.common.UrlManager;
import com.elrotor.dongyuan.connect.NwConnect;
import com.elrotor.dongyuan.connect.NwConnect.HttpConnectionCallback;
import com.elrotor.dongyuan.connect.NwConnect.HttpMethod;
import com.elrotor.dongyuan.fragment.AccessFragment;
import com.elrotor.dongyuan.model.TaskAccessInfo;
import com.elrotor.dongyuan.model.TaskInfo;
import com.elrotor.dongyuan.view.AccessWindow;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 任务信息界面
 */
public class EventTaskActivity extends BaseActivity implements OnClickListener {
	/**
	 * Read from the intent in onCreate; the views, the request and setResult all use it.
	 */
	private TaskInfo mTaskInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_event_task);
		((TextView)findViewById(R.id.tvTitle_title)).setText("任务详情");
		mTaskInfo = (TaskInfo)getIntent().getSerializableExtra("taskInfo");
		TextView tvOrder = (TextView)findViewById(R.id.tvActTask_orderid);
		TextView tvContent = (TextView)findViewById(R.id.tvActTask_detail);
		TextView tvStatus = (TextView)findViewById(R.id.tvActTask_status);
		TextView tvPersion = (TextView)findViewById(R.id.tvActTask_persion);
		TextView tvPersionPhone = (TextView)findViewById(R.id.tvActTask_persionphone);

		tvOrder.setText(mTaskInfo.taskNum);
		tvContent.setText(mTaskInfo.taskMemo);
		tvStatus.setText(mTaskInfo.taskState);
		tvPersion.setText(mTaskInfo.liableUserName);
		tvPersionPhone.setText(mTaskInfo.liableUserTel);

		// The rating button ends up visible only when the task has no rating and its state is
		// "已完结"; the check below hides it for any other state even when no rating exists.
		if (mTaskInfo.taskAccess != null) {
			showPraise(mTaskInfo.taskAccess);
		} else {
			findViewById(R.id.btnActTask_access).setVisibility(View.VISIBLE);
			findViewById(R.id.btnActTask_access).setOnClickListener(this);
		}
		if (!"已完结".equals(mTaskInfo.taskState)) {
			findViewById(R.id.btnActTask_access).setVisibility(View.GONE);
		}
		findViewById(R.id.tvTitle_left).setOnClickListener(this);
	}

	private void showPraise(TaskAccessInfo accessInfo) {
		// The fragment is the first entry of mFragments, so index 0 loads it into the rating
		// container; hiding the button keeps a second rating from being started.
		mFragments.add(AccessFragment.newInstance(0, accessInfo));
		loadFragment(0, R.id.flActTask_access);
		findViewById(R.id.btnActTask_access).setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvTitle_left:
				setResult();
				break;
			case R.id.btnActTask_access:
				// The state is checked again before the rating window opens.
				if (mTaskInfo != null && "已完结".equals(mTaskInfo.taskState)) {
					ICommonListener.IAccessListener accessListener = new ICommonListener.IAccessListener() {
						@Override
						public void onAccessSelect(TaskAccessInfo accessInfo) {
							uploadData(accessInfo);
						}
					};
					AccessWindow accessWindow = new AccessWindow(mContext, accessListener);
					accessWindow.showAtLocation((View) findViewById(R.id.svActTask_parent), Gravity.BOTTOM, 0, 0);
					accessWindow.backgroundAlpha(0.7f);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Sends the task code with the chosen rating's score, comment and three visit answers.
	 */
	private void uploadData(final TaskAccessInfo accessInfo) {
		showProgressDialog("提交中...");
		Map<String, String> map = new HashMap<String, String>();
		map.put("taskCode", mTaskInfo.taskCode);
		map.put("appraise", accessInfo.appraise + "");
		map.put("comment", accessInfo.content);
		map.put("visiteIsTimely", accessInfo.istimely);
		map.put("visiteIsSovle", accessInfo.issolve);
		map.put("visiteShow", accessInfo.isshow);
		HttpConnectionCallback listener = new HttpConnectionCallback() {

			@Override
			public void execute(String response) {
				dismissProgressDialog();
				try {
					JSONObject obj = new JSONObject(response);
					String respCode = obj.optString("respCode");
					// Only respCode "0" keeps the rating on the task, for setResult, and switches to
					// the read-only rating view. Otherwise the server's respMsg is shown, with a fixed
					// text when it is empty.
					if ("0".equals(respCode)) {
						mTaskInfo.taskAccess = accessInfo;
						showPraise(accessInfo);
					} else {
						String respMsg = obj.optString("respMsg");
						if (TextUtils.isEmpty(respMsg)) {
							respMsg = "网络开小差了";
						}
						showToast(respMsg);
					}
				} catch (Exception e) {
					// A response that is not valid JSON shows the same fixed text as an empty
					// respMsg.
					showToast("网络开小差了");
					e.printStackTrace();
				}
			}
		};
		NwConnect nwConnect = new NwConnect(mContext);
		nwConnect.asyncConnect(UrlManager.GET_SERVICE_REPAIRE_APPR, map, null, HttpMethod.POST,listener);
	}

	@Override
	public void onBackPressed() {
		// The back key goes through setResult so that a new rating reaches the caller.
		setResult();
	}

	private void setResult() {
		// RESULT_OK with the task is set only when the task has a rating; otherwise the activity
		// finishes with the default RESULT_CANCELED.
		if(mTaskInfo.taskAccess != null){
			Intent intent = new Intent();
			intent.putExtra("taskInfo", mTaskInfo);
			setResult(RESULT_OK, intent);
		}
		finish();
	}

}
