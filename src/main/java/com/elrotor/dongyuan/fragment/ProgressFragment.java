/*
 * Shows a tappable list that is either cities or communities, picked by the type given to
 * newInstance. loadData clears the list, then posts a request whose callback refills the shared
 * mSelectList and refreshes the adapter. Tapping a row returns that item to the calling activity
 * under "data" with RESULT_OK and closes it. The list and adapter are created in onCreateView, so
 * loadData and clicks only work after the view exists. For communities, the city passed in filters
 * the request, and its id is copied onto each result as lastId.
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

public class ProgressFragment extends BaseFragment {
	
	/**
	 * 1 loads cities and 2 loads communities; any other value makes loadData only empty the list.
	 */
	private int mDataType = 0;
	
	private List<HouseSelectInfo> mSelectList;
	private HouseSelectAdapter mHouseSelectAdapter;

    /**
     * The type is kept in the arguments under "index" and also written straight into mDataType,
     * which is the value loadData switches on.
     */
    public static ProgressFragment newInstance(int type) {
    	ProgressFragment details = new ProgressFragment();
        Bundle args = new Bundle();
        args.putInt("index", type);
        details.mDataType = type;
        details.setArguments(args);
        return details;
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_list, null);
		// The list instance is shared with the adapter, so callbacks change it in place and then
		// call notifyDataSetChanged rather than handing over a new list.
		mSelectList = new ArrayList<>();
		mHouseSelectAdapter = new HouseSelectAdapter(getActivity(), mSelectList);
		ListView lvContent = (ListView) view.findViewById(R.id.lvLayoutList_content);
		lvContent.setAdapter(mHouseSelectAdapter);
		lvContent.setOnItemClickListener(itemListener);
		return view;
	}

	AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes mSelectList directly, because the adapter was built on this same
			// list.
			HouseSelectInfo houseInfo = mSelectList.get(position);
			Intent intent = new Intent();
			intent.putExtra("data", houseInfo);
			getActivity().setResult(Activity.RESULT_OK, intent);
			getActivity().finish();
		}
	};

	public void loadData(HouseSelectInfo houseInfo) {
		// Emptying the list before the request means old rows vanish at once; if the request then
		// fails, the list stays empty.
		mSelectList.clear();
		mHouseSelectAdapter.notifyDataSetChanged();
		switch (mDataType) {
		// houseInfo is ignored for cities and is only used as the filter for communities.
		case 1:
			loadCity();
			break;
		case 2:
			loadProject(houseInfo);
			break;
		}
	}

	private void loadCity() {
		showProgressDialog("加载中...");
		Map<String, String> map = new HashMap<String, String>();
		HttpConnectionCallback listener = new HttpConnectionCallback() {
			@Override
			public void execute(String response) {
				// Dismissing first closes the dialog on both success and failure.
				dismissProgressDialog();
				try {
					// A missing "data" array or malformed JSON throws into the catch, which shows
					// a toast and leaves the list cleared.
					JSONArray data = new JSONObject(response).getJSONArray("data");
					mSelectList.clear();
					for (int i = 0; i < data.length(); i++) {
						HouseSelectInfo houseInfo = new HouseSelectInfo();
						JSONObject json = data.getJSONObject(i);
						houseInfo.name = json.optString("city");
						houseInfo.id = json.optString("cityId");
						houseInfo.province = json.optString("province");
						mSelectList.add(houseInfo);
					}
					mHouseSelectAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					showToast("网络开小差了");
					e.printStackTrace();
				}
			}
		};
		// The city request is a POST with an empty parameter map.
		new NwConnect(getActivity()).asyncConnect(UrlManager.getcitylistData, map, null, HttpMethod.POST, listener);
	}
	
	/**
	 * projectInfo is a city row from the other mode: name holds the city, id the cityId. If it is
	 * null, no filter parameters are sent.
	 */
	private void loadProject(final HouseSelectInfo projectInfo) {
		showProgressDialog("加载中...");
		Map<String, String> map = new HashMap<String, String>();
		if (projectInfo != null) {
			map.put("province", projectInfo.province);
			map.put("city", projectInfo.name);
			map.put("cityId", projectInfo.id);
		}
		HttpConnectionCallback listener = new HttpConnectionCallback() {
			@Override
			public void execute(String response) {
				dismissProgressDialog();
				try {
					JSONArray data = new JSONObject(response).getJSONArray("data");
					mSelectList.clear();
					for (int i = 0; i < data.length(); i++) {
						HouseSelectInfo houseInfo = new HouseSelectInfo();
						JSONObject json = data.getJSONObject(i);
						houseInfo.name = json.optString("commName");
						houseInfo.id = json.optString("commId");
						if (projectInfo != null) {
							// lastId links each community back to the city id it was loaded under.
							houseInfo.lastId = projectInfo.id;
						}
						mSelectList.add(houseInfo);
					}
					mHouseSelectAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					showToast("网络开小差了");
					e.printStackTrace();
				}
			}
		};
		new NwConnect(getActivity()).asyncConnect(UrlManager.getcommutitylistData, map, null, HttpMethod.POST, listener);
	}
}
