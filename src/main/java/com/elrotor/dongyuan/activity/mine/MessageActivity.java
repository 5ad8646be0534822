/*
 * Shows the current user's messages in a pull-to-refresh XListView. onCreate shows a progress
 * dialog and loads once, and both pull-to-refresh and load-more call the same loadData request.
 * Each successful response replaces the whole list rather than appending, then sets the footer and
 * the empty-state text from the new size.
 */
package com.elrotor.dongyuan.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrotor.dongyuan.activity.BaseActivity;
import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.adapter.MessageAdapter;
import com.elrotor.dongyuan.common.CommonData;
import com.elrotor.dongyuan.common.UrlManager;
import com.elrotor.dongyuan.connect.NwConnect;
import com.elrotor.dongyuan.model.MessageInfo;
import com.elrotor.dongyuan.view.XListView;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的消息
 */
public class MessageActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {

	/**
	 * Backing list handed to the adapter; loadData updates it in place with clear and addAll, so
	 * the adapter keeps the same list object.
	 */
	private List<MessageInfo> mNoticeList;
	private MessageAdapter mMessageAdapter;
	private XListView mLvDetail;

	private TextView mTvNoMessage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_notice);
		((TextView) findViewById(R.id.tvTitle_title)).setText("我的消息");
		mNoticeList = new ArrayList<MessageInfo>();
		mMessageAdapter = new MessageAdapter(mContext, mNoticeList);

		mTvNoMessage = (TextView) findViewById(R.id.tvNoMessage);
		mLvDetail = (XListView) findViewById(R.id.lvActNotice_content);
		mLvDetail.setAdapter(mMessageAdapter);
		mLvDetail.setXListViewListener(this);
		// Loading more by pulling is turned off and the footer is hidden until a response holds at
		// least 10 items.
		mLvDetail.setPullLoadEnable(false);
		mLvDetail.mFooterView.hide();

		showProgressDialog("加载中...");
		loadData();

		findViewById(R.id.tvTitle_left).setOnClickListener(this);
	}

	private void loadData() {
		Map<String, String> params = new HashMap<String, String>();
		// Only the user id varies between requests; appCode and appType are fixed values.
		params.put("userId", CommonData.sUserId);
		params.put("appCode", "dongyuan");
		params.put("appType", "1");

		NwConnect.HttpConnectionCallback callback = new NwConnect.HttpConnectionCallback() {
			@Override
			public void execute(String content) {
				dismissProgressDialog();
				try {
					JSONObject obj = new JSONObject(content);
					if ("0".equals(obj.optString("respCode"))) {
						Type listType = new TypeToken<ArrayList<MessageInfo>>() {
						}.getType();
						Gson gson = new Gson();
						List<MessageInfo> list = gson.fromJson(obj.optString("data"), listType);
						mNoticeList.clear();
						mNoticeList.addAll(list);
						
						mLvDetail.stopLoadMore();
						mLvDetail.stopRefresh();
						// Any count under 10 hides the footer and 10 or more shows it. For
						// example, 7 items hide it and 12 show it.
						if (list.size() >= 0 && list.size() < 10) {
							mLvDetail.mFooterView.hide();
						} else {
							mLvDetail.mFooterView.show();
						}
						
						if (mNoticeList.size() > 0) {
							mTvNoMessage.setVisibility(View.GONE);
						} else {
							mTvNoMessage.setVisibility(View.VISIBLE);
						}
						
						// Returns early because the stop calls already ran above; the error and
						// exception paths fall through to the stop calls at the end, so the list
						// always leaves its refreshing or loading state.
						return;
						
					} else {
						String msg = obj.optString("respMsg");
						if (TextUtils.isEmpty(msg)) {
							msg = "网络开小差了";
						}
						showToast(msg);
					}
				} catch (Exception e) {
					showToast("网络开小差了");
					e.printStackTrace();
				}
				
				mLvDetail.stopLoadMore();
				mLvDetail.stopRefresh();
			}
		};
		NwConnect nc = new NwConnect(mContext);
		nc.asyncConnect(UrlManager.GET_MY_SYSNEWS, params, null, NwConnect.HttpMethod.POST, callback);
	}
	

	@Override
	public void onRefresh() {
		// The refresh label is set to the current time before the reload starts.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		mLvDetail.setRefreshTime(sdf.format(new Date()));
		loadData();
	}

	@Override
	public void onLoadMore() {
		// Sends the same request with no paging parameter, so the response replaces the list
		// instead of adding a next page.
		loadData();
	}

	@Override
	public void onClick(View v) {
		// Only the back title button registers this listener, so any click closes the screen.
		finish();
	}
}
