/*
 * Shows the list of current activities, reloading it from the server on every resume. The POST
 * callback parses the response with Gson and keeps an item only if it has no start or end time, or
 * if now falls between the two. The shared `list` backs the adapter, and item clicks read from it
 * by position. Tapping a row opens EventDetailsActivity and records the position in `index`, so
 * the next reload can scroll back to that row.
 */
package com.elrotor.dongyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrotor.dongyuan.adapter.ActivityListAdapter;
import com.elrotor.dongyuan.common.UrlManager;
import com.elrotor.dongyuan.connect.NwConnect;
import com.elrotor.dongyuan.model.CommunityHomeInfo;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

//热门活动
public class ActivityListUI extends BaseActivity implements View.OnClickListener {
	/**
	 * Holds the filtered items in adapter order, so item clicks can index it with the clicked
	 * position; it is refilled in place on each load.
	 */
	private List<CommunityHomeInfo> list = new ArrayList<>();
	private ListView listView;
	/**
	 * Position of the last tapped row, reapplied with setSelection after each reload so the row is
	 * still in view when the user returns from the detail screen.
	 */
	private int index = 0;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_activity_list);
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here rather than in onCreate refreshes the list each time the user comes back,
		// for example from EventDetailsActivity.
		getActivityData();
	}
	
	
	
	private void initView(){
		findViewById(R.id.back).setOnClickListener(this);
		
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				index = position;
				// Passes detailsType 1 with the tapped item's id; the position comes straight from
				// the list because no header rows are added.
				startActivity(new Intent(mContext, EventDetailsActivity.class).putExtra("detailsType", 1).putExtra("articleId", list.get(position).id));
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
	
	
	
	/**热门活动*/
	private void getActivityData(){
		showProgressDialog("加载中...");
		//需要加载活动内容
				list.clear();
				Map<String, String> map = new HashMap<String, String>();
				map.put("lTypeId", "com_act");
				NwConnect.HttpConnectionCallback listener = new NwConnect.HttpConnectionCallback() {
					@Override
					public void execute(String result) {
						dismissProgressDialog();
						try {
							JSONObject jsonObject = new JSONObject(result);
							String respCode = jsonObject.optString("respCode");
							// Any other respCode, or a body that is not JSON, leaves the screen as
							// it was apart from closing the progress dialog.
							if ("0".equals(respCode)) {
								Type listType = new TypeToken<ArrayList<CommunityHomeInfo>>(){}.getType();
								List<CommunityHomeInfo> listTemp = new ArrayList<CommunityHomeInfo>();
								listTemp = new Gson().fromJson(jsonObject.optString("data"), listType);
								for (CommunityHomeInfo communityHomeInfo : listTemp) {
									// With start 09:00:00 and end 18:00:00 on the same day, a load
									// at 12:00 keeps the item, but a load at exactly 18:00:00
									// drops it because after and before are both strict; an item
									// missing either time is always kept.
									if(!TextUtils.isEmpty(communityHomeInfo.startime) && !TextUtils.isEmpty(communityHomeInfo.endtime)){
										Calendar c = Calendar.getInstance();  
								        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								        // A time in another format throws here and is caught
								        // below, so the remaining items are skipped and no new
								        // adapter is set.
								        Date startTime = sdf.parse(communityHomeInfo.startime);  
								        Date endTime = sdf.parse(communityHomeInfo.endtime);  
								        Date currentTime = c.getTime();
								        if(currentTime.after(startTime) && currentTime.before(endTime)){
								        	list.add(communityHomeInfo);
								        }
									}else{
										list.add(communityHomeInfo);
									}
								}
								// A fresh adapter is built on every successful load instead of
								// notifying an existing one.
								ActivityListAdapter activityListAdapter = new ActivityListAdapter(mContext,list);
								listView.setAdapter(activityListAdapter);
								listView.setSelection(index);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
				NwConnect nwConnect = new NwConnect(mContext);
				// The callback's execute receives the response body as a string.
				nwConnect.asyncConnect(UrlManager.ActivityData, map, null, NwConnect.HttpMethod.POST, listener);
	}
	
}
