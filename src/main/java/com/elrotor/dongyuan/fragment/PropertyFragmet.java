/*
 * Lists a house's property fees month by month and keeps a payment selection for the hosting
 * PropertyActivity, which it casts to and calls back. loadData posts the owner, room and user ids
 * with the paid or unpaid flag. The callback parses feeList into one PropertyInfo per month,
 * passes them to the adapter, and sends the prepaid balance and total due to the activity's title.
 * allSelect, getFee and getAllIds read the isSelected flags on mPropertyList, the list given to
 * the adapter. gotoDetail and getAllIds both compare yyyyMM months to tell whether an earlier
 * month is being skipped.
 */
package com.elrotor.dongyuan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.activity.property.PropertyActivity;
import com.elrotor.dongyuan.activity.property.PropertyOrderDetailActivity;
import com.elrotor.dongyuan.adapter.PropertyAdapter;
import com.elrotor.dongyuan.common.CommonData;
import com.elrotor.dongyuan.common.UrlManager;
import com.elrotor.dongyuan.connect.NwConnect;
import com.elrotor.dongyuan.connect.NwConnect.HttpConnectionCallback;
import com.elrotor.dongyuan.connect.NwConnect.HttpMethod;
import com.elrotor.dongyuan.model.FeeDetailInfo;
import com.elrotor.dongyuan.model.HouseInfo;
import com.elrotor.dongyuan.model.PropertyInfo;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PropertyFragmet extends BaseFragment {
	
	/**
	 * Public so the activity can read it after getAllIds has set it.
	 */
	public boolean mIsNeedShowDlg = false;
	
	/**
	 * Sent as the "ispay" request parameter. It is set only by newInstance.
	 */
	private boolean mIsPay;
	
	private HouseInfo mHouseInfo;
	
	private PropertyAdapter mPropertyAdapter;
	private List<PropertyInfo> mPropertyList;
	/**
	 * Receives the parsed months in loadData and is handed to the adapter through setNewData.
	 */
	public List<PropertyInfo> mList = new ArrayList<PropertyInfo>();

    public static PropertyFragmet newInstance(int index, boolean isPay) {
        PropertyFragmet details = new PropertyFragmet();
        Bundle args = new Bundle();
        args.putInt("index", index);
        details.setArguments(args);
        details.mIsPay = isPay;
        return details;
    }
	
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_list, null);
		ListView lvContent = (ListView) view.findViewById(R.id.lvLayoutList_content);
		mPropertyList = new ArrayList<PropertyInfo>();
		mPropertyAdapter = new PropertyAdapter((PropertyActivity)getActivity(), mPropertyList);
		lvContent.setAdapter(mPropertyAdapter);
		return view;
	}
	
	/**
	 * Parses each month to millis and records the chosen row's time and the earliest time among
	 * the other rows. A month that fails to parse stays at Long.MAX_VALUE, so it never counts as
	 * earlier. Example: rows 201803 (chosen) and 201801 give unSelectMin < selectMin, so the flag
	 * is true.
	 */
	public void gotoDetail(int position) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMM");
		long unSelectMin = Long.MAX_VALUE, selectMin = Long.MAX_VALUE, tmpDate;
		for (int i = 0; i < mPropertyList.size(); i++) {
			PropertyInfo propertyInfo = mPropertyList.get(i);
			tmpDate = Long.MAX_VALUE;
			try {
				tmpDate = format.parse(propertyInfo.feeDate).getTime();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (position == i) {
				selectMin = tmpDate;
			} else if (tmpDate < unSelectMin) {
				unSelectMin = tmpDate;
			}
		}
		PropertyInfo propertyInfo = mPropertyList.get(position);
		Intent intent = new Intent(getActivity() , PropertyOrderDetailActivity.class);
		intent.putExtra("houseInfo", mHouseInfo);
		intent.putExtra("propertyInfo", propertyInfo);
		// true when another month in the list is earlier than the chosen one
		intent.putExtra("isNeedShowDlg", unSelectMin < selectMin);
		startActivity(intent);
	}
	
	/**
	 * The total is recalculated after the flags change, so the activity shows the fee for the new
	 * selection.
	 */
	public void allSelect(boolean isSelect) {
		for (PropertyInfo propertyInfo : mPropertyList) {
			propertyInfo.isSelected = isSelect;
		}
		PropertyActivity activity = (PropertyActivity) getActivity();
		mPropertyAdapter.notifyDataSetChanged();
		activity.changeFee(getFee());
	}

	/**
	 * Builds "feeId|owed,feeId|owed" from every fee line of the selected months, with amounts to
	 * two decimals. Example: A owing 12.5 and B owing 3 give "A|12.50,B|3.00". With nothing
	 * selected it returns "".
	 */
	public String getAllIds() {
		String result = "";
		DecimalFormat dataFormat = new DecimalFormat("0.00");
		SimpleDateFormat format = new SimpleDateFormat("yyyyMM");
		long unSelectMin = Long.MAX_VALUE, selectMax = 0, tmpDate;
		for (PropertyInfo propertyInfo : mPropertyList) {
			// An unparseable month counts as 0, so an unselected one becomes the earliest. When
			// nothing is selected, selectMax stays 0 and the flag ends up false.
			tmpDate = 0;
			try {
				tmpDate = format.parse(propertyInfo.feeDate).getTime();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (propertyInfo.isSelected) {
				for (FeeDetailInfo feeInfo : propertyInfo.feeList) {
					result = result + feeInfo.feeId + "|" + dataFormat.format(feeInfo.feeOwe) + ",";
				}
				if (tmpDate > selectMax) {
					selectMax = tmpDate;
				}
			} else {
				if (tmpDate < unSelectMin) {
					unSelectMin = tmpDate;
				}
			}
		}
		// an unselected month lies before the latest selected one
		mIsNeedShowDlg = unSelectMin < selectMax;
		// Drops the comma left after the last entry.
		if (result.endsWith(",")) {
			result = result.substring(0, result.length() - 1);
		}
		return result;
	}

	/**
	 * Sums oweAll of the selected months. Example: 100.5 and 20 selected give 120.5.
	 */
	private double getFee() {
		double fee = 0;
		for (PropertyInfo propertyInfo : mPropertyList) {
			if (propertyInfo.isSelected) {
				fee += propertyInfo.oweAll;
			}
		}
		return fee;
	}

	/**
	 * houseInfo must be non-null, since its fields are read at once; it is also kept for
	 * gotoDetail. Only page 1 is requested.
	 */
	public void loadData(final HouseInfo houseInfo) {
		this.mHouseInfo = houseInfo;
		showProgressDialog("加载中...");
		Map<String, String> map = new HashMap<String, String>();
		map.put("custId", houseInfo.ownerId);
		map.put("roomId", houseInfo.roomId);
		map.put("userId", CommonData.sUserId);
		map.put("page", "1");
		map.put("ispay", mIsPay ? "true" : "false");
		HttpConnectionCallback listener = new HttpConnectionCallback() {
			@Override
			public void execute(String response) {
				Log.e("AAAAAA", "" + response);
				dismissProgressDialog();
				try {
					JSONObject obj = new JSONObject(response);
					// Any respCode other than "0", or any exception, falls through to the toast
					// below; success returns early to skip it.
					if ("0".equals(obj.optString("respCode"))) {
						((PropertyActivity)getActivity()).mCbSelect.setChecked(false);
						JSONObject json = obj.getJSONObject("data");
						// precfee defaults to 0, and allFee stays 0 when feeList is null.
						double advance = json.optDouble("precfee",0);
						double allFee = 0;
						if(!json.isNull("feeList")){
							JSONArray arrayList = json.getJSONArray("feeList");
							mList.clear();
							for (int i = 0; i < arrayList.length(); i++) {
								JSONObject object = arrayList.getJSONObject(i);
								PropertyInfo propertyInfo = parserFee(object);
								mList.add(propertyInfo);
								// allFee adds up each month's mayPayAmount as sent by the server,
								// not the sum of its detail lines.
								allFee += object.optDouble("mayPayAmount",0);
							}
						}
						mPropertyAdapter.setNewData(mList);
						PropertyActivity activity = (PropertyActivity) getActivity();
						activity.changeTitleContent(advance, allFee);
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} 
				showToast("网络开小差了...");
			}
		};
		new NwConnect(getActivity()).asyncConnect(UrlManager.GET_PROPERTY_HOME, map, null, HttpMethod.POST, listener);
	}

	/**
	 * detailList is required, and getJSONArray throws if it is missing, which loadData's catch
	 * turns into the toast. feeAll totals dueAmount and oweAll totals mayPayAmount. Example: lines
	 * due 50 and 30, owing 50 and 0, give feeAll 80 and oweAll 50.
	 */
	private PropertyInfo parserFee(JSONObject object) throws JSONException {
		PropertyInfo propertyInfo = new PropertyInfo();
		propertyInfo.feeDate = object.optString("yearMonth");
		List<FeeDetailInfo> feeList = new ArrayList<FeeDetailInfo>();
		JSONArray arrayList = object.getJSONArray("detailList");
		for (int i = 0; i < arrayList.length(); i++) {
			JSONObject feeJson = arrayList.getJSONObject(i);
			FeeDetailInfo feeDetail = new FeeDetailInfo();
			feeDetail.fee = feeJson.optDouble("dueAmount",0);
			feeDetail.feeDelay = feeJson.optDouble("lateFeeAmount",0);
			feeDetail.feeOwe = feeJson.optDouble("mayPayAmount",0);
			feeDetail.feeId = feeJson.optString("feeId");
			feeDetail.feeName = feeJson.optString("costName");
			feeList.add(feeDetail);
			propertyInfo.feeAll += feeDetail.fee;
			propertyInfo.oweAll += feeDetail.feeOwe;
		}
		propertyInfo.feeList = feeList;
		return propertyInfo;
	}
	
}
