/*
 * Shows a pull-to-refresh list of news items fetched page by page from the server, and opens a
 * detail screen when a row is tapped. onCreate reads the type code and list title from the
 * inherited bundle. onRefresh, onLoadMore and onResume all go through loadData, which posts the
 * page request and, in its async callback, either replaces or extends mlist and then tells the
 * adapter. pageNo is shared state: load-more raises it before the request, and each failure path
 * of a load-more lowers it again. Load-more is switched on only after a response returns a full
 * page.
 */
package com.elrotor.dongyuan.activity.service;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.activity.old.BaseActivity;
import com.elrotor.dongyuan.adapter.NewsServiceLvAdapter;
import com.elrotor.dongyuan.common.CommonData;
import com.elrotor.dongyuan.common.UrlManager;
import com.elrotor.dongyuan.model.NewsListEntity;
import com.elrotor.dongyuan.util.ColumValue;
import com.elrotor.dongyuan.util.CommonUtil;
import com.elrotor.dongyuan.util.LocationUtil;
import com.elrotor.dongyuan.util.MessageUtil;
import com.elrotor.dongyuan.util.StringUtil;
import com.elrotor.dongyuan.view.CustomTitleBar;
import com.elrotor.dongyuan.view.XXListView;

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

/**
 * 新闻列表
 */
public class NewsServiceListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, XXListView.IXListViewListener {

	@ViewInject(id = R.id.news_service_list_lv)
	private XXListView mlistView;
	private NewsServiceLvAdapter madapter;
	/**
	 * Backing list handed to the adapter when it is created; every update changes this instance in
	 * place and then calls notifyDataSetChanged.
	 */
	private List<NewsListEntity> mlist = new ArrayList<NewsListEntity>();
	@ViewInject(id = R.id.net_not_work_rl)
	private RelativeLayout noNetRl;
	@ViewInject(id = R.id.net_work_img)
	private ImageView noNetImg;
	@ViewInject(id = R.id.net_work_text_tv)
	private TextView noNetTv;

