/*
 * Shows one category's news as a paged, pull-to-refresh list and opens a detail screen for a
 * tapped row. The host activity seeds it through onUpdateView with a first page and the selected
 * category id. After that, onRefresh and onLoadMore call loadData, which posts the page and row
 * counts to the news endpoint and merges the parsed rows into mlist, the list the adapter was
 * built on. pageNo is the shared paging cursor: load-more raises it first, and the no-network,
 * HTTP-failure and error-code paths lower it again. On a failure the empty-state panel is shown
 * with a message.
 */
package com.elrotor.dongyuan.activity.service;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.adapter.NewsServiceLvAdapter;
import com.elrotor.dongyuan.common.CommonData;
import com.elrotor.dongyuan.common.UrlManager;
import com.elrotor.dongyuan.model.NewsListEntity;
import com.elrotor.dongyuan.util.ColumValue;
import com.elrotor.dongyuan.util.CommonUtil;
import com.elrotor.dongyuan.util.LocationUtil;
import com.elrotor.dongyuan.util.MessageUtil;
import com.elrotor.dongyuan.util.StringUtil;
import com.elrotor.dongyuan.view.XXListView;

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

public class NewsListFragment extends Fragment implements AdapterView.OnItemClickListener,
		XXListView.IXListViewListener {

	@ViewInject(id = R.id.news_service_lv)
	private XXListView mlistView;
	@ViewInject(id = R.id.net_not_work_rl)
	private RelativeLayout noNetRl;
	@ViewInject(id = R.id.net_work_text_tv)
	private TextView noNetTv;
	@ViewInject(id = R.id.net_work_img)
	private ImageView noNetImg;

	private NewsServiceLvAdapter madapter;
	private Context mContext;
	/**
	 * Rows shown by the adapter; cleared and refilled in place by onUpdateView and by refresh
	 * results, and appended to by load-more results.
	 */
	private List<NewsListEntity> mlist = new ArrayList<NewsListEntity>();
	private String projectId;

	private FinalHttp finalHttp;
	/**
	 * Category id used for paging requests; "all" means no ltypeid parameter is sent.
	 */
	private String ltypeid = "all";
	/**
	 * One-based page cursor; onUpdateView and onRefresh reset it to 1.
	 */
	private int pageNo = 1;
	/**
	 * Rows per request; a response with fewer rows than this turns pull-to-load-more off, e.g. 7
	 * rows out of 10 means the last page was reached.
	 */
	private int mPageSize = 10;

	/**
	 * mContext set here is replaced in onCreate by the attached activity; the no-arg constructor
	 * below is the one Android needs when it re-creates the fragment.
	 */
	public NewsListFragment(Context context) {
		this.mContext = context;
	}

	public NewsListFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// From here on, requests and network checks use the attached activity, whichever context
		// the constructor received.
		mContext = getActivity();
		finalHttp = new FinalHttp();
		ColumValue columValue = new ColumValue(mContext);
		// Read once and sent as projectid with every page request.
		projectId = columValue.getProjectId();
		System.out.println("result-->news list recreated!");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.news_list_layout, null);
		// Fields marked @ViewInject are bound from mView here, so initView and loadData rely on
		// this having run.
		FinalActivity.initInjectedView(this, mView);
		initView(mView);
		return mView;
	}

	private void initView(View mView) {
		// The adapter may already exist if onUpdateView ran before this view was created; it is
		// attached to the new list view either way.
		if (madapter == null) {
			madapter = new NewsServiceLvAdapter(mContext, mlist);
		}
		mlistView.setAdapter(madapter);
		mlistView.setOnItemClickListener(this);
		// Load-more stays off until a page comes back full; loadData turns it on.
		mlistView.setPullLoadEnable(false);
		mlistView.setXListViewListener(this);
	}

	/**
	 * 更新listview列表及数据
	 */
	public void onUpdateView(String ltypeid, List<NewsListEntity> newsList) {
		// Replaces the list with rows loaded by the host and resets paging, so the next load-more
		// asks for page 2; it works before the view exists because initView attaches the adapter
		// later.
		pageNo = 1;
		this.ltypeid = ltypeid;
		mlist.clear();
		mlist.addAll(newsList);
		if (madapter == null) {
			madapter = new NewsServiceLvAdapter(mContext, mlist);
			if (mlistView != null)
				mlistView.setAdapter(madapter);
		} else {
			madapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onRefresh() {
		pageNo = 1;
		loadData(ltypeid, pageNo, true);
	}

	@Override
	public void onLoadMore() {
		// pageNo is raised before the request and rolled back on failure, so a failed
		// load-more retries that page on the next try.
		pageNo++;
		loadData(ltypeid, pageNo, false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is skipped and other rows map to mlist index position - 1, so position 3
		// opens mlist.get(2).
		if (position != 0) {
			Intent mIntent = new Intent(mContext, NewsDetailActivity.class);
			mIntent.putExtra("type", mlist.get(position - 1));
			startActivity(mIntent);
		}
	}

	/**
	 * The pageNo parameter shadows the field, so the rollbacks below write the field through
	 * this.pageNo or NewsListFragment.this.pageNo.
	 */
	private void loadData(String ltypeid, int pageNo, final boolean isRefresh) {
		// With no network the empty-state panel is shown and no request is made; the list's
		// indicators are stopped here.
		if (LocationUtil.checkNetWork(mContext).equals("NONE")) {
			MessageUtil.alertMessage(mContext, R.string.login_nonetwork_warn);
			noNetRl.setVisibility(View.VISIBLE);
			if (!isRefresh) {
				this.pageNo--;
			}
			mlistView.stopRefresh(true);
			mlistView.stopLoadMore();
		} else {
			List<Map<String, String>> keyList = new ArrayList<Map<String, String>>();
			Map<String, String> mymap = new HashMap<String, String>();
			// Like the activity's request, this one sends projectid and, but for "all", ltypeid,
			// so paging is filtered by the selected category.
			mymap.put("projectid", projectId);
			if (ltypeid != null && !"all".equals(ltypeid)) {
				mymap.put("ltypeid", ltypeid);
			}
			// rows and page are sent as decimal strings, e.g. "10" and "2" after one load-more.
			mymap.put("rows", new StringBuilder(String.valueOf(mPageSize)).toString());
			mymap.put("page", new StringBuilder(String.valueOf(pageNo)).toString());
			keyList.add(mymap);
			AjaxParams params = CommonUtil.getParams(mContext, keyList);
			finalHttp.post(UrlManager.GET_NEWS_LIST, params, new AjaxCallBack<String>() {
				@Override
				public void onStart() {
					super.onStart();
					// Hides any earlier error panel as the request starts.
					noNetRl.setVisibility(View.GONE);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					// Undoes the increment from onLoadMore; a refresh leaves pageNo at 1.
					if (!isRefresh) {
						NewsListFragment.this.pageNo--;
					}
					// Responses that arrive while the fragment is hidden or detached leave the
					// views untouched.
					if (NewsListFragment.this != null && NewsListFragment.this.isVisible()) {
						// Re-checks the network to choose between a network message and a generic
						// request error.
						if ("NONE".equals(LocationUtil.checkNetWork(mContext))) {
							noNetTv.setText(R.string.network_error);
						} else {
							noNetTv.setText(R.string.request_data_error);
						}
						noNetImg.setImageResource(R.drawable.loading_erro);
						noNetRl.setVisibility(View.VISIBLE);
						mlistView.stopRefresh(true);
						mlistView.stopLoadMore();
						mlistView.noData();
					}
				}

				@SuppressLint("NewApi")
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					if (NewsListFragment.this != null && NewsListFragment.this.isVisible()) {
						if (StringUtil.isNotEmpty(t)) {
							try {
								List<NewsListEntity> tempList = new ArrayList<NewsListEntity>();
								JSONObject obj = new JSONObject(t);
								// respCode "0" means success; rows come from data.commList, and
								// each image URL is CommonData.getPicUrl() followed by the item's
								// communityPicture value.
								if ("0".equals(obj.optString("respCode"))) {
									JSONObject json = obj.getJSONObject("data");// 获取data层的json
									JSONArray newsArray = json.getJSONArray("commList");
									for (int i = 0; i < newsArray.length(); i++) {
										JSONObject object = newsArray.getJSONObject(i);
										NewsListEntity news = new NewsListEntity();
										news.setId(object.optString("communityId"));
										news.setTitle(object.optString("title"));
										news.setContent(object.optString("context"));
										news.setImgUrl(CommonData.getPicUrl() + object.optString("communityPicture"));
										news.setRead(object.optString("readNum"));
										news.setTime(object.optString("createTime"));
										news.setAgree(object.optString("praiseNum"));
										tempList.add(news);
									}
									// A refresh drops the old rows only after a successful parse,
									// so a failed refresh keeps the current list.
									if (isRefresh) {
										mlist.clear();
									}
									// With mPageSize 10, a page of 10 rows enables load-more and a
									// page of 9 disables it.
									if (tempList.size() >= mPageSize) {
										mlistView.setPullLoadEnable(true);
									} else {
										mlistView.setPullLoadEnable(false);
									}
									mlist.addAll(tempList);
									madapter.notifyDataSetChanged();
									mlistView.stopRefresh(true);
									mlistView.stopLoadMore();
									mlistView.noData();
								} else {
									// On a server error code the load-more page is rolled back and
									// the server's respMsg is shown in the panel.
									if (!isRefresh) {
										NewsListFragment.this.pageNo--;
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
							mlistView.stopRefresh(true);
							mlistView.stopLoadMore();
							mlistView.noData();
						} else {
							// An empty body is handled like a request error.
							noNetTv.setText(R.string.request_data_error);
							noNetImg.setImageResource(R.drawable.net_not_work);
							noNetRl.setVisibility(View.VISIBLE);
							mlistView.stopRefresh(true);
							mlistView.stopLoadMore();
							mlistView.noData();
						}

					}
				}
			});
		}
	}
}
