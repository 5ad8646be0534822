/*
 * Lists communities for the user to pick one, and fetches them as soon as the view is created. The
 * response fills the shared list behind the adapter, with a fixed entry whose id is empty placed
 * first. Tapping a row puts it under "houseInfo" on the activity's launch intent, sets RESULT_OK
 * and finishes the activity.
 */
package com.elrotor.dongyuan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.adapter.HouseSelectAdapter;
import com.elrotor.dongyuan.common.UrlManager;
import com.elrotor.dongyuan.connect.NwConnect;
import com.elrotor.dongyuan.connect.NwConnect.HttpConnectionCallback;
import com.elrotor.dongyuan.connect.NwConnect.HttpMethod;
import com.elrotor.dongyuan.model.HouseSelectInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopSelectFragment extends BaseFragment {
	
	private HouseSelectAdapter mHouseSelectAdapter;
	private List<HouseSelectInfo> mSelectList;

    public static ShopSelectFragment newInstance(int type) {
    	ShopSelectFragment details = new ShopSelectFragment();
        Bundle args = new Bundle();
        args.putInt("index", type);
        details.setArguments(args);
        return details;
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_list, null);
		mSelectList = new ArrayList<HouseSelectInfo>();
		mHouseSelectAdapter = new HouseSelectAdapter(getActivity(), mSelectList);
		ListView lvContent = (ListView) view.findViewById(R.id.lvLayoutList_content);
		lvContent.setAdapter(mHouseSelectAdapter);
		lvContent.setOnItemClickListener(itemListener);
		// The request runs after the list and adapter exist, because its callback writes into
		// both.
		loadProject();
		return view;
	}

	AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			HouseSelectInfo houseInfo = mSelectList.get(position);
			// Reusing the launching intent sends its original extras back together with the
			// choice.
			Intent intent = getActivity().getIntent();
			intent.putExtra("houseInfo", houseInfo);
			getActivity().setResult(Activity.RESULT_OK, intent);
			getActivity().finish();
		}
	};
	
	private void loadProject() {
		showProgressDialog("加载中...");
		Map<String, String> map = new HashMap<String, String>();
		HttpConnectionCallback listener = new HttpConnectionCallback() {
			@Override
			public void execute(String response) {
				dismissProgressDialog();
				try {
					JSONArray data = new JSONObject(response).getJSONArray("data");
					// On a parse failure the catch runs, so the list is not rebuilt and no fixed
					// entry is added.
					mSelectList.clear();
					// leading entry with empty id stands for "all"
					HouseSelectInfo all = new HouseSelectInfo();
					all.name = "全部";
					all.id = "";
					mSelectList.add(all);
					for (int i = 0; i < data.length(); i++) {
						HouseSelectInfo houseInfo = new HouseSelectInfo();
						JSONObject json = data.getJSONObject(i);
						houseInfo.name = json.optString("commName");
						// Each server item maps commName to name and commId to id.
						houseInfo.id = json.optString("commId");
						mSelectList.add(houseInfo);
					}
					mHouseSelectAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					showToast("网络开小差了");
					e.printStackTrace();
				}
			}
		};
		// A POST with no parameters, so every community is returned unfiltered.
		new NwConnect(getActivity()).asyncConnect(UrlManager.getcommutitylistData, map, null, HttpMethod.POST, listener);
	}
}
