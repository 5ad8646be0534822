/*
 * Lets the user edit and send a Sina Weibo post from the title and optional image URL in the
 * Intent. A counter shows how many of the 140 characters remain. On send, empty or overlong text
 * is refused with a toast; otherwise the post goes out at once if authorized, or after
 * authorization completes. The authorization result comes back through onActivityResult to
 * SinaWeiboUtil.
 */
package com.elrotor.dongyuan.share;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.BaseActivity;
import com.elrotor.dongyuan.activity.R;
import com.squareup.picasso.Picasso;

/**
 * 分享到新浪微博：编辑文字（最多140字），可带一张图片；未授权时先授权再发送
 */
public class SendSinaWeiboActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Enforced only when sending; typing past it makes the counter negative.
	 */
	private static final int MAX_LENGTH = 140;

	private EditText mEtEdit;
	private TextView mTvLimit;
	private String mPicUrl;
	private SinaWeiboUtil mWeiboUtil;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_send_view);
		mWeiboUtil = SinaWeiboUtil.getInstance(this);
		mEtEdit = (EditText) findViewById(R.id.weibosdk_etEdit);
		mTvLimit = (TextView) findViewById(R.id.weibosdk_tv_text_limit);
		mEtEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Remaining count; for example 150 characters shows -10.
				mTvLimit.setText(String.valueOf(MAX_LENGTH - s.length()));
			}
		});
		// Set after the watcher is added, so the counter is filled in for the initial text too.
		mEtEdit.setText(getIntent().getStringExtra("title"));
		mPicUrl = getIntent().getStringExtra("shareImageUrl");
		// The picture frame is shown only when an image URL was passed.
		if (!TextUtils.isEmpty(mPicUrl)) {
			findViewById(R.id.weibosdk_flPic).setVisibility(View.VISIBLE);
			Picasso.with(this).load(mPicUrl).into((ImageView) findViewById(R.id.weibosdk_ivImage));
		}
		findViewById(R.id.weibosdk_btnClose).setOnClickListener(this);
		findViewById(R.id.weibosdk_btnSend).setOnClickListener(this);
		findViewById(R.id.weibosdk_ivDelPic).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.weibosdk_btnClose:
			finish();
			break;
		case R.id.weibosdk_ivDelPic:
			// Clearing the URL makes send post text only.
			mPicUrl = null;
			findViewById(R.id.weibosdk_flPic).setVisibility(View.GONE);
			break;
		case R.id.weibosdk_btnSend:
			String content = mEtEdit.getText().toString();
			if (TextUtils.isEmpty(content)) {
				showToast("请输入分享内容");
			} else if (content.length() > MAX_LENGTH) {
				showToast("内容不能超过" + MAX_LENGTH + "字");
			} else if (mWeiboUtil.isAuth()) {
				send(content);
			} else {
				// Captured now, so later edits made during authorization are not what gets sent.
				final String text = content;
				mWeiboUtil.auth(new WeiboListener() {
					@Override
					public void onResult() {
						send(text);
					}
				});
			}
			break;
		default:
			break;
		}
	}

	private void send(String content) {
		// The overload is chosen by whether an image URL is still set.
		if (TextUtils.isEmpty(mPicUrl)) {
			mWeiboUtil.update(content, null, null);
		} else {
			mWeiboUtil.update(content, mPicUrl, null, null);
		}
		// Closes at once after calling update, without waiting for its result.
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes every activity result on so the Weibo login flow can finish.
		mWeiboUtil.authCallBack(requestCode, resultCode, data);
	}
}
