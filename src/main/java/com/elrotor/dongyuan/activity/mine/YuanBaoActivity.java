/*
 * Shows the user's 原宝 total, the amount saved this year and a paged list of records that can be
 * filtered by type and by month. onCreate loads page 1; pull-to-refresh reloads page 1, and
 * load-more asks for the next page and appends it. Both filter entries open one shared popup whose
 * rows come from mListMenu, and mIsRecord tells which filter a choice sets. After a choice the
 * list reloads from page 1. Month choices are fetched from the server once and then cached in
 * mListMenuYm.
 */
package com.elrotor.dongyuan.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.elrotor.dongyuan.activity.BaseActivity;
import com.elrotor.dongyuan.activity.HelpActivity;
import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.adapter.CommonAdapter;
import com.elrotor.dongyuan.common.CommonData;
import com.elrotor.dongyuan.dataclass.ViewHolderClass;
import com.elrotor.dongyuan.dataclass.YuanbaoDataClass;
import com.elrotor.dongyuan.dataclass.YuanbaoYmDataClass;
import com.elrotor.dongyuan.httputils.OkHttpUtil;
import com.elrotor.dongyuan.httputils.RequestBuilder;
import com.elrotor.dongyuan.model.NameValue;
import com.elrotor.dongyuan.util.CommonUtil;
import com.elrotor.dongyuan.util.ViewUtil;
import com.elrotor.dongyuan.view.CommonPopView;
import com.elrotor.dongyuan.view.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的原宝
 */
public class YuanBaoActivity extends BaseActivity {
	@Bind(R.id.tvYuanbao) 		public TextView mTvYuanbao;
	@Bind(R.id.vLine) 			public View mViewLine;
	@Bind(R.id.tvSaveYuanbao) 	public TextView mTvSaveYuanbao;
	@Bind(R.id.tvCurrMonth) 	public TextView mTvCurrMonth;
	@Bind(R.id.tvAllRecord) 	public TextView mTvAllRecord;
	@Bind(R.id.xlvYuanbao) 		public XListView mXListView;//原宝奖励列表
	private List<YuanbaoDataClass.YuanbaoItem> mList = new ArrayList<YuanbaoDataClass.YuanbaoItem>();//原宝奖励集合
	
	/*仿iphone菜单*/
	private CommonPopView mPopMenuSystem;//原宝使用/领取记录菜单
	private CommonAdapter mCaMenu;
	/**
	 * Holds whichever menu is open, either the three type choices or a copy of the months. The
	 * popup adapter and the item-click handler both read it, so a clicked position always matches
	 * the list as last filled.
	 */
	private List<NameValue> mListMenu = new ArrayList<NameValue>();//原宝使用/领取记录集合
	/**
	 * Stays empty until loadYearMonth returns at least one month; while it is empty, each tap on
	 * the month entry fetches again.
	 */
	private List<NameValue> mListMenuYm = new ArrayList<NameValue>();//原宝生成月份
	
	private CommonAdapter mCommonAdapter;//原宝页adapter
	
