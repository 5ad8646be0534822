/*
 * Shows a paged list of praise and suggestion entries fetched from the server, ten per page, in a
 * pull-to-refresh list. onResume and onRefresh load the page at mPageIndex, and onLoadMore
 * advances it first. Each successful response replaces the list when the page index is 0 and
 * otherwise appends to it, then notifies the adapter. The title bar's right button opens the
 * publish screen and its left button closes this one.
 */
package com.elrotor.dongyuan.activity.praise;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrotor.dongyuan.activity.BaseActivity;
import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.adapter.PraiseAdapter;
import com.elrotor.dongyuan.common.CommonData;
import com.elrotor.dongyuan.common.UrlManager;
import com.elrotor.dongyuan.connect.NwConnect;
import com.elrotor.dongyuan.model.PraiseInfo;
import com.elrotor.dongyuan.view.XListView;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PraiseHomeActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {

	private XListView mLvDetail;

	private List<PraiseInfo> mNoticeList;

	private PraiseAdapter mNoticeAdapter;

	/**
	 * Zero-based page index sent with the next request; onRefresh resets it to 0 and onLoadMore
	 * increments it.
	 */
	private int mPageIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_notice);

		TextView tvTitle = (TextView) findViewById(R.id.tvTitle_title);
		TextView tvRight = (TextView) findViewById(R.id.tvTitle_right);

		tvTitle.setText("表扬建议");
		Drawable drawable = getResources().getDrawable(R.drawable.publish);
		tvRight.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

		mNoticeList = new ArrayList<PraiseInfo>();
		mNoticeAdapter = new PraiseAdapter(mContext, mNoticeList);
		mLvDetail = (XListView) findViewById(R.id.lvActNotice_content);
		mLvDetail.setAdapter(mNoticeAdapter);
		mLvDetail.setXListViewListener(this);
		// Pull-to-load stays off and the footer hidden until a response decides whether more pages
		// may follow.
		mLvDetail.setPullLoadEnable(false);
		mLvDetail.mFooterView.hide();

		tvRight.setOnClickListener(this);
		findViewById(R.id.tvTitle_left).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs when returning from the publish screen, so the list reloads at the current
		// mPageIndex.
		showProgressDialog("加载中...");
		loadData();
	}

	private void loadData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("pageSize", "10");
		map.put("memberId", CommonData.sUserId);
		map.put("pageIndex", mPageIndex + "");
		NwConnect.HttpConnectionCallback listener = new NwConnect.HttpConnectionCallback() {

			@Override
			public void execute(String httpResult) {
				dismissProgressDialog();
				try {
					JSONObject obj = new JSONObject(httpResult);
					if ("0".equals(obj.optString("respCode"))) {
						Type listType = new TypeToken<ArrayList<PraiseInfo>>() {
						}.getType();
						List<PraiseInfo> list = new Gson().fromJson(obj.optString("data"), listType);
						// Page 0 means a refresh or first load, so old entries are dropped instead
						// of duplicated.
						if (mPageIndex == 0) {
							mNoticeList.clear();
						}
						mNoticeList.addAll(list);
						mNoticeAdapter.notifyDataSetChanged();
						mLvDetail.stopLoadMore();
						mLvDetail.stopRefresh();
						// A page of 1 to 9 items is taken as the last page and hides the footer; a
						// full page of 10, or an empty page, shows it.
						if (list.size() > 0 && list.size() < 10) {
							mLvDetail.mFooterView.hide();
						} else {
							mLvDetail.mFooterView.show();
						}
						// Returning here skips the shared cleanup below, which would hide the
						// footer again.
						return;
					} else {
						String respMsg = obj.optString("respMsg");
						if (TextUtils.isEmpty(respMsg)) {
							respMsg = "网络开小差了";
						}
						showToast(respMsg);
					}
				} catch (Exception e) {
					showToast("网络开小差了");
					e.printStackTrace();
				}
				// Reached after a non-zero respCode or any exception, so the indicators stop and
				// the footer is hidden.
				mLvDetail.stopLoadMore();
				mLvDetail.stopRefresh();
				mLvDetail.mFooterView.hide();
			}
		};
		NwConnect nwConnect = new NwConnect(mContext);
		nwConnect.asyncConnect(UrlManager.PRAISE_LIST_GET, map, null, NwConnect.HttpMethod.POST, listener);
	}

	@Override
	public void onRefresh() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String format = sdf.format(new Date());
		mLvDetail.setRefreshTime(format);
		mPageIndex = 0;
		loadData();
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request, so page 0 followed by one load-more asks for page 1.
		mPageIndex++;
		loadData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvTitle_left:
			finish();
			break;
		case R.id.tvTitle_right:
			goToActivity(PraisePublishActivity.class);
			break;
		}
	}
}
