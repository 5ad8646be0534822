/*
 * Shows a paged list of one car's parking records, fetched ten at a time from the server into the
 * shared mList that backs the adapter. onCreate reads the car from the "carInfo" intent extra,
 * wires the list view and asks for page 1. Pull-to-refresh goes back to page 1 and replaces the
 * list, while load-more asks for the next page and appends it. The response callback updates
 * mList, redraws the adapter, and shows the load-more footer only while fewer records are held
 * than the server's reported total. mCurPage and mIsLoadingMore are shared between the list
 * listener and that callback.
 */
package com.elrotor.dongyuan.activity.car;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrotor.dongyuan.activity.BaseActivity;
import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.adapter.CommonAdapter;
import com.elrotor.dongyuan.common.UrlManager;
import com.elrotor.dongyuan.connect.NwConnect;
import com.elrotor.dongyuan.model.CarOnlineInfo;
import com.elrotor.dongyuan.model.ParkingRecordInfo;
import com.elrotor.dongyuan.view.XListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 停车记录
 */
public class ParkingRecordActivity extends BaseActivity {

	/**
	 * Supplies roomId and parkId to every request; if the activity is started without the
	 * "carInfo" extra this stays null and the first request throws.
	 */
	private CarOnlineInfo mCarInfo;

	private XListView mXlvRecord;

	/**
	 * Backing list of the adapter, changed in place by the response callback and followed by
	 * notifyDataSetChanged, so it must never be reassigned.
	 */
	private List<ParkingRecordInfo> mList = new ArrayList<ParkingRecordInfo>();
	private CommonAdapter mCommonAdapter;

	// page
	private final int mPageSize = 10;
	/**
	 * One-based page number sent as "page"; it is reset to 1 by refresh and raised by load-more.
	 */
	private int mCurPage = 1;
	/**
	 * Checked by both list listeners, set by refresh, and cleared as soon as any response arrives.
	 */
	private boolean mIsLoadingMore = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parking_record);
		initControls();
		loadParkingRecord(mPageSize, mCurPage, false);
	}

	private void initControls() {
		setLeftBtnClick();
		setTitleStr("停车记录");
		mCarInfo = (CarOnlineInfo) getIntent().getSerializableExtra("carInfo");
		mXlvRecord = (XListView) findViewById(R.id.xlvCarOnline);
		// mHandleCallBack is a field initializer, so it is already set when onCreate reaches this
		// line.
		mCommonAdapter = new CommonAdapter(this, mList, R.layout.item_parking_record, ViewHolder.class, mHandleCallBack);
		mXlvRecord.setAdapter(mCommonAdapter);
		mXlvRecord.setPullRefreshEnable(true);
		mXlvRecord.setPullLoadEnable(true);
		// The footer stays hidden until a response shows that the server holds more records than
		// are listed.
		mXlvRecord.mFooterView.hide();
		mXlvRecord.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				if (!mIsLoadingMore) {
					mCurPage = 1;
					mIsLoadingMore = true;
					loadParkingRecord(mPageSize, mCurPage, false);
				}
			}

			@Override
			public void onLoadMore() {
				if (!mIsLoadingMore) {
					// The page is incremented before the request; a failed load-more rolls it
					// back so that page is requested again on the next attempt.
					loadParkingRecord(mPageSize, ++mCurPage, true);
				}
			}
		});
	}

	/**
	 * Sends one page request; isAdd true appends the result to mList and false replaces it.
	 * Example with a total of 23: page 1 leaves 10 < 23, so the footer shows; page 3 brings the
	 * count to 23, so it hides.
	 */
	private void loadParkingRecord(int rows, int page, final boolean isAdd) {
		showProgressDialog("加载中...");
		Map<String, String> map = new HashMap<String, String>();
		map.put("roomId", mCarInfo.roomId);
		map.put("parkId", mCarInfo.parkId);
		map.put("page", page + "");
		map.put("rows", rows + "");

		NwConnect.HttpConnectionCallback listener = new NwConnect.HttpConnectionCallback() {
			@Override
			public void execute(String response) {
				dismissProgressDialog();
				// The indicators are stopped and the flag is cleared before parsing, so they reset
				// even when the response is an error or cannot be parsed.
				mXlvRecord.stopRefresh();
				mXlvRecord.stopLoadMore();
				mIsLoadingMore = false;
				try {
					JSONObject object = new JSONObject(response);
					// Only a respCode of "0" counts as success; any other value shows respMsg, or
					// a default text when respMsg is empty.
					if ("0".equals(object.optString("respCode"))) {
						if (!isAdd) {
							mList.clear();
						}
						JSONObject json = object.getJSONObject("data");
						Type listType = new TypeToken<ArrayList<ParkingRecordInfo>>() {}.getType();
						List<ParkingRecordInfo> list = new Gson().fromJson(json.optString("list"), listType);
						// The null check covers a "list" field that is missing or parses to
						// nothing; the adapter is still redrawn so that a refresh can empty the
						// list.
						if (list != null && list.size() > 0) {
							mList.addAll(list);
						}
						mCommonAdapter.notifyDataSetChanged();
						// A missing "total" reads as 0, which hides the footer.
						if (mList.size() < json.optInt("total")) {
							mXlvRecord.mFooterView.show();
						} else {
							mXlvRecord.mFooterView.hide();
						}
					} else {
						String msg = object.optString("respMsg");
						if (TextUtils.isEmpty(msg)) {
							msg = "网络开小差了";
						}
						if (isAdd) {
							// Only load-more advanced the page, so only that case is undone; a
							// refresh stays on page 1.
							mCurPage--;
						}
						showToast(msg);
					}
				} catch (Exception e) {
					if (isAdd) {
						mCurPage--;
					}
					showToast("网络开小差了");
					e.printStackTrace();
				}
			}
		};
		new NwConnect(this).asyncConnect(UrlManager.CAR_ONLINE_CAR_PARKING_RECORD, map, null, NwConnect.HttpMethod.POST, listener);
	}

	/**
	 * Binds one row: the plate number, then the record time with an entry or exit label.
	 */
	private CommonAdapter.HandleCallBack mHandleCallBack = new CommonAdapter.HandleCallBack() {
		@Override
		public void handle(int position, View convertView, ViewGroup parent, Object holder, List list) {
			ParkingRecordInfo item = (ParkingRecordInfo) list.get(position);
			ViewHolder h = (ViewHolder) holder;
			h.tvCarNumber.setText(item.plate);
			// A type of "0" is labelled as entry; any other value, including null, is labelled as
			// exit.
			h.tvParkingTime.setText(item.recordTime + ("0".equals(item.type) ? " (进入)" : " (出去)"));
		}
	};

	/**
	 * Holds the two text views of one item_parking_record row, looked up once when the holder is
	 * built.
	 */
	public static class ViewHolder {
		TextView tvCarNumber, tvParkingTime;

		public ViewHolder(View v) {
			tvCarNumber = (TextView) v.findViewById(R.id.tvCarNumber);
			tvParkingTime = (TextView) v.findViewById(R.id.tvParkingTime);
		}
	}
}
