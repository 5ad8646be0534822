/*
 * Builds a list of commend entries for the current member. Each onResume calls getData, which
 * shows the progress dialog and posts memberId to UrlManager.Commend. On respCode "0" the data is
 * parsed into a CommendInfo, and setData flattens its two nested lists into NewCommendInfo rows
 * for the adapter. Tapping a row saves its position and opens DynamicDetailsActivity for that
 * row's articleid, and the next reload scrolls back to that position.
 */
package com.elrotor.dongyuan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.elrotor.dongyuan.activity.DynamicDetailsActivity;
import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.adapter.CommendAdapter;
import com.elrotor.dongyuan.common.CommonData;
import com.elrotor.dongyuan.common.UrlManager;
import com.elrotor.dongyuan.connect.NwConnect;
import com.elrotor.dongyuan.model.CommendAFInfo;
import com.elrotor.dongyuan.model.CommendAInfo;
import com.elrotor.dongyuan.model.CommendAMInfo;
import com.elrotor.dongyuan.model.CommendInfo;
import com.elrotor.dongyuan.model.NewCommendInfo;
import com.elrotor.dongyuan.util.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CommendFragment extends BaseFragment {
	private ListView listView;
	private CommendAdapter adapter;
	/**
	 * Position of the last tapped row, starting at 0, the top; reapplied with setSelection after
	 * each reload.
	 */
	private int index = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.only_listview, container, false);
		listView = (ListView) view.findViewById(R.id.listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				index = position;
				startActivity(new Intent(mContext, DynamicDetailsActivity.class).putExtra("articleId",
						((NewCommendInfo) adapter.getItem(position)).articleid));
			}
		});
		// Starts empty; setData replaces the contents after each successful load.
		adapter = new CommendAdapter(mContext, new ArrayList<NewCommendInfo>());
		listView.setAdapter(adapter);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		getData();
	}
	
	private void getData() {
		// Closed in setData on success, or in the callback when respCode is not "0".
		showProgressDialog("加载中...");
		Map<String, String> map = new HashMap<String, String>();
		map.put("memberId", CommonData.sUserId);
		NwConnect.HttpConnectionCallback listener = new NwConnect.HttpConnectionCallback() {
			@Override
			public void execute(String data) {
				try {
					JSONObject json = new JSONObject(data);
					// optString returns an empty string for a missing key, so a response without
					// respCode is treated like a failure.
					if("0".equals(json.optString("respCode"))){
						CommendInfo commend = new Gson().fromJson(json.optString("data"), CommendInfo.class);
						setData(commend);
					}else{
						dismissProgressDialog();
					}
				} catch (Exception e) {
					e.printStackTrace();
					
				}
			}
		};
		NwConnect nwConnect = new NwConnect(getActivity());
		nwConnect.asyncConnect(UrlManager.Commend, map, null, NwConnect.HttpMethod.POST, listener);
	}
	
	/**
	 * Rows keep response order: first every afList entry of each aList item, then the amList
	 * entries. For example, two aList items holding 2 and 1 af entries plus 3 am entries give 6
	 * rows, with the 3 af rows first.
	 */
	private void setData(CommendInfo commend) {
		List<NewCommendInfo> list = new ArrayList<NewCommendInfo>();
		List<CommendAInfo> aList = new ArrayList<CommendAInfo>();
		List<CommendAFInfo> afList = new ArrayList<CommendAFInfo>();
		List<CommendAMInfo> amList = new ArrayList<CommendAMInfo>();
		aList = commend.aList;
		amList = commend.amList;
		for (int i = 0; i < aList.size(); i++) {
			afList = new ArrayList<CommendAFInfo>();
			afList = aList.get(i).afList;
			for (int j = 0; j < afList.size(); j++) {
				NewCommendInfo info = new NewCommendInfo();
				info.id = afList.get(j).id;
				info.articleid = afList.get(j).articleId;
				// posttime is turned into display text through DateUtils before being stored on
				// the row.
				info.createtime = DateUtils.getDatetoString(afList.get(j).posttime);
				info.nickName = afList.get(j).nickName;
				info.memberImgUrl = afList.get(j).memberImgUrl;
				list.add(info);
			}
		}
		for (int i = 0; i < amList.size(); i++) {
			NewCommendInfo info = new NewCommendInfo();
			// amList entries whose articleid is "0" are skipped; afList entries get no such check.
			if(amList.get(i).articleid.equals("0"))
				continue;
			info.id = amList.get(i).id;
			info.articleid = amList.get(i).articleid;
			info.createtime = DateUtils.getDatetoString(amList.get(i).posttime);
			info.nickName = amList.get(i).nickName;
			info.memberImgUrl = amList.get(i).memberImgUrl;
			list.add(info);
		}
		adapter.setNewData(list);
		listView.setSelection(index);
		// Closing the dialog comes last, after the new rows and the scroll position are applied.
		dismissProgressDialog();
	}

}
