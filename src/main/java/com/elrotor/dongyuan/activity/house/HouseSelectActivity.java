/*
 * Steps the user through a six-level house picker: category, city, project, building, unit and
 * room. Each level has one HouseSelectFragment, stored in mFragments at the index equal to its
 * level. loadHouseFragment switches to a level and posts loadData with the item chosen at the
 * previous level. Back and the title's left view step down one level, and leaving level 0 closes
 * the screen. mDataType is the current level; it drives the title and the city bar, which appears
 * only at level 1 and is filled from LocationDao callbacks.
 */
package com.elrotor.dongyuan.activity.house;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.elrotor.dongyuan.activity.BaseActivity;
import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.common.ICommonListener;
import com.elrotor.dongyuan.fragment.HouseSelectFragment;
import com.elrotor.dongyuan.model.HouseSelectInfo;
import com.elrotor.dongyuan.util.LocationDao;

import java.util.HashMap;

/** 房屋列表 **/
public class HouseSelectActivity extends BaseActivity implements
		View.OnClickListener, ICommonListener.IOnLocalListener {

	private TextView mTvTitle, mTvCity;
	/**
	 * The current level, also used as the index into mFragments and as the title key.
	 */
	private int mDataType = 0; // 0：选择类别 1：城市列表 2：小区列表 3：楼栋列表 4：单元列表
								// 5：房号列表

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_houselist);
		mTvTitle = (TextView) findViewById(R.id.tvTitle_title);
		mTvCity = (TextView) findViewById(R.id.tvActHouseList_city);
		// 初始化选择栏
		initialFragment();
		// 监听定位结果
		LocationDao.newInstance(mContext).addListener(this);
		findViewById(R.id.tvTitle_left).setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		LocationDao.newInstance(mContext).removeListener(this);
		super.onDestroy();
	}

	// 初始化选择栏
	private void initialFragment() {
		// The order of these calls matters, because getFragment and loadFragment look fragments up
		// by level number.
		mFragments.add(HouseSelectFragment.newInstance(0));
		mFragments.add(HouseSelectFragment.newInstance(1));
		mFragments.add(HouseSelectFragment.newInstance(2));
		mFragments.add(HouseSelectFragment.newInstance(3));
		mFragments.add(HouseSelectFragment.newInstance(4));
		mFragments.add(HouseSelectFragment.newInstance(5));
		// 初始化选择类别
		loadHouseFragment(mDataType, null);
	}

	public void loadHouseFragment(int type, final HouseSelectInfo houseInfo) {
		mDataType = type;
		if (mDataType <= 5) {
			loadFragment(mDataType, R.id.flActHouseList_content);
			// 展开下一个层级
			handler.post(new Runnable() {
				@Override
				public void run() {
					// mDataType is read when the runnable runs, not when it is posted.
					getFragment(mDataType).loadData(houseInfo);
				}
			});
		} else {
			// A type above 5 loads nothing and keeps level 5. For example, type 6 leaves the room
			// list showing with the title "选择房屋".
			mDataType = 5;
		}
		showTitle();
	}

	// 返回上一个层级
	@Override
	public void onBackPressed() {
		back();
	}

	// title
	private HashMap<String, String> commonHash() {
		// Keys are the levels written as strings, so showTitle looks up "" + mDataType; level 3
		// gives "选择楼栋".
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("0", "选择类别");
		map.put("1", "选择城市");
		map.put("2", "选择项目");
		map.put("3", "选择楼栋");
		map.put("4", "选择单元");
		map.put("5", "选择房屋");
		return map;
	}

	private void showTitle() {
		if (mDataType == 1) {
			findViewById(R.id.llActHouseList_city).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.llActHouseList_city).setVisibility(View.GONE);
		}
		mTvTitle.setText(commonHash().get("" + mDataType));
	}

	// 返回上一层级
	private void back() {
		// Stepping back only switches the fragment and title and does not call loadData, so the
		// lower level shows whatever it last loaded.
		if (mDataType > 0) {
			mDataType--;
			loadFragment(mDataType, R.id.flActHouseList_content);
			showTitle();
		} else {
			finish();
		}
	}

	// 获取当前正操作的Fragment
	private HouseSelectFragment getFragment(int i) {
		return (HouseSelectFragment) mFragments.get(i);
	}

	// 返回上一层级
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvTitle_left:
			back();
			break;
		default:
			break;
		}
	}

	@Override
	public void onLocation(AMapLocation amapLocation) {
		// The city text updates on every location callback, but it is visible only while the
		// level-1 bar is shown.
		mTvCity.setText(amapLocation.getCity());
	}

}