	/**
	 * Time in milliseconds when the list was last loaded from scratch, set in onCreate and reset
	 * by onResume when it reloads.
	 */
	long remainTime;
	private String projectId;
	/**
	 * Sent as typeCode; stays "all" unless the launch bundle supplies another value.
	 */
	private String ltypeid = "all";
	private String typeName;
	/**
	 * One-based page index sent as "page"; refreshes reset it to 1.
	 */
	private int pageNo = 1;
	/**
	 * Sent as "rows"; a response with fewer items than this turns load-more off.
	 */
	private int mPageSize = 100;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_service_list_layout);
		ltypeid = bundle.getString("ltypeid", "all");
		typeName = bundle.getString("typeName", getResources().getString(R.string.news_list_text));
		ColumValue columValue = new ColumValue(this.mActivity);
		projectId = columValue.getProjectId();
		initTitle();
		initView();
		// The first load is a refresh of page 1, so any old rows are cleared once the response
		// arrives.
		loadData(ltypeid, 1, true);
		// Set after the request starts, so the onResume that follows onCreate sees a gap of about
		// zero and does not load a second time.
		remainTime = System.currentTimeMillis();
	}

	private void initTitle() {
		CustomTitleBar mTitleBar = (CustomTitleBar) findViewById(R.id.news_service_title);
		mTitleBar.setTitleText(R.string.news_list_title);
	}

	private void initView() {
		// The adapter is built only once; a later call just redraws it over the same list.
		if (madapter == null) {
			madapter = new NewsServiceLvAdapter(mContext, mlist);
			mlistView.setAdapter(madapter);
		} else {
			madapter.notifyDataSetChanged();
		}
		mlistView.setOnItemClickListener(this);
		// Load-more stays off until a response shows that a full page came back.
		mlistView.setPullLoadEnable(false);
		mlistView.setXListViewListener(this);
	}

	@Override
	public void onRefresh() {
		// Refresh restarts at page 1 and, on success, clears the list before adding the new rows.
		pageNo = 1;
		loadData(ltypeid, pageNo, true);
	}

	@Override
	public void onLoadMore() {
		// The page counter is raised before the request and rolled back if the request fails, so
		// the next load-more asks for the same page again.
		pageNo++;
		loadData(ltypeid, pageNo, false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Adapter positions are offset by one from mlist, so position 0 is not a data row; tapping
		// position 3 opens mlist index 2.
		if (position != 0) {
			Intent mIntent = new Intent(mContext, NewsDetailActivity.class);
			mIntent.putExtra("type", mlist.get(position - 1));
			startActivity(mIntent);
		}
	}

	//用于判断是否需要刷新
	@Override
	protected void onResume() {
		super.onResume();
		long now = System.currentTimeMillis();
		//当前时间与第一次加载的时间点参数小于30分钟，则不进行数据刷新处理
		if((now - remainTime) > 1800000L) {
			remainTime = now;
			pageNo = 1;
			loadData(ltypeid, pageNo, true);
		}
	}

	/**
	 * 请求数据
	 * 
	 * @param ltypeid
	 * @param pageNo
	 * @param isRefresh
	 */
	private void loadData(String ltypeid, final int pageNo,
			final boolean isRefresh) {
		// 验证有无网络
		String netState = LocationUtil.checkNetWork(mContext);
		// With no network the request is skipped and the no-network panel is shown; a
		// pull-to-refresh or load-more started by the user is stopped here.
		if (netState.equals("NONE")) {
			MessageUtil.alertMessage(mContext, R.string.login_nonetwork_warn);
			noNetRl.setVisibility(View.VISIBLE);
			if (!isRefresh) {
				this.pageNo--;
			}
			mlistView.stopRefresh(true);
			mlistView.stopLoadMore();
			return;
		}
		// The request parameters are a single map in a list, built into AjaxParams by
		// CommonUtil.getParams.
		List<Map<String, String>> keyList = new ArrayList<Map<String, String>>();
		Map<String, String> mymap = new HashMap<String, String>();
		mymap.put("rows", mPageSize + "");
		mymap.put("page", pageNo + "");
		mymap.put("typeCode", ltypeid);
		keyList.add(mymap);
		AjaxParams params = CommonUtil.getParams(mContext, keyList);
		// The post is asynchronous; the callbacks below run later and read isRefresh and pageNo as
		// they were captured at call time.
		this.finalHttp.post(UrlManager.GET_NEWS_LIST, params,
				new AjaxCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						// Hides any error panel left over from an earlier failure as soon as a new
						// request begins.
						noNetRl.setVisibility(View.GONE);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// Rolls back the page raised by onLoadMore, so the next load-more asks for
						// the same page again.
						if (!isRefresh) {
							NewsServiceListActivity.this.pageNo--;
						}
						// The network is checked again so the panel can tell a lost connection
						// apart from a server or request error.
						String netState = LocationUtil
								.checkNetWork(mContext);
						if ("NONE".equals(netState)) {
							noNetTv.setText(R.string.network_error);
						}else{
							noNetTv.setText(R.string.request_data_error);
						}
						noNetImg.setImageResource(R.drawable.loading_erro);
						noNetRl.setVisibility(View.VISIBLE);
						mlistView.stopRefresh(true);
						mlistView.stopLoadMore();
						mlistView.noData();
					}

					@SuppressLint("NewApi")
					@Override
					public void onSuccess(final String t) {
						super.onSuccess(t);
						// An empty body is treated as a request error and leaves the list
						// unchanged.
						if (StringUtil.isNotEmpty(t)) {
							try {
								List<NewsListEntity> tempList = new ArrayList<NewsListEntity>();
								JSONObject obj = new JSONObject(t);
								String respCode = obj.optString("respCode");
								// Only respCode "0" counts as success; any other code shows the
								// server's respMsg in the error panel.
								if ("0".equals(respCode)) {
									// A missing data object or commList throws JSONException,
									// which the catch below handles, leaving the list as it was.
									JSONArray newsArray = obj.getJSONObject(
											"data")
											.getJSONArray("commList");
									for (int i = 0; i < newsArray.length(); i++) {
										JSONObject object = newsArray
												.getJSONObject(i);
										NewsListEntity news = new NewsListEntity();
										news.setId(object.optString("communityId"));
										news.setTitle(object.optString("title"));
										news.setContent(object
												.optString("context"));
										// The image URL is the shared picture base from CommonData
										// with communityPicture appended.
										news.setImgUrl(CommonData.getPicUrl()
												+ object.optString("communityPicture"));
										news.setRead(object.optString("readNum"));
										news.setTime(object
												.optString("createTime"));
										news.setAgree(object
												.optString("praiseNum"));
										tempList.add(news);
									}
									// Clearing happens only after the whole array has parsed, so a
									// parse error during a refresh keeps the old rows on screen.
									if (isRefresh) {
										mlist.clear();
									} // end if (isRefresh)
									// With 100 rows per page, a response of 100 items enables
									// load-more for page 2, while a response of 37 items disables
									// it as the last page.
									if ((tempList.size() < mPageSize)) {
										mlistView.setPullLoadEnable(false);
									}else{
										mlistView.setPullLoadEnable(true);
									}
									mlist.addAll(tempList);
									madapter.notifyDataSetChanged();
									mlistView.stopRefresh(true);
									mlistView.stopLoadMore();
									mlistView.noData();
								} else {
									// A load-more refused by the server gives its page number
									// back, in the same way as onFailure.
									if (!isRefresh) {
										NewsServiceListActivity.this.pageNo--;
									}
									noNetTv.setText(obj.optString("respMsg"));
									noNetImg.setImageResource(R.drawable.net_not_work);
									noNetRl.setVisibility(View.VISIBLE);
									mlistView.stopRefresh(true);
									mlistView.stopLoadMore();
									mlistView.noData();
								}
								mlistView.stopRefresh(true);
								mlistView.stopLoadMore();
								mlistView.noData();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// These stop calls run for every non-empty response, including one
							// whose JSON failed to parse, so the pull indicators never stay
							// spinning.
							mlistView.stopRefresh(true);
							mlistView.stopLoadMore();
							mlistView.noData();
						} else {
							
							noNetTv.setText(R.string.request_data_error);
							noNetImg.setImageResource(R.drawable.net_not_work);
							noNetRl.setVisibility(View.VISIBLE);
							mlistView.stopRefresh(true);
							mlistView.stopLoadMore();
							mlistView.noData();
						}
					}
				});
	}

}
