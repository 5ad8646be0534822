/*
 * Personal-center screen. onCreateView wires seven clickable views to onClick, which starts the
 * matching activity, opens the house picker for a result, or shares a download page to WeChat.
 * onResume reloads the saved phone number and avatar path from preferences every time the screen
 * comes back, so changes made on other screens are shown. The avatar is loaded from the server
 * picture URL when a path is saved; otherwise a rounded default image is used. The WeChat API
 * object is created on the first share and reused after that.
 */
package com.elrotor.dongyuan.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.HouseActivity;
import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.activity.mine.MessageActivity;
import com.elrotor.dongyuan.activity.mine.MyInfoActivity;
import com.elrotor.dongyuan.activity.mine.SettingActivity;
import com.elrotor.dongyuan.activity.mine.YuanBaoActivity;
import com.elrotor.dongyuan.activity.sale.SaleHomeActivity;
import com.elrotor.dongyuan.common.CommonData;
import com.elrotor.dongyuan.util.ImageUtil;
import com.elrotor.dongyuan.util.ImageUtils;
import com.elrotor.dongyuan.util.PicLoad;
import com.elrotor.dongyuan.util.PreferencesUtil;
import com.elrotor.dongyuan.view.CircleImageView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 描述：个人中心主界面
 */
public class CenterFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Request code sent with the house-picker intent, so its result can be matched when it comes
	 * back.
	 */
	private static final int REQUEST_CODE_HOUSE = 14;
	/**
	 * App id used both to create the WeChat API object and to register the app with it.
	 */
	private static final String WX_APP_ID = "YOUR_WX_APP_ID";
	private TextView mTvPhone;
	public TextView mTvFmCenterYb;
	private CircleImageView mIvHead;
	private PreferencesUtil mPreferencesUtil;
	private IWXAPI mIwxapi;

	public static CenterFragment newInstance(int index) {
		CenterFragment f = new CenterFragment();
		Bundle args = new Bundle();
		args.putInt("index", index);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fm_center, null);

		mIvHead = (CircleImageView) view.findViewById(R.id.ivFmCenter_head);
		mTvPhone = (TextView) view.findViewById(R.id.tvFmCenter_user);
		mTvFmCenterYb = (TextView) view.findViewById(R.id.tvFmCenter_yb);

		view.findViewById(R.id.tvFmCenter_info).setOnClickListener(this);

		mTvFmCenterYb.setOnClickListener(this);
		// Puts the yuan bao icon above the label; the size and padding numbers are passed to
		// ImageUtil as they stand.
		ImageUtil.setTextViewDrawableTop(mTvFmCenterYb, R.drawable.ic_yuan_bao, 17, 17, 5);
		view.findViewById(R.id.rlFmCenter_mymsg).setOnClickListener(this);
		view.findViewById(R.id.tvFmCenter_sale).setOnClickListener(this);
		view.findViewById(R.id.rlFmCenter_share).setOnClickListener(this);
		view.findViewById(R.id.rlFmCenter_setting).setOnClickListener(this);
		view.findViewById(R.id.rlFmCenter_community).setOnClickListener(this);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Preferences are read again on every resume instead of once in onCreateView, so edits
		// made while away appear on return.
		mPreferencesUtil = new PreferencesUtil(getActivity());
		String user_phone = mPreferencesUtil.getStringValue("user_phone");
		String header_url = mPreferencesUtil.getStringValue("header_url");

		mTvPhone.setText("账号： " + user_phone);

		if (!TextUtils.isEmpty(header_url)) {
			// The saved value is a path; it is appended to CommonData.getPicUrl() to form the full
			// image URL.
			PicLoad.getRoundedImage(mIvHead, "LoginActivity", CommonData.getPicUrl() + header_url);
		} else {
			// The default head drawable is cast to BitmapDrawable to reach its bitmap, which is
			// rounded before display to match the loaded avatars.
			BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(R.drawable.head_default);
			Bitmap roundedCornerBitmap = ImageUtils.getRoundedCornerBitmap(drawable.getBitmap());
			mIvHead.setImageBitmap(roundedCornerBitmap);
		}
	}

	private void shareWxWeb() {
		// The API object is created and registered only on the first share; later shares reuse it.
		if (mIwxapi == null) {
			mIwxapi = WXAPIFactory.createWXAPI(getActivity(), WX_APP_ID);
			mIwxapi.registerApp(WX_APP_ID);// 将应用的appid注册到微信
		}
		// 初始化一个WXWebpageObject对象
		WXWebpageObject webpage = new WXWebpageObject();
		// 填写网页的URL
		webpage.webpageUrl = CommonData.getUrl(false) + "/down-android.html";
		// 用WXWebpageObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "启明汇";
		msg.description = "【启明汇】是启明“社区之间”、“老友之间”的桥梁与平台，让日常生活不再麻烦，邻里间更加熟悉，社区更加文明和谐，家庭成员互相关爱，开启启明“智惠”生活新篇章。";
		// 用应用图标生成缩略图
		Bitmap bmp = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_launcher);
		// The launcher icon is scaled to 200 by 200 to serve as the share thumbnail; only the
		// scaled copy is kept.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 200, 200, true);
		bmp.recycle();
		msg.thumbData = ImageUtils.bmpToByteArray(thumbBmp, true);
		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = msg;
		// WXSceneSession sends the page to a chat instead of the timeline.
		req.scene = SendMessageToWX.Req.WXSceneSession;
		// 调用api接口发送数据到微信
		mIwxapi.sendReq(req);
	}

	@Override
	public void onClick(View v) {
		// Each case matches one of the views wired in onCreateView; any other id falls through to
		// default and does nothing.
		switch (v.getId()) {
		// 个人资料
		case R.id.tvFmCenter_info:
			goToActivity(MyInfoActivity.class);
			break;
		// 元宝
		case R.id.tvFmCenter_yb:
			goToActivity(YuanBaoActivity.class);
			break;
		// 优惠活动
		case R.id.tvFmCenter_sale:
			goToActivity(SaleHomeActivity.class);
			break;
		// 小区切换
		case R.id.rlFmCenter_community:
			// The house picker gets isSave set to true and is started for a result under
			// REQUEST_CODE_HOUSE.
			Intent intent = new Intent(getActivity(), HouseActivity.class);
			intent.putExtra("isSave", true);
			startActivityForResult(intent, REQUEST_CODE_HOUSE);
			break;
		case R.id.rlFmCenter_share:
			shareWxWeb();
			break;
		// 我的消息
		case R.id.rlFmCenter_mymsg:
			goToActivity(MessageActivity.class);
			break;
		// 设置
		case R.id.rlFmCenter_setting:
			goToActivity(SettingActivity.class);
			break;
		default:
			break;
		}

	}
}
