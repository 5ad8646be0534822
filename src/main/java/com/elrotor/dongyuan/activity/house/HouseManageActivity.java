/*
 * Lists the houses bound to the current user and links to adding a house and to owner
 * verification. onResume reloads the list from the server every time, so the load runs on first
 * display and on each return to this screen. The response refills mHouseList in place; the adapter
 * shares that list, and notifyDataSetChanged redraws it. A footer row starts the add-house flow,
 * and tapping a house opens its member screen with that HouseInfo.
 */
package com.elrotor.dongyuan.activity.house;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.BaseActivity;
import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.adapter.HouseManagerAdapter;
import com.elrotor.dongyuan.common.CommonData;
import com.elrotor.dongyuan.common.UrlManager;
import com.elrotor.dongyuan.connect.NwConnect;
import com.elrotor.dongyuan.model.HouseInfo;
import com.elrotor.dongyuan.util.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** 房屋管理：我绑定的房屋，添加房屋，业主认证 **/
public class HouseManageActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Shared by reference with the adapter, so it is cleared and refilled rather than replaced;
	 * assigning a new list would leave the adapter showing the old one.
	 */
	private List<HouseInfo> mHouseList = new ArrayList<HouseInfo>();
	private HouseManagerAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_house_manager);
		setTitleStr("房屋管理");
		setLeftBtnClick();
		TextView tvRight = (TextView) findViewById(R.id.tvTitle_right);
		tvRight.setText("业主认证");
		tvRight.setOnClickListener(this);

		ListView lvContent = (ListView) findViewById(R.id.lvLayoutList_content);
		View footer = View.inflate(mContext, R.layout.footer_house, null);
		footer.findViewById(R.id.llFooterHouse_add).setOnClickListener(this);
		// The footer is added before setAdapter, an order that older Android versions require for
		// addFooterView.
		lvContent.addFooterView(footer);
		mAdapter = new HouseManagerAdapter(mContext, mHouseList);
		lvContent.setAdapter(mAdapter);
		lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer row can also reach this listener, with position equal to the list
				// size, and this check skips it; for example, with 2 houses the footer is position
				// 2.
				if (position < mHouseList.size()) {
					startActivity(new Intent(mContext, HouseMemberActivity.class).putExtra("houseInfo", mHouseList.get(position)));
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 绑定新房屋后回到这里时刷新
		houseList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llFooterHouse_add:
			goToActivity(HouseSelectActivity.class);
			break;
		case R.id.tvTitle_right:
			goToActivity(HouseOweIdentityActivity.class);
			break;
		default:
			break;
		}
	}

	private void houseList() {
		showProgressDialog("加载中...");
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", CommonData.sUserId);
		new NwConnect(mContext).asyncConnect(UrlManager.GET_HOUSE_USER_ID, map, null, NwConnect.HttpMethod.POST,
				new NwConnect.HttpConnectionCallback() {
					@Override
					public void execute(String response) {
						dismissProgressDialog();
						try {
							JSONObject obj = new JSONObject(response);
							if ("0".equals(obj.optString("respCode"))) {
								// getJSONArray throws when data is missing; the catch then runs
								// before clear, so the previous entries stay on screen.
								JSONArray array = obj.getJSONArray("data");
								mHouseList.clear();
								for (int i = 0; i < array.length(); i++) {
									mHouseList.add(UserUtil.parserHouseInfo(array.getJSONObject(i)));
								}
								mAdapter.notifyDataSetChanged();
							} else {
								String msg = obj.optString("respMsg");
								showToast(TextUtils.isEmpty(msg) ? "网络开小差了" : msg);
							}
						} catch (Exception e) {
							showToast("网络开小差了");
							e.printStackTrace();
						}
					}
				});
	}
}
