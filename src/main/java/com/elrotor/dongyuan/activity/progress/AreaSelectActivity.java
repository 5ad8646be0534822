/*
 * Hosts a ProgressFragment in a single content container so the user can pick an area. The "type"
 * extra, defaulting to 1, sets the fragment's mode, and the serializable "house" extra is passed
 * to the fragment's loadData.
 */
package com.elrotor.dongyuan.activity.progress;

import android.os.Bundle;

import com.elrotor.dongyuan.activity.BaseActivity;
import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.fragment.ProgressFragment;
import com.elrotor.dongyuan.model.HouseSelectInfo;

/**
 * 地区具体选择<br>
 *
 */
public class AreaSelectActivity extends BaseActivity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_fragment);
		int type = getIntent().getIntExtra("type", 1);
		final HouseSelectInfo house = (HouseSelectInfo) getIntent().getSerializableExtra("house");
		final ProgressFragment progressFragment = ProgressFragment.newInstance(type);
		loadFragmentNoAnim(R.id.flLayoutFragment_content, progressFragment, true);
		// loadData is posted to the handler, so it runs after onCreate returns rather than
		// straight after the fragment is handed to loadFragmentNoAnim; house may be null when the
		// caller sent no "house" extra.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				progressFragment.loadData(house);
			}
		});
	}

}
