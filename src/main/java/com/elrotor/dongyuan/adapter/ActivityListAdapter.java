/*
 * Subclasses ActivityAdapter without changing it, so the full activity list draws its rows exactly
 * like the community home page.
 */
package com.elrotor.dongyuan.adapter;

import android.content.Context;

import com.elrotor.dongyuan.model.CommunityHomeInfo;

import java.util.List;

/**
 * 全部活动列表：与社区首页的活动列表同样的行
 */
public class ActivityListAdapter extends ActivityAdapter {

	public ActivityListAdapter(Context context, List<CommunityHomeInfo> list) {
		super(context, list);
	}
}
