/*
 * Hosts the news screen: a radio group switches between a news-list fragment and a category
 * fragment in R.id.news_content, each created on first use and then hidden and shown. loadData
 * fetches the first ten news rows and the category list in one request, stores them in newsList
 * and categoryList, and pushes them to the active fragment through onUpdateListView. remainTime
 * stamps the last automatic load, and a tab change or resume more than 30 minutes later loads
 * again. changeToNewsList sets a new category id, reloads and switches to the list tab.
 */
package com.elrotor.dongyuan.activity.service;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.activity.old.BaseActivity;
import com.elrotor.dongyuan.model.NewsListEntity;
import com.elrotor.dongyuan.util.ColumValue;
import com.elrotor.dongyuan.util.CommonUtil;
import com.elrotor.dongyuan.util.LocationUtil;
import com.elrotor.dongyuan.util.MessageUtil;
import com.elrotor.dongyuan.util.StringUtil;
import com.elrotor.dongyuan.util.UrlManager;
import com.elrotor.dongyuan.view.CustomTitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class NewsServiceActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	@ViewInject(id = R.id.news_server_group)
	private RadioGroup rgnews;
	@ViewInject(id = R.id.news_list_btn)
	private TextView news_list_btn;
	@ViewInject(id = R.id.news_category_btn)
	private TextView news_category_btn;

	private String projectId;
	/**
	 * Transaction in progress; showFragment begins it and hideAllFragments adds hide steps to it,
	 * so hideAllFragments must only run after beginTransaction.
	 */
	FragmentManager fg;
	FragmentTransaction ft;
	NewsListFragment newsListFragment;
	NewsCatagoryFragment newsCatagoryFragment;

	/**
	 * Category rows as maps with ltypeid, name and picUrl keys; after each successful load, index
	 * 0 is the "all" entry added before the server's categories.
	 */
	List<Map<String, String>> categoryList = new ArrayList<Map<String, String>>();
	List<NewsListEntity> newsList = new ArrayList<NewsListEntity>();
	/**
	 * Selected category; "all" sends no ltypeid.
	 */
	private String ltypeid = "all";
	private int pageNo = 1;
	boolean isCatagory = false;
	/**
	 * Time of the last automatic load, in milliseconds.
	 */
	long remainTime;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fg = getFragmentManager();
		setContentView(R.layout.news_service_layout);
		initTitle();
		rgnews.setOnCheckedChangeListener(this);
		ColumValue columValue = new ColumValue(mActivity);
		projectId = columValue.getProjectId();
		// The first load starts here; the list fragment itself is created by showFragment in
		// onResume, which follows onCreate.
		loadData(ltypeid);
		remainTime = System.currentTimeMillis();
	}

	private void initTitle() {
		CustomTitleBar mtb = (CustomTitleBar) this.findViewById(R.id.news_service_title);
		mtb.setTitleText(R.string.news_list_title);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		long now = System.currentTimeMillis();
		// 30 * 60 * 1000 ms is 30 minutes; a tab change 31 minutes after the last load reloads and
		// restarts the timer, while one at 10 minutes does not.
		if (now - remainTime > 30 * 60 * 1000) {
			remainTime = now;
			loadData(ltypeid);
		}
		switch (checkedId) {
		case R.id.news_list_btn:
			isCatagory = false;
			break;
		case R.id.news_category_btn:
			isCatagory = true;
			break;
		default:
			break;
		}
		// The fragment is shown first so the fragment field onUpdateListView calls is set; its
		// view may not exist yet, which NewsListFragment.onUpdateView allows for.
		showFragment();
		onUpdateListView();
	}

	@SuppressLint("NewApi")
	private void showFragment() {
		// Each call hides every existing fragment, then shows or adds only the selected one, all
		// committed as one transaction.
		ft = fg.beginTransaction();
		hideAllFragments();

		if (isCatagory) {
			if (newsCatagoryFragment != null) {
				ft.show(newsCatagoryFragment);
			} else {
				newsCatagoryFragment = new NewsCatagoryFragment(NewsServiceActivity.this);
				ft.add(R.id.news_content, newsCatagoryFragment);
			}
		} else {
			if (newsListFragment != null) {
				ft.show(newsListFragment);
			} else {
				newsListFragment = new NewsListFragment(NewsServiceActivity.this);
				ft.add(R.id.news_content, newsListFragment);
			}
		}
		ft.commit();
	}

	public void hideAllFragments() {
		if (newsListFragment != null) {
			ft.hide(newsListFragment);
		}
		if (newsCatagoryFragment != null) {
			ft.hide(newsCatagoryFragment);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		long now = System.currentTimeMillis();
		if (now - remainTime > 30 * 60 * 1000) {
			remainTime = now;
			loadData(ltypeid);
		}
		// Resume re-shows the current tab; unlike onCheckedChanged, it does not push data to the
		// fragment.
		showFragment();
	}

	private void onUpdateListView() {
		if (!isCatagory) {
			// Sets the list tab's label to the name of the category whose ltypeid matches the
			// selection; "all" takes the label from the synthetic "all" entry.
			for (int i = 0; i < categoryList.size(); i++) {
				if (ltypeid.equals(categoryList.get(i).get("ltypeid"))) {
					news_list_btn.setText(categoryList.get(i).get("name"));
				}
			}
			if (newsList != null) {
				newsListFragment.onUpdateView(ltypeid, newsList);
			}
		} else {
			if (categoryList != null) {
				newsCatagoryFragment.onUpdateView(categoryList);
			}
		}
	}

	/**
	 * Stores the id and reloads, then checks the list button, which fires onCheckedChanged
	 * whenever the checked button changes.
	 */
	public void changeToNewsList(String ltypeid) {
		this.ltypeid = ltypeid;
		loadData(ltypeid);
		isCatagory = false;
		rgnews.check(R.id.news_list_btn);
		showFragment();
	}

	private void loadData(String ltypeid) {
		if (LocationUtil.checkNetWork(mContext).equals("NONE")) {
			MessageUtil.alertMessage(mContext, R.string.login_nonetwork_warn);
		} else {
			List<Map<String, String>> keyList = new ArrayList<Map<String, String>>();
			Map<String, String> mymap = new HashMap<String, String>();
			// Always asks for the first page of 10 rows with navid "news"; pages past the first
			// are requested by NewsListFragment.
			mymap.put("projectid", projectId);
			mymap.put("rows", "10");
			mymap.put("page", "1");
			mymap.put("navid", "news");

			if (ltypeid != null && !"all".equals(ltypeid)) {
				mymap.put("ltypeid", ltypeid);
			}
			keyList.add(mymap);
			AjaxParams params = CommonUtil.getParams(mContext, keyList);
			finalHttp.post(UrlManager.GET_NEWS_LIST, params, new AjaxCallBack<String>() {
				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					// Failures only show a message; newsList and categoryList keep their last
					// contents.
					if ("NONE".equals(LocationUtil.checkNetWork(mContext))) {
						MessageUtil.alertMessage(mContext, mActivity.getString(R.string.network_error));
					} else {
						MessageUtil.alertMessage(mContext, mActivity.getString(R.string.request_data_error));
					}
				}

				@SuppressLint("NewApi")
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					if (StringUtil.isNotEmpty(t)) {
						try {
							JSONObject obj = new JSONObject(t);
							if ("0".equals(obj.optString("respCode"))) {
								JSONObject json = obj.getJSONObject("data");// 获取data层的json
								// newsList is cleared only once respCode is "0" and data is
								// present; this response uses different JSON keys from the
								// fragment's paging response.
								newsList.clear();
								JSONArray newsArray = json.getJSONArray("新闻");
								for (int i = 0; i < newsArray.length(); i++) {
									JSONObject object = newsArray.getJSONObject(i);
									NewsListEntity news = new NewsListEntity();
									news.setId(object.optString("ID"));
									news.setTitle(object.optString("标题"));
									news.setContent(object.optString("简介"));
									// Image and icon URLs are prefixed with the base from the
									// dongyuan.news.url system property, which has a built-in
									// default.
									news.setImgUrl(System.getProperty("dongyuan.news.url", "http://news.example:908") + object.optString("主图"));
									news.setRead(object.optString("阅读次数"));
									news.setTime(object.optString("发布时间"));
									news.setAgree(object.optString("点赞次数"));
									newsList.add(news);
								}

								// Rebuilds the categories with a synthetic "all" entry first, then
								// one entry per server category.
								categoryList.clear();
								Map<String, String> allCategory = new HashMap<String, String>();
								allCategory.put("ltypeid", "all");
								allCategory.put("name", getResources().getString(R.string.news_list_text));
								allCategory.put("picUrl",
										System.getProperty("dongyuan.news.url", "http://news.example:908") + "/uploads/20150714/2015071411063619633.png");
								categoryList.add(allCategory);

								JSONArray categoryArray = json.getJSONArray("新闻分类");
								for (int i = 0; i < categoryArray.length(); i++) {
									JSONObject object = categoryArray.getJSONObject(i);
									Map<String, String> category = new HashMap<String, String>();
									category.put("ltypeid", object.optString("分类编号"));
									category.put("name", object.optString("分类名称"));
									category.put("picUrl", System.getProperty("dongyuan.news.url", "http://news.example:908") + object.optString("图标"));
									categoryList.add(category);
								}
								// Pushes the new data to whichever fragment is active.
								onUpdateListView();
							} else {
								MessageUtil.alertMessage(mContext, obj.optString("respMsg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						MessageUtil.alertMessage(mContext, mActivity.getString(R.string.request_data_error));
					}
				}
			});
		}
	}
}
