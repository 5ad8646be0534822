/*
 * Shows one repair report, passed in the launching Intent as "eventInfo": a three-icon progress
 * strip and status label chosen by its state code, its house, reception number, handler and
 * description, a list of its tasks, and a list of its attached images. Tapping a task opens
 * EventTaskActivity for a result. When that returns OK, the returned follow-up record is copied
 * onto the entry in mTaskList with the same task code. initImage runs last in onCreate, after
 * mEventInfo has been read, and splits the comma-separated image string into paths.
 */
package com.elrotor.dongyuan.activity.event;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.BaseActivity;
import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.adapter.EventInfoAdapter;
import com.elrotor.dongyuan.adapter.TaskAdapter;
import com.elrotor.dongyuan.model.EventInfo;
import com.elrotor.dongyuan.model.TaskInfo;
import com.elrotor.dongyuan.view.MyListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 报事详情
 */
public class EventDetailActivity extends BaseActivity {

	private EventInfo mEventInfo;
	/**
	 * Image paths handed to EventInfoAdapter, filled once by initImage, where the first path may
	 * lose its host prefix.
	 */
	private List<String> images = new ArrayList<String>();
	private MyListView listView;
	private String hostIp;
	/**
	 * Checked in onActivityResult so that only results from EventTaskActivity update the task
	 * list.
	 */
	private static final int REQUEST_CODE_TASK=15;
	/** 任务列表 */
	private List<TaskInfo> mTaskList = new ArrayList<TaskInfo>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_event_detail);
		TextView tvTitle=(TextView) findViewById(R.id.tvTitle_title);
		tvTitle.setText("报事详情");
		mEventInfo = (EventInfo) this.getIntent().getSerializableExtra(
				"eventInfo");
		ImageView wait = (ImageView) this
				.findViewById(R.id.ivActEventDetail_wait);
		ImageView dispose = (ImageView) this
				.findViewById(R.id.ivActEventDetail_dispose);
		ImageView end = (ImageView) this.findViewById(R.id.ivActEventDetail_end);
		TextView status2 =(TextView) this.findViewById(R.id.tvActEventDetail_end);

		TextView house = (TextView) this
				.findViewById(R.id.tvActEventDetail_house);
		TextView orderid = (TextView) this
				.findViewById(R.id.tvActEventDetail_orderid);
		TextView persion = (TextView) this
				.findViewById(R.id.tvActEventDetail_persion);
		TextView describe = (TextView) this
				.findViewById(R.id.tvActEventDetail_describe);
		TextView status = (TextView) this
				.findViewById(R.id.tvActEventDetail_status);
		ListView listview = (ListView) this
				.findViewById(R.id.lvActEventDetail_content);
		listView = (MyListView) this.findViewById(R.id.listView);
		// Tasks are copied into mTaskList, which the TaskAdapter, the click listener and the
		// result handler all index into, so list positions match adapter rows.
		if (mEventInfo.taskList != null && mEventInfo.taskList.size() > 0) {
			mTaskList.addAll(mEventInfo.taskList);
		}
		TaskAdapter adapter = new TaskAdapter(mContext, mTaskList);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(itemListener);
		if (mEventInfo != null) {
			// Icons light up to the current stage: 1 (pending) lights wait only, 2 (in progress)
			// adds dispose, and 3 (handled) adds end. Any other code keeps the layout's default
			// icons and status text.
			switch (mEventInfo.stateCode) {
			case 1:
				wait.setImageResource(R.drawable.event_wait_on);
				status.setText("待处理");
				break;
			case 2:
				wait.setImageResource(R.drawable.event_wait_on);
				dispose.setImageResource(R.drawable.event_dispose_on);
				status.setText("处理中");
				break;
			case 3:
				wait.setImageResource(R.drawable.event_wait_on);
				dispose.setImageResource(R.drawable.event_dispose_on);
				end.setImageResource(R.drawable.event_end_on);
				status.setText("已处理");
				break;
			// A revoked report hides the wait and dispose stages and their labels, so only the end
			// slot is left, showing the cancel icon and "revoked" text.
			case 4: // 已撤销
				wait.setVisibility(View.GONE);
				dispose.setVisibility(View.GONE);
				this.findViewById(R.id.tvActEventDetail_wait).setVisibility(View.GONE);
				this.findViewById(R.id.tvActEventDetail_dispose).setVisibility(View.GONE);
				dispose.setVisibility(View.GONE);
				end.setImageResource(R.drawable.event_cancel);
				status.setText("已撤销");
				status2.setText("已撤销");
				break;
			}

			house.setText(mEventInfo.houseInfo);
			orderid.setText(mEventInfo.receptionCode);
			persion.setText(mEventInfo.disposeName);
			describe.setText(mEventInfo.eventDescribe);
		}

		//返回
		this.findViewById(R.id.tvTitle_left).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				EventDetailActivity.this.finish();
			}
		});
		initImage();
	}

	/**
	 * Splits mEventInfo.image on commas into image paths. A null or empty string adds nothing and
	 * leaves listView without an adapter.
	 */
	private void initImage() {
		if (mEventInfo.image != null && !"".equals(mEventInfo.image)) {
			if (mEventInfo.image.contains(",")) {
				String[] array = mEventInfo.image.split(",");
				for (int i = 0; i < array.length; i++) {
					if (i == 0) {
						if(array[i].startsWith("http://") && array[i].contains("/uploads")){
							hostIp = array[i].substring(0, array[i].indexOf("/uploads"));
							// replace removes every occurrence of hostIp in the path, not only the
							// leading one.
							images.add(array[i].replace(hostIp, ""));
						}else{
							images.add(array[i]);	
						}
					}else {
						images.add(array[i]);
					}
				}
				listView.setAdapter(new EventInfoAdapter(mContext, images));
			} else {
				// A single path with no commas gets the same host-stripping test as the first
				// element of a list.
				if(mEventInfo.image.startsWith("http://") && mEventInfo.image.contains("/uploads")){
					hostIp = mEventInfo.image.substring(0, mEventInfo.image.indexOf("/uploads"));
					images.add(mEventInfo.image.replace(hostIp, ""));
				}else{
					images.add(mEventInfo.image);	
				}
				listView.setAdapter(new EventInfoAdapter(mContext, images));
			}
		}
	}
	AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position indexes mTaskList directly, which lines up with the rows because the
			// adapter was built on this same list.
			TaskInfo taskInfo=mTaskList.get(position);
			Intent intent = new Intent(mContext, EventTaskActivity.class);
			intent.putExtra("taskInfo", taskInfo);
			startActivityForResult(intent, REQUEST_CODE_TASK);
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with another request code, or not RESULT_OK, are ignored, so data is read only
		// in the OK case.
		if(requestCode==REQUEST_CODE_TASK&&resultCode==RESULT_OK){
			TaskInfo taskInfo=(TaskInfo) data.getSerializableExtra("taskInfo");
			// Matches by taskCode and stops at the first hit. Only taskAccess is copied; the other
			// fields of the returned task are dropped.
			for(TaskInfo task:mTaskList){
				if(task.taskCode.equals(taskInfo.taskCode)){
					task.taskAccess=taskInfo.taskAccess;
					break;
				}
			}
		}
	}
}
