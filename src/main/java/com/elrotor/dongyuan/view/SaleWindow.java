/*
 * Pop-up filter picker for the sale list screen. The constructor builds a full-width list and
 * fills it according to a type code: 0 fetches cities from the server, and 1 to 4 use fixed option
 * tables. A tapped row goes to the sale listener along with the current type, and then the window
 * closes. For types 2 to 4 the radio tabs stay visible, and switching tabs refills the shared list
 * and changes the type that later selections report.
 */
package com.elrotor.dongyuan.view;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.activity.sale.SaleListActivity;
import com.elrotor.dongyuan.adapter.SaleWindowAdapter;
import com.elrotor.dongyuan.common.ICommonListener;
import com.elrotor.dongyuan.common.UrlManager;
import com.elrotor.dongyuan.connect.NwConnect;
import com.elrotor.dongyuan.model.SaleWindowInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SaleWindow extends PopupWindow implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	/**
	 * Upper value of the last, open-ended price and area ranges, so a row from "200" to this value
	 * covers everything from 200 up.
	 */
	public static final String VALUE_MAX = "9999999999";
	private ICommonListener.ISaleListener mSaleListener;
	private SaleListActivity mContext;
	private SaleWindowAdapter mSaleWindowAdapter;
	/**
	 * Single list behind the adapter. Every loader clears and refills it in place because the
	 * adapter was built with this exact reference.
	 */
	private List<SaleWindowInfo> mSelectList;
	/**
	 * Type code sent with each selection; it starts as the constructor's type and the radio tabs
	 * change it.
	 */
	private int mSelectType;

	public SaleWindow(SaleListActivity context, int type, ICommonListener.ISaleListener saleListener) {
		this.mSelectType = 0;
		this.mContext = context;
		this.mSelectType=type;
		this.mSaleListener = saleListener;
		View contentView = View.inflate(this.mContext, R.layout.window_sale, null);
		setContentView(contentView);
		// -1 and -2 are the framework's match-parent and wrap-content sizes: full width, with the
		// height fitted to the content.
		setWidth(-1);
		setHeight(-2);
		setFocusable(true);
		setOutsideTouchable(true);
		update();
		setBackgroundDrawable(new BitmapDrawable());
		RadioGroup rgMore = (RadioGroup) contentView.findViewById(R.id.rgWindowSale_type);
		ListView lvContent = (ListView) contentView.findViewById(R.id.lvWindowSale_value);
		this.mSelectList = new ArrayList();
		this.mSaleWindowAdapter = new SaleWindowAdapter(this.mContext, type, this.mSelectList);
		lvContent.setAdapter(this.mSaleWindowAdapter);
		lvContent.setOnItemClickListener(this.itemListener);
		rgMore.setOnCheckedChangeListener(this);
		// Input method mode 1 and soft input mode 16 are the framework's input-needed and
		// adjust-resize settings.
		setInputMethodMode(1);
		setSoftInputMode(16);
		// Types 0 and 1 hide the tabs, while 2 to 4 keep them so the user can switch among house
		// type, area and style. Any other type leaves the list empty.
		if (this.mSelectType == 0) {
			loadCity();
			rgMore.setVisibility(View.GONE);
		} else if (this.mSelectType == 1) {
		    rgMore.setVisibility(View.GONE);
			createSaleData();
		} else if (this.mSelectType == 2) {
			createHouseType();
		} else if (this.mSelectType == 3) {
			createAreaData();
		} else if (this.mSelectType == 4) {
			createStyleData();
		}
		// For type 0 the list is still empty at this point; rows appear when the city request
		// returns and notifies the adapter again.
		this.mSaleWindowAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Posts an empty form to the city list address and, on reply, replaces the rows with one per
	 * entry of the data array. The progress dialog closes before parsing, so it also goes away on
	 * failure, and a parse error shows a toast and closes the window.
	 */
	private void loadCity(){
		this.mContext.showProgressDialog("加载中...");
		Map<String, String> map = new HashMap();
		NwConnect.HttpConnectionCallback listener = new NwConnect.HttpConnectionCallback() {
			public void execute(String response) {
				mContext.dismissProgressDialog();
				try {
					JSONObject json = new JSONObject(response);
					JSONArray data = json.getJSONArray("data");
					// Cleared only after the data array is found, so a reply without it keeps the
					// current rows and takes the error path.
					mSelectList.clear();
					for (int i = 0; i < data.length(); i++) {
						SaleWindowInfo houseInfo = new SaleWindowInfo();
						json = data.getJSONObject(i);
						// Reuses the range fields: maxValue holds the city name, minValue the
						// province and unit the city id, so anything reading a type 0 item must
						// read them this way.
						houseInfo.maxValue = json.optString("city");
						houseInfo.minValue = json.optString("province");
						houseInfo.unit = json.optString("cityId");
						mSelectList.add(houseInfo);
					}
					mSaleWindowAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					Toast.makeText(mContext, "网络开小差了", 1000).show();
					dismiss();
					e.printStackTrace();
				}
			}
		};
		new NwConnect(mContext).asyncConnect(UrlManager.getcitylistData, map, null, NwConnect.HttpMethod.POST, listener);
	}

	/**
	 * Seven price ranges in 万, each row holding min, max and unit; the last runs from 200 to
	 * VALUE_MAX.
	 */
	private void createSaleData() {
		this.mSelectList.clear();
		this.mSelectList.add(new SaleWindowInfo("0", "60", "万"));
		this.mSelectList.add(new SaleWindowInfo("60", "80", "万"));
		this.mSelectList.add(new SaleWindowInfo("80", "100", "万"));
		this.mSelectList.add(new SaleWindowInfo("100", "120", "万"));
		this.mSelectList.add(new SaleWindowInfo("120", "150", "万"));
		this.mSelectList.add(new SaleWindowInfo("150", "200", "万"));
		this.mSelectList.add(new SaleWindowInfo("200", VALUE_MAX, "万"));
	}

	/**
	 * Six fixed value pairs with no unit; how each pair is read is left to the adapter and the
	 * listener.
	 */
	private void createHouseType() {
		this.mSelectList.clear();
		this.mSelectList.add(new SaleWindowInfo("1", "0", ""));
		this.mSelectList.add(new SaleWindowInfo("1", "1", ""));
		this.mSelectList.add(new SaleWindowInfo("2", "2", ""));
		this.mSelectList.add(new SaleWindowInfo("3", "2", ""));
		this.mSelectList.add(new SaleWindowInfo("4", "2", ""));
		this.mSelectList.add(new SaleWindowInfo("999", "0", ""));
	}

	/**
	 * Six area ranges in 平米, ending with 144 up to VALUE_MAX.
	 */
	private void createAreaData() {
		this.mSelectList.clear();
		this.mSelectList.add(new SaleWindowInfo("0", "40", "平米"));
		this.mSelectList.add(new SaleWindowInfo("40", "60", "平米"));
		this.mSelectList.add(new SaleWindowInfo("60", "80", "平米"));
		this.mSelectList.add(new SaleWindowInfo("80", "100", "平米"));
		this.mSelectList.add(new SaleWindowInfo("100", "144", "平米"));
		this.mSelectList.add(new SaleWindowInfo("144", VALUE_MAX, "平米"));
	}

	/**
	 * Five style options, each a code with its label in the second field.
	 */
	private void createStyleData() {
		this.mSelectList.clear();
		this.mSelectList.add(new SaleWindowInfo("1", "清水", ""));
		this.mSelectList.add(new SaleWindowInfo("2", "简装", ""));
		this.mSelectList.add(new SaleWindowInfo("3", "精装", ""));
		this.mSelectList.add(new SaleWindowInfo("4", "豪装", ""));
		this.mSelectList.add(new SaleWindowInfo("5", "毛坯", ""));
	}

	AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes the same list the adapter shows, so the row and the item match.
			SaleWindowInfo saleInfo = (SaleWindowInfo) mSelectList.get(position);
			if (mSaleListener != null) {
				// Sends the type current at tap time, so after a tab switch the listener gets 2, 3
				// or 4 rather than the constructor's type.
				mSaleListener.onItemSelect(mSelectType, saleInfo);
			}
			dismiss();
		}
	};

	/**
	 * Every close, whether from a row tap, the error path or an outside touch, passes through here
	 * and resets the activity window to full opacity, undoing any dimming set with
	 * backgroundAlpha.
	 */
	public void dismiss() {
		super.dismiss();
		backgroundAlpha(1.0F);
	}

	/**
	 * Sets the alpha of the host activity's whole window, for example 0.5 to dim it and 1.0 to
	 * restore it.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = this.mContext.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		this.mContext.getWindow().setAttributes(lp);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		default:
		}
	}

	/**
	 * Each tab sets the type before refilling the list, so the next tap reports the matching type,
	 * and the adapter is given the new type as well.
	 */
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rbWindowSale_housetype:
			mSelectType = 2;
			createHouseType();
			this.mSaleWindowAdapter.setType(this.mSelectType);
			break;
		case R.id.rbWindowSale_area:
			mSelectType = 3;
			createAreaData();
			this.mSaleWindowAdapter.setType(this.mSelectType);
			break;
		case R.id.rbWindowSale_style:
			mSelectType = 4;
			createStyleData();
			this.mSaleWindowAdapter.setType(this.mSelectType);
			break;
		}
	}
}
