/*
 * Builds the community home screen: a banner pager whose height is half the screen width, with one
 * dot per banner, a list of activities and a grid of popular interactions. Each time the fragment
 * resumes or is shown again, it opens a progress dialog and sends two asynchronous POST requests.
 * The activities response is split into banner items and home-page activities, and both are
 * filtered by their start/end time window before reaching their views. The interactions response
 * replaces dynamicList and goes straight to the grid. The item click handlers read activityList
 * and dynamicList by position, so those fields must hold what the adapters were last given.
 */
package com.elrotor.dongyuan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrotor.dongyuan.activity.ActivityListUI;
import com.elrotor.dongyuan.activity.DynamicDetailsActivity;
import com.elrotor.dongyuan.activity.DynamicListUI;
import com.elrotor.dongyuan.activity.EventDetailsActivity;
import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.adapter.ActivityAdapter;
import com.elrotor.dongyuan.adapter.BannerAdapter;
import com.elrotor.dongyuan.adapter.DynamicAdapter;
import com.elrotor.dongyuan.common.UrlManager;
import com.elrotor.dongyuan.connect.NwConnect;
import com.elrotor.dongyuan.model.CommunityHomeInfo;
import com.elrotor.dongyuan.model.DynamicEntity;
import com.elrotor.dongyuan.view.AutoViewPager;
import com.elrotor.dongyuan.view.MyGridView;
import com.elrotor.dongyuan.view.MyListView;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CommunityFragment extends BaseFragment implements View.OnClickListener{

    private RelativeLayout banner_layout;
    private AutoViewPager banner;
    private LinearLayout community_indicator;
    private TextView activity_more ,dynamic_more;
    private MyListView activity_listView;
    private MyGridView dynamic_gridView;
    private ActivityAdapter activityAdapter;
    private DynamicAdapter dynamicAdapter;
    private LinearLayout.LayoutParams layoutParams;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.community_fragment, container, false);
        initView(parentView);
        initData();
        return parentView;
    }
    private void initView(View parentView){
        banner_layout = (RelativeLayout) parentView.findViewById(R.id.banner_layout);
        // The cast requires banner_layout to sit inside a LinearLayout. Width and height are then
        // overridden from the display metrics.
        layoutParams = (LinearLayout.LayoutParams)banner_layout.getLayoutParams();
        layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels;
        // Gives a 2:1 banner: on a 1080-pixel-wide screen the layout becomes 1080 by 540.
        layoutParams.height = mContext.getResources().getDisplayMetrics().widthPixels/2;
        banner_layout.setLayoutParams(layoutParams);
        banner = (AutoViewPager) parentView.findViewById(R.id.banner);
        banner.addOnPageChangeListener(newsPageListener);
        community_indicator = (LinearLayout) parentView.findViewById(R.id.community_indicator);

        activity_more = (TextView) parentView.findViewById(R.id.activity_more);//更多活动
        dynamic_more = (TextView) parentView.findViewById(R.id.dynamic_more);//更多互动

        activity_listView = (MyListView) parentView.findViewById(R.id.activity_listView);
        dynamic_gridView = (MyGridView) parentView.findViewById(R.id.dynamic_gridView);

        activity_more.setOnClickListener(this);
        dynamic_more.setOnClickListener(this);

        activity_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // position indexes activityList, the filtered list last passed to
                    // activityAdapter.setNewData in setActivityData.
                    startActivity(new Intent(mContext, EventDetailsActivity.class).putExtra("articleId", activityList.get(position).id));
            }
        });
        dynamic_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // dynamicList is replaced as a whole by each interactions response, so position
                // refers to the latest list given to the grid adapter.
                mContext.startActivity( new Intent(mContext,DynamicDetailsActivity.class).putExtra("articleId",dynamicList.get(position).id));
            }
        });

    }
    private void initData(){
        // The list starts empty; rows appear only after setActivityData runs on a successful
        // response.
        activityAdapter = new ActivityAdapter(mContext,new ArrayList<CommunityHomeInfo>());
        activity_listView.setAdapter(activityAdapter);

        // The adapter starts with the field's initial empty list. Later responses reach it through
        // setNewData rather than through this reference.
        dynamicAdapter = new DynamicAdapter(mContext,dynamicList);
        dynamic_gridView.setAdapter(dynamicAdapter);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Both requests run on every resume. Only the interactions callback dismisses the dialog,
        // so it can close while the activities request is still pending.
        showProgressDialog("加载中...");
        getActivityData();
        getDynamicData();
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs the same reload when a hidden fragment is shown again, since hide/show does not
        // trigger onResume.
        if(!hidden){
            showProgressDialog("加载中...");
            getActivityData();
            getDynamicData();
        }
    }
    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()){
            case R.id.activity_more:
                intent = new Intent(mContext, ActivityListUI.class);
                break;
            case R.id.dynamic_more:
                intent = new Intent(mContext, DynamicListUI.class);
                break;
            default:
                break;
        }
        // Any other view id leaves intent null, and nothing is started.
        if(intent!=null){
            startActivity(intent);
        }
    }

    // 新闻
    private List<CommunityHomeInfo> mNewsList = new ArrayList<CommunityHomeInfo>();
    /**
     * Fetches every community item in one request. That single response feeds both the banner (via
     * mNewsList in parserNews) and the activity list (via setActivityData).
     */
    private void getActivityData(){
        Map<String, String> param = new HashMap<String, String>();
        NwConnect.HttpConnectionCallback mHttpCallBack = new NwConnect.HttpConnectionCallback() {
            @Override
            public void execute(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Any respCode other than "0" leaves the banner and activity list as they
                    // were.
                    if("0".equals(jsonObject.optString("respCode"))){
                        Type type = new TypeToken<ArrayList<CommunityHomeInfo>>() {}.getType();
                        List<CommunityHomeInfo> bannerList = new ArrayList<>();
                        List<CommunityHomeInfo> activityList = new ArrayList<>();
                        List<CommunityHomeInfo> list = new Gson().fromJson(jsonObject.optString("data"), type);
                        for (int i =0;i<list.size();i++){
                            CommunityHomeInfo info = list.get(i);
                            // The banner check and the activity check are independent, so one item
                            // can show in both places.
                            if(info.isBanner==1){
                                bannerList.add(info);
                            }
                            if(info.lTypeId.equals("com_act")&&info.isHomePage==1){
                               activityList.add(info);
                            }
                        }
                        // setActivityData runs first. If one of its dates fails to parse, the
                        // exception reaches the catch below and parserNews is skipped, so the
                        // banner is not rebuilt.
                        setActivityData(activityList);
                        parserNews(bannerList);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        NwConnect nwConnect = new NwConnect(getActivity());
        // Sent as a POST with an empty parameter map.
        nwConnect.asyncConnect(UrlManager.ActivityData, param, null, NwConnect.HttpMethod.POST, mHttpCallBack);
    }
    ViewPager.OnPageChangeListener newsPageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Adding mNewsList.size() does not change the remainder taken in addNewsIndicatorView,
            // so the lit dot is page % size. For example, with 3 banners, page 30001 gives (3 +
            // 30001) % 3 = 1, the second dot.
            addNewsIndicatorView(mNewsList.size() + arg0);
        }
    };
    /**
     * An item with a missing start or end time is always kept. Otherwise it is kept only if the
     * current time is strictly after its start and strictly before its end. Both times are parsed
     * as "yyyy-MM-dd HH:mm:ss" in the device's default time zone, and a parse failure throws to
     * the caller.
     */
    private void parserNews(List<CommunityHomeInfo> list)throws Exception{
        mNewsList.clear();
        for (CommunityHomeInfo newsInfo : list){
            if (TextUtils.isEmpty(newsInfo.startime) || TextUtils.isEmpty(newsInfo.endtime)){
                mNewsList.add(newsInfo);
                continue;
            }
            Calendar c = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            Date startTime = sdf.parse(newsInfo.startime);
            Date endTime = sdf.parse(newsInfo.endtime);
            Date currentTime = c.getTime();
            if(currentTime.after(startTime) && currentTime.before(endTime)){
                mNewsList.add(newsInfo);
            }
        }
        BannerAdapter newsAdapter = new BannerAdapter(mContext, mNewsList);
        banner.setAdapter(newsAdapter);
        // The start page is a multiple of the banner count, so page % size is 0 and the first
        // banner and first dot are selected. With 4 banners it starts at page 40000.
        banner.setCurrentItem(mNewsList.size()*10000);
        addNewsIndicatorView(mNewsList.size()*10000);
    }
    private void addNewsIndicatorView(int arg0){
        try {
            // With no banners the method does nothing, which also avoids a modulo by zero.
            if (!mNewsList.isEmpty()){
                int i = arg0 % mNewsList.size();
                // The dots are rebuilt from scratch on every call, one per banner, with only index
                // i switched on.
                community_indicator.removeAllViews();
                for (int j = 0; j < mNewsList.size(); j++) {
                    View view = View.inflate(getContext(), R.layout.item_indicator, null);
                    ImageView ivIndicator = (ImageView) view.findViewById(R.id.ivItemIndicator_image);
                    if (j == i) {
                        ivIndicator.setImageResource(R.drawable.indicator_on);
                    } else {
                        ivIndicator.setImageResource(R.drawable.indicator_off);
                    }
                    community_indicator.addView(view);
                }
            }
        } catch (Exception e) {
        }
    }
    // 活动
    private List<CommunityHomeInfo> activityList = new ArrayList<CommunityHomeInfo>();
    /**
     * Uses the same time-window filter as parserNews, but writes into activityList, the field the
     * list's item click handler reads.
     */
    private void setActivityData(List<CommunityHomeInfo> list)throws Exception {
        activityList.clear();
        for (CommunityHomeInfo newsInfo : list){
            if (TextUtils.isEmpty(newsInfo.startime) || TextUtils.isEmpty(newsInfo.endtime)){
                activityList.add(newsInfo);
                continue;
            }
            Calendar c = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            Date startTime = sdf.parse(newsInfo.startime);
            Date endTime = sdf.parse(newsInfo.endtime);
            Date currentTime = c.getTime();
            if(currentTime.after(startTime) && currentTime.before(endTime)){
                activityList.add(newsInfo);
            }
        }
        activityAdapter.setNewData(activityList);
     }
    // 互动
    private List<DynamicEntity> dynamicList = new ArrayList<DynamicEntity>();
    /**
     * Loads the popular interactions for the grid. Its callback is the only place the dialog
     * opened in onResume or onHiddenChanged is dismissed.
     */
    private void getDynamicData(){
        Map<String, String> param = new HashMap<String, String>();
        NwConnect.HttpConnectionCallback mHttpCallBack = new NwConnect.HttpConnectionCallback() {
            @Override
            public void execute(String result) {
                // The dialog is dismissed before parsing, so it closes even when respCode is not
                // "0" or parsing throws.
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if("0".equals(jsonObject.optString("respCode"))){
                        Type type = new TypeToken<ArrayList<DynamicEntity>>() {}.getType();
                        // The field now points at the new list, and setNewData hands that same
                        // list to the grid adapter, so click positions and displayed cells agree.
                        dynamicList = new Gson().fromJson(jsonObject.optString("data"), type);
                        dynamicAdapter.setNewData(dynamicList);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        NwConnect nwConnect = new NwConnect(getActivity());
        nwConnect.asyncConnect(UrlManager.HotDynamic, param, null, NwConnect.HttpMethod.POST, mHttpCallBack);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
