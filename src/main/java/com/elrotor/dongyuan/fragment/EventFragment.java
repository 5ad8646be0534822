/*
 * Shows reported events of one status in a list and opens the detail page on click. The factory
 * stores the status in arguments and copies the events into the fragment's own list. The adapter
 * reads that same list, and updateView refills it in place.
 */
package com.elrotor.dongyuan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.activity.event.EventDetailActivity;
import com.elrotor.dongyuan.adapter.EventAdapter;
import com.elrotor.dongyuan.model.EventInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 某一状态下的报事列表，点击进入详情
 */
public class EventFragment extends BaseFragment {

	/**
	 * Created with the fragment and never replaced, so the adapter built in onCreateView keeps
	 * seeing later changes.
	 */
	private List<EventInfo> mEventList = new ArrayList<EventInfo>();
	private EventAdapter mEventAdapter;

	public static EventFragment newInstance(int status, List<EventInfo> events) {
		EventFragment fragment = new EventFragment();
		Bundle args = new Bundle();
		args.putInt("index", status);
		fragment.setArguments(args);
		// Copies into the fragment's list, so later changes to the caller's list do not affect it;
		// a null events list throws.
		fragment.mEventList.addAll(events);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_list, null);
		ListView lvContent = (ListView) view.findViewById(R.id.lvLayoutList_content);
		// Rebuilt each time the view is created, always over the same mEventList.
		mEventAdapter = new EventAdapter(getActivity(), mEventList);
		lvContent.setAdapter(mEventAdapter);
		lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Uses the clicked position in mEventList, which matches the adapter because both
				// share that list.
				startActivity(new Intent(getActivity(), EventDetailActivity.class).putExtra("eventInfo", mEventList.get(position)));
			}
		});
		return view;
	}

	/**
	 * Clears and refills in place; the adapter is null before the view exists, and the data is
	 * shown once it is created.
	 */
	public void updateView(List<EventInfo> events) {
		mEventList.clear();
		mEventList.addAll(events);
		if (mEventAdapter != null) {
			mEventAdapter.notifyDataSetChanged();
		}
	}
}
