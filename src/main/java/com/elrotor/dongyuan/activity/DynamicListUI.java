/*
 * Shows a grid of posts from the hot-post URL and opens DynamicDetailsActivity for a tapped post.
 * The grid reloads on every onResume and whenever a "DynamicListReceiver" broadcast arrives, which
 * the details screen sends after a successful post like. index keeps the tapped position so each
 * reload can scroll back to it. The receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.elrotor.dongyuan.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrotor.dongyuan.adapter.DynamicAdapter;
import com.elrotor.dongyuan.common.UrlManager;
import com.elrotor.dongyuan.connect.NwConnect;
import com.elrotor.dongyuan.connect.NwConnect.HttpConnectionCallback;
import com.elrotor.dongyuan.connect.NwConnect.HttpMethod;
import com.elrotor.dongyuan.model.DynamicEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DynamicListUI extends BaseActivity implements OnClickListener{
	
	private GridView dynamic_gridView;
	private List<DynamicEntity> list = new ArrayList<DynamicEntity>();
	private DynamicAdapter dynamicAdapter;
	/**
	 * Holds the last tapped position, 0 until a tap; it is reapplied with setSelection after each
	 * successful reload.
	 */
	private int index=0;
	private DynamicListReceiver receiver;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_dynamic_list);
		initView();
		receiver = new DynamicListReceiver();
		registerReceiver(receiver, new IntentFilter("DynamicListReceiver"));
	}
	
	private void initView(){
		findViewById(R.id.back).setOnClickListener(this);
		dynamic_gridView = (GridView)findViewById(R.id.dynamic_gridView);
		
		dynamicAdapter = new DynamicAdapter(mContext, list);
		dynamic_gridView.setAdapter(dynamicAdapter);
		dynamic_gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				index = position;
				// The post's id becomes the "articleId" extra that the details screen reads in its
				// onCreate.
				startActivity(new Intent(mContext, DynamicDetailsActivity.class).putExtra("articleId", list.get(position).id));
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		getDynamicData();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		}
	}
	
	private void getDynamicData(){
		showProgressDialog("加载中...");
		// The request carries no parameters. On respCode "0", the parsed list replaces both list
		// and the adapter's data; otherwise the grid keeps what it already shows.
		Map<String, String> map = new HashMap<String, String>();
		HttpConnectionCallback listener = new HttpConnectionCallback() {

			@Override
			public void execute(String response) {
				dismissProgressDialog();
				try{
					JSONObject obj = new JSONObject(response);
					String status = obj.optString("respCode");
					if("0".equals(status)){
						Type type = new TypeToken<ArrayList<DynamicEntity>>(){}.getType();
						// list is reassigned rather than filled, so the item-click lookup always
						// uses the latest loaded list.
						list = new Gson().fromJson(obj.optString("data"), type);
						dynamicAdapter.setNewData(list);
						dynamic_gridView.setSelection(index);
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		new NwConnect(mContext).asyncConnect(UrlManager.HotDynamic, map, null, HttpMethod.POST, listener);
	}
	
	class DynamicListReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is checked again even though the filter registered in onCreate matches
			// only this action.
			if(intent.getAction().equals("DynamicListReceiver")){
				getDynamicData();
			} 
		}
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering here matches the registration in onCreate, so the receiver is held for
		// exactly the activity's lifetime.
		unregisterReceiver(receiver);
	}
}
