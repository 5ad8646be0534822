/*
 * Shows a list of news categories, each a map of strings, and opens NewsServiceListActivity for
 * the tapped one. The adapter is built over mlist once, in onCreateView or onUpdateView, whichever
 * runs first. onUpdateView replaces mlist's contents in place so the adapter sees the new data. A
 * click reads "ltypeid" and "name" from the map at the tapped position and passes them as the
 * "ltypeid" and "typeName" extras.
 */
package com.elrotor.dongyuan.activity.service;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ListFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.NewsFragment;
import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.adapter.MyCategoryListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class NewsCatagoryFragment extends ListFragment {
	private MyCategoryListAdapter madapter;
	/**
	 * Owned by the fragment and handed to the adapter. It is only ever cleared and refilled, never
	 * reassigned, so the adapter's reference stays current.
	 */
	private List<Map<String, String>> mlist = new ArrayList<Map<String, String>>();
	private Context mContext;
	private NewsFragment newsFragment;
	@ViewInject(id = R.id.net_not_work_rl)
	private RelativeLayout noNetRl;
	@ViewInject(id = R.id.net_work_img)
	private ImageView noNetImg;
	@ViewInject(id = R.id.net_work_text_tv)
	private TextView noNetTv;
	private FinalHttp finalHttp;

	/**
	 * The Context is kept from the constructor, or taken from the activity on attach when the
	 * system recreates the fragment through the no-argument constructor.
	 */
	public NewsCatagoryFragment() {
		super();
	}

	public NewsCatagoryFragment(NewsServiceActivity mContext) {
		super();
		this.mContext = mContext;
	}

	public NewsCatagoryFragment(Context mContext, NewsFragment mFragment) {
		super();
		this.mContext = mContext;
		this.newsFragment = mFragment;

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (mContext == null) {
			mContext = activity;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finalHttp = new FinalHttp();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated with a null parent, so the container's layout parameters are not
		// applied to its root.
		View view = inflater.inflate(R.layout.news_catagory_layout, null);
		if (madapter == null) {
			madapter = new MyCategoryListAdapter(mContext, mlist);
			setListAdapter(madapter);
		} else {
			madapter.notifyDataSetChanged();
		}
		return view;
	}

	public void onUpdateView(List<Map<String, String>> categoryList) {
		// The caller's items are copied into mlist rather than the caller's list being kept. An
		// empty list clears the display.
		mlist.clear();
		mlist.addAll(categoryList);
		// If this runs before any view exists, the adapter is created here, and onCreateView later
		// only refreshes it.
		if (madapter == null) {
			madapter = new MyCategoryListAdapter(mContext, mlist);
			setListAdapter(madapter);
		} else {
			madapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Intent mIntent = new Intent(mContext, NewsServiceListActivity.class);
		// position indexes mlist directly, matching the adapter rows. A map lacking these keys
		// yields null extras.
		mIntent.putExtra("ltypeid", mlist.get(position).get("ltypeid"));
		mIntent.putExtra("typeName", mlist.get(position).get("name"));
		startActivity(mIntent);
	}

}
