/*
 * Shows one household member's details, taken from the MemberInfo passed in the starting Intent
 * under "member", and lets the user delete that member. The "管理" title button toggles a hidden
 * delete panel, and its delete button posts the member id to the server, closing the screen once
 * the server reports success. The head image is loaded through PicLoad under this activity's tag
 * in onCreate and released under the same url and tag in onDestroy.
 */
package com.elrotor.dongyuan.activity.house;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.BaseActivity;
import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.common.UrlManager;
import com.elrotor.dongyuan.connect.NwConnect;
import com.elrotor.dongyuan.model.MemberInfo;
import com.elrotor.dongyuan.util.ImageUtils;
import com.elrotor.dongyuan.util.PicLoad;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 成员详情
 */
public class MemberDetailActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTvName, mTvPhone, mTvTime, mTvType;
	private ImageView mIvHead;

	private MemberInfo mMemberInfo;

	/**
	 * Tracks whether the rlActMemberDetail_delete panel is visible; onClick and a successful
	 * delete keep it in step with the panel.
	 */
	private boolean mIsDeleteViewShow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mIsDeleteViewShow = false;

		setContentView(R.layout.act_memberdetail);
		((TextView) findViewById(R.id.tvTitle_title)).setText("成员详情");
		TextView tvRight = (TextView) findViewById(R.id.tvTitle_right);
		tvRight.setText("管理");
		tvRight.setVisibility(View.VISIBLE);
		// The Intent must carry a MemberInfo under "member", since every later method reads
		// mMemberInfo without checking it.
		mMemberInfo = (MemberInfo) getIntent().getSerializableExtra("member");
		mIvHead = (ImageView) findViewById(R.id.ivActMemberDetail_head);
		mTvType = (TextView) findViewById(R.id.tvActMemberDetail_type);// 身份
		mTvName = (TextView) findViewById(R.id.tvActMemberDetail_name);// 名字
		mTvPhone = (TextView) findViewById(R.id.tvActMemberDetail_phone);// 电话
		mTvTime = (TextView) findViewById(R.id.tvActMemberDetail_time);// 时间

		// Type 3 (owner) also hides the manage button, so an owner cannot be deleted from this
		// screen; any type other than 3, 4 or 5 keeps the layout's own label text.
		switch (mMemberInfo.type) {
		case 3:
			mTvType.setText("业主");
			tvRight.setVisibility(View.GONE);
			break;

		case 4:
			mTvType.setText("业主家人");
			break;

		case 5:
			mTvType.setText("租客");
			break;

		default:
			break;
		}

		mTvName.setText(mMemberInfo.name);
		mTvPhone.setText(mMemberInfo.phone);
		// Both a real null and the literal text "null" show "暂无", and the placeholder is written
		// back into mMemberInfo.
		if ("null".equals(mMemberInfo.bindTime) || mMemberInfo.bindTime == null) {
			mMemberInfo.bindTime = "暂无";
		}
		mTvTime.setText(mMemberInfo.bindTime);

		tvRight.setOnClickListener(this);
		findViewById(R.id.tvTitle_left).setOnClickListener(this);
		findViewById(R.id.tvActMemberDetail_delete).setOnClickListener(this);
		findViewById(R.id.tvActMemberDetail_cancel).setOnClickListener(this);
		// Without a head url, the default drawable is rounded locally, so both paths show a
		// rounded head.
		if (!TextUtils.isEmpty(mMemberInfo.headUrl)) {
			PicLoad.getRoundedImage(mIvHead, "MemberDetailActivity", mMemberInfo.headUrl);// 加载头像
		} else {
			BitmapDrawable drawable = (BitmapDrawable) this.getResources().getDrawable(R.drawable.head_default);
			Bitmap bitmap = ImageUtils.getRoundedCornerBitmap(drawable.getBitmap());
			mIvHead.setImageBitmap(bitmap);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PicLoad.releaseImage(mMemberInfo.headUrl, "MemberDetailActivity");// 释放头像
	}

	/**
	 * 删除成员
	 */
	private void deleteMember() {

		showProgressDialog("删除中...");
		Map<String, String> map = new HashMap<String, String>();
		// The numeric id is turned into a string because the request takes only string form
		// parameters.
		map.put("id", mMemberInfo.id + "");

		NwConnect.HttpConnectionCallback callback = new NwConnect.HttpConnectionCallback() {

			@Override
			public void execute(String content) {
				dismissProgressDialog();
				try {
					JSONObject object = new JSONObject(content);
					// Only respCode "0" counts as success: the panel is hidden, the flag is reset
					// and the screen closes. Any other code shows respMsg or a fallback text, and
					// a parse failure shows the same fallback.
					if ("0".equals(object.optString("respCode"))) {
						findViewById(R.id.rlActMemberDetail_delete).setVisibility(View.GONE);
						mIsDeleteViewShow = false;
						showToast("删除成功");
						finish();
					} else {
						String msg = object.optString("respMsg");
						if (TextUtils.isEmpty(msg)) {
							msg = "网络开小差了";
						}
						showToast(msg);
					}
				} catch (Exception e) {
					showToast("网络开小差了");
					e.printStackTrace();
				}
			}
		};
		NwConnect nc = new NwConnect(mContext);
		nc.asyncConnect(UrlManager.HOUSE_MEMBER_DELETE, map, null, NwConnect.HttpMethod.POST, callback);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvTitle_right:
			// The same button opens and closes the panel, so the flag is flipped after each click.
			if (!mIsDeleteViewShow) {
				findViewById(R.id.rlActMemberDetail_delete).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.rlActMemberDetail_delete).setVisibility(View.GONE);
			}
			mIsDeleteViewShow = !mIsDeleteViewShow;
			break;

		case R.id.tvTitle_left:
			finish();
			break;

		case R.id.tvActMemberDetail_delete:
			deleteMember();
			break;

		case R.id.tvActMemberDetail_cancel:
			findViewById(R.id.rlActMemberDetail_delete).setVisibility(View.GONE);
			mIsDeleteViewShow = false;
			break;

		default:
			break;
		}
	}
}
