/*
 * Lists community notices in an XListView and opens NoticeDetailActivity for a tapped notice.
 * loadData posts the community id stored in preferences to the news endpoint, and on respCode "0"
 * the returned data array replaces the contents of the list the adapter was built on.
 * Pull-to-refresh and load-more both call the same loadData, so each one fetches the whole list
 * again. List positions are offset by one: position 0 is ignored and position 1 opens the first
 * notice.
 */
package com.elrotor.dongyuan.activity.notice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrotor.dongyuan.activity.BaseActivity;
import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.adapter.NoticeAdapter;
import com.elrotor.dongyuan.common.UrlManager;
import com.elrotor.dongyuan.connect.NwConnect;
import com.elrotor.dongyuan.model.NewsInfo;
import com.elrotor.dongyuan.util.PreferencesUtil;
import com.elrotor.dongyuan.view.XListView;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NoticeHomeActivity extends BaseActivity implements XListView.IXListViewListener,View.OnClickListener{
	
	/**
	 * This is the same list instance given to NoticeAdapter; loadData changes it in place rather
	 * than replacing it.
	 */
	private List<NewsInfo> mNoticeList;
	private NoticeAdapter mNoticeAdapter;
	
	private XListView mLvDetail;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_notice);
		
		TextView tvTitle = (TextView) this.findViewById(R.id.tvTitle_title);
		tvTitle.setText("小区公告");
		
		mNoticeList = new ArrayList<NewsInfo>();
		mNoticeAdapter = new NoticeAdapter(mContext, mNoticeList);
		
		mLvDetail = (XListView) this.findViewById(R.id.lvActNotice_content);
		mLvDetail.setAdapter(mNoticeAdapter);
		mLvDetail.setXListViewListener(this);
		// Pull-up loading is off, and the footer stays hidden until a response brings 10 or more
		// items.
		mLvDetail.setPullLoadEnable(false);
		mLvDetail.setOnItemClickListener(itemListener);
		mLvDetail.mFooterView.hide();
		this.showProgressDialog("加载中...");
		loadData();
		this.findViewById(R.id.tvTitle_left).setOnClickListener(this);
	}
	
	private void loadData() {
		PreferencesUtil mPreferencesUtil = new PreferencesUtil(this.mContext);
		String projectId = mPreferencesUtil.getStringValue("house_community_id");
		Map<String, String> map = new HashMap<String, String>();
		// commId is sent only when a community id is stored; otherwise the request has no
		// parameters.
		if(!TextUtils.isEmpty(projectId)){
			map.put("commId", projectId);
		}
		NwConnect.HttpConnectionCallback listener = new NwConnect.HttpConnectionCallback(){
			@Override
			public void execute(String result) {
				dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(result);
					if ("0".equals(jsonObject.optString("respCode"))) {
						Type type = new TypeToken<ArrayList<NewsInfo>>() {}.getType();
						Gson gson = new Gson();
						List<NewsInfo> detailList = gson.fromJson(jsonObject.optString("data"), type);
						// A null or empty data array keeps the current items instead of clearing
						// them.
						if (detailList != null && detailList.size() > 0) {
							mNoticeList.clear();
							mNoticeList.addAll(detailList);
						}
						mLvDetail.stopLoadMore();
						mLvDetail.stopRefresh();
						// With fewer than 10 items the footer is hidden, otherwise it is shown;
						// for example, 7 items hide it and 12 show it.
						if (detailList.size() >= 0 && detailList.size() < 10) {
							mLvDetail.mFooterView.hide();
						} else {
							mLvDetail.mFooterView.show();
						}
						// Returning skips the trailing stop calls, which have already run above.
						return;
					} else {
						// The server's respMsg is shown, or a fallback text when it is blank.
						String errorMsg = jsonObject.optString("respMsg");
						if (TextUtils.isEmpty(errorMsg)) {
							errorMsg = "网络开小差了";
						}
						showToast(errorMsg);
					}
				} catch (Exception e) {
					showToast("网络开小差了");
					e.printStackTrace();
				}
				// This is reached only after an error code or an exception, and it ends any
				// refresh or load-more indicator.
				mLvDetail.stopLoadMore();
				mLvDetail.stopRefresh();
			}
		};
		NwConnect nwConnect = new NwConnect(mContext);
		nwConnect.asyncConnect(UrlManager.GET_HOME_NEWS, map, null, NwConnect.HttpMethod.POST, listener);
	}
	
	@Override
	public void onRefresh() {
		// The refresh time is set to the current local time in this pattern before the request is
		// sent.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		mLvDetail.setRefreshTime(sdf.format(new Date()));
		loadData();
	}

	@Override
	public void onLoadMore() {
		loadData();
	}
	
	AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// Position 0 does nothing; position p opens item p - 1 of mNoticeList.
			if (position > 0) {
				NewsInfo noticeInfo = mNoticeList.get(position - 1);
				Intent intent = new Intent(mContext, NoticeDetailActivity.class);
				intent.putExtra("notice", noticeInfo);
				startActivity(intent);
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Registered only on the title-left view; it just closes this screen.
		finish();
	}
	
}