	private final int mPageSize = 10;//每页条数
	/**
	 * Starts at 1. onLoadMore raises it before sending the request, and a refresh or a filter
	 * change resets it to 1.
	 */
	private int mCurPage = 1;//当前页
	/**
	 * Stops refresh and load-more from overlapping; it is set before either request and cleared at
	 * the start of every loadData callback, whether the request succeeded or failed.
	 */
	private boolean mIsLoadingMore = false;//是否加载更多
	/**
	 * Empty means all types; otherwise it holds "1" or "0" from the type menu, sent as "type".
	 */
	private String mCurrType = "";//当前类型值
	private String mCurrYearMonth = "";//当前月份
	/**
	 * True when the type menu was opened last and false for the month menu; it decides which
	 * filter a menu click writes.
	 */
	private boolean mIsRecord = true;//是否是原宝记录
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yuanbao);
		initControls();
		showProgressDialog("加载中...");
		loadData(mPageSize, mCurPage, false);
	}

	/**
	 * 控件初始化
	 */
	private void initControls() {
		setLeftBtnClick();
		setTitleStr("我的原宝");
		mCommonAdapter = new CommonAdapter(this, mList, R.layout.item_yuanbao, ViewHolderClass.VHYuanbao.class, mHandleCallBack);
		mXListView.setAdapter(mCommonAdapter);
		mXListView.setPullRefreshEnable(true);
		mXListView.setPullLoadEnable(true);
		// The footer starts hidden; loadData shows it only while fewer items are held than the
		// server's total.
		mXListView.mFooterView.hide();
		mXListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Ignored while another list request is pending, so a refresh cannot run alongside
				// a load-more.
				if(!mIsLoadingMore){
					mCurPage = 1;
					mIsLoadingMore = true;
					loadData(mPageSize, mCurPage, false);//刷新直接重载数据
				}
			}
			@Override
			public void onLoadMore() {
				if(!mIsLoadingMore){
					mIsLoadingMore = true;
					// The page is advanced before the request. For example, after page 1 a
					// load-more asks for page 2 and appends its rows.
					int curPage = ++ mCurPage;
					loadData(mPageSize, curPage, true);
				}
			}
		});
		mCaMenu = new CommonAdapter(mContext, mListMenu, R.layout.popview_item_top_right_menu, ViewHolderClass.VHSimpleMenu.class, mICBSimpleMenu);
		// One popup serves both filters. It lists mCaMenu's rows, so refilling mListMenu and
		// notifying mCaMenu changes what it shows.
		mPopMenuSystem = new CommonPopView.Builder(mContext, R.layout.popview_list_menu, ViewHolderClass.VHPwMenu.class, mCallBackPopViewMenuSystem)
						.setViewSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
						.setAdapter(mCaMenu)
						.create();
		mPopMenuSystem.setAnimationStyle(R.style.AnimationUnfoldInFoldOut);
	}
	
	/**
	 * 加载原宝
	 * @param rows		每页条数
	 * @param page		当前页
	 */
	private void loadData(int rows, int page, final boolean isAdd) {
		RequestBuilder.RequestObject requestObject = new RequestBuilder.RequestObject();
		requestObject.method = "/payfee/ybFecord";
		requestObject.map.put("userId", CommonData.sUserId);
		requestObject.map.put("createYm", mCurrYearMonth);//月份
		requestObject.map.put("type", mCurrType);//类型：1（领取），0（使用）;为空查所有
		requestObject.map.put("page", page + "");
		requestObject.map.put("rows", rows + "");
		getRequest(requestObject, YuanbaoDataClass.class, new OkHttpUtil.RequestGsonCallback() {
			@Override
			public <T> void JsonResponse(Boolean isTrue, T bean, IOException e, String action) {
				// Both pull indicators stop and the busy flag clears before the result is checked,
				// so even a failed call lets the user pull again.
				dismissProgressDialog();
				mXListView.stopRefresh();
				mXListView.stopLoadMore();
				mIsLoadingMore = false;
				
				// When handleResponse returns false, the screen and mList stay as they were.
				boolean isContinue = CommonUtil.handleResponse(mContext, isTrue, bean);
				if (isContinue) {
					YuanbaoDataClass dc = (YuanbaoDataClass) bean;
					ViewUtil.setViewText(mTvYuanbao, dc.data.sumYb);
					ViewUtil.setViewText(mTvSaveYuanbao, "今年原宝已为您节省了"+ dc.data.saveNum +"元！");
					// Page 1 from the first load, a refresh or a filter change replaces the list;
					// only load-more (isAdd true) appends.
					if(!isAdd){
						mList.clear();
					}
					if (dc.data!=null && dc.data.list!=null && dc.data.list.size()>0) {
						mList.addAll(dc.data.list);
					}
					// Compares the items held so far with the server's total. For example, with 10
					// items held and a total of 25 the footer shows; once pages 2 and 3 bring the
					// count to 25, it hides.
					if (mList.size() < dc.data.total) {//数据未加载完毕
						mXListView.mFooterView.show();//显示加载更多操作按钮
					} else {
						mXListView.mFooterView.hide();//隐藏加载更多操作按钮
					}
					mCommonAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	@OnClick({R.id.tvYbReguration, R.id.llAllRecord, R.id.llCurrMonth})
	public void onViewClicked(View view) {
		switch (view.getId()) {
		case R.id.tvYbReguration:
			startActivity(new Intent(mContext, HelpActivity.class).putExtra("title", "原宝规则"));
			break;
		case R.id.llAllRecord:
			mIsRecord = true;
			mListMenu.clear();
			mListMenu.add(new NameValue("所有记录", ""));
			mListMenu.add(new NameValue("领取记录", "1"));
			mListMenu.add(new NameValue("使用记录", "0"));
			showPopMenuSystem();
			break;
		case R.id.llCurrMonth:
			mIsRecord = false;
			// The first tap fetches the months and opens the menu from the callback; later taps
			// reuse the cache without a request.
			if(mListMenuYm.size() == 0){
				loadYearMonth();//加载生成原宝记录月份
			}else{
				mListMenu.clear();
				mListMenu.addAll(mListMenuYm);
				showPopMenuSystem();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 显示筛选菜单
	 */
	private void showPopMenuSystem() {
		mCaMenu.notifyDataSetChanged();
		int[] location = new int[2];
		mViewLine.getLocationInWindow(location); //获取在当前窗口内的绝对坐标
	    // The popup is placed just below mViewLine: y is the line's top in the window plus its
	    // height.
	    mPopMenuSystem.showOrDismiss(mXListView, Gravity.TOP, 0, location[1] + mViewLine.getHeight());
	}
	
	/**
	 * 加载原宝生成月份
	 */
	private void loadYearMonth() {
		RequestBuilder.RequestObject requestObject = new RequestBuilder.RequestObject();
		requestObject.method = "/payfee/ybYm";
		requestObject.map.put("userId", CommonData.sUserId);
		getRequest(requestObject, YuanbaoYmDataClass.class, new OkHttpUtil.RequestGsonCallback() {
			@Override
			public <T> void JsonResponse(Boolean isTrue, T bean, IOException e, String action) {
				dismissProgressDialog();
				boolean isContinue = CommonUtil.handleResponse(mContext, isTrue, bean);
				if(isContinue){
					YuanbaoYmDataClass dc = (YuanbaoYmDataClass) bean;
					// An empty or missing month list leaves the cache empty and opens no menu.
					if(dc != null && dc.list != null && dc.list.size() > 0){
						mListMenuYm.clear();
						for(int i = 0; i < dc.list.size(); i++){
							// The month text is used both as the row label and as the createYm
							// filter value.
							mListMenuYm.add(new NameValue(dc.list.get(i).createYm, dc.list.get(i).createYm));
						}
						
						mListMenu.clear();
						mListMenu.addAll(mListMenuYm);
						showPopMenuSystem();
					}
				}
			}
		});
	}
	
	/**
	 * listview item对应UI的具体操作回调接口
	 */
	private CommonAdapter.HandleCallBack mHandleCallBack = new CommonAdapter.HandleCallBack() {
		@Override
		public void handle(int position, View convertView, ViewGroup parent, Object viewHolder, List list) {
			// Fills each record row with its creation time, description and 原宝 amount from the
			// item at that position.
			YuanbaoDataClass.YuanbaoItem entity = (YuanbaoDataClass.YuanbaoItem) list.get(position);
			ViewHolderClass.VHYuanbao holder = (ViewHolderClass.VHYuanbao) viewHolder;
			
			ViewUtil.setViewText(holder.tvYbTime, entity.createTime);
			ViewUtil.setViewText(holder.tvYbText, entity.context);
			ViewUtil.setViewText(holder.tvYbRecord, entity.ybNum);
		}
	};
	
	/**
	 * 仿iphone菜单 listview item对应UI的具体操作回调接口
	 */
	public CommonAdapter.HandleCallBack mICBSimpleMenu = new CommonAdapter.HandleCallBack() {
		@Override
		public void handle(int position, View convertView, ViewGroup parent, Object viewHolder, List list) {
			NameValue popMenuItem = (NameValue) list.get(position);
			ViewHolderClass.VHSimpleMenu holder = (ViewHolderClass.VHSimpleMenu) viewHolder;
			ViewUtil.setViewText(holder.tvItemNameSimpleMenu, popMenuItem.name);
		}
	};
	
	/**
	 * 仿iphone菜单View的具体操作回调接口
	 */
	public CommonPopView.ICallBackPopView mCallBackPopViewMenuSystem = new CommonPopView.ICallBackPopView() {
		@Override
		public void handlePopView(final CommonPopView pw, Object viewHolder, Object adapter) {
			ViewHolderClass.VHPwMenu holder = (ViewHolderClass.VHPwMenu) viewHolder;
			CommonAdapter a = (CommonAdapter) adapter;
			holder.lvPopMenu.setAdapter(a);
			holder.lvPopMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Reads mListMenu at click time; the popup's rows come from that same list, so
					// the position lines up.
					NameValue nv = mListMenu.get(position);
					if(mIsRecord){
						mCurrType = nv.value;
						ViewUtil.setViewText(mTvAllRecord, nv.name);
					}else{
						mCurrYearMonth = nv.value;
						ViewUtil.setViewText(mTvCurrMonth, nv.name);
					}
					pw.dismiss();
					// Any new choice restarts at page 1 and replaces the list, keeping the other
					// filter's current value.
					mCurPage = 1;
					showProgressDialog("加载中...");
					loadData(mPageSize, mCurPage, false);
				}
			});
			pw.setDefaultKeyListener(holder.lvPopMenu);//设置PopupWindow默认的按键事件
		}
	};
}
