/*
 * Shows the carports received in the "carportList" extra as a single-choice list and binds the
 * chosen one on the server. mChoosedPos holds the selected index and is -1 until a row is tapped.
 * Each item's isChecked flag mirrors that index so the row binder can draw the right icon. Confirm
 * sends the phone and code extras forwarded by CheckCarPortActivity together with the chosen
 * carport's ids. On success the activity finishes with RESULT_OK, which its caller passes on.
 */
package com.elrotor.dongyuan.activity.car;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.BaseActivity;
import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.adapter.CommonAdapter;
import com.elrotor.dongyuan.common.CommonData;
import com.elrotor.dongyuan.common.UrlManager;
import com.elrotor.dongyuan.connect.NwConnect;
import com.elrotor.dongyuan.model.CarOnlineInfo;
import com.elrotor.dongyuan.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p>DESC: 选择车位界面 </p>
 */
public class ChooseCarPortActivity extends BaseActivity {
	private TextView mTvConfirm;
	private XListView mXlvCarPort;

	private CommonAdapter mCommonAdapter;// 车位列表适配器
	private List<CarOnlineInfo> mList = new ArrayList<CarOnlineInfo>();

	/**
	 * Index into mList of the selected carport; -1 means nothing is chosen yet.
	 */
	private int mChoosedPos = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_carport);

		initControls();

	}

	private void initControls() {
		setLeftBtnClick();
		setTitleStr("选择车位");

		mTvConfirm = (TextView) findViewById(R.id.tvConfirm);

		mTvConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirming with no row selected only shows a prompt; no request is sent.
				if (mChoosedPos < 0) {
					showToast("请选择要绑定的车位");
				} else {
					bindCarport(mList.get(mChoosedPos));
				}
			}
		});

		// Unchecked cast of the extra; a missing list leaves mList empty and the screen shows no
		// rows.
		List<CarOnlineInfo> carportList = (List<CarOnlineInfo>) getIntent().getSerializableExtra("carportList");
		if (carportList != null) {
			mList.addAll(carportList);
		}
		// The adapter gets the row layout, the ViewHolder class and the binding callback defined
		// below.
		mCommonAdapter = new CommonAdapter(this, mList, R.layout.item_carport_choose, ViewHolder.class, mHandleCallBack);
		mXlvCarPort = (XListView) findViewById(R.id.xlvChooseCarPort);
		mXlvCarPort.setAdapter(mCommonAdapter);
		// The whole list arrives through the intent, so pull-to-refresh is off, the footer is
		// hidden and the listener methods do nothing.
		mXlvCarPort.setPullRefreshEnable(false);
		mXlvCarPort.mFooterView.hide();

		mXlvCarPort.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
			}
		});
	}

	/**
	 * CommonAdapter回调接口
	 */
	private CommonAdapter.HandleCallBack mHandleCallBack = new CommonAdapter.HandleCallBack() {

		@Override
		public void handle(final int position, View convertView, ViewGroup parent, Object object, List dataList) {
			final CarOnlineInfo item = (CarOnlineInfo) dataList.get(position);
			ViewHolder vh = (ViewHolder) object;
			// Row text is commName followed by parkName in parentheses; the icon reflects the
			// item's isChecked flag.
			vh.tvCarPort.setText(item.commName + "(" + item.parkName + ")");
			vh.ivCarPort.setImageResource(item.isChecked ? R.drawable.icon_choosed : R.drawable.icon_unchoosed);

			// The listener is set again on every bind, and it captures this row's final position.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clears the previous row before marking the new one, so at most one item is
					// checked. For example, tapping row 2 and then row 0 unchecks row 2, checks
					// row 0 and sets mChoosedPos to 0.
					if (mChoosedPos >= 0) {
						mList.get(mChoosedPos).isChecked = false;
					}
					mList.get(position).isChecked = true;
					// Redraws all rows so the moved tick shows immediately.
					mCommonAdapter.notifyDataSetChanged();
					mChoosedPos = position;
				}
			});
		}
	};

	/**
	 * Holds the row's text and image views, found once from the inflated row view.
	 */
	public static class ViewHolder {
		TextView tvCarPort;
		ImageView ivCarPort;

		public ViewHolder(View view) {
			tvCarPort = (TextView) view.findViewById(R.id.tvCarPort);
			ivCarPort = (ImageView) view.findViewById(R.id.ivCarPort);
		}
	}

	/**
	 * 绑定车位
	 */
	private void bindCarport(CarOnlineInfo carport) {
		showProgressDialog("加载中...");
		Map<String, String> map = new HashMap<String, String>();
		// Phone and code are the extras CheckCarPortActivity put into the intent after the code
		// was verified.
		map.put("tel", getIntent().getStringExtra("tel"));
		map.put("validateCode", getIntent().getStringExtra("code"));
		map.put("userId", CommonData.sUserId);
		// Room, parking-space and car-sign ids all come from the chosen carport, not from stored
		// preferences.
		map.put("roomId", carport.roomId);
		map.put("parkId", carport.parkId);
		map.put("parkingCarSign", carport.parkingCarSign);

		NwConnect.HttpConnectionCallback listener = new NwConnect.HttpConnectionCallback() {
			@Override
			public void execute(String result) {
				dismissProgressDialog();
				try {
					JSONObject object = new JSONObject(result);
					if ("0".equals(object.optString("respCode"))) {
						// Success returns RESULT_OK, which CheckCarPortActivity also passes back
						// to its caller before finishing.
						setResult(RESULT_OK);
						finish();
					} else {
						String reason = object.optString("respMsg");
						if (TextUtils.isEmpty(reason)) {
							reason = "网络开小差了";
						}
						showToast(reason);
					}
				} catch (Exception e) {
					showToast("网络开小差了");
					e.printStackTrace();
				}
			}
		};

		NwConnect nwConnect = new NwConnect(this);
		nwConnect.asyncConnect(UrlManager.CAR_ONLINE_CARPORT_BIND, map, null, NwConnect.HttpMethod.POST, listener);
	}
}
