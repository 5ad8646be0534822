/*
 * Shows a paged, pull-to-refresh list of letter items, filtered by a city and an optional project.
 * loadData posts cityid, an optional commId, a page size of 10 and mPageIndex. Its callback
 * replaces the list on page 1 and appends on later pages, then shows or hides the footer depending
 * on how full the page is. City and project are picked in AreaSelectActivity, and each result
 * resets the page to 1 and reloads. onRefresh and onLoadMore set mPageIndex before calling
 * loadData, and the callback steps the page back when a later page fails. Tapping an item opens
 * BannerActivity.
 */
package com.elrotor.dongyuan.activity.progress;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.BannerActivity;
import com.elrotor.dongyuan.activity.BaseActivity;
import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.adapter.LetterAdapter;
import com.elrotor.dongyuan.common.UrlManager;
import com.elrotor.dongyuan.connect.NwConnect;
import com.elrotor.dongyuan.model.HouseSelectInfo;
import com.elrotor.dongyuan.model.NewsInfo;
import com.elrotor.dongyuan.util.DigitUtil;
import com.elrotor.dongyuan.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgressBookActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener{
	//选择城市
	private static final int REQUEST_CODE_PROVINCE = 21;
	//选择项目
	private static final int REQUEST_CODE_PROJECT = 22;
	
	/**
	 * One-based page number sent as "page": onLoadMore increments it before the request, refresh
	 * and filter changes reset it to 1, and a failed later page decrements it.
	 */
	private int mPageIndex = 1;
	
	private TextView mTvCity;
	private TextView mTvProject;
	private XListView mLvDetail;
	
	
	/**
	 * The last city result; it is null until a city is chosen and is passed as "house" when
	 * opening the project picker.
	 */
	private HouseSelectInfo mHouseInfo;
	private List<NewsInfo> mNewsList;
	private LetterAdapter mLetterAdapter;
	
	/**
	 * Null until a city is picked, so the first load from onCreate puts a null value under
	 * "cityid".
	 */
	private String cityId;//城市id
	private String projectId;//项目id
	
	AdapterView.OnItemClickListener itemListener=new AdapterView.OnItemClickListener() {
	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	     // Positions are offset by one: row 0 is ignored, and position n maps to mNewsList[n-1].
	     if(position>0){
	      NewsInfo news=mNewsList.get(position-1);
	      Intent intent = new Intent(mContext, BannerActivity.class);
	      // Sets type to 1 on the list item itself before putting it in the intent.
	      news.type=1;
	      intent.putExtra("news", news);
	      startActivity(intent);
	     }
	    }
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_progress_book);
		((TextView)findViewById(R.id.tvTitle_title)).setText("东哥传书");
		
		mNewsList = new ArrayList<NewsInfo>();
		mLetterAdapter = new LetterAdapter(mContext, mNewsList);
		mTvCity = (TextView) findViewById(R.id.tvActProgressBook_city);
		mTvProject = (TextView) findViewById(R.id.tvActProgressBook_project);
		mLvDetail = (XListView) findViewById(R.id.lvActProgressBook_content);
		
		findViewById(R.id.llActProgressBook_city).setOnClickListener(this);
		findViewById(R.id.llActProgressBook_project).setOnClickListener(this);
		findViewById(R.id.tvTitle_left).setOnClickListener(this);
		
		mLvDetail.setAdapter(mLetterAdapter);
		mLvDetail.setXListViewListener(this);
		// The footer starts hidden; the load callback shows it later only when a full page
		// arrives.
		mLvDetail.setPullLoadEnable(false);
		mLvDetail.mFooterView.hide();
		mLvDetail.setOnItemClickListener(itemListener);
		
		showProgressDialog("请求中...");
		loadData();
	}
	
	private void loadData(){
		Map<String, String> map = new HashMap<String, String>();
		map.put("cityid", cityId);
		// commId is sent only once a project is chosen; picking a city sets projectId back to
		// null, which drops the filter.
		if(!TextUtils.isEmpty(projectId)){
			map.put("commId", projectId);
		}
		// The page size of 10 must match the size check in the callback that decides whether the
		// footer is shown.
		map.put("rows", "10");
		map.put("page", String.valueOf(mPageIndex));
		
		NwConnect.HttpConnectionCallback listener = new NwConnect.HttpConnectionCallback() {
			
			@Override
			public void execute(String response) {
				dismissProgressDialog();
				try {
					JSONObject object = new JSONObject(response);
					if("0".equals(object.optString("respCode"))){
						JSONArray array = object.getJSONArray("data");
						List<NewsInfo> list = parserData(array);
						// Page 1 replaces the list (first load, refresh or new filter), and later
						// pages are appended.
						if(mPageIndex == 1)
							mNewsList.clear();
						
						mNewsList.addAll(list);
						mLetterAdapter.notifyDataSetChanged();
						// Both are stopped whichever gesture started the load, since the callback
						// cannot tell refresh from load-more.
						mLvDetail.stopLoadMore();
						mLvDetail.stopRefresh();
						// A size is never negative, so this reduces to size < 10: 7 items hide the
						// footer, while exactly 10 show it, on the chance that more pages exist.
						if(list.size()>=0 && list.size()<10)
							mLvDetail.mFooterView.hide();
						else
							mLvDetail.mFooterView.show();
						// Returning here skips the page rollback below, which is only for failed
						// loads.
						return;
					}else{
						// On a non-"0" respCode the server's respMsg is shown, or the default
						// message when respMsg is empty.
						String msg = object.optString("respMsg");
						if(TextUtils.isEmpty(msg))
							msg = "网络开小差了";
						showToast(msg);
					}
				} catch (Exception e) {
					// This catches bad JSON, a missing "data" array, or an array element that is
					// not an object (thrown by parserData).
					showToast("网络开小差了");
					e.printStackTrace();
				}
				// A failed load-more steps the page back, so the next one asks for it again.
				if (mPageIndex > 1) {
					mPageIndex--;
				}
				// Also run on failure, so the refresh and load-more indicators do not stay
				// visible.
				mLvDetail.stopLoadMore();
				mLvDetail.stopRefresh();
			}
		};
		
		NwConnect connect = new NwConnect(mContext);
		connect.asyncConnect(UrlManager.GET_LETTER_LIST, map, null, NwConnect.HttpMethod.POST, listener);
	}
	
	/**
	 * Maps each element to a NewsInfo in array order, renaming keys: context to content, descript
	 * to introduction, progressId to publishId, picture to img and readNum to an int. optString
	 * yields "" for a missing key.
	 */
	private List<NewsInfo> parserData(JSONArray array)throws JSONException{
		List<NewsInfo> list = new ArrayList<NewsInfo>();
		
		for(int i=0;i<array.length();i++){
			JSONObject object = array.getJSONObject(i);
			NewsInfo news = new NewsInfo();
			news.content=object.optString("context");
			news.createTime=object.optString("createTime");
			news.introduction=object.optString("descript");
			news.publishId=object.optString("progressId");
			news.img=object.optString("picture");
			String readTimes = object.optString("readNum");
			news.readNum = DigitUtil.StringToInt(readTimes);
			news.title=object.optString("title");
			news.shareUrl=object.optString("shareUrl");
			list.add(news);
		}
		
		return list;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Results that are cancelled or carry an unknown request code are ignored.
		if(resultCode == RESULT_OK){
			if(requestCode == REQUEST_CODE_PROVINCE){
				mHouseInfo = (HouseSelectInfo) intent.getSerializableExtra("data");
				// When the chosen entry is named "市辖区", the province name is shown instead.
				if(!"市辖区".equals(mHouseInfo.name))
					mTvCity.setText(mHouseInfo.name);
				else
					mTvCity.setText(mHouseInfo.province);
				
				// Changing the city clears the project, both in projectId and in the label, so the
				// next load is filtered by city only.
				cityId = mHouseInfo.id;
				projectId = null;
				mTvProject.setText("选择项目");
				
				mPageIndex = 1;
				showProgressDialog("请求中...");
				loadData();
			}else if(requestCode == REQUEST_CODE_PROJECT){
				HouseSelectInfo houseInfo = (HouseSelectInfo) intent.getSerializableExtra("data");
				mTvProject.setText(houseInfo.name);
				// A new project keeps the current city; choosing a city clears any earlier
				// projectId.
				projectId = houseInfo.id;
				
				// Each filter change restarts from page 1 and shows the dialog, unlike a pull
				// refresh.
				mPageIndex = 1;
				showProgressDialog("请求中...");
				loadData();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The intent is built for both picker branches; the back branch ignores it.
		Intent intent = new Intent(mContext, AreaSelectActivity.class);
		switch (v.getId()) {
		case R.id.llActProgressBook_city:
			// Type 1 asks for a city; type 2 asks for a project and passes mHouseInfo, which is
			// null until a city has been picked.
			intent.putExtra("type", 1);
			startActivityForResult(intent, REQUEST_CODE_PROVINCE);
			break;
		case R.id.llActProgressBook_project:
			intent.putExtra("type", 2);
			intent.putExtra("house", mHouseInfo);
			startActivityForResult(intent, REQUEST_CODE_PROJECT);
			break;
		case R.id.tvTitle_left:
			finish();
			break;
		}
	}

	/**
	 * Records the current time as the refresh label, then reloads page 1 without a progress
	 * dialog.
	 */
	@Override
	public void onRefresh() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   
		mLvDetail.setRefreshTime(sdf.format(new Date()));
		mPageIndex = 1;
		loadData();
	}

	/**
	 * The page is advanced before the request; the load callback steps it back if that page fails.
	 */
	@Override
	public void onLoadMore() {
		// 下一页
		mPageIndex++;
		loadData();
	}
	
	
}
