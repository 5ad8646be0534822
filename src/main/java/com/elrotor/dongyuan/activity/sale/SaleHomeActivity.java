/*
 * Builds the rent-and-sale home screen: a paged banner filled from the banner request, a house
 * list filled from the sale/hire request, and four entry buttons. onCreate wires the views, shows
 * one progress dialog, then fires both requests at once; each callback dismisses the dialog, so
 * whichever response arrives first hides it. Banner data goes into mNewsList and is shown through
 * NewsAdapter, and the indicator dots are rebuilt from the page position modulo the list size.
 * House rows live in mHouseList, which SaleAdapter, the item click handler and onDestroy all index
 * by the same position.
 */
package com.elrotor.dongyuan.activity.sale;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrotor.dongyuan.activity.BaseActivity;
import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.activity.user.LoginActivity;
import com.elrotor.dongyuan.adapter.NewsAdapter;
import com.elrotor.dongyuan.adapter.SaleAdapter;
import com.elrotor.dongyuan.common.CommonData;
import com.elrotor.dongyuan.common.UrlManager;
import com.elrotor.dongyuan.connect.NwConnect;
import com.elrotor.dongyuan.model.NewsInfo;
import com.elrotor.dongyuan.model.SaleHouseInfo;
import com.elrotor.dongyuan.util.PicLoad;
import com.elrotor.dongyuan.util.PreferencesUtil;
import com.elrotor.dongyuan.view.AutoViewPager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 房屋售出首页
 */
