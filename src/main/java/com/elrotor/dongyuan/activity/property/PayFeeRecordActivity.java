/*
 * Shows a paged list of fee payments for the room whose id comes from the launching intent,
 * filtered by a year-month and a fee type. Every load goes through loadFeeList, which sends the
 * page, page size and both filters, then on success either replaces or appends to mList and shows
 * the month with expense and income totals. Pull-to-refresh, picking a month and picking a fee
 * type all restart at page 1, while load-more advances mCurPage. mIsLoadingMore stops the list's
 * pull listeners from starting a second load, and mLoadedPage lets a failed request roll the page
 * back. The fee-type popup is built on the first successful tap of the filter text and reused
 * afterwards.
 */
package com.elrotor.dongyuan.activity.property;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrotor.dongyuan.activity.BaseActivity;
import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.adapter.CommonAdapter;
import com.elrotor.dongyuan.common.ICommonListener;
import com.elrotor.dongyuan.dataclass.FeeTypeDataClass;
import com.elrotor.dongyuan.dataclass.PayFeeDataClass;
import com.elrotor.dongyuan.httputils.OkHttpUtil;
import com.elrotor.dongyuan.httputils.RequestBuilder;
import com.elrotor.dongyuan.model.DateInfo;
import com.elrotor.dongyuan.util.CommonUtil;
import com.elrotor.dongyuan.util.ViewUtil;
import com.elrotor.dongyuan.view.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PayFeeRecordActivity extends BaseActivity {

	@Bind(R.id.ivQueryTime)
	ImageView			mIvQueryTime;
	@Bind(R.id.xlvPayFee)
	XListView			mXListView;
	/**
	 * Filled in place by loadFeeList and handed to mCommonAdapter; the field is never reassigned.
	 */
	private ArrayList<PayFeeDataClass.PayFeeData.PayFeeInfo> mList = new ArrayList<PayFeeDataClass.PayFeeData.PayFeeInfo>();
	private CommonAdapter mCommonAdapter;
	@Bind(R.id.tvDatePicked)
	TextView			mTvDatePicked;
	@Bind(R.id.tvFeeInfo)
	TextView			mTvFeeInfo;
	/**
	 * Year-month filter sent as ym, empty until a month is picked; the month part is always two
	 * digits.
	 */
	private String		mQueryTime			= "";
	private PopupWindow	mPopMenu;
	private CommonAdapter mCommonAdapterFeeType;
	/**
	 * Fee-type filter sent as feeType, empty until a cell in the popup is tapped.
	 */
	private String		mFeeType			= "";
	private final int	mPageSize			= 10;
	/**
	 * Page number of the latest request, starting at 1.
	 */
	private int			mCurPage			= 1;
	/** Last page that loaded successfully; 0 until the first page arrives. */
	private int			mLoadedPage			= 0;
	/**
	 * True while a load started by refresh, load-more, a month pick or a fee-type pick is waiting;
	 * the response callback clears it.
	 */
	private boolean		mIsLoadingMore		= false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payfee_record);
		initControls();
		// The first load runs with both filters empty.
		loadFeeList(mPageSize, mCurPage, false, mQueryTime, mFeeType);
	}

	private void initControls() {
		setLeftBtnClick();
		setTitleStr("缴费记录");
		((TextView) findViewById(R.id.tvTitle_right)).setText("筛选");
		// CommonUtil.showTimePicker reads the chosen month from this tag
		mIvQueryTime.setTag(mQueryTime);

		mCommonAdapter = new CommonAdapter(this, mList, R.layout.item_payfee, ViewHolder.class, mHandleCallBack);
		mXListView.setAdapter(mCommonAdapter);
		mXListView.setPullRefreshEnable(true);
		mXListView.setPullLoadEnable(true);
		// The footer stays hidden until a response reports more rows than are loaded.
		mXListView.mFooterView.hide();
		mXListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Skipped while another load is waiting, so a refresh cannot clear rows that a
				// pending load-more is about to append.
				if (!mIsLoadingMore) {
					mCurPage = 1;
					mIsLoadingMore = true;
					loadFeeList(mPageSize, mCurPage, false, mQueryTime, mFeeType);
				}
			}

			@Override
			public void onLoadMore() {
				if (!mIsLoadingMore) {
					mIsLoadingMore = true;
					// The page is advanced before the request and rolled back if it fails, so the
					// next load-more asks for the same page again.
					loadFeeList(mPageSize, ++mCurPage, true, mQueryTime, mFeeType);
				}
			}
		});
	}

	/**
	 * Requests one page and, when isAdd is false, replaces the list; otherwise it appends to it.
	 * rows and page are sent as strings.
	 */
	private void loadFeeList(int rows, final int page, final boolean isAdd, String time, String feeType) {
		showProgressDialog("加载中...");
		RequestBuilder.RequestObject requestObject = new RequestBuilder.RequestObject();
		requestObject.method = "/payfee/payfeeRecordList";
		requestObject.map.put("roomId", getIntent().getStringExtra("roomId"));
		requestObject.map.put("feeType", feeType);
		requestObject.map.put("ym", time);
		requestObject.map.put("page", page + "");
		requestObject.map.put("rows", rows + "");
		getRequest(requestObject, PayFeeDataClass.class, new OkHttpUtil.RequestGsonCallback() {

			@Override
			public <T> void JsonResponse(Boolean isSuccess, T response, IOException ex, String method) {
				// Spinners and the busy flag are reset before the result is checked, so a failed
				// request still lets the user pull again.
				dismissProgressDialog();
				mXListView.stopRefresh();
				mXListView.stopLoadMore();
				mIsLoadingMore = false;
				boolean isContinue = CommonUtil.handleResponse(mContext, isSuccess, response);
				if (!isContinue) {
					// Example: with page 2 loaded, load-more sets mCurPage to 3; if that fails, it
					// returns to 2 and the next load-more asks for 3 again. If the first load
					// fails, mCurPage becomes 0, so the next load-more asks for page 1.
					mCurPage = mLoadedPage;
				}
				if (isContinue) {
					PayFeeDataClass result = (PayFeeDataClass) response;
					// page is the value captured when the request was sent, not the current
					// mCurPage.
					mLoadedPage = page;

					if (!isAdd) {
						mList.clear();
					}
					// The month label is taken from the response rather than from mQueryTime.
					ViewUtil.setViewText(mTvDatePicked, result.data.ym);
					ViewUtil.setViewText(mTvFeeInfo, "支出 ￥" + result.data.expense + "   收入 ￥" + result.data.income);

					if (result.data.list != null && result.data.list.size() > 0) {
						mList.addAll(result.data.list);
					}
					mCommonAdapter.notifyDataSetChanged();
					// Example: with a total of 25 and 20 rows loaded, the footer shows; once the
					// third page brings the count to 25, it hides.
					if (mList.size() < result.data.total) {
						mXListView.mFooterView.show();
					} else {
						mXListView.mFooterView.hide();
					}
				}
			}
		});
	}

	/**
	 * Requests fee types only until showPopview has built mPopMenu, then reshows that popup. A
	 * failed or empty response leaves mPopMenu null, so the next tap tries again.
	 */
	private void loadFeeType() {
		if (mPopMenu != null) {
			mPopMenu.showAtLocation(mIvQueryTime, Gravity.CENTER, 0, 0);
		} else {
			showProgressDialog("加载中...");
			RequestBuilder.RequestObject requestObject = new RequestBuilder.RequestObject();
			requestObject.method = "/payfee/feeType";
			getRequest(requestObject, FeeTypeDataClass.class, new OkHttpUtil.RequestGsonCallback() {

				@Override
				public <T> void JsonResponse(Boolean isSuccess, T response, IOException ex, String method) {
					dismissProgressDialog();
					boolean isContinue = CommonUtil.handleResponse(mContext, isSuccess, response);
					if (isContinue) {
						FeeTypeDataClass result = (FeeTypeDataClass) response;
						if (result != null && result.list != null && result.list.size() > 0) {
							showPopview(result.list);
						}
					}
				}
			});
		}

	}

	@OnClick({ R.id.tvTitle_right, R.id.ivQueryTime })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ivQueryTime:
			CommonUtil.showTimePicker(this, mIvQueryTime, false, new ICommonListener.IDateListener() {

				@Override
				public void onDateSelect(DateInfo dateInfo) {
					// The month is zero-padded, so 3 becomes "03" and 11 stays "11".
					String month = dateInfo.month < 10 ? "0" + dateInfo.month : "" + dateInfo.month;
					mQueryTime = dateInfo.year + "-" + month;
					// Kept in step with mQueryTime so the next picker call sees the new month.
					mIvQueryTime.setTag(mQueryTime);
					mCurPage = 1;
					// Marks a load as waiting so pull gestures are ignored until the response
					// arrives.
					mIsLoadingMore = true;
					loadFeeList(mPageSize, mCurPage, false, mQueryTime, mFeeType);
				}
			});
			break;
		case R.id.tvTitle_right:
			loadFeeType();
			break;
		}
	}

	/**
	 * Row holder passed to CommonAdapter together with mHandleCallBack, which casts its holder
	 * argument to this type.
	 */
	public static class ViewHolder {
		@Bind(R.id.tvFeeTime)
		public TextView	tvFeeTime;
		@Bind(R.id.tvFeeTitle)
		public TextView	tvFeeTitle;
		@Bind(R.id.tvPayFee)
		public TextView	tvPayFee;

		public ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}

	private CommonAdapter.HandleCallBack mHandleCallBack = new CommonAdapter.HandleCallBack() {

		@Override
		public void handle(int posisiton, View convertView, ViewGroup parent, Object holder, List list) {
			// posisiton indexes the adapter's list of PayFeeInfo; each row shows the cost name,
			// creation time and fee amount.
			PayFeeDataClass.PayFeeData.PayFeeInfo item = (PayFeeDataClass.PayFeeData.PayFeeInfo) list.get(posisiton);
			ViewHolder h = (ViewHolder) holder;
			ViewUtil.setViewText(h.tvFeeTitle, item.costName);
			ViewUtil.setViewText(h.tvFeeTime, item.createTime);
			ViewUtil.setViewText(h.tvPayFee, item.feeAmount);
		}
	};

	/**
	 * Grid-cell holder passed to CommonAdapter together with mHandleCallBackFeeType, which casts
	 * its holder argument to this type.
	 */
	public static class ViewHolderFeeType {
		@Bind(R.id.tvFeeTypeMoney)
		public TextView	tvFeeTypeMoney;

		public ViewHolderFeeType(View view) {
			ButterKnife.bind(this, view);
		}
	}

	private CommonAdapter.HandleCallBack mHandleCallBackFeeType = new CommonAdapter.HandleCallBack() {

		@Override
		public void handle(int posisiton, View convertView, ViewGroup parent, Object holder, List list) {
			final FeeTypeDataClass.FeeTypeInfo item = (FeeTypeDataClass.FeeTypeInfo) list.get(posisiton);
			ViewHolderFeeType h = (ViewHolderFeeType) holder;
			ViewUtil.setViewText(h.tvFeeTypeMoney, item.feeTypeStr);
			// The listener is set each time a cell is bound, so a reused cell always applies the
			// fee type it currently shows.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Picking a type keeps the month filter, restarts at page 1 and replaces the
					// list.
					mFeeType = item.feeType;
					mCurPage = 1;
					mIsLoadingMore = true;
					loadFeeList(mPageSize, mCurPage, false, mQueryTime, mFeeType);
					mPopMenu.dismiss();
				}
			});

		}
	};

	/**
	 * Runs only when mPopMenu is still null; loadFeeType reuses the popup built here.
	 */
	private void showPopview(ArrayList<FeeTypeDataClass.FeeTypeInfo> list) {

		View v = View.inflate(this, R.layout.popview_fee_type, null);
		GridView gvFeeType = (GridView) v.findViewById(R.id.gvFeeType);
		mCommonAdapterFeeType = new CommonAdapter(this, list, R.layout.item_feetype, ViewHolderFeeType.class, mHandleCallBackFeeType);
		gvFeeType.setAdapter(mCommonAdapterFeeType);
		v.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopMenu.dismiss();
			}
		});
		// The popup fills the screen, and its grid and cancel button come from popview_fee_type.
		mPopMenu = new PopupWindow(v, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		mPopMenu.setFocusable(true);
		mPopMenu.setOutsideTouchable(true);
		mPopMenu.update();
		// A non-null background lets the focusable popup close on an outside touch or the back
		// key.
		mPopMenu.setBackgroundDrawable(new BitmapDrawable());
		mPopMenu.setAnimationStyle(R.style.AnimationBottomInOut);
		mPopMenu.showAtLocation(mIvQueryTime, Gravity.CENTER, 0, 0);
	}
}
