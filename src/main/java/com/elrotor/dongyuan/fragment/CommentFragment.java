/*
 * Loads CommentEntity items for CommonData.sUserId and shows them in a list. Each onResume posts
 * beCommentUserId to UrlManager.NewsComment. On respCode "0" the data array is parsed, items whose
 * articleid is "0" are removed, and the rest replace the adapter contents. Tapping a row saves its
 * position for the next reload and opens DynamicDetailsActivity for that row's article.
 */
package com.elrotor.dongyuan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrotor.dongyuan.activity.DynamicDetailsActivity;
import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.adapter.CommentFragmentAdapter;
import com.elrotor.dongyuan.common.CommonData;
import com.elrotor.dongyuan.common.UrlManager;
import com.elrotor.dongyuan.connect.NwConnect;
import com.elrotor.dongyuan.model.CommentEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 描述：评论 Fragment
 */
public class CommentFragment extends BaseFragment {
	private ListView listView;
	private CommentFragmentAdapter adapter;
	/**
	 * Last tapped position, starting at 0; reapplied after each reload so the list returns to it.
	 */
	private int index = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.only_listview, container, false);
		listView = (ListView) view.findViewById(R.id.listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				index = position;
				startActivity(new Intent(mContext, DynamicDetailsActivity.class).putExtra("articleId",
						((CommentEntity) adapter.getItem(position)).articleid));
			}
		});
		adapter = new CommentFragmentAdapter(mContext, new ArrayList<CommentEntity>());
		listView.setAdapter(adapter);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		getData();
	}

	private void getData() {
		showProgressDialog("加载中...");
		Map<String, String> map = new HashMap<String, String>();
		map.put("beCommentUserId", CommonData.sUserId);
		NwConnect.HttpConnectionCallback listener = new NwConnect.HttpConnectionCallback() {
			@Override
			public void execute(String data) {
				// Closed first thing in the callback, so the dialog goes away whether parsing
				// succeeds, throws or returns a non-zero code.
				dismissProgressDialog();
				try {
					JSONObject json = new JSONObject(data);
					if ("0".equals(json.optString("respCode"))) {
						// The anonymous TypeToken subclass keeps the generic element type, so Gson
						// builds CommentEntity objects instead of plain maps.
						Type type = new TypeToken<ArrayList<CommentEntity>>() {
						}.getType();
						List<CommentEntity> list = new Gson().fromJson(json.optString("data"), type);
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).articleid.equals("0")) {
								list.remove(i);
								// Stepping back rechecks the item that shifted into slot i. For
								// articleids "0", "0", "5": both zeros are removed at slot 0 and
								// "5" is kept.
								i--;
							}
						}
						adapter.setNewData(list);
						// Scrolls back to the row tapped before opening the details screen.
						listView.setSelection(index);
					}
				} catch (Exception e) {
					e.printStackTrace();

				}
			}
		};
		NwConnect nwConnect = new NwConnect(getActivity());
		nwConnect.asyncConnect(UrlManager.NewsComment, map, null, NwConnect.HttpMethod.POST, listener);
	}

}
