/*
 * Loads the repair reports for the house stored under "house_id" each time the screen resumes,
 * posting it as roomId. The JSON reply is parsed into EventInfo objects with their tasks and
 * follow-up ratings. These are shown in five EventFragment tabs: one with all reports and one for
 * each state code from 1 to 4. A report whose tasks are all finished counts as state 3, whatever
 * code the server sent. Fragments are created on the first successful parse and refreshed in place
 * afterwards. The header labels switch which fragment fills the list container and highlight the
 * tapped label.
 */
package com.elrotor.dongyuan.activity.event;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.BaseActivity;
import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.common.UrlManager;
import com.elrotor.dongyuan.connect.NwConnect;
import com.elrotor.dongyuan.fragment.EventFragment;
import com.elrotor.dongyuan.model.EventInfo;
import com.elrotor.dongyuan.model.TaskAccessInfo;
import com.elrotor.dongyuan.model.TaskInfo;
import com.elrotor.dongyuan.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报事首页
 */
public class EventHomeActivity extends BaseActivity implements View.OnClickListener {
	/** 报修列表 */
	private List<EventInfo> mEventList;
	/** 请求条数 */
	private int mPageSize = 5;
	/** 请求页数 */
	private int mPageNum = 1;
	/** 所有 */
	private TextView mTvAll;
	/** 待处理 */
	private TextView mTvWait;
	/** 处理中 */
	private TextView mTvDispose;
	/** 处理结束 */
	private TextView mTvEnd;
    /** 已撤销*/
    private TextView mTvCancel;
	/** 选中指示线 */
	private RadioGroup mRgLine;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_event);
		// Shared by parsing and filtering; cleared and refilled on each load, and given to the
		// first fragment as the "all" list.
		mEventList=new ArrayList<EventInfo>();
		//标题
		TextView tvTitle = (TextView) this.findViewById(R.id.tvTitle_title);
		//发布
		TextView tvRight = (TextView) this.findViewById(R.id.tvTitle_right);
				
		tvTitle.setText("报事报修");
		Drawable drawable = this.getResources().getDrawable(R.drawable.publish);
		tvRight.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null,
				null);
		mTvAll = (TextView) this.findViewById(R.id.tvActEvent_all);
		mTvWait =(TextView) this.findViewById(R.id.tvActEvent_wait);
		mTvDispose =(TextView) this.findViewById(R.id.tvActEvent_dispose);
		mTvEnd =(TextView) this.findViewById(R.id.tvActEvent_end);
		mTvCancel=(TextView) this.findViewById(R.id.tvActEvent_cancel);
		mRgLine=(RadioGroup) this.findViewById(R.id.rgActEvent_line);
		//绑定监听器
		mTvAll.setOnClickListener(this);
		mTvWait.setOnClickListener(this);
		mTvDispose.setOnClickListener(this);
		mTvEnd.setOnClickListener(this);
		mTvCancel.setOnClickListener(this);
		tvRight.setOnClickListener(this);
		// The back and publish title buttons share this activity's onClick with the tab labels.
		this.findViewById(R.id.tvTitle_left).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		// Loading here, rather than in onCreate, re-requests the data every time the activity
		// returns to the foreground.
		super.onResume();
		PreferencesUtil util = new PreferencesUtil(mContext);
		String houseId = util.getStringValue("house_id");
		// An empty value or the literal string "null" means no house is set, so no request is made
		// and any existing fragments keep their data.
		if (!TextUtils.isEmpty(houseId) && !"null".equals(houseId)) {
			loadData(houseId);
		}
	}

	/***
	 * 加载报修数据
	 */
	private void loadData(String custId) {
		showProgressDialog("加载中...");
		NwConnect.HttpConnectionCallback listener = new NwConnect.HttpConnectionCallback() {

			public void execute(String response) {
				// The dialog shown before the request is closed first, so it goes away on success,
				// on a server error and on a parse failure alike.
				dismissProgressDialog();
				try {
					JSONObject json = new JSONObject(response);
					// respCode "0" marks success. Any other code shows respMsg, or a generic
					// network-error text when respMsg is empty.
					if ("0".equals(json.optString("respCode"))) {
						JSONArray array = json.getJSONArray("data");
						parserEventData(array);
					}else{
						String msg =json.optString("respMsg");
						if(TextUtils.isEmpty(msg)){
							msg="网络开小差了";
						}
						showToast(msg);
					}
				} catch (Exception e) {
					// Any exception while parsing, including a missing receStateCode, ends in this
					// toast. initialFragment is then not reached, so the fragments keep their
					// previous lists.
					showToast("网络开小差了");
					e.printStackTrace();
				}
			}
		};
		Map<String, String> map = new HashMap<String, String>();
		map.put("roomId", custId);
		NwConnect nwConnect = new NwConnect(mContext);
		nwConnect.asyncConnect(UrlManager.GET_SERVICE_REPAIRE, map, null,NwConnect.HttpMethod.POST, listener);

	}

	/**
	 * 解析事件列表
	 * 
	 * @param array
	 * @throws Exception
	 */
	private void parserEventData(JSONArray array) throws Exception {
		// Clearing first stops the list from collecting duplicates across repeated onResume loads.
		mEventList.clear();
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.getJSONObject(i);
			EventInfo info = new EventInfo();
			info.eventName = json.optString("postItUser");
			info.eventTime = json.optString("receDate");
			info.image = json.optString("receDocs");
			info.eventDescribe = json.optString("receMemo");
			info.state = json.optString("receState");
			// getInt throws when receStateCode is missing or not numeric, which aborts the whole
			// parse. The optString fields, by contrast, fall back to empty text.
			info.stateCode = json.getInt("receStateCode");
			info.disposeName = json.optString("regUser");
			info.houseInfo = json.optString("roomName");
			info.houseCode = json.optString("roomSign");
			info.receptionCode = json.optString("receNum");
			// An absent or JSON-null detailList leaves taskList null, which isTaskEnd treats as
			// "not finished".
			if (!json.isNull("detailList"))
				info.taskList = parserDisposeData(json
						.getJSONArray("detailList"));
			 // Overrides the server code. For example, two tasks both "已完结" (finished) turn a
			 // code-2 report into 3, while one unfinished task, or no tasks, keeps the server's
			 // code.
			 if(isTaskEnd(info)){
				info.stateCode=3;//已经处理
			}
			 
			mEventList.add(info);
		}
		initialFragment();
	}
	/**
	 * Returns true only when the list is non-empty and every task's state equals "已完结"; the first
	 * other state returns false.
	 */
	private boolean isTaskEnd(EventInfo info){
		boolean flag=false;
		if(info.taskList==null||info.taskList.isEmpty()){
			return flag;
		}
		for(TaskInfo task:info.taskList){
			if(!"已完结".equals(task.taskState)){
				return flag;
			}
		}
		flag=true;
		return flag;
	}
	/**
	 * 解析处理数据
	 * 
	 * @param array
	 * @return
	 * @throws JSONException
	 */
	private List<TaskInfo> parserDisposeData(JSONArray array)
			throws JSONException {
		List<TaskInfo> list = new ArrayList<TaskInfo>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.getJSONObject(i);
			TaskInfo info = new TaskInfo();
			// Keys are read exactly as the server names them, including "liableUserNam" and
			// "taskMeno".
			info.liableUserName = json.optString("liableUserNam");
			info.liableUserTel = json.optString("liableUserTel");
			info.taskCode = json.optString("taskCode");
			info.taskMemo = json.optString("taskMeno");
			info.taskNum = json.optString("taskNum");
			info.taskState = json.optString("taskState");
			// A non-null succVisite object is parsed into the task's follow-up record. When it is
			// absent or JSON null, taskAccess stays unset.
			if (!json.isNull("succVisite")) {
				JSONObject jsonAccess = json.getJSONObject("succVisite");
				if (jsonAccess != null) { // 已回访（满意度）
					info.taskAccess = parserAccess(jsonAccess);
				}
			}
			list.add(info);
		}
		return list;
	}

	/**
	 * 解析已回访记录
	 * 
	 * @param json
	 * @return
	 * @throws JSONException
	 */
	private TaskAccessInfo parserAccess(JSONObject json) throws JSONException {
		TaskAccessInfo info = new TaskAccessInfo();
		if (json != null) {
			// A missing visiteEvaluation falls back to a rating of 5.
			info.appraise = json.optInt("visiteEvaluation",5);
			info.content = json.optString("visiteSuggest");
			info.isshow = json.optString("visiteIsCharge");
			info.issolve = json.optString("visiteIsSolve");
			info.istimely = json.optString("visiteIsTimely");

		}
		return info;
	}

	/**
	 * The first call builds five fragments in fixed order: index 0 holds all reports and index i
	 * (1 to 4) holds the reports with state code i, so the tab index equals the state code. It
	 * then loads the "all" tab. Later calls push freshly filtered lists to the same fragments by
	 * index.
	 */
	private void initialFragment() {
		if (mFragments.isEmpty()) {
			mFragments.add(EventFragment.newInstance(0, mEventList));
			mFragments.add(EventFragment.newInstance(1,getEventListByStatus(1)));// 待处理
			mFragments.add(EventFragment.newInstance(2,getEventListByStatus(2)));// 处理中
			mFragments.add(EventFragment.newInstance(3,getEventListByStatus(3)));// 已处理
			mFragments.add(EventFragment.newInstance(4,getEventListByStatus(4)));// 已撤销
			loadFragment(0, R.id.flActEvent_list);
		} else {
			((EventFragment) mFragments.get(0)).updateView(mEventList);
			((EventFragment) mFragments.get(1)).updateView(getEventListByStatus(1));
			((EventFragment) mFragments.get(2)).updateView(getEventListByStatus(2));
			((EventFragment) mFragments.get(3)).updateView(getEventListByStatus(3));
			((EventFragment) mFragments.get(4)).updateView(getEventListByStatus(4));
		}

	}
	/**
	 * 通过状态获取事件
	 * @param stateCode
	 * @return
	 */
	private List<EventInfo> getEventListByStatus(int stateCode){
		// Builds a new list on each call; for example, codes [1, 3, 3] filtered by 3 give two
		// entries. The EventInfo objects themselves are shared with mEventList.
		List<EventInfo> list=new ArrayList<EventInfo>();
		if(mEventList==null||mEventList.isEmpty()){
			return list;
		}
		for(EventInfo e:mEventList){
			if(e.stateCode==stateCode){
				list.add(e);
			}
		}
	  return list;	
	}
	/**
	 * 重置各个类型文字颜色
	 */
	private void clearTextBackground() {
		// Resets all five tab labels to the normal colour so that only the one onClick highlights
		// stands out.
		mTvAll.setTextColor(getResourceColor(R.color.color_6));
		mTvWait.setTextColor(getResourceColor(R.color.color_6));
		mTvDispose.setTextColor(getResourceColor(R.color.color_6));
		mTvEnd.setTextColor(getResourceColor(R.color.color_6));
		mTvCancel.setTextColor(getResourceColor(R.color.color_6));
	}

	public void onClick(View view) {
		// Each tab case highlights its label, moves the indicator radio button and loads the
		// fragment at the index initialFragment gave that state.
		switch (view.getId()) {
		case R.id.tvActEvent_all: // 所有
			clearTextBackground();
			mTvAll.setTextColor(getResourceColor(R.color.darkred));
			mRgLine.check(R.id.rbActEvent_all);
			loadFragment(0,R.id.flActEvent_list);
			break;
		case R.id.tvActEvent_wait:
			clearTextBackground();
			mTvWait.setTextColor(getResourceColor(R.color.darkred));
			mRgLine.check(R.id.rbActEvent_wait);
			loadFragment(1,R.id.flActEvent_list);
			break;
		case R.id.tvActEvent_dispose:
			clearTextBackground();
			mTvDispose.setTextColor(getResourceColor(R.color.darkred));
			mRgLine.check(R.id.rbActEvent_dispose);
			loadFragment(2,R.id.flActEvent_list);
			break;
		case R.id.tvActEvent_end:
			clearTextBackground();
			mTvEnd.setTextColor(getResourceColor(R.color.darkred));
			mRgLine.check(R.id.rbActEvent_end);
			loadFragment(3,R.id.flActEvent_list);
			break;
		case R.id.tvActEvent_cancel:
			clearTextBackground();
			mTvCancel.setTextColor(getResourceColor(R.color.darkred));
			mRgLine.check(R.id.rbActEvent_cancel);
			loadFragment(4,R.id.flActEvent_list);
			break;
		case R.id.tvTitle_left: //返回
			finish();
			break;
		case R.id.tvTitle_right: //发布
			goToActivity(EventPublishActivity.class);
			break;
		}
	}
}
