/*
 * Finds the houses registered to an owner, using the name and ID number passed in as intent
 * extras, and lists them. Choosing a house passes its HouseInfo on to HousePhoneActivity. The
 * lookup runs once from onCreate, and its callback rebuilds mSelectList, the list shared with the
 * adapter. Each JSON entry becomes a HouseInfo whose memberType is fixed to 1.
 */
package com.elrotor.dongyuan.activity.house;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.BaseActivity;
import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.adapter.HouseOweAdapter;
import com.elrotor.dongyuan.common.UrlManager;
import com.elrotor.dongyuan.connect.NwConnect;
import com.elrotor.dongyuan.model.HouseInfo;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 业主列表 **/
public class HouseOweActivity extends BaseActivity implements View.OnClickListener {

	private HouseOweAdapter mHouseOweAdapter;
	private List<HouseInfo> mSelectList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_owehouse);
		((TextView) findViewById(R.id.tvTitle_title)).setText("业主房屋列表");
		mSelectList = new ArrayList<HouseInfo>();
		mHouseOweAdapter = new HouseOweAdapter(mContext, mSelectList);
		ListView lvContent = (ListView) findViewById(R.id.lvLayoutList_content);
		lvContent.setAdapter(mHouseOweAdapter);
		lvContent.setOnItemClickListener(itemListener);
		findViewById(R.id.tvTitle_left).setOnClickListener(this);

		String name = getIntent().getStringExtra("name");
		String identityCode = getIntent().getStringExtra("identityCode");
		showProgressDialog("加载中...");
		houseList(name, identityCode);
	}

	AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
			// position indexes the same list the adapter shows, so the HouseInfo forwarded is the
			// one on the tapped row.
			HouseInfo houseInfo = mSelectList.get(position);
			Intent intent = new Intent(HouseOweActivity.this,HousePhoneActivity.class);
			intent.putExtra("houseInfo", houseInfo);
			startActivity(intent);
		}
	};

	//根据业主姓名和身份证查找房屋
	private void houseList(String name, String identityCode) {
		// Exceptions thrown while building or sending the request, such as from encoding a null
		// name, are dropped here, and no request goes out.
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("idcode",identityCode);	//身份证
			// The one-argument URLEncoder.encode uses the platform default charset, so the name is
			// sent percent-encoded.
			map.put("ownername", URLEncoder.encode(name));	 //姓名
			NwConnect.HttpConnectionCallback listener = new NwConnect.HttpConnectionCallback() {
				@Override
				public void execute(String results) {
					dismissProgressDialog();
					try {
						JSONObject obj = new JSONObject(results);
						String code = obj.optString("respCode");
						// Any non-zero respCode shows a fixed mismatch message, and respMsg is
						// ignored.
						if ("0".equals(code)) {
							JSONArray array = obj.getJSONArray("data");
							mSelectList.clear();
							for (int i = 0; i < array.length(); i++) {
								JSONObject data = (JSONObject) array.getJSONObject(i);
								HouseInfo houseInfo = parserHouseInfo(data);
								mSelectList.add(houseInfo);
							}
							mHouseOweAdapter.notifyDataSetChanged();
						} else {
							showToast("信息不匹配，请修改后重试");
						}
					} catch (Exception e) {
						showToast("网络开小差了");
						e.printStackTrace();
					}
				}
			};
			NwConnect conn = new NwConnect(mContext);
			conn.asyncConnect(UrlManager.GetHouse, map, null,NwConnect.HttpMethod.POST, listener);
		} catch (Exception e) {}
	}

	// 解析业主房屋信息
	private HouseInfo parserHouseInfo(JSONObject data) throws JSONException {
		HouseInfo houseInfo = new HouseInfo();
		houseInfo.project = data.optString("projectName");
		houseInfo.build = data.optString("buildingName").replaceAll("[\u4e00-\u9fa5]", "");
		houseInfo.unity = data.optString("unitName").replaceAll("[\u4e00-\u9fa5]", "");
		houseInfo.room = data.optString("roomNo");
		// Every house found by this owner lookup gets memberType 1.
		houseInfo.memberType = 1;
		houseInfo.commId = data.optString("projectId");
		// roomId is taken from "roomCode" and roomSign from "roomSian". HousePhoneActivity later
		// sends roomSign as its roomCode parameter.
		houseInfo.roomId = data.optString("roomCode");
		houseInfo.roomSign = data.optString("roomSian");
		return houseInfo;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvTitle_left:
			finish();
			break;
		default:
			break;
		}
	}
}