public class SaleHomeActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The same list object is handed to every NewsAdapter, and parserNews refills it in place, so
	 * indicator math always sees the current banner count.
	 */
	private List<NewsInfo> mNewsList;//banner
	/**
	 * Shared with SaleAdapter; any change to it must be followed by notifyDataSetChanged, and its
	 * indices double as list positions for clicks and image release.
	 */
	private List<SaleHouseInfo.SaleInfo> mHouseList;//待售房屋
	private AutoViewPager vpBanner;//banner图控件
	private LinearLayout mLlNewsIndicator;//banner图片角标
	private SaleAdapter mSaleAdapter;//适配器
	private PreferencesUtil mPreferencesUtil;//本地存储工具类
	private RelativeLayout banner_layout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_sale_home);
		mPreferencesUtil = new PreferencesUtil(mContext);
		((TextView) findViewById(R.id.tvTitle_title)).setText("租售中心");
		mLlNewsIndicator = (LinearLayout) findViewById(R.id.llActSaleHome_indicator);
		vpBanner = (AutoViewPager) findViewById(R.id.vpActSaleHome_bannar);
		ListView lvHouse = (ListView) findViewById(R.id.lvActSaleHome_recommend);
		
		mNewsList = new ArrayList<NewsInfo>();
		mHouseList = new ArrayList<SaleHouseInfo.SaleInfo>();
		mSaleAdapter = new SaleAdapter(mContext, mHouseList);
		lvHouse.setAdapter(mSaleAdapter);
		
		findViewById(R.id.tvActSaleHome_help).setOnClickListener(this);
		findViewById(R.id.tvActSaleHome_find).setOnClickListener(this);
		findViewById(R.id.tvActSaleHome_hire).setOnClickListener(this);
		findViewById(R.id.tvActSaleHome_sale).setOnClickListener(this);
		findViewById(R.id.tvTitle_left).setOnClickListener(this);
		
		//初始化banner宽度
		banner_layout = (RelativeLayout) findViewById(R.id.banner_layout);
		// The cast requires the banner's parent to be a LinearLayout; the banner gets full screen
		// width and half of it as height, e.g. 1080 px wide gives 540 px tall.
		LinearLayout.LayoutParams laParams = (LinearLayout.LayoutParams) banner_layout.getLayoutParams();
		laParams.width = getResources().getDisplayMetrics().widthPixels;
		laParams.height = getResources().getDisplayMetrics().widthPixels / 2;
		
		// A single dialog covers both requests started below; there is no count of pending
		// responses.
		showProgressDialog("加载中...");
		loadData();
		loadNews();
		vpBanner.addOnPageChangeListener(newsPageListener);
		lvHouse.setOnItemClickListener(itemListener);
	}
	
	/** 加载banner数据 */
	private void loadNews(){
		Map<String,String> map = new HashMap<String,String>();
		// commId is sent only when a community id is stored; otherwise the banner request goes out
		// with an empty map.
		String projectId = mPreferencesUtil.getStringValue("house_community_id");
		if(!TextUtils.isEmpty(projectId)){
			map.put("commId", projectId);
		}
		
		NwConnect.HttpConnectionCallback listener = new NwConnect.HttpConnectionCallback() {
			@Override
			public void execute(String response) {
				dismissProgressDialog();
				try {
					JSONObject jsonObj = new JSONObject(response);
					String respCode = jsonObj.optString("respCode");
					// Only respCode "0" updates the banner; any other code, bad JSON or parse
					// exception leaves the current banner as it is and only prints the trace.
					if("0".equals(respCode)){
						Type listType = new TypeToken<ArrayList<NewsInfo>>(){}.getType();
				    	List<NewsInfo> list = new Gson().fromJson(jsonObj.optString("data"), listType);
				    	parserNews(list);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		};
		NwConnect nwConnect = new NwConnect(mContext);
		nwConnect.asyncConnect(UrlManager.HOME_BANNER_LIST, map, null, NwConnect.HttpMethod.POST, listener);
	}
	
	/** 数据解析 */
	private void parserNews(List<NewsInfo> list) throws Exception{
		
		// Clearing first means a null or empty data list still resets the pager to an empty
		// banner.
		mNewsList.clear();
		if (list != null && list.size() > 0) {
			mNewsList.clear();
			mNewsList.addAll(list);
		}
		
		NewsAdapter newsAdapter = new NewsAdapter(SaleHomeActivity.this, mNewsList);
		vpBanner.setAdapter(newsAdapter);
		// Starting at size × 10000 puts the pager far from page 0, and the product is a multiple
		// of size, so the first item and first dot are selected, e.g. 3 items give page 30000 and
		// dot 0.
		vpBanner.setCurrentItem(mNewsList.size() * 10000);//设置adapter和默认显示页
		addNewsIndicatorView(mNewsList.size() * 10000);//添加角标
	}
	
	/** 添加图片角标 */
	private void addNewsIndicatorView(int position) {
		if(!mNewsList.isEmpty()){
			// Maps a large pager position back to a dot, e.g. 3 items at position 30004 gives
			// 30004 % 3 = 1.
			int index = position % mNewsList.size();
			// Old dots are removed so repeated page changes redraw the set instead of appending to
			// it.
			mLlNewsIndicator.removeAllViews();
			for (int i = 0; i < mNewsList.size(); i++) {
				View view = View.inflate(mContext, R.layout.item_indicator, null);
				ImageView ivIndicator = (ImageView) view.findViewById(R.id.ivItemIndicator_image);
				if (i == index) {
					ivIndicator.setImageResource(R.drawable.indicator_on);
				} else {
					ivIndicator.setImageResource(R.drawable.indicator_off);
				}
				mLlNewsIndicator.addView(view);
			}
		}
	}
	
	/**
	 * 在activity销毁的时候释放bitmap
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each image is released under the key CommonData.getPicUrl() + salePicture with tag
		// "SaleAdapter" + index, so the index must match the row position SaleAdapter used.
		for (int i = 0; i < mHouseList.size(); i++) {
			SaleHouseInfo.SaleInfo houseInfo = mHouseList.get(i);
			PicLoad.releaseImage(CommonData.getPicUrl() + houseInfo.salePicture, "SaleAdapter" + i);
		}
	}
	
	/** 加载租房、卖房数据 */
	private void loadData(){
		Map<String,String> strMap = new HashMap<String,String>();
		// Always page 1 with up to 100 rows; rows beyond that are never requested.
		strMap.put("page","1");
		strMap.put("rows","100");
		
		NwConnect.HttpConnectionCallback listener = new NwConnect.HttpConnectionCallback() {
			@Override
			public void execute(String response) {
				dismissProgressDialog();
				try {
					JSONObject jsonObj = new JSONObject(response);
					String respCode = jsonObj.optString("respCode");
					if("0".equals(respCode)){
						SaleHouseInfo houseInfo = new Gson().fromJson(jsonObj.optString("data"), SaleHouseInfo.class);
						
						// The list is replaced in place rather than reassigned, because
						// SaleAdapter holds this exact instance.
						mHouseList.clear();
						mHouseList.addAll(houseInfo.saleList);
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
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvActSaleHome_help:
			// Help, hire and sale all open SaleFindActivity, told apart only by the type extra 3,
			// 1 and 2.
			goToSaleHelpActivity(3);
			break;
			
		case R.id.tvActSaleHome_find:
			goToActivity(SaleListActivity.class);
			break;
			
		case R.id.tvActSaleHome_hire:
			goToSaleHelpActivity(1);
			break;
			
		case R.id.tvActSaleHome_sale:
			goToSaleHelpActivity(2);
			break;
			
		case R.id.tvTitle_left:
			finish();//返回
			break;

		default:
			break;
		}
	}
	
	/** 租售帮助，跳转租购房信息 */
	protected void goToSaleHelpActivity(int type){
		// A non-empty CommonData.sUserId counts as logged in; otherwise a toast is shown and
		// LoginActivity opens instead.
		if(!TextUtils.isEmpty(CommonData.sUserId)){
			Intent intent = new Intent(SaleHomeActivity.this,SaleFindActivity.class);
			intent.putExtra("type", type);
			startActivity(intent);
		}else{
			showToast("请登录后访问");
			goToActivity(LoginActivity.class);
		}
	}
	
	/** viewPager切换监听、顺序 */
	ViewPager.OnPageChangeListener newsPageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int arg0) {
			// Adding size does not change the remainder taken in addNewsIndicatorView, e.g. 3
			// items on page 30005 gives 30008 % 3 = 2, the same as 30005 % 3; with an empty list
			// nothing is drawn.
			addNewsIndicatorView(mNewsList.size()+arg0);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
		@Override
		public void onPageScrollStateChanged(int arg0) {}
	};
	
	/** 列表点击监听 */
	AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The click position is used directly as an index into mHouseList, the list
			// SaleAdapter renders.
			SaleHouseInfo.SaleInfo houseInfo = mHouseList.get(position);
			Intent intent = new Intent(SaleHomeActivity.this, SaleDetailActivity.class);
			intent.putExtra("saleId", houseInfo.saleId);
			startActivity(intent);
		}
	};
}
