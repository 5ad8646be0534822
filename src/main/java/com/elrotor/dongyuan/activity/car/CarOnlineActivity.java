/*
 * Shows the parking spaces of the stored room in three swipeable pages: all, idle and occupied.
 * loadCarport posts the room and user ids, keeps the full result in mListAll and copies into mList
 * only the entries that match the current page. onPageSelected rebuilds mList from mListAll
 * without a new request. One CommonAdapter bound to mList backs all three page lists, so only the
 * current filter is held at a time. A cursor image one third of the screen wide slides under the
 * tab labels, and an OK result from the detail or add screens reloads the list.
 */
package com.elrotor.dongyuan.activity.car;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrotor.dongyuan.activity.BaseActivity;
import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.adapter.CommonAdapter;
import com.elrotor.dongyuan.adapter.MyPagerAdapter;
import com.elrotor.dongyuan.common.CommonData;
import com.elrotor.dongyuan.common.UrlManager;
import com.elrotor.dongyuan.connect.NwConnect;
import com.elrotor.dongyuan.model.CarOnlineInfo;
import com.elrotor.dongyuan.util.ImageUtil;
import com.elrotor.dongyuan.util.PreferencesUtil;
import com.elrotor.dongyuan.view.XListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 车联网
 */
public class CarOnlineActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Page shown last; the loadCarport callback reads it to pick which list stops refreshing and
	 * which filter to apply.
	 */
	private int currIndex = 0;// 当前页卡编号
	/**
	 * Screen width split into PAGES parts, e.g. 1080 px gives 360; it is both the cursor width and
	 * one tab step of its slide.
	 */
	private int mPagesW = 0;// 指示器移动所需距离
	public final static int PAGES = 3;// 界面总数 
	/**
	 * One list view per page, added in the order getView is called, so index i belongs to page i.
	 */
	private ArrayList<XListView> mXlvCarList = new ArrayList<XListView>();
	private ViewPager mViewPager;// 页卡内容 
	private ImageView mIvCursor;// 动画图片
	private TextView mTvParkingAll, mTvParkingIdle, mTvParkingUsing;
	private LinearLayout mLlAddParking; 
	private CommonAdapter mCommonAdapter;
	/**
	 * Full server result; onPageSelected and loadCarport filter it into mList, which the shared
	 * adapter displays.
	 */
	private List<CarOnlineInfo> mListAll = new ArrayList<CarOnlineInfo>();
	private List<CarOnlineInfo> mList = new ArrayList<CarOnlineInfo>();
	public final static int REQUEST_CODE_PARKING_DETAIL = 10000;
	public final static int REQUEST_CODE_ADD_CARPORT = 10001; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.activity_car_online); 
		initControls(); 
		// initImageView must run before initViewPager because MyOnPageChangeListener copies
		// mPagesW into its offsets when constructed; the other order would leave both offsets 0.
		initImageView();
		initViewPager();  
		loadCarport(); 
	}   

	private void initControls(){ 
		setLeftBtnClick();
		setTitleStr("车联网"); 
		mViewPager = (ViewPager) findViewById(R.id.vPager);
		mTvParkingAll = (TextView) findViewById(R.id.tvParkingAll); 
		mTvParkingIdle = (TextView) findViewById(R.id.tvParkingIdle); 
		mTvParkingUsing = (TextView) findViewById(R.id.tvParkingUsing); 
		mLlAddParking = (LinearLayout) findViewById(R.id.llAddParking); 
		// Each label passes the page it selects; changing page runs onPageSelected, which
		// refilters the list.
		mTvParkingAll.setOnClickListener(new MyOnClickListener(0));
		mTvParkingIdle.setOnClickListener(new MyOnClickListener(1));
		mTvParkingUsing.setOnClickListener(new MyOnClickListener(2));
		// Matches the starting page 0 set in initViewPager.
		mTvParkingAll.setSelected(true);
		mLlAddParking.setOnClickListener(this);
	}
	
	private void initImageView() {
		DisplayMetrics dm = new DisplayMetrics();//获取分辨率
		getWindowManager().getDefaultDisplay().getMetrics(dm); 
		mPagesW = dm.widthPixels / PAGES;
		mIvCursor = (ImageView) findViewById(R.id.cursor); 
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mIvCursor.getLayoutParams();
		lp.width = mPagesW;
		mIvCursor.setLayoutParams(lp);
	} 
 
	private void initViewPager() {
		List<View> views = new ArrayList<View>();
		views.add(getView());     
		views.add(getView());  
		views.add(getView());  
		mViewPager = (ViewPager) findViewById(R.id.vPager);
		mViewPager.setAdapter(new MyPagerAdapter(views)); 
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	} 
	
	/**
	 * Called once per page; the adapter is created on the first call only and reused, so every
	 * page shows the same mList.
	 */
	private View getView(){
		View v = View.inflate(this, R.layout.vp_item_car_online, null);  
		final XListView xlvCar = (XListView) v.findViewById(R.id.lvCarOnline); 
		if(mCommonAdapter == null){
			mCommonAdapter = new CommonAdapter(this,mList,R.layout.item_car_online,ViewHolder.class,mHandleCallBack);
		}
		xlvCar.setAdapter(mCommonAdapter);  
		// Pull-down reloads everything; load-more stays off because the whole list comes in one
		// response.
		xlvCar.setPullRefreshEnable(true);  
		xlvCar.setPullLoadEnable(false);  
		xlvCar.mFooterView.hide();
		xlvCar.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) { 
				// mList is indexed at position minus one, so row position 1 shows mList[0].
				final CarOnlineInfo info = mList.get(position-1);
				Intent i = new Intent(CarOnlineActivity.this, ParkingDetailActivity.class);
				i.putExtra("carInfo", info);
				startActivityForResult(i, REQUEST_CODE_PARKING_DETAIL);
			}
		});
		xlvCar.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() { 
				loadCarport();
			}
			
			@Override
			public void onLoadMore() { 
			}
		});  
		mXlvCarList.add(xlvCar); 
		return v;
	} 
	
	private void loadCarport(){
		showProgressDialog("加载中...");
		Map<String,String> map = new HashMap<String,String>(); 
		// Room id comes from the "house_id" preference.
		map.put("roomId", new PreferencesUtil(this).getStringValue("house_id")); 
		map.put("userId", CommonData.sUserId);  
		NwConnect.HttpConnectionCallback listener = new NwConnect.HttpConnectionCallback() {
			
			@Override
			public void execute(String response) {
				dismissProgressDialog();
				// Only the current page's list is told to stop refreshing, relying on the index
				// order of mXlvCarList.
				mXlvCarList.get(currIndex).stopRefresh(); 
				try {
					JSONObject obj = new JSONObject(response);
					if("0".equals(obj.optString("respCode"))){
						Type listType = new TypeToken<ArrayList<CarOnlineInfo>>() {}.getType();
						List<CarOnlineInfo> list = new Gson().fromJson(obj.optString("data"), listType);
						// Both lists are cleared on success even when data is empty, so an empty
						// result empties every page.
						mListAll.clear();
						mList.clear();
						if(list!=null && list.size() > 0){
							mListAll.addAll(list);
							for(CarOnlineInfo info : list){
								// Page 0 keeps every entry, page 1 keeps status "2" and page 2
								// keeps status "1", the same rules used in onPageSelected.
								if(currIndex == 0 || (currIndex == 1 ? "2" : "1").equals(info.spaceStauts)){
									mList.add(info);
								}
							}
						}
						mCommonAdapter.notifyDataSetChanged(); 
					}else{
						String msg = obj.optString("respMsg");
						// A blank respMsg falls back to the generic network message.
						if(TextUtils.isEmpty(msg)){
							msg = "网络开小差了";
						}
						showToast(msg);
					}
				} catch (Exception e) {
					// On a parse failure the lists keep their previous contents.
					showToast("网络开小差了");
					e.printStackTrace();
				}
			}
		};
		NwConnect conn = new NwConnect(this);
		conn.asyncConnect(UrlManager.CAR_ONLINE_CARPORT_LIST, map, null, NwConnect.HttpMethod.POST, listener);
	}
	
	@Override
	public void onClick(View v) { 
		switch (v.getId()) {
		case R.id.llAddParking://添加车位信息
			Intent i = new Intent(CarOnlineActivity.this,AddCarPortActivity.class);
			startActivityForResult(i, REQUEST_CODE_ADD_CARPORT); 
			break;

		default:
			break;
		}
	}
	
	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		// Only RESULT_OK triggers a reload; a cancelled screen leaves the list as it was.
		if(resultCode == Activity.RESULT_OK){
			switch(requestCode){
			case REQUEST_CODE_PARKING_DETAIL:
				// Returns to the All page before reloading, so the refreshed list is shown
				// unfiltered.
				mViewPager.setCurrentItem(0);
				loadCarport();
				break;
			case REQUEST_CODE_ADD_CARPORT:
				loadCarport();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener { 
		
		/**
		 * Pixel offsets of the second and third tab from the first, fixed when the listener is
		 * built.
		 */
		int one = mPagesW;// 页卡1 -> 页卡2 偏移量
		int two = mPagesW * 2;// 页卡1 -> 页卡3 偏移量 
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int arg0) { 
			// The slide runs from the old tab's x to the new one's, e.g. page 2 to page 1 with
			// mPagesW 360 moves 720 to 360.
			Animation animation = null; 
			switch (arg0) {
				case 0: //页卡1
				{
					if (currIndex == 1) { 
						animation = new TranslateAnimation(one, 0, 0, 0);
					} else if (currIndex == 2) {
						animation = new TranslateAnimation(two, 0, 0, 0);
					} 
					// Each case rebuilds mList from mListAll, so switching pages needs no network
					// call.
					mList.clear();
					mList.addAll(mListAll);
					mCommonAdapter.notifyDataSetChanged();
				}
					break;
				case 1: //页卡2
					if (currIndex == 0) { 
						animation = new TranslateAnimation(0, one, 0, 0);
					} else if (currIndex == 2) { 
						animation = new TranslateAnimation(two, one, 0, 0);
					} 
					mList.clear();
					for(int i=0;i<mListAll.size();i++){
						if("2".equals(mListAll.get(i).spaceStauts)){
							mList.add(mListAll.get(i));
						} 
					} 
					mCommonAdapter.notifyDataSetChanged();
					break; 
				case 2: //页卡3
					if (currIndex == 0) { 
						animation = new TranslateAnimation(0, two, 0, 0);
					} else if (currIndex == 1) { 
						animation = new TranslateAnimation(one, two, 0, 0);
					} 
					mList.clear();
					for(int i=0;i<mListAll.size();i++){
						if("1".equals(mListAll.get(i).spaceStauts)){
							mList.add(mListAll.get(i));
						} 
					} 
					mCommonAdapter.notifyDataSetChanged();
					break; 
			} 
			// Updated only after the animation start point is chosen, since that depends on the
			// old page.
			currIndex = arg0;
			// With fill-after the cursor stays at its end position; its layout position never
			// changes.
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			mIvCursor.startAnimation(animation);
			
			// Keeps the label highlight in step with the page.
			setCurrentPosition(arg0);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
		
	}
	
	/**
	 * 顶部布局点击响应器
	 */
	public class MyOnClickListener implements View.OnClickListener {
		/**
		 * Page this label selects.
		 */
		private int index = 0;

		public MyOnClickListener(int currIndex) {
			index = currIndex;
		}

		public void onClick(View v) { 
			mViewPager.setCurrentItem(index);
		}
	}
	
	/**
	 * Clears all three labels, then selects at most one; any position outside 0 to 2 leaves none
	 * selected.
	 */
	private void setCurrentPosition(int position){
		mTvParkingAll.setSelected(false);
		mTvParkingIdle.setSelected(false);
		mTvParkingUsing.setSelected(false);
		if(position == 0){
			mTvParkingAll.setSelected(true);
		}else if(position == 1){
			mTvParkingIdle.setSelected(true);
		}else if(position == 2){
			mTvParkingUsing.setSelected(true);
		}
	}
	
	/**
	 * Holds the three text views of one item_car_online row.
	 */
	public static class ViewHolder {
		TextView tvCarport,tvMonthlyTicket,tvStatus;
		public ViewHolder(View view){
			tvCarport= (TextView) view.findViewById(R.id.tvCarport);
			tvMonthlyTicket = (TextView) view.findViewById(R.id.tvMonthlyTicket);
			tvStatus = (TextView) view.findViewById(R.id.tvStatus);
		}
	}
	private CommonAdapter.HandleCallBack mHandleCallBack = new CommonAdapter.HandleCallBack() { 

		@Override
		public void handle(int position, View convertView, ViewGroup parent, Object holder, List list) {
			CarOnlineInfo carInfo = (CarOnlineInfo) list.get(position);
			ViewHolder h= (ViewHolder) holder;
			h.tvCarport.setText(carInfo.parkName);
			h.tvMonthlyTicket.setText(carInfo.validEndTime + "月票到期");
			// Status "2" is shown as idle, "1" as parked and "0" as not rented; "2" and "0" share
			// the idle background.
			if("2".equals(carInfo.spaceStauts)){
				h.tvStatus.setText("空闲中");
				h.tvStatus.setBackgroundResource(R.drawable.shape_rect_car_online_idle);
			}else if("1".equals(carInfo.spaceStauts)){
				h.tvStatus.setText("已停靠");
				h.tvStatus.setBackgroundResource(R.drawable.shape_rect_car_online_used);
			}else if("0".equals(carInfo.spaceStauts)){
				h.tvStatus.setText("未租售");
				h.tvStatus.setBackgroundResource(R.drawable.shape_rect_car_online_idle);
			}
			// Alternates the dot before the end date: even rows light red, odd rows orange.
			if(position%2==0){
				ImageUtil.setTextViewDrawableLeft(h.tvMonthlyTicket, R.drawable.shape_oval_light_red, -1, -1, 0);
			}else{
				ImageUtil.setTextViewDrawableLeft(h.tvMonthlyTicket, R.drawable.shape_oval_orange, -1, -1, 0);
			}
		}
	};
	
}
