/*
 * Shows the members bound to one house. onCreate reads the HouseInfo extra, labels the house and
 * attaches an empty list to the adapter. Each onResume shows a progress dialog and posts the
 * house's roomId, and the callback refills that list with parsed members. Tapping a row opens
 * MemberDetailActivity for that member, and onDestroy releases every member's head image.
 * mSelectList is the single list shared by the adapter, the click handler and the release loop, so
 * it is changed in place and never replaced.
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
import com.elrotor.dongyuan.adapter.MemberAdapter;
import com.elrotor.dongyuan.common.CommonData;
import com.elrotor.dongyuan.common.UrlManager;
import com.elrotor.dongyuan.connect.NwConnect;
import com.elrotor.dongyuan.model.HouseInfo;
import com.elrotor.dongyuan.model.MemberInfo;
import com.elrotor.dongyuan.util.PicLoad;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 成员管理 **/
public class HouseMemberActivity extends BaseActivity implements View.OnClickListener {

	private HouseInfo mHouseInfo;
	private MemberAdapter mMemberAdapter;
	private List<MemberInfo> mSelectList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_member);
		((TextView) findViewById(R.id.tvTitle_title)).setText("成员管理");
		TextView tvHouse = (TextView) findViewById(R.id.tvActMember_house);
		ListView lvContent = (ListView) findViewById(R.id.lvLayoutList_content);
		// When the extra is absent, mHouseInfo stays null and the house label below is left unset.
		mHouseInfo = (HouseInfo) getIntent().getSerializableExtra("houseInfo");
		if (mHouseInfo != null) {
			tvHouse.setText(mHouseInfo.project + mHouseInfo.build
					+ mHouseInfo.unity + "单元" + mHouseInfo.room);
		}
		// The adapter keeps this same instance, so clearing and refilling it, followed by
		// notifyDataSetChanged, is enough to show new rows without a new adapter.
		mSelectList = new ArrayList<MemberInfo>();
		mMemberAdapter = new MemberAdapter(mContext, mSelectList);
		lvContent.setAdapter(mMemberAdapter);
		lvContent.setOnItemClickListener(itemListener);
		findViewById(R.id.tvTitle_left).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		showProgressDialog("加载中...");
		memberList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each image is released under a key made of "MemberAdapter" plus the row index, so row 2
		// uses "MemberAdapter2".
		for (int i = 0; i < mSelectList.size(); i++) {
			MemberInfo member = mSelectList.get(i);
			PicLoad.releaseImage(member.headUrl, "MemberAdapter" + i);
		}
	}

	AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long arg3) {
			// position is used directly as an index into the same list the adapter displays.
			MemberInfo memberInfo = mSelectList.get(position);
			Intent intent = new Intent(mContext, MemberDetailActivity.class);
			intent.putExtra("member", memberInfo);
			startActivity(intent);
		}
	};

	// 根据房屋查找成员
	private void memberList() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("roomId", mHouseInfo.roomId);
		NwConnect.HttpConnectionCallback listener = new NwConnect.HttpConnectionCallback() {
			@Override
			public void execute(String results) {
				// The dialog is dismissed before parsing, so it closes on success, on an error
				// code and on a parse failure alike.
				dismissProgressDialog();
				try {
					JSONObject obj = new JSONObject(results);
					String code = obj.optString("respCode");
					// A respCode of "0" means success. Any other code shows respMsg, or a fallback
					// text when respMsg is empty or absent.
					if ("0".equals(code)) {
						JSONArray array = obj.getJSONArray("data");
						// Clearing first means a repeated onResume replaces the rows instead of
						// appending duplicates.
						mSelectList.clear();
						for (int i = 0; i < array.length(); i++) {
							JSONObject data = (JSONObject) array
									.getJSONObject(i);
							MemberInfo memberInfo = parserMemberInfo(data);
							mSelectList.add(memberInfo);
						}
						mMemberAdapter.notifyDataSetChanged();
					} else {
						String msg = obj.optString("respMsg");
						if (TextUtils.isEmpty(msg)) {
							msg = "网络开小差了";
						}
						showToast(msg);
					}
				} catch (Exception e) {
					// Any exception lands here, including a non-JSON response, a missing "data"
					// array or a bad memberType. In that case notifyDataSetChanged is skipped.
					showToast("网络开小差了");
					e.printStackTrace();
				}
			}
		};
		NwConnect conn = new NwConnect(mContext);
		conn.asyncConnect(UrlManager.GET_MEMBER_BY_ROOMID, map, null,
				NwConnect.HttpMethod.POST, listener);
	}

	/**
	 * Fields read with optString become empty strings when absent, so a missing headUrl yields
	 * just the picture base URL. memberType is read with getInt and throws JSONException when it
	 * is missing or not numeric, which aborts the whole list in the caller.
	 */
	private MemberInfo parserMemberInfo(JSONObject data) throws JSONException {
		MemberInfo memberInfo = new MemberInfo();
		memberInfo.headUrl = CommonData.getPicUrl()
				+ data.optString("headUrl");
		memberInfo.memberId = data.optString("userId");
		memberInfo.phone = data.optString("phoneNum");
		memberInfo.name = data.optString("nick");
		memberInfo.bindTime = data.optString("bindTime");
		memberInfo.type = data.getInt("memberType");
		memberInfo.id = data.optString("id");
		return memberInfo;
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
