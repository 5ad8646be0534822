/*
 * Shows how far one of three processes has got for the house passed in "houseInfo": the contract,
 * the mortgage or the property right, chosen by the "type" extra as 0, 1 or 2. onCreate sets the
 * title and calls searchProgress with the room id. The POST callback reads the status field that
 * matches mProgressType and converts it to an int. createData turns that int into five
 * ProgressInfo rows, taking their labels from getProgressName. The adapter shares mProgressList,
 * so createData refills that list and notifies the adapter.
 */
package com.elrotor.dongyuan.activity.progress;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.BaseActivity;
import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.adapter.ProgressAdapter;
import com.elrotor.dongyuan.common.CommonData;
import com.elrotor.dongyuan.common.UrlManager;
import com.elrotor.dongyuan.connect.NwConnect;
import com.elrotor.dongyuan.model.HouseInfo;
import com.elrotor.dongyuan.model.ProgressInfo;
import com.elrotor.dongyuan.util.DigitUtil;
import com.elrotor.dongyuan.util.HouseUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ProgressActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Set once in onCreate from the "type" extra; it later selects the title, the JSON status
	 * field and the label set, so all three stay in step.
	 */
	private int mProgressType = 0;//进度类别
	
	private List<ProgressInfo> mProgressList;
	private ProgressAdapter mProgressAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_progress);
		
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle_title);
		TextView tvHouse = (TextView) findViewById(R.id.tvActProgress_house);
		
		HouseInfo houseInfo = (HouseInfo) getIntent().getSerializableExtra("houseInfo");
		tvHouse.setText(HouseUtil.findHouseName(houseInfo));
		
		mProgressList = new ArrayList<ProgressInfo>();
		mProgressAdapter = new ProgressAdapter(mContext, mProgressList);
		
		ListView lvContent = (ListView) findViewById(R.id.lvActProgress_info);
		lvContent.setAdapter(mProgressAdapter);
		
		mProgressType = getIntent().getIntExtra("type", 0);
		switch (mProgressType) {
		case 0:
			tvTitle.setText("合同进度查询");
			break;
		case 1:
			tvTitle.setText("按揭进度查询");
			break;
		case 2:
			tvTitle.setText("产权进度查询");
			break;
		}
		
		// The dialog is dismissed at the start of the callback, whatever the response turns out to
		// be.
		showProgressDialog("加载中...");
		searchProgress(houseInfo.roomId);
		
		findViewById(R.id.tvTitle_left).setOnClickListener(this);
	}
	
	private void searchProgress(String roomId){
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", CommonData.sUserId);
		map.put("roomId", roomId);
		
		NwConnect.HttpConnectionCallback listener = new NwConnect.HttpConnectionCallback() {
			
			@Override
			public void execute(String response) {
				// Dismissed before parsing, so the dialog also closes on a non-"0" respCode or a
				// parse error; in those cases the list is left unchanged.
				dismissProgressDialog();
				try {
					JSONObject obj = new JSONObject(response);
					if("0".equals(obj.optString("respCode"))){
						JSONObject data = obj.getJSONObject("data");
						int index=0;
						switch (mProgressType) {
						case 0:
							index = DigitUtil.StringToInt(data.optString("contractRegStatus"));
							break;
						case 1:
							index = DigitUtil.StringToInt(data.optString("mortgageStatus"));
							break;
						case 2:
							index = DigitUtil.StringToInt(data.optString("propertyRightStatus"));
							break;
						}
						
						createData((index));
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		
		NwConnect connect = new NwConnect(mContext);
		connect.asyncConnect(UrlManager.GET_SERVICE_CONTRACT, map, null, NwConnect.HttpMethod.POST, listener);
	}
	
	/**
	 * Builds exactly five rows for i = 1..5 and marks row i finished when i <= index. For example,
	 * index 2 gives rows 1 and 2 finished and rows 3 to 5 pending; index 0 finishes none, and 5 or
	 * more finishes all.
	 */
	private void createData(int index){
		List<ProgressInfo> list = new ArrayList<ProgressInfo>();
		for( int i=1;i<6;i++){
			ProgressInfo progressInfo  = new ProgressInfo();
			if(i<= index)
				progressInfo.isFinish = true;
			else
				progressInfo.isFinish = false;
			
			// Row i takes label i-1; for types 0 and 2 the fifth label is empty, so their last row
			// has blank text.
			progressInfo.progress = getProgressName()[i-1];;
			list.add(progressInfo);
		}
		// Refilled in place rather than replaced, so the same list object that was handed to the
		// adapter in onCreate holds the new rows.
		mProgressList.clear();
		mProgressList.addAll(list);
		mProgressAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Returns five labels for the current type; types 0 and 2 are padded with an empty string so
	 * that createData's index i-1 stays in range up to 4.
	 */
	private String[] getProgressName(){
		String[] result = null;
		switch (mProgressType) {
		case 0:
			result = new String[]{"待交件","办理中","已完成可领取","已领取",""};
			break;
		case 1:
			result = new String[]{"待交件","银行审批中","抵押办理中","待放款","已放款"};
			break;
		case 2:
			result = new String[]{"待交件","办理中","已完成可领取","已交客户（复印件/原件）",""};
			break;
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		// Only the title's back view is handled; it closes this screen.
		switch (v.getId()) {
		case R.id.tvTitle_left:
			finish();
			break;
		}
	}

}
