/*
 * Hosts a ShopSelectFragment created with argument 2 in the content frame, under a title bar whose
 * left button closes the screen; the fragment is added to mFragments before loadFragment shows
 * index 0.
 */
package com.elrotor.dongyuan.activity.shop;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.BaseActivity;
import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.fragment.ShopSelectFragment;

public class ShopSelectActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_shop_select);
		((TextView) findViewById(R.id.tvTitle_title)).setText("选择小区");
		findViewById(R.id.tvTitle_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mFragments.add(ShopSelectFragment.newInstance(2));
		loadFragment(0, R.id.flLayoutFragment_content);
	}
}
