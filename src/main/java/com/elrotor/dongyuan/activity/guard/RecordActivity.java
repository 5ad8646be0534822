/*
 * Lists the user's door-unlock records from one of two sources chosen by CommonData.sEntranceCmd:
 * 1 reads WeijuManage's unlock list by house token, and 2 posts the user id to the records URL.
 * Both fill the single mRecordList that RecordAdapter also holds, then call notifyDataSetChanged
 * so the ListView redraws from it.
 */
package com.elrotor.dongyuan.activity.guard;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonex.weiju.WeijuManage;
import com.cynonex.weiju.callback.ObjectCallback;
import com.cynonex.weiju.info.UnlockInfo;
import com.cynonex.weiju.info.UnlockInfoList;
import com.google.gson.Gson;
import com.elrotor.dongyuan.activity.BaseActivity;
import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.common.CommonData;
import com.elrotor.dongyuan.common.UrlManager;
import com.elrotor.dongyuan.connect.NwConnect;
import com.elrotor.dongyuan.model.OpenRecordInfo;
import com.elrotor.dongyuan.util.PreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RecordActivity extends BaseActivity {
	
	/**
	 * This is the same list instance the adapter reads, so it is changed in place with clear and
	 * add, never replaced.
	 */
	private List<OpenRecordInfo.OpenRecordItem> mRecordList;
	private PreferencesUtil mPreferencesUtil;
	private RecordAdapter mRecordAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_record);
		
		((TextView) findViewById(R.id.tvTitle_title)).setText("通行记录");
		mPreferencesUtil = new PreferencesUtil(mContext);
		
		ListView lvRecord = (ListView) findViewById(R.id.lvActRecord_record);
		mRecordList = new ArrayList<OpenRecordInfo.OpenRecordItem>();
		mRecordAdapter = new RecordAdapter(mContext, mRecordList);
		lvRecord.setAdapter(mRecordAdapter);
		
		// Any other value starts no request and leaves the list empty.
		if(CommonData.sEntranceCmd == 1){ // 智微门禁
			weijuRecord();
		}else if(CommonData.sEntranceCmd == 2){ // 领领门禁列表
			llingRecord();
		}
		
		findViewById(R.id.tvTitle_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	
	
	
	/**
	 * 智微门禁记录
	 */
	private void weijuRecord() {
		// The house token is read from preferences under houseToken.
		String mHouseToken = mPreferencesUtil.getStringValue("houseToken");
		WeijuManage.obtainUnlockList(getApplicationContext(), mHouseToken, 0, null, null, new ObjectCallback<UnlockInfoList>(){
			@Override
			public void success(UnlockInfoList info) {
				List<UnlockInfo> lockList = info.getList();
				SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");
				mRecordList.clear();
				for (UnlockInfo lock : lockList) {
					// The unlock time is in seconds and is widened to long before multiplying,
					// e.g. 1,500,000,000 × 1000 = 1,500,000,000,000 ms, far past int's limit of
					// about 2.1 billion.
					Date date = new Date((long)lock.getUnlocked_time() * 1000L);
					OpenRecordInfo.OpenRecordItem order = new OpenRecordInfo.OpenRecordItem();
					// Formatted as yyyy.MM.dd HH:mm in the device's time zone.
					order.createTime = mDateFormat.format(date);
					order.type = lock.getUnlocked_type();
					mRecordList.add(order);
				}
				
				mRecordAdapter.notifyDataSetChanged();
			}
			
			// A failure is ignored, so the list keeps whatever it held.
			@Override
			public void failure(int errorCode) {
			}
		});
	}
	
	/**
	 * 领领门禁列表
	 */
	private void llingRecord() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", CommonData.sUserId);
		NwConnect.HttpConnectionCallback listener = new NwConnect.HttpConnectionCallback() {
			@Override
			public void execute(String connResult) {
				dismissProgressDialog();
				try {
					JSONObject json = new JSONObject(connResult);
					// Only respCode "0" counts as success; data is then read as its own JSON
					// string into OpenRecordInfo.
					String code = json.optString("respCode");
					if("0".equals(code)){
						Gson gson = new Gson();
						OpenRecordInfo record = gson.fromJson(json.optString("data"), OpenRecordInfo.class);
						mRecordList.clear();
						// A null or empty record list leaves mRecordList empty.
						if(record != null && record.recordList != null && record.recordList.size() > 0){
							mRecordList.addAll(record.recordList);
							mRecordAdapter.notifyDataSetChanged();
						}
					}
				} catch (Exception e) {
					// Parse errors are only printed.
					e.printStackTrace();
				}

			}
		};
		NwConnect conn = new NwConnect(mContext);
		conn.asyncConnect(UrlManager.LLING_SDK_OPEN_RECORD, map, null, NwConnect.HttpMethod.POST, listener);
	}

	public class RecordAdapter extends BaseAdapter {
		private List<OpenRecordInfo.OpenRecordItem> mRecordList;
		private Context mContext;

		public RecordAdapter(Context context, List<OpenRecordInfo.OpenRecordItem> recordList) {
			mContext = context;
			mRecordList = recordList;
		}

		@Override
		public int getCount() {
			return mRecordList.size();
		}

		@Override
		public Object getItem(int position) {
			return mRecordList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id.
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			Holder h;
			OpenRecordInfo.OpenRecordItem order = mRecordList.get(position);

			// Inflates a row only when no recycled view is offered, and keeps its TextViews in a
			// Holder tag so recycled rows skip findViewById.
			if (view == null) {
				h = new Holder();
				view = View.inflate(mContext, R.layout.item_record, null);

				h.tvName = (TextView) view.findViewById(R.id.tvItemRecord_type);
				h.tvTime = (TextView) view.findViewById(R.id.tvItemRecord_time);

				view.setTag(h);
			} else {
				h = (Holder) view.getTag();
			}

			if (order != null) {
				// A null or empty type shows the fallback label "业主密码".
				if(!TextUtils.isEmpty(order.type))
					h.tvName.setText(order.type);
				else
					h.tvName.setText("业主密码");
				h.tvTime.setText(order.createTime);
			}
			return view;
		}

		private class Holder {
			TextView tvName;
			TextView tvTime;
		}
	}
	
}
