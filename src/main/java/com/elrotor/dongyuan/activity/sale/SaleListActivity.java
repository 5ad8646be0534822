/*
 * Lets the user browse houses for rent or for sale and narrow them by district, price and a "more"
 * filter (room layout, floor area or a single value). Filter state lives in fields that loadData
 * reads on every call. Each change, from the rent/buy tabs or a SaleWindow selection, updates
 * those fields, shows the progress dialog and re-requests page 1 of up to 100 rows, replacing the
 * whole list. Tapping a filter bar highlights it and opens a SaleWindow of type 0, 1 or 2, whose
 * choice returns through saleListener with a type code from 0 to 4.
 */
package com.elrotor.dongyuan.activity.sale;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elrotor.dongyuan.activity.BaseActivity;
import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.adapter.SaleAdapter;
import com.elrotor.dongyuan.common.ICommonListener;
import com.elrotor.dongyuan.common.UrlManager;
import com.elrotor.dongyuan.connect.NwConnect;
import com.elrotor.dongyuan.model.SaleHouseInfo;
import com.elrotor.dongyuan.model.SaleWindowInfo;
import com.elrotor.dongyuan.util.PicLoad;
import com.elrotor.dongyuan.view.SaleWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我要找房Activity
 */
public class SaleListActivity extends BaseActivity implements View.OnClickListener {
	private SaleAdapter mSaleAdapter;//适配器
	private List<SaleHouseInfo.SaleInfo> mHouseList;//待售房屋
	/**
	 * mSaleType is "1" for the rent tab and "2" for the buy tab; mRequestPrice holds "min|max"
	 * once a price is chosen and stays empty until then.
	 */
	private String mSaleType = "1", mRequestPrice = "";
	private String mRequestCityId = "";//所属地区
	/**
	 * Its format depends on mRequestOtherType: "min|max|0" for rooms, "min|max" for area, or a
	 * single value.
	 */
	private String mRequestOther = "";//更多:房型 、面积（租房）
	private String mRequestOtherType = "";//更多弹窗的类型
	private TextView mTvArea, mTvPrice, mTvMore;
	private ImageView mIvArea, mIvPrice, mIvMore;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_sale_list);
		((TextView) findViewById(R.id.tvTitle_title)).setText("我要找房");
		mHouseList = new ArrayList<SaleHouseInfo.SaleInfo>();
		mSaleAdapter = new SaleAdapter(mContext, mHouseList);
		
		RadioGroup rgSale = (RadioGroup) findViewById(R.id.rgActSaleList_select);
		mTvArea = (TextView) findViewById(R.id.tvActSaleList_area);
		mTvPrice = (TextView) findViewById(R.id.tvActSaleList_price);
		mTvMore = (TextView) findViewById(R.id.tvActSaleList_more);
		mIvArea = (ImageView) findViewById(R.id.ivActSaleList_area);
		mIvPrice = (ImageView) findViewById(R.id.ivActSaleList_price);
		mIvMore = (ImageView) findViewById(R.id.ivActSaleList_more);
		ListView lvContent = (ListView) findViewById(R.id.lvLayoutList_content);
		lvContent.setAdapter(mSaleAdapter);
		lvContent.setOnItemClickListener(itemListener);
		
		rgSale.setOnCheckedChangeListener(listener);
		findViewById(R.id.tvTitle_left).setOnClickListener(this);
		findViewById(R.id.llActSaleList_area).setOnClickListener(this);
		findViewById(R.id.llActSaleList_price).setOnClickListener(this);
		findViewById(R.id.llActSaleList_more).setOnClickListener(this);
		
		showProgressDialog("加载中...");
		loadData();
	}
	
	/** 请求数据 */
	private void loadData(){
		// Every filter field is sent on each request, including empty ones, so a filter set
		// earlier stays in force across tab switches.
		Map<String,String> strMap = new HashMap<String,String>();
		strMap.put("page","1");
		strMap.put("rows","100");
		strMap.put("saleType", mSaleType);
		strMap.put("cityId", mRequestCityId);
		strMap.put("price ", mRequestPrice);
		strMap.put("otherType", mRequestOtherType);
		strMap.put("otherDop", mRequestOther);
		
		NwConnect.HttpConnectionCallback listener = new NwConnect.HttpConnectionCallback() {
			@Override
			public void execute(String response) {
				dismissProgressDialog();
				try {
					JSONObject jsonObj = new JSONObject(response);
					String respCode = jsonObj.optString("respCode");
					if("0".equals(respCode)){
						SaleHouseInfo houseList = new Gson().fromJson(jsonObj.optString("data"), SaleHouseInfo.class);
						//重新加载数据时，释放之前的图片内存
						for (int i = 0; i < mHouseList.size(); i++) {
							SaleHouseInfo.SaleInfo houseInfo = mHouseList.get(i);
							PicLoad.releaseImage(houseInfo.salePicture, "SaleAdapter" + i);
						}
						mHouseList.clear();
						// The list is refilled in place because SaleAdapter keeps this same
						// instance.
						mHouseList.addAll(houseList.saleList);
						mSaleAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		NwConnect nwConnect = new NwConnect(mContext);
		nwConnect.asyncConnect(UrlManager.SALE_HIRE_HOUSE, strMap, null, NwConnect.HttpMethod.POST, listener);
	}
	
	/** 切换选项卡 */
	RadioGroup.OnCheckedChangeListener listener=new RadioGroup.OnCheckedChangeListener(){
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Both buttons are looked up so the chosen tab turns dark red and the other white on
			// every switch, and then the list reloads for the new sale type.
			RadioButton rbTenement = (RadioButton) group.findViewById(R.id.rbActSaleList_tenement);
			RadioButton rbBuy = (RadioButton) group.findViewById(R.id.rbActSaleList_buy);
			switch (checkedId) {
			case R.id.rbActSaleList_tenement:
				mSaleType = "1";
				rbTenement.setTextColor(getResourceColor(R.color.darkred));
				rbBuy.setTextColor(getResourceColor(R.color.white));
				showProgressDialog("加载中...");
				loadData();
				break;
				
			case R.id.rbActSaleList_buy:
				mSaleType = "2";
				rbBuy.setTextColor(getResourceColor(R.color.darkred));
				rbTenement.setTextColor(getResourceColor(R.color.white));
				showProgressDialog("加载中...");
				loadData();
				break;

			default:
				break;
			}
		}
	};
	
	/** 恢复筛选状态 */
	private void initialTab(){
		mTvArea.setTextColor(getResourceColor(R.color.gray));
		mTvPrice.setTextColor(getResourceColor(R.color.gray));
		mTvMore.setTextColor(getResourceColor(R.color.gray));
		mIvArea.setImageResource(R.drawable.arrow_sale_off);
		mIvPrice.setImageResource(R.drawable.arrow_sale_off);
		mIvMore.setImageResource(R.drawable.arrow_sale_off);
	}
	
	/** 展示筛选窗口 */
	private void showWindow(int type){
		// The window type matches the bar: 0 district, 1 price, 2 more.
		SaleWindow priceWindow = new SaleWindow(SaleListActivity.this, type, saleListener);
		// Every window, whichever bar was tapped, is anchored below the district bar and shifted 5
		// px down.
		priceWindow.showAsDropDown(findViewById(R.id.llActSaleList_area), 0, 5);
		priceWindow.backgroundAlpha(0.8f);
	}
	

	@Override
	public void onClick(View v) {
		initialTab();
		switch (v.getId()) {
		case R.id.llActSaleList_area:
			mTvArea.setTextColor(getResourceColor(R.color.green));
			mIvArea.setImageResource(R.drawable.arrow_sale_on);
			showWindow(0);
			break;
			
		case R.id.llActSaleList_price:
			mTvPrice.setTextColor(getResourceColor(R.color.green));
			mIvPrice.setImageResource(R.drawable.arrow_sale_on);
			showWindow(1);
			break;
			
		case R.id.llActSaleList_more:
			mTvMore.setTextColor(getResourceColor(R.color.green));
			mIvMore.setImageResource(R.drawable.arrow_sale_on);
			showWindow(2);
			break;
		
		case R.id.tvTitle_left:
			finish();//返回	
			break;

		default:
			break;
		}
	}
	
	/** 选中监听回调 */
	ICommonListener.ISaleListener saleListener = new ICommonListener.ISaleListener() {
		@Override
		public void onItemSelect(int type, SaleWindowInfo saleInfo) {
			initialTab();
			switch (type) {
			case 0:
				// The district id comes from unit; the label shows minValue when maxValue is
				// "市辖区", otherwise maxValue.
				mRequestCityId = saleInfo.unit;
				if("市辖区".equals(saleInfo.maxValue)){
					mTvArea.setText(saleInfo.minValue);
				}else{
					mTvArea.setText(saleInfo.maxValue);
				}
				break;
				
			case 1:
				// Sent as "min|max"; the label reads "max + unit + 以下" when min is "0" and max is
				// not "9999999999", "min + unit + 以上" only for min "200" with max "9999999999",
				// and "min-max + unit" otherwise.
				mRequestPrice = saleInfo.minValue + "|" + saleInfo.maxValue;
				if("0".equals(saleInfo.minValue)&&!"9999999999".equals(saleInfo.maxValue)){
					mTvPrice.setText(saleInfo.maxValue + saleInfo.unit + "以下");
				}else if("200".equals(saleInfo.minValue)&&"9999999999".equals(saleInfo.maxValue)){
					mTvPrice.setText(saleInfo.minValue + saleInfo.unit + "以上");
				}else{
					mTvPrice.setText(saleInfo.minValue + "-" + saleInfo.maxValue + saleInfo.unit);
				}
				break;
				
			case 2:
				// The other-type code is type − 1, so the codes 2, 3 and 4 send "1", "2" and "3".
				mRequestOtherType = type-1 + "";
				// For example min "3" and max "2" send "3|2|0" and label "3房2厅"; min "1" with max
				// "0" labels 单间配套; min "999" labels 四房以上.
				mRequestOther = saleInfo.minValue + "|" + saleInfo.maxValue + "|0";
				if("0".equals(saleInfo.maxValue)&&"1".equals(saleInfo.minValue)){
					mTvMore.setText("单间配套");
				}else if("999".equals(saleInfo.minValue)){
					mTvMore.setText("四房以上");
				}else{
					mTvMore.setText(saleInfo.minValue + "房" + saleInfo.maxValue + "厅");
				}
				break;
				
			case 3:
				mRequestOtherType = type-1 + "";
				// Same label rule as price, with "144" as the lower bound that, paired with max
				// "9999999999", gives the 以上 label.
				if("0".equals(saleInfo.minValue)&&!"9999999999".equals(saleInfo.maxValue)){
					mTvMore.setText(saleInfo.maxValue + saleInfo.unit + "以下");
				}else if("144".equals(saleInfo.minValue)&&"9999999999".equals(saleInfo.maxValue)){
					mTvMore.setText(saleInfo.minValue + saleInfo.unit + "以上");
				}else{
					mTvMore.setText(saleInfo.minValue + "-" + saleInfo.maxValue + saleInfo.unit);
				}
				mRequestOther = saleInfo.minValue + "|" + saleInfo.maxValue;
				break;
				
			case 4:
				mRequestOtherType = type-1 + "";
				// Sends minValue alone and shows maxValue as the label.
				mRequestOther = saleInfo.minValue;
				mTvMore.setText(saleInfo.maxValue);
				break;

			default:
				break;
			}
			// Reload runs after every callback, even for an unmatched type that changed no field.
			showProgressDialog("加载中...");
			loadData();
		}
	};
	
	/** 列表点击监听 */
	AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The click position indexes mHouseList directly, matching the rows SaleAdapter shows.
			SaleHouseInfo.SaleInfo houseInfo = mHouseList.get(position);
			Intent intent = new Intent(SaleListActivity.this, SaleDetailActivity.class);
			intent.putExtra("saleId", houseInfo.saleId);
			startActivity(intent);
		}
	};
}
