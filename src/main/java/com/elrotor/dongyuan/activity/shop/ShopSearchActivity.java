/*
 * Lists merchants filtered by a category and a house, both first read from the "shopInfo" and
 * "houseInfo" extras of the launching intent. Each filter change, from the category drop-down or
 * from ShopSelectActivity's result, calls shopList again. shopList posts the current filters and
 * rebuilds both the category list and the merchant list from the response. The category list gets
 * a leading "全部" entry with no id, so choosing it leaves typeCode out of the next request. Tapping
 * a row opens ShopDetailActivity.
 */
package com.elrotor.dongyuan.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.BaseActivity;
import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.activity.user.LoginActivity;
import com.elrotor.dongyuan.adapter.GoodsAdapter;
import com.elrotor.dongyuan.common.CommonData;
import com.elrotor.dongyuan.common.ICommonListener;
import com.elrotor.dongyuan.common.UrlManager;
import com.elrotor.dongyuan.connect.NwConnect;
import com.elrotor.dongyuan.model.GoodsInfo;
import com.elrotor.dongyuan.model.HouseInfo;
import com.elrotor.dongyuan.model.HouseSelectInfo;
import com.elrotor.dongyuan.model.ShopTitleInfo;
import com.elrotor.dongyuan.view.ShopWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class ShopSearchActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Pairs the ShopSelectActivity request with its result in onActivityResult.
	 */
	private static final int REQUEST_CODE_HOUSE = 14;
	private TextView mTvHouse;
	private TextView mTvType;
	private ShopTitleInfo mShopTitleInfo;

	private ListView mLvContent;

	private List<GoodsInfo> mGoodsList;
	private GoodsAdapter mGoodsAdapter;

	/**
	 * Null until the first successful response; it supplies the entries of the category drop-down.
	 */
	private List<ShopTitleInfo> mShopTitleList;
	private HouseInfo mHouseInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_shop_search);
		((TextView) findViewById(R.id.tvTitle_title)).setText("周边商户");

		mGoodsList = new ArrayList<GoodsInfo>();
		mGoodsAdapter = new GoodsAdapter(mContext, mGoodsList);
		mLvContent = (ListView) findViewById(R.id.lvActShopSearch_content);
		mLvContent.setAdapter(mGoodsAdapter);
		mLvContent.setOnItemClickListener(itemListener);

		mTvHouse = (TextView) findViewById(R.id.tvActShopSearch_area);
		mTvType = (TextView) findViewById(R.id.tvActShopSearch_type);
		// The "shopInfo" extra must be present, since its content is read at once.
		mShopTitleInfo = (ShopTitleInfo) getIntent().getSerializableExtra("shopInfo");
		// May be null; commId is then left out of the request and the area label keeps its layout
		// text.
		mHouseInfo = (HouseInfo) getIntent().getSerializableExtra("houseInfo");
		mTvType.setText(mShopTitleInfo.content);

		if (null != mHouseInfo && !TextUtils.isEmpty(mHouseInfo.project)) {
			mTvHouse.setText(mHouseInfo.project);
		}

		findViewById(R.id.llActShopSearch_type).setOnClickListener(this);
		findViewById(R.id.llActShopSearch_area).setOnClickListener(this);
		findViewById(R.id.tvTitle_left).setOnClickListener(this);

		shopList();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (REQUEST_CODE_HOUSE == requestCode && RESULT_OK == resultCode) {
			// The result carries a HouseSelectInfo whose name and id are copied into a new
			// HouseInfo, so the next request filters by that id.
			HouseSelectInfo houseInfo = (HouseSelectInfo) intent.getSerializableExtra("houseInfo");
			mHouseInfo = new HouseInfo();
			mHouseInfo.project = houseInfo.name;
			mHouseInfo.commId = houseInfo.id;
			if (mHouseInfo != null) {
				mTvHouse.setText(mHouseInfo.project);
			} else {
				mTvHouse.setText("全部");
			}
			// Reloads with the new house and keeps the current category.
			shopList();
		}
	}

	private void shopList() {
		showProgressDialog("加载中...");
		Map<String, String> map = new HashMap<String, String>();
		// Each filter is sent only when set; an empty id, as on the "全部" entry, leaves the key out
		// of the request.
		if (null != mShopTitleInfo && !TextUtils.isEmpty(mShopTitleInfo.id)) {
			map.put("typeCode", mShopTitleInfo.id);
		}
		if (null != mHouseInfo && !TextUtils.isEmpty(mHouseInfo.commId)) {
			map.put("commId", mHouseInfo.commId);
		}
		map.put("page", "1");
		// Asks for up to 1000 rows on page 1, in a single page.
		map.put("rows", "1000");
		NwConnect.HttpConnectionCallback listener = new NwConnect.HttpConnectionCallback() {

			@Override
			public void execute(String response) {
				dismissProgressDialog();
				try {
					org.json.JSONObject obj = new org.json.JSONObject(response);
					if ("0".equals(obj.optString("respCode"))) {
						parserData(obj);
					} else {
						String msg = obj.optString("respMsg");
						if (TextUtils.isEmpty(msg))
							msg = "网络开小差了";
						showToast(msg);
					}
				} catch (Exception e) {
					showToast("网络开小差了");
					e.printStackTrace();
				}
			}
		};
		new NwConnect(mContext).asyncConnect(UrlManager.GET_SALER_LIST, map, null, NwConnect.HttpMethod.POST, listener);
	}

	private void parserData(org.json.JSONObject obj) throws JSONException {
		org.json.JSONObject data = obj.getJSONObject("data");
		org.json.JSONArray typeArray = data.getJSONArray("typeList");
		// Rebuilt on every response, so the drop-down shows the categories of the latest request;
		// index 0 is always the "全部" entry, with no id or image URL set.
		mShopTitleList = new ArrayList<ShopTitleInfo>();
		ShopTitleInfo shopInfo = new ShopTitleInfo();
		shopInfo.content = "全部";
		mShopTitleList.add(shopInfo);

		for (int i = 0; i < typeArray.length(); i++) {
			ShopTitleInfo typeInfo = new ShopTitleInfo();
			org.json.JSONObject json = typeArray.getJSONObject(i);
			typeInfo.imageUrl = CommonData.getPicUrl() + json.optString("typeIcon");
			typeInfo.content = json.optString("typeName");
			typeInfo.id = json.optString("typeCode");
			typeInfo.createTime = json.optString("createTime");
			mShopTitleList.add(typeInfo);
		}

		org.json.JSONArray shopArray = data.getJSONArray("merchamtList");
		// Cleared and refilled in place so the adapter, built on this same list, shows only the
		// latest results.
		mGoodsList.clear();
		for (int i = 0; i < shopArray.length(); i++) {
			GoodsInfo goodsInfo = new GoodsInfo();
			org.json.JSONObject json = shopArray.getJSONObject(i);
			goodsInfo.id = json.optString("id");
			goodsInfo.goodsName = json.optString("merchantName");
			goodsInfo.createTime = json.optString("createTime");
			goodsInfo.phone = json.optString("merchantTel");
			goodsInfo.remark = json.optString("merchantDet");
			goodsInfo.businessScope = json.optString("merchantTag");
			goodsInfo.imageUrl = CommonData.getPicUrl() + json.optString("merchantPic");
			mGoodsList.add(goodsInfo);
		}
		mGoodsAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llActShopSearch_area:
			// Choosing an area needs a logged-in user id; without one a toast is shown and login
			// opens.
			if (!TextUtils.isEmpty(CommonData.sUserId)) {
				Intent intent = new Intent(mContext, ShopSelectActivity.class);
				intent.putExtra("addAll", true);
				startActivityForResult(intent, REQUEST_CODE_HOUSE);
			} else {
				showToast("请登录后访问");
				goToActivity(LoginActivity.class);
			}
			break;
		case R.id.llActShopSearch_type:
			View view = findViewById(R.id.llActShopSearch_type);
			// The drop-down is made as wide as the type row it hangs below.
			int width = view.getWidth();
			ShopWindow shopWindow = new ShopWindow(mContext, width, mShopTitleList);
			shopWindow.setShopListener(new ICommonListener.IShopListener() {

				@Override
				public void onItemSelect(ShopTitleInfo shopTitleInfo) {
					// A selection replaces the current category and reloads at once, keeping the
					// current house.
					mShopTitleInfo = shopTitleInfo;
					mTvType.setText(mShopTitleInfo.content);
					shopList();
				}
			});
			shopWindow.showAsDropDown(view);
			break;
		case R.id.tvTitle_left:
			finish();
			break;
		}
	}

	AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position indexes mGoodsList directly, which holds the rows of the latest response.
			GoodsInfo goodsInfo = mGoodsList.get(position);

			Intent intent = new Intent(mContext, ShopDetailActivity.class);
			intent.putExtra("goodsInfo", goodsInfo);
			startActivity(intent);
		}
	};

}
