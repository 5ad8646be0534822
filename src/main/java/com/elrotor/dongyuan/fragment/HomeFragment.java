/*
 * Builds the home screen: on view creation it sizes the two carousels to the screen width and
 * fires three POST requests for announcement titles, banner news and ads, each scoped by the
 * stored community id when one exists, then fills the views from their callbacks. The banner and
 * ad callbacks refill mNewsList and mAdverList, whose sizes the page listeners then use to redraw
 * the dot indicators. Taps route to feature screens, most gated on a logged-in user id and some
 * also on a stored house id. Returning from the house picker with RESULT_OK reloads all three
 * sections.
 */
package com.elrotor.dongyuan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrotor.dongyuan.activity.HouseActivity;
import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.activity.event.EventHomeActivity;
import com.elrotor.dongyuan.activity.guard.GuardHomeActivity;
import com.elrotor.dongyuan.activity.house.HouseManageActivity;
import com.elrotor.dongyuan.activity.mine.SuggestActivity;
import com.elrotor.dongyuan.activity.notice.NoticeHomeActivity;
import com.elrotor.dongyuan.activity.progress.ProgressHomeActivity;
import com.elrotor.dongyuan.activity.property.PropertyActivity;
import com.elrotor.dongyuan.activity.sale.SaleHomeActivity;
import com.elrotor.dongyuan.activity.shop.ShopHomeActivity;
import com.elrotor.dongyuan.activity.user.LoginActivity;
import com.elrotor.dongyuan.adapter.NewsAdapter;
import com.elrotor.dongyuan.common.CommonData;
import com.elrotor.dongyuan.common.UrlManager;
import com.elrotor.dongyuan.connect.NwConnect;
import com.elrotor.dongyuan.model.NewsInfo;
import com.elrotor.dongyuan.util.HouseUtil;
import com.elrotor.dongyuan.util.PreferencesUtil;
import com.elrotor.dongyuan.util.SystemUtil;
import com.elrotor.dongyuan.view.AutoViewPager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements View.OnClickListener{
	private RelativeLayout mRlBanner;//轮播条
	private RelativeLayout mRlBottom;//轮播条
	private AutoViewPager mVpNews;//新鲜事
	private AutoViewPager mVpAdver;//广告
	private LinearLayout mLlNewsIndicator;//新鲜事小圆点
	private LinearLayout mLlAdverIndicator;//广告小圆点
	private TextView mTvHot;//热点
	private TextView mTvNew;//新闻
	private TextView mTvHose;//当前住宅
	/**
	 * Refilled by parserBanner and handed to the banner adapter; the news page listener and
	 * addNewsIndicatorView use its size as the modulus for the lit dot.
	 */
	private List<NewsInfo> mNewsList;//新鲜事列表
	private List<NewsInfo> mAdverList;//广告列表
	private PreferencesUtil mPreferencesUtil;
	private ImageView mIvBannerDefault;//默认图片
	private ImageView mIvAdvDefault;//默认图片
	
	/**
	 * The index is only stored in the arguments bundle; nothing in this class reads it back.
	 */
	public static HomeFragment newInstance(int index) {
        HomeFragment details = new HomeFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        details.setArguments(args);
        return details;
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fm_home, null);
		mPreferencesUtil = new PreferencesUtil(getActivity());
		mNewsList = new ArrayList<NewsInfo>();
		mAdverList = new ArrayList<NewsInfo>();
		mVpNews = (AutoViewPager) view.findViewById(R.id.vpFmHome_news);
		mVpAdver = (AutoViewPager) view.findViewById(R.id.vpFmHome_adver);
		mTvHot = (TextView) view.findViewById(R.id.tvFmHome_hot);
		mTvNew = (TextView) view.findViewById(R.id.tvFmHome_new);
		mTvHose = (TextView) view.findViewById(R.id.tvFmHome_currenthouse);
		mRlBanner = (RelativeLayout) view.findViewById(R.id.banner_layout);
		mRlBottom = (RelativeLayout) view.findViewById(R.id.bottom_layout);
		mIvBannerDefault = (ImageView) view.findViewById(R.id.ivBannerDefault);
		mIvAdvDefault = (ImageView) view.findViewById(R.id.ivAdvDefault);
		// The cast requires the banner's parent in fm_home to be a LinearLayout. The banner is
		// half the screen width tall and the bottom strip a third, so a 1080 px wide screen gives
		// 540 px and 360 px.
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)mRlBanner.getLayoutParams(); 
		linearParams.width = activity.getResources().getDisplayMetrics().widthPixels;
		linearParams.height = activity.getResources().getDisplayMetrics().widthPixels/2;
		mRlBanner.setLayoutParams(linearParams);
		linearParams = (LinearLayout.LayoutParams)mRlBottom.getLayoutParams(); 
		linearParams.width = activity.getResources().getDisplayMetrics().widthPixels;
		linearParams.height = activity.getResources().getDisplayMetrics().widthPixels/3;
		mRlBottom.setLayoutParams(linearParams);
		
		//设置新闻图片滑动监听
		mVpNews.addOnPageChangeListener(newsPageListener);
		mVpAdver.addOnPageChangeListener(adverPageListener);
		// Keeps up to three ad pages on each side of the current one alive.
		mVpAdver.setOffscreenPageLimit(3);
		mLlNewsIndicator = (LinearLayout) view.findViewById(R.id.llFmHome_indicator);
		mLlAdverIndicator = (LinearLayout) view.findViewById(R.id.llFmHome_adverindicator);
		// Both lists and all target views are set up above before the requests start, because the
		// callbacks write into them when responses arrive.
		updateData();
		
		mTvHose.setOnClickListener(this);
		view.findViewById(R.id.ivFmHome_phone).setOnClickListener(this);//客服
		view.findViewById(R.id.tvFmHome_guard).setOnClickListener(this);//门禁
		view.findViewById(R.id.tvCarOnline).setOnClickListener(this);//进度
		view.findViewById(R.id.tvFmHome_saler).setOnClickListener(this);//装修
		view.findViewById(R.id.tvFmHome_pay).setOnClickListener(this);//缴费
		view.findViewById(R.id.tvFmHome_property).setOnClickListener(this);//物业
		view.findViewById(R.id.tvDecoration).setOnClickListener(this);//商城
		view.findViewById(R.id.tvFmHome_advice).setOnClickListener(this);//意见
		view.findViewById(R.id.tvFmHome_certification).setOnClickListener(this);//认证
		view.findViewById(R.id.rlFmHome_announcement).setOnClickListener(this);//公告
		return view;
	}
	
	/**
	 * Starts three independent requests with no ordering between their callbacks, and each
	 * callback calls dismissProgressDialog.
	 */
	public void updateData(){
		loadAnnouncement();
		loadBanner();
		loadAdver();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the label follows a house chosen on another screen; an empty or
		// null name falls back to fixed text.
		String currentHouse  = HouseUtil.findLocalHouseName(getActivity());//获取默认住宅
		if(!TextUtils.isEmpty(currentHouse)){
			mTvHose.setText(currentHouse);
		}else{
			mTvHose.setText("东驿站");
		}
	}
	
	/**
	 * 获取公告
	 */
	private void loadAnnouncement() {
		// commId is added only when a community id is stored; otherwise the parameter map goes out
		// empty.
		String projectId = mPreferencesUtil.getStringValue("house_community_id");
		Map<String, String> map = new HashMap<String, String>();
		if (!TextUtils.isEmpty(projectId)) {
			map.put("commId",projectId);
		}
		NwConnect.HttpConnectionCallback listener = new NwConnect.HttpConnectionCallback() {
			@Override
			public void execute(String result) {
				dismissProgressDialog();
				try {
					JSONObject obj = new JSONObject(result);
					String respCode = obj.optString("respCode");
					// Any respCode other than "0" is ignored and leaves both labels as they were.
					if ("0".equals(respCode)) {
						Type type = new TypeToken<ArrayList<NewsInfo>>(){}.getType();
						List<NewsInfo> list = new Gson().fromJson(obj.optString("data"),type);
						// The first item's title fills the hot label and the second's the new
						// label; one item clears the second label, and none clears both.
						mTvHot.setText(list.size()>0 ? list.get(0).title : "");
						mTvNew.setText(list.size()>1 ? list.get(1).title : "");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		new NwConnect(getActivity()).asyncConnect(
				UrlManager.GET_HOME_NEWS, map, null, NwConnect.HttpMethod.POST,
				listener);
	}
	
	/**
	 * 加载广告
	 */
	private void loadAdver(){
		Map<String , String> map = new HashMap<String, String>();
		String projectId = mPreferencesUtil.getStringValue("house_community_id");
		if(!TextUtils.isEmpty(projectId)){
			map.put("commId", projectId);
		}
		NwConnect.HttpConnectionCallback listener = new NwConnect.HttpConnectionCallback() {
			
			@Override
			public void execute(String result) {
				dismissProgressDialog();
				try{
					JSONObject obj = new JSONObject(result);
					String respCode = obj.optString("respCode");
					if("0".equals(respCode)){
						Type type = new TypeToken<ArrayList<NewsInfo>>(){}.getType();
						List<NewsInfo> list = new Gson().fromJson(obj.optString("data"),type);
						// Exceptions thrown by parserAdver are caught by the same handler below.
						parserAdver(list);
					}
				}catch(Exception e){
						e.printStackTrace();
				}
			}
		};
		new NwConnect(getActivity()).asyncConnect(UrlManager.HOME_ADVERT_LIST, map, null, NwConnect.HttpMethod.POST, listener);
	}
	
	/**
	 * 加载新鲜事图片
	 */
	private void loadBanner(){
		Map<String , String> map = new HashMap<String, String>();
		String projectId = mPreferencesUtil.getStringValue("house_community_id");
		if(!TextUtils.isEmpty(projectId)){
			map.put("commId", projectId);
		}
		NwConnect.HttpConnectionCallback listener = new NwConnect.HttpConnectionCallback() {
			
			@Override
			public void execute(String result) {
				dismissProgressDialog();
				try{
					JSONObject obj = new JSONObject(result);
					String respCode = obj.optString("respCode");
					if("0".equals(respCode)){
						Type type = new TypeToken<ArrayList<NewsInfo>>(){}.getType();
						List<NewsInfo> list = new Gson().fromJson(obj.optString("data"),type);
						// Exceptions thrown by parserBanner are caught by the handler below and
						// only printed.
						parserBanner(list);
					}
				}catch(Exception e){
						e.printStackTrace();
				}
			}
		};
		new NwConnect(getActivity()).asyncConnect(UrlManager.HOME_BANNER_LIST, map, null, NwConnect.HttpMethod.POST, listener);
	}
	
	/**
	 * 广告
	 */
	private void addAdverIndicatorView(int index){
		// Rebuilds every dot on each call: one item_indicator view per ad, with only the dot at
		// index mod size switched on.
		mLlAdverIndicator.removeAllViews();
        // Returning right after removeAllViews leaves no dots when there are no ads and keeps the
        // modulo below from dividing by zero.
        if(mAdverList.isEmpty()){
            return;
        }
        //设置小圆点的指针
        index = index%mAdverList.size();
        for(int i=0;i<mAdverList.size();i++){
            View view = View.inflate(getContext(), R.layout.item_indicator, null);
            ImageView ivIndicator = (ImageView) view.findViewById(R.id.ivItemIndicator_image);
            if(i == index){
                ivIndicator.setImageResource(R.drawable.indicator_on);
            }else{
                ivIndicator.setImageResource(R.drawable.indicator_off);
            }
            mLlAdverIndicator.addView(view);	
		}
	}
	
	/**
	 * Same as addAdverIndicatorView. Any exception, such as from a detached context, is swallowed.
	 */
	private void addNewsIndicatorView(int index){
		// The old dots are removed outside the try, so they are cleared even if building the new
		// ones fails.
		mLlNewsIndicator.removeAllViews();
		try{
            if(mNewsList.isEmpty()){
                return;
            }
            //设置小圆点的指针
            index = index%mNewsList.size();
            for(int i=0;i<mNewsList.size();i++){
                View view = View.inflate(getContext(), R.layout.item_indicator, null);
                ImageView ivIndicator = (ImageView) view.findViewById(R.id.ivItemIndicator_image);
                if(i == index){
                    ivIndicator.setImageResource(R.drawable.indicator_on);
                }else{
                    ivIndicator.setImageResource(R.drawable.indicator_off);
                }
                mLlNewsIndicator.addView(view);
            }
		}catch(Exception e){
		}
	}
	
	private void parserBanner(List<NewsInfo> list) throws Exception{
		// Clearing first means a null or empty response empties the pager and shows the default
		// image instead of keeping the old items.
		mNewsList.clear();
        if(list == null || list.size() <= 0){
        	mIvBannerDefault.setVisibility(View.VISIBLE);
        }else{
    		mNewsList.clear();
            mNewsList.addAll(list);
            mIvBannerDefault.setVisibility(View.GONE);
        }
        // A new adapter is set on each load, so the pager binds to the refilled list.
        NewsAdapter newsAdapter = new NewsAdapter(getActivity(), mNewsList);
        mVpNews.setAdapter(newsAdapter);
        // The start position is a multiple of the list size, so the first dot lit is index 0: 4
        // items start at 40000, and 40000 % 4 = 0. With no items both calls get 0.
        mVpNews.setCurrentItem(mNewsList.size()*10000);
        addNewsIndicatorView(mNewsList.size()*10000);
	}
	
	/**
	 * Same flow as parserBanner, applied to the ad list, the ad pager and the ad default image.
	 */
	private void parserAdver(List<NewsInfo> list) throws Exception{
		mAdverList.clear();
        if(list == null || list.size() <= 0){
        	mIvAdvDefault.setVisibility(View.VISIBLE);
        }else{
        	mAdverList.clear();
        	mAdverList.addAll(list);
            mIvAdvDefault.setVisibility(View.GONE);
        }
        NewsAdapter adverAdapter = new NewsAdapter(getActivity(), mAdverList);
        mVpAdver.setAdapter(adverAdapter);
        mVpAdver.setCurrentItem(mAdverList.size()*10000);
        addAdverIndicatorView(mAdverList.size()*10000);
	}
	
	/**
	 * 图片滚动监听
	 */
	ViewPager.OnPageChangeListener newsPageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			addNewsIndicatorView(mNewsList.size() + position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};
	
	/**
	 * 广告滚动监听
	 */
	ViewPager.OnPageChangeListener adverPageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			addAdverIndicatorView(mAdverList.size() + position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};
	
	/**
	 * Passed when onClick starts the house picker and matched again in onActivityResult.
	 */
	private static final int REQUEST_CODE_HOUSE = 10;//选择住宅
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
		case REQUEST_CODE_HOUSE:
			// Only RESULT_OK reloads the sections, and each reload reads house_community_id from
			// preferences again; other request codes fall through.
			if(activity.RESULT_OK == resultCode){
				updateData();
			}
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		// Read once per click; the pay, property, announcement and progress cases also need it to
		// be non-empty.
		String houseId = mPreferencesUtil.getStringValue("house_id");
		switch (v.getId()) {
		case R.id.ivFmHome_phone:
			SystemUtil.sendPhone(getActivity(), "4000000000");
			break;
		case R.id.tvFmHome_guard://门禁
			// A non-empty CommonData.sUserId is the login check for every gated case; failing it
			// shows a toast and opens the login screen.
			if (!TextUtils.isEmpty(CommonData.sUserId)) {
				// The dialog shown here is dismissed in the callback of loadGuardType.
				showProgressDialog("加载中...");
				loadGuardType();
			} else {
				showToast("请登录后访问");
				goToActivity(LoginActivity.class);
			}
			break;
		case R.id.tvFmHome_pay://缴费
			if (!TextUtils.isEmpty(CommonData.sUserId)) {
				if(TextUtils.isEmpty(houseId)){
					showToast("请先认证房屋");
				}else{
					goToActivity(PropertyActivity.class);
				}
			} else {
				showToast("请登录后访问");
				goToActivity(LoginActivity.class);
			}
			break;
		case R.id.tvFmHome_property://物业
			if (!TextUtils.isEmpty(CommonData.sUserId)) {
				if(TextUtils.isEmpty(houseId)){
					showToast("请先认证房屋");
				}else{
					goToActivity(EventHomeActivity.class);
				}
			} else {
				showToast("请登录后访问");
				goToActivity(LoginActivity.class);
			}
			break;
		case R.id.tvFmHome_advice://建议
			if (!TextUtils.isEmpty(CommonData.sUserId)) {
				goToActivity(SuggestActivity.class);
			} else {
				showToast("请登录后访问");
				goToActivity(LoginActivity.class);
			}
			break;
		case R.id.tvFmHome_certification://认证
			if (!TextUtils.isEmpty(CommonData.sUserId)) {
				goToActivity(HouseManageActivity.class);
			} else {
				showToast("请登录后访问");
				goToActivity(LoginActivity.class);
			}
			break;
		// Reachable without login.
		case R.id.tvFmHome_saler://装修
			goToActivity(SaleHomeActivity.class);
			break;
		case R.id.rlFmHome_announcement://公告
			if (!TextUtils.isEmpty(CommonData.sUserId)) {
				if(TextUtils.isEmpty(houseId)){
					showToast("请先认证房屋");
				}else{
					goToActivity(NoticeHomeActivity.class);
				}
			} else {
				showToast("请登录后访问");
				goToActivity(LoginActivity.class);
			}
			break;
		case R.id.tvCarOnline://进度
			if (!TextUtils.isEmpty(CommonData.sUserId)) {
				if(TextUtils.isEmpty(houseId)){
					showToast("请先认证房屋");
				}else{
					goToActivity(ProgressHomeActivity.class);
				}
			} else {
				showToast("请登录后访问");
				goToActivity(LoginActivity.class);
			}
			break;
		case R.id.tvFmHome_currenthouse://当前住宅
			if (!TextUtils.isEmpty(CommonData.sUserId)) {
				Intent intent = new Intent(getActivity(), HouseActivity.class);
				intent.putExtra("isSave", true);
				// Started from the hosting activity with REQUEST_CODE_HOUSE and isSave set to
				// true.
				getActivity().startActivityForResult(intent, REQUEST_CODE_HOUSE);
			} else {
				showToast("请登录后访问");
				goToActivity(LoginActivity.class);
			}
			break;
		// Reachable without login.
		case R.id.tvDecoration://商城
			goToActivity(ShopHomeActivity.class);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取门禁类型
	 */
	private void loadGuardType(){
		Map<String , String> map = new HashMap<String, String>();
		String projectId = mPreferencesUtil.getStringValue("house_community_id");
		if(!TextUtils.isEmpty(projectId)){
			map.put("commId", projectId);
		}
		NwConnect.HttpConnectionCallback listener = new NwConnect.HttpConnectionCallback() {
			
			@Override
			public void execute(String result) {
				dismissProgressDialog();
				try{
					JSONObject obj = new JSONObject(result);
					String respCode = obj.optString("respCode");
					if("0".equals(respCode)){
						// optInt yields 0 when data is missing or zero, and then nothing happens
						// and no message is shown.
						int entrance_cmd = obj.optInt("data");
						if(entrance_cmd!=0){
							// The command is stored in the shared CommonData field before
							// GuardHomeActivity is opened.
							CommonData.sEntranceCmd = entrance_cmd;
							goToActivity(GuardHomeActivity.class);
						}
						
					}else{
						// A non-zero respCode shows the server's message.
						showToast(obj.optString("respMsg"));
					}
				}catch(Exception e){
						e.printStackTrace();
				}
			}
		};
		new NwConnect(getActivity()).asyncConnect(UrlManager.LLING_SDK_GUARD_TYPE, map, null, NwConnect.HttpMethod.POST, listener);
	}
}
