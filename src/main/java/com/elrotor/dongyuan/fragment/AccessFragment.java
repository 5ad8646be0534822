/*
 * Shows one task's evaluation: newInstance puts a tab index and a serializable TaskAccessInfo into
 * the fragment arguments. onCreateView reads the info back from those arguments and copies its
 * star value and four text fields into the views of the fm_access layout.
 */
package com.elrotor.dongyuan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.model.TaskAccessInfo;

/**
 * 描述：显示任务的评价信息
 */
public class AccessFragment extends BaseFragment {

	/**
	 * Read from the arguments each time onCreateView runs, so it is rebuilt after the fragment is
	 * recreated.
	 */
	private TaskAccessInfo mAccessInfo;

	/**
	 * Stores the tab index and the access info in the arguments, so that a fragment the system
	 * recreates still has them.
	 */
	public static AccessFragment newInstance(int index, TaskAccessInfo mAccessInfo) {
		AccessFragment f = new AccessFragment();
		Bundle args = new Bundle();
		args.putInt("index", index);
		args.putSerializable("accessInfo", mAccessInfo);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Requires the fragment to be built through newInstance; without arguments, getArguments()
		// is null and this line throws.
		mAccessInfo = (TaskAccessInfo) getArguments().getSerializable("accessInfo");
		View view = inflater.inflate(R.layout.fm_access, null);
		RatingBar star = (RatingBar) view.findViewById(R.id.rbFmAccess_star);
		TextView service = (TextView) view.findViewById(R.id.tvFmAccess_service);
		TextView question = (TextView) view.findViewById(R.id.tvFmAccess_question);
		TextView show = (TextView) view.findViewById(R.id.tvFmAccess_show);
		TextView content = (TextView) view.findViewById(R.id.edtFmAccess_content);
		// appraise goes straight to setProgress, so it is read in the RatingBar's progress units
		// and not converted to a star count.
		star.setProgress(mAccessInfo.appraise);
		service.setText(mAccessInfo.istimely);
		question.setText(mAccessInfo.issolve);
		show.setText(mAccessInfo.isshow);
		content.setText(mAccessInfo.content);
		return view;
	}
}
