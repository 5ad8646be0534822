/*
 * Fetches news items and news categories in one POST request, keeps them in two shared lists, and
 * swaps a list child fragment and a category child fragment inside R.id.news_content as the radio
 * group changes. Data loads on creation, and again on resume or on a tab change only when more
 * than 30 minutes have passed since the last load. When a category is picked, changeToNewsList
 * stores its type id, reloads, and switches back to the list view, where onUpdateListView passes
 * the type id and the full list to the list fragment.
 */
package com.elrotor.dongyuan.activity;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.service.NewsCatagoryFragment;
import com.elrotor.dongyuan.activity.service.NewsListFragment;
import com.elrotor.dongyuan.common.CommonData;
import com.elrotor.dongyuan.common.UrlManager;
import com.elrotor.dongyuan.model.NewsListEntity;
import com.elrotor.dongyuan.util.ColumValue;
import com.elrotor.dongyuan.util.CommonUtil;
import com.elrotor.dongyuan.util.LocationUtil;
import com.elrotor.dongyuan.util.MessageUtil;
import com.elrotor.dongyuan.util.StringUtil;
import com.elrotor.dongyuan.view.CustomTitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFragment extends Fragment implements RadioGroup.OnCheckedChangeListener{
	MainActivity mActivity;
	/**
	 * The activity's platform FragmentManager, used for every child transaction.
	 */
	FragmentManager fg;
	/**
	 * Holds the transaction currently being built; hideAllFragments writes to it, so showFragment
	 * must assign it first.
	 */
	FragmentTransaction ft;
	NewsCatagoryFragment newsCatagoryFragment;
	NewsListFragment newsListFragment;
	private FinalHttp finalHttp;
	
	@ViewInject(id = R.id.news_category_btn)
	private TextView news_category_btn; 
	@ViewInject(id = R.id.news_list_btn)
	private TextView news_list_btn;
	@ViewInject(id = R.id.news_server_group)
	private RadioGroup rgnews;
	
	/**
	 * Each entry has the keys ltypeid, name and picUrl, filled from the response's typeList.
	 */
	List<Map<String, String>> categoryList = new ArrayList<Map<String, String>>();
	List<NewsListEntity> newsList = new ArrayList<NewsListEntity>();
	
	private String projectId;
	/**
	 * Starts as "all" and is replaced by changeToNewsList; onUpdateListView matches it against the
	 * category type codes to label the list tab.
	 */
	private String ltypeid = "all";
	private int pageNo = 1;
	
	 /**
	  * Time in milliseconds of the last load; the 30-minute refresh checks compare against it.
	  */
	 long remainTime;
	 
 	/**
 	 * Selects which child fragment showFragment displays and which one onUpdateListView updates.
 	 */
 	boolean isCatagory=false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (MainActivity) getActivity();
		finalHttp = new FinalHttp();
		ColumValue columValue = new ColumValue(mActivity);
		projectId = columValue.getProjectId();
		fg = mActivity.getFragmentManager();
		
		// This runs before any view exists, and the response handlers drop results while the
		// fragment is not visible.
		loadData(ltypeid);
		
		remainTime = System.currentTimeMillis();
	}

	public static NewsFragment newInstance(int index) {
		NewsFragment details = new NewsFragment();
		Bundle args = new Bundle();
		args.putInt("index", index);
		details.setArguments(args);
		return details;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.news_service_layout, null);
		FinalActivity.initInjectedView(this, view);
		initTitle(view);
		
		rgnews.setOnCheckedChangeListener(this);
		
		return view;
	}

	private void initTitle(View view) {
		CustomTitleBar title = (CustomTitleBar) view.findViewById(R.id.news_service_title);
		title.setTitleText(R.string.news_list_title);
		title.setBackEvent(true, new CustomTitleBar.OnTitleBackListener() {
			@Override
			public void onTitleBackClick() {
				((MainActivity) getActivity()).toHome();
			}
		});
	}


	public void onCheckedChanged(RadioGroup group, int checkId) {
		long now = System.currentTimeMillis();
		// 30*60*1000 is 1,800,000 ms. If the last load was at minute 0, a tab change at minute 10
		// only switches views, while one at minute 31 reloads and resets the timer.
		if(now - remainTime > 30*60*1000) {
			remainTime = now;
			loadData(ltypeid);
		}
		switch (checkId) {
		case R.id.news_list_btn:
			isCatagory = false;
			break;
		case R.id.news_category_btn:
			isCatagory = true;
			break;
		default:
			break;
		}
		// The child fragment is shown (and created if needed) before onUpdateListView pushes data
		// into it.
		showFragment();
		onUpdateListView();
	}

	private void showFragment(){
		ft = fg.beginTransaction();
		hideAllFragments();
		// Each child is created and added only the first time it is shown; after that it is only
		// hidden or shown, so it keeps its state.
		if(isCatagory){
			if(newsCatagoryFragment != null)
				ft.show(newsCatagoryFragment);
			else {
				newsCatagoryFragment = new NewsCatagoryFragment(mActivity, this);
				ft.add(R.id.news_content, newsCatagoryFragment); 
			}
		}else{
			if(newsListFragment != null)
				ft.show(newsListFragment);
			else{
				newsListFragment = new NewsListFragment(mActivity);
				ft.add(R.id.news_content, newsListFragment);
			}
		}
		ft.commit();
	}
	
	public void hideAllFragments(){
		if(newsListFragment != null) 
			ft.hide(newsListFragment);
		if(newsCatagoryFragment != null) 
			ft.hide(newsCatagoryFragment);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		long now = System.currentTimeMillis();
		if(now - remainTime > 30*60*1000) {
			remainTime = now;
			loadData(ltypeid);
		}
		showFragment();
	}
	
	private void onUpdateListView(){
		if(!isCatagory){
			// Every category is checked and the last match sets the tab label; if nothing matches,
			// the label stays as it was.
			for(int i=0; i<categoryList.size(); i++){
				if(ltypeid.equals(categoryList.get(i).get("ltypeid"))){
					news_list_btn.setText(categoryList.get(i).get("name"));
				}
			}
			// The list fragment receives every loaded item plus the selected type id.
			if(newsList != null){
				newsListFragment.onUpdateView(ltypeid, newsList);
			}
		}else{
			if(categoryList != null){
				newsCatagoryFragment.onUpdateView(categoryList);
			}
		}
	}
	
	/**
	 * NewsCatagoryFragment receives this fragment in its constructor, which lets it hand back the
	 * chosen type id.
	 */
	public void changeToNewsList(String ltypeid){
		this.ltypeid = ltypeid;
		loadData(ltypeid);
		isCatagory = false;
		// Checking the list button can fire onCheckedChanged, which shows and updates the list
		// view before showFragment runs again.
		rgnews.check(R.id.news_list_btn);
		showFragment();
	}
	
	private void loadData(final String ltypeid){
		// With no network, only an alert is shown and the lists keep their previous contents.
		if(LocationUtil.checkNetWork(mActivity).equals("NONE")){
			MessageUtil.alertMessage(mActivity, R.string.login_nonetwork_warn);
		}else{
			// 请求服务器数据
			List<Map<String, String>> keyList = new ArrayList<Map<String, String>>();
			Map<String, String> mymap = new HashMap<String, String>();
			// The request always asks for the first page of 100 rows; the type id is not sent.
			mymap.put("rows", "100");
			mymap.put("page", "1");
			keyList.add(mymap);
			AjaxParams params = CommonUtil.getParams(mActivity, keyList);
			finalHttp.post(UrlManager.GET_NEWS_LIST, params, new AjaxCallBack<String>() {
				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					// Results are ignored whenever the fragment is not visible.
					if(NewsFragment.this == null || !NewsFragment.this.isVisible()){
						return;
					}
					if ("NONE".equals(LocationUtil.checkNetWork(mActivity))) {
						// 没有网络
						MessageUtil.alertMessage(mActivity, mActivity.getString(R.string.network_error));
					} else {
						// 有网络但是请求失败
						MessageUtil.alertMessage(mActivity, mActivity.getString(R.string.request_data_error));
					}
				}

				@SuppressLint("NewApi")
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					if(NewsFragment.this == null || !NewsFragment.this.isVisible()){
						return;
					}
					if(StringUtil.isNotEmpty(t)){
						JSONObject obj;
						try {
							obj = new JSONObject(t);
							// A respCode of "0" marks success; any other value displays the
							// server's respMsg instead.
							if("0".equals(obj.optString("respCode"))){
								JSONObject json = obj.getJSONObject("data");
								// Both lists are cleared before parsing, so a JSONException thrown
								// midway leaves them partly filled and the view is not updated.
								newsList.clear();
								JSONArray newsArray = json.getJSONArray("commList");
								for(int i=0; i<newsArray.length();i++){
									JSONObject object = newsArray.getJSONObject(i);
									NewsListEntity news = new NewsListEntity();
									news.setId(object.optString("communityId"));
									news.setTitle(object.optString("title"));
									news.setContent(object.optString("context"));
									// The image URL is the picture base URL followed by
									// communityPicture; optString yields "" for a missing key,
									// leaving just the base URL.
									news.setImgUrl(new StringBuilder(String.valueOf(CommonData.getPicUrl())).append(object.optString("communityPicture")).toString());
									news.setRead(object.optString("readNum"));
									news.setTime(object.optString("createTime"));
									news.setAgree(object.optString("praiseNum"));
									newsList.add(news);
								}
								categoryList.clear();
								JSONArray categoryArray = json.getJSONArray("typeList");
								for(int i=0; i<categoryArray.length();i++){
									JSONObject object = categoryArray.getJSONObject(i);
									Map<String, String> category = new HashMap<String, String>();
									category.put("ltypeid", object.optString("typeCode"));
									category.put("name", object.optString("typeName"));
									category.put("picUrl", new StringBuilder(String.valueOf(CommonData.getPicUrl())).append(object.optString("typePic")).toString());
									categoryList.add(category);
								}
								// Only the child fragment chosen by isCatagory is refreshed with
								// the new data.
								onUpdateListView();
							}else{
								MessageUtil.alertMessage(mActivity, obj.optString("respMsg"));
							}
						} catch (JSONException e) {
							// Malformed JSON is only logged; no alert is shown.
							e.printStackTrace();
						}
					}else{
						// An empty response body is reported as a request error.
						MessageUtil.alertMessage(mActivity, mActivity.getString(R.string.request_data_error));
					}
				}
			});
		}
	}
}
