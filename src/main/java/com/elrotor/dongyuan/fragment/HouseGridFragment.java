/*
 * Shows the user's houses as a three-column grid of text cells and reports the chosen one through
 * the listener given to newInstance. onCreateView starts a POST for the houses of
 * CommonData.sUserId, and its callback parses each entry into mHouseList and calls addView. While
 * building, addView colours the house that matches the stored house_id blue and notifies the
 * listener. Tapping a cell turns every cell black, colours the tapped one blue, and notifies the
 * listener again.
 */
package com.elrotor.dongyuan.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.common.CommonData;
import com.elrotor.dongyuan.common.ICommonListener;
import com.elrotor.dongyuan.common.UrlManager;
import com.elrotor.dongyuan.connect.NwConnect;
import com.elrotor.dongyuan.model.HouseInfo;
import com.elrotor.dongyuan.util.HouseUtil;
import com.elrotor.dongyuan.util.PreferencesUtil;
import com.elrotor.dongyuan.util.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HouseGridFragment extends BaseFragment{
	private LinearLayout mLlHouse;
	public ArrayList<HouseInfo> mHouseList;
	
	private ICommonListener.IHouseListener mHouseListener;
	
	/**
	 * Every cell's TextView across all rows, so that a tap can reset the colour of the others.
	 */
	private List<TextView> mHouseTvList;
	
	public static HouseGridFragment newInstance(int index,ICommonListener.IHouseListener houseListener) {
		HouseGridFragment details = new HouseGridFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        details.setArguments(args);
        // The listener is kept in a field, not in the arguments bundle. It may be null, and each
        // call through it is null-checked.
        details.mHouseListener = houseListener;
        return details;
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fm_house_grid, null);
		mHouseTvList = new ArrayList<TextView>();
		mLlHouse = (LinearLayout) view.findViewById(R.id.llFmHouseGrid_house);
		houseList();
		return view;
	}
	
	/**
	 * 获取房屋列表
	 */
	private void houseList() {
		showProgressDialog("加载中...");
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", CommonData.sUserId);
		
		NwConnect.HttpConnectionCallback listener = new NwConnect.HttpConnectionCallback() {

			@Override
			public void execute(String result) {
				dismissProgressDialog();
				try {
					JSONObject obj = new JSONObject(result);
					String respCode = obj.optString("respCode");
					if ("0".equals(respCode)) {
						JSONArray array = obj.getJSONArray("data");
						// Each successful response replaces the public mHouseList with a new list.
						mHouseList = new ArrayList<HouseInfo>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.getJSONObject(i);
							HouseInfo info = UserUtil.parserHouseInfo(object);
							mHouseList.add(info);
						}
						addView(mHouseList);
					} else {
						String msg  = obj.optString("respMsg");
						// An empty server message falls back to the same fixed network-error text
						// that is shown when parsing throws.
						if(TextUtils.isEmpty(msg)){
							msg = "网络开小差了";
						}
						showToast(msg);
					}
				} catch (Exception e) {
					showToast("网络开小差了");
					e.printStackTrace();
				}
			}
		};
		new NwConnect(getActivity()).asyncConnect(UrlManager.GET_HOUSE_USER_ID, map, null, NwConnect.HttpMethod.POST, listener);
	}
	
	private void addView(List<HouseInfo> list){
		// One row per three houses, plus one: 7 houses give 3 rows holding 3, 3 and 1, and 6
		// houses also give 3 rows, the last with no cells.
		int rows = (list.size()/3)+1;
		PreferencesUtil preferencesUtil = new PreferencesUtil(getActivity());
		String currentHouseId = preferencesUtil.getStringValue("house_id");
		for(int i = 0 ; i < rows ; i++){
			LinearLayout ll = new LinearLayout(getActivity());
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			ll.setLayoutParams(lp);
			for(int j = 0 ; j < 3 ; j++){
				if((i*3+j)<list.size()){
					final HouseInfo house = list.get(i*3+j);
					View view = View.inflate(getActivity(), R.layout.item_property_text, null);
					// Each cell has weight 1, so the cells present in a row share its width
					// equally.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,1);
					view.setLayoutParams(params);
					final TextView tvHouse = (TextView) view.findViewById(R.id.tvItemPropertyText_name);
					mHouseTvList.add(tvHouse);
					ll.addView(view);
					// The house whose roomId equals the stored house_id is coloured blue and
					// reported during the build; if several match, each is reported in turn.
					if(currentHouseId.equals(house.roomId)){
						if(mHouseListener!=null){
							mHouseListener.onHouseSelect(house);
						}
						tvHouse.setTextColor(getResourceColor(R.color.blue));
					}
					tvHouse.setText(HouseUtil.findHouseName(house));
					tvHouse.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Resets every collected cell, including those from earlier addView
							// calls, before colouring the tapped one.
							for(TextView housetv:mHouseTvList){
								housetv.setTextColor(getResourceColor(R.color.black));
							}
							tvHouse.setTextColor(getResourceColor(R.color.blue));
							if(mHouseListener!=null){
								mHouseListener.onHouseSelect(house);
							}
						}
					});
				}
			}
			mLlHouse.addView(ll);
		}
	}
	
}
