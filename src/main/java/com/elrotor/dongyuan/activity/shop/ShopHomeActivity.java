/*
 * Shows a home screen of merchant categories and merchants, fetched together by one POST request
 * started from onCreate. The response fills up to eight category tiles, whose views are found
 * through generated resource names, and a list whose adapter watches a shared GoodsInfo list.
 * Tapping a tile opens ShopSearchActivity with that category and the current house, and tapping a
 * row opens ShopDetailActivity. The house row opens HouseActivity for a result. Tile images are
 * loaded under per-index keys and released under the same keys in onDestroy.
 */
package com.elrotor.dongyuan.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.BaseActivity;
import com.elrotor.dongyuan.activity.HouseActivity;
import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.activity.user.LoginActivity;
import com.elrotor.dongyuan.adapter.GoodsAdapter;
import com.elrotor.dongyuan.common.CommonData;
import com.elrotor.dongyuan.common.UrlManager;
import com.elrotor.dongyuan.connect.NwConnect;
import com.elrotor.dongyuan.model.GoodsInfo;
import com.elrotor.dongyuan.model.HouseInfo;
import com.elrotor.dongyuan.model.ShopTitleInfo;
import com.elrotor.dongyuan.util.HouseUtil;
import com.elrotor.dongyuan.util.PicLoad;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class ShopHomeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Tags the HouseActivity request so onActivityResult reacts only to that result.
	 */
	private static final int REQUEST_CODE_HOUSE = 14;

	private TextView mTvHouse;
	/**
	 * Parallel arrays of eight entries each: index i holds the container, icon and label of the
	 * same category tile.
	 */
	private LinearLayout[] mLlTop;
	private ImageView[] mIvTop;
	private TextView[] mTvTop;

	private ListView mLvContent;

	/**
	 * Same list instance the adapter was built with; it is cleared and refilled in place, never
	 * replaced, so notifyDataSetChanged sees the new rows.
	 */
	private List<GoodsInfo> mGoodsList;
	private GoodsAdapter mGoodsAdapter;

	/**
	 * Stays null until the first successful response, so tile clicks before that do nothing.
	 */
	private List<ShopTitleInfo> mShopTitleList;

	private HouseInfo mHouseInfo;

	/**
	 * Guards the pre-draw listener so the tiles are resized only on the first pass.
	 */
	private boolean mIsFirst = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_shop_home);
		((TextView) findViewById(R.id.tvTitle_title)).setText("周边商户");
		mGoodsList = new ArrayList<GoodsInfo>();
		// The adapter must exist before initialView, which attaches it to the list view.
		mGoodsAdapter = new GoodsAdapter(mContext, mGoodsList);

		// Arrays are sized before initialView because initialTitle fills them by index.
		mLlTop = new LinearLayout[8];
		mIvTop = new ImageView[8];
		mTvTop = new TextView[8];
		initialView();
		shopList();
	}

	private void initialView() {
		initialTitle();

		mTvHouse = (TextView) findViewById(R.id.tvActShopHome_house);
		mLvContent = (ListView) findViewById(R.id.lvActShopHome_content);
		mLvContent.setAdapter(mGoodsAdapter);
		mLvContent.setOnItemClickListener(itemListener);

		// The stored house becomes the starting house; when it is absent or its project is empty,
		// the label keeps its layout text.
		mHouseInfo = HouseUtil.findHouseInfo(mContext);
		if (null != mHouseInfo && !TextUtils.isEmpty(mHouseInfo.project)) {
			mTvHouse.setText(mHouseInfo.project);
		}

		findViewById(R.id.llActShopHome_house).setOnClickListener(this);
		findViewById(R.id.tvTitle_left).setOnClickListener(this);
	}

	private void initialTitle() {
		for (int i = 0; i < 8; i++) {
			String llName = "llActShopHome_top" + i;
			String ivName = "ivActShopHome_top" + i;
			String tvName = "tvActShopHome_top" + i;

			// Ids are resolved by name, so the layout must define llActShopHome_top0 to _top7 and
			// the matching iv and tv names; getIdentifier returns 0 for a missing name.
			int llId = getResources().getIdentifier(llName, "id", getPackageName());
			int ivId = getResources().getIdentifier(ivName, "id", getPackageName());
			int tvId = getResources().getIdentifier(tvName, "id", getPackageName());

			mLlTop[i] = (LinearLayout) findViewById(llId);
			mIvTop[i] = (ImageView) findViewById(ivId);
			mTvTop[i] = (TextView) findViewById(tvId);
			// Attaches tile i's click handler now; it reads mShopTitleList only when clicked.
			clickTitle(i);
		}

		setTitleHeight();
	}

	// Makes each category tile square once its width has been measured.
	private void setTitleHeight() {
		// Width is known only after layout, so it is read in a pre-draw callback; for example, if
		// the first tile measures 180 px wide, every tile gets new 180 x 180 params.
		ViewTreeObserver vto = mLlTop[0].getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				if (mIsFirst) {
					mIsFirst = false;
					int width = mLlTop[0].getMeasuredWidth();
					for (int i = 0; i < 8; i++) {
						mLlTop[i].setLayoutParams(new LinearLayout.LayoutParams(width, width));
					}
					// Returning true lets the current frame draw.
					return true;
				}
				return true;
			}
		});
	}

	private void clickTitle(final int position) {
		mLlTop[position].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tile index maps directly to list position; tiles beyond the number of returned
				// categories, and clicks before data arrives, are ignored.
				if (null != mShopTitleList && position < mShopTitleList.size()) {
					ShopTitleInfo shopInfo = mShopTitleList.get(position);
					Intent intent = new Intent(mContext, ShopSearchActivity.class);
					intent.putExtra("shopInfo", shopInfo);
					intent.putExtra("houseInfo", mHouseInfo);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Requests page 1 with 15 rows, empty commId and typeCode, and homePage set to 1; the callback
	 * dismisses the progress dialog whatever the outcome.
	 */
	private void shopList() {
		showProgressDialog("加载中...");
		Map<String, String> map = new HashMap<String, String>();
		map.put("commId", "");
		map.put("typeCode", "");
		map.put("homePage", "1");
		map.put("page", "1");
		map.put("rows", "15");
		NwConnect.HttpConnectionCallback listener = new NwConnect.HttpConnectionCallback() {

			@Override
			public void execute(String response) {
				dismissProgressDialog();
				try {
					org.json.JSONObject obj = new org.json.JSONObject(response);
					// respCode "0" marks success; any other code shows respMsg, or the fallback
					// text when it is empty.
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
		// Rebuilt on every parse so tile indexes match the latest response.
		mShopTitleList = new ArrayList<ShopTitleInfo>();
		for (int i = 0; i < typeArray.length(); i++) {
			// Only the first eight categories are kept, one per tile; with 11 categories, entries
			// 8 to 10 are skipped and the list ends with size 8.
			if (i < 8) {
				ShopTitleInfo shopInfo = new ShopTitleInfo();
				org.json.JSONObject json = typeArray.getJSONObject(i);
				// optString gives "" for an absent key, so a missing icon leaves only the picture
				// base URL.
				shopInfo.imageUrl = CommonData.getPicUrl() + json.optString("typeIcon");
				shopInfo.content = json.optString("typeName");
				shopInfo.id = json.optString("typeCode");
				shopInfo.createTime = json.optString("createTime");
				mShopTitleList.add(shopInfo);

				// The key "ShopHomeActivity" + i is the key onDestroy uses to release this image.
				PicLoad.getImage(mIvTop[i], "ShopHomeActivity" + i, shopInfo.imageUrl);
				mTvTop[i].setText(shopInfo.content);
			}
		}

		org.json.JSONArray shopArray = data.getJSONArray("merchamtList");
		// Cleared before refilling so a repeated response replaces rows rather than appending
		// them.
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

	AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position indexes mGoodsList directly, as no header rows are added to the list view
			// here.
			GoodsInfo goodsInfo = mGoodsList.get(position);

			Intent intent = new Intent(mContext, ShopDetailActivity.class);
			intent.putExtra("goodsInfo", goodsInfo);
			startActivity(intent);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases each tile image with the same URL and index key used when it was loaded; the
		// list is null when no response was parsed.
		if (mShopTitleList != null) {
			for (int i = 0; i < mShopTitleList.size(); i++) {
				PicLoad.releaseImage(mShopTitleList.get(i).imageUrl, "ShopHomeActivity" + i);
			}
		}
		mGoodsAdapter.release();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only the house and its label change; the merchant list is not reloaded here.
		if (REQUEST_CODE_HOUSE == requestCode && RESULT_OK == resultCode) {
			mHouseInfo = (HouseInfo) intent.getSerializableExtra("houseInfo");
			if (mHouseInfo != null) {
				mTvHouse.setText(mHouseInfo.project);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.llActShopHome_house:
			// Picking a house requires a logged-in user id; otherwise the user is sent to login.
			if (!TextUtils.isEmpty(CommonData.sUserId)) {
				startActivityForResult(new Intent(mContext, HouseActivity.class), REQUEST_CODE_HOUSE);
			} else {
				showToast("请登录后访问");
				goToActivity(LoginActivity.class);
			}
			break;
		case R.id.tvTitle_left:
			finish();
			break;
		}
	}

}
