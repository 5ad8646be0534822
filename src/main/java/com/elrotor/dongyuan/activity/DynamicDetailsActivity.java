/*
 * Shows one post, chosen by the articleId extra of the launching Intent, with its author, image,
 * tagged text, like count and comments, and lets the user comment, reply, like and share it.
 * onResume calls getData each time; getData replaces dynamicEntity and the adapter's list, then
 * calls setData to fill the views. Comment and like actions post to the server and, on success,
 * either refetch through getData or patch the like count and broadcast. Most actions read
 * dynamicEntity, so they need a load to have succeeded first. The share popup's two buttons are
 * routed back into the same onClick switch.
 */
package com.elrotor.dongyuan.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elrotor.dongyuan.adapter.CommentAdapter;
import com.elrotor.dongyuan.common.CommonData;
import com.elrotor.dongyuan.common.UrlManager;
import com.elrotor.dongyuan.connect.NwConnect;
import com.elrotor.dongyuan.connect.NwConnect.HttpConnectionCallback;
import com.elrotor.dongyuan.connect.NwConnect.HttpMethod;
import com.elrotor.dongyuan.model.CommentEntity;
import com.elrotor.dongyuan.model.DynamicEntity;
import com.elrotor.dongyuan.util.DisplayUtil;
import com.elrotor.dongyuan.util.ImageUtils;
import com.elrotor.dongyuan.util.ScreenUtil;
import com.elrotor.dongyuan.view.CircleImageView;
import com.elrotor.dongyuan.view.LiveSendPopupWindow;
import com.elrotor.dongyuan.view.MyListView;
import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DynamicDetailsActivity extends BaseActivity implements OnClickListener{
	
	/**
	 * Read once in onCreate; if the Intent has no "articleId" extra it stays null and is sent
	 * as-is in every getData request.
	 */
	private String articleId;
	/**
	 * Null until the first successful getData response; each later response replaces it.
	 */
	private DynamicEntity dynamicEntity;
	private CircleImageView user_icon;
	private TextView user_name,content,dynamic_praise_number,event_time;
	private TextView tv_send;
	private ImageView image;
	private EditText send_message;
	private MyListView listView;
	private CommentAdapter adapter;
	private List<CommentEntity> entitylist = new ArrayList<CommentEntity>();
	/**
	 * A new popup is created on each initSearchPopupWindow call; the share cases in onClick
	 * dismiss it, and they are only reachable from that popup's buttons.
	 */
	private PopupWindow popupWindow = null;
	/**
	 * Built in setData as "#title#content" and reused as the share message description; it stays
	 * null until a load succeeds.
	 */
	private String descriptions;
	private IWXAPI mIwxapi;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_dynamic);
		if(null != getIntent()){
			articleId = getIntent().getStringExtra("articleId");
		}
		initView();
		initData();
	}
	private void initView(){
		user_icon = (CircleImageView)findViewById(R.id.user_icon);
		user_name = (TextView)findViewById(R.id.user_name);
		content = (TextView)findViewById(R.id.content);
		tv_send = (TextView)findViewById(R.id.tv_send);
		dynamic_praise_number = (TextView)findViewById(R.id.dynamic_praise_number);
		dynamic_praise_number.setVisibility(View.VISIBLE);
		event_time = (TextView)findViewById(R.id.event_time);
		image = (ImageView)findViewById(R.id.image);
		LayoutParams params = (LayoutParams)image.getLayoutParams();
		// The image height follows the screen width less 30dp of margin; for example, a
		// 1080px-wide screen where dip2px gives 90px yields a 990px-high image.
		params.height = getResources().getDisplayMetrics().widthPixels-DisplayUtil.dip2px(30f, mContext);  
		image.setLayoutParams(params);
		send_message = (EditText)findViewById(R.id.send_message);
		listView = (MyListView)findViewById(R.id.listView);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.iv_comment).setOnClickListener(this);
		findViewById(R.id.iv_share).setOnClickListener(this);
		findViewById(R.id.praise_layout).setOnClickListener(this);
		tv_send.setOnClickListener(this);
		
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Replying to a tapped comment sends replyComment "1", the comment's id as
				// replyId, its author as beCommentUserId and "0" as articleId; the text comes from
				// the popup, not from send_message.
				final CommentEntity entity = (CommentEntity)adapter.getItem(position);
				LiveSendPopupWindow popupWindow = new LiveSendPopupWindow(mContext);
				popupWindow.setLiveSend(new LiveSendPopupWindow.LiveSend() {
					
					@Override
					public void send(String content) {
						comment("1", entity.id, entity.memberId, "0", content);
					}
				});
				popupWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			}
		});
	}
	private void initData(){
		
		// The adapter starts on the empty entitylist; getData later hands each loaded list to it
		// through setNewData.
		adapter = new CommentAdapter(mContext, entitylist);
		listView.setAdapter(adapter);
		
		// Liking a comment sends dotypes 5 with the comment id in the articleId slot; on success
		// addPraise refetches the whole post.
		adapter.setOnPraise(new CommentAdapter.OnPraise() {
			
			@Override
			public void onClick(int position) {
				CommentEntity entity = (CommentEntity)adapter.getItem(position);
				addPraise(CommonData.sUserId, entity.id, 5);
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume refreshes the counts and comments after the user returns from
		// other screens, such as the linked event details.
		getData();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		case R.id.tv_send:
			if(TextUtils.isEmpty(CommonData.sUserId)){
				showToast("请登录后再评论");
				return;
			}
			if(TextUtils.isEmpty(send_message.getText().toString().trim())){
				showToast("评论内容不能为空");
				return;
			}
			// dynamicEntity is only set once getData succeeds. Until then it is null, and tapping
			// send here or like below does nothing.
			if(dynamicEntity == null){
				return;
			}
			// A top-level comment sends replyComment "0", replyId "0" and the post author as
			// beCommentUserId; the emptiness check trims the text, but the untrimmed text is what
			// gets sent.
			comment("0", "0", dynamicEntity.memberId, dynamicEntity.id, send_message.getText().toString());
			break;
		case R.id.praise_layout:
			if(TextUtils.isEmpty(CommonData.sUserId)){
				showToast("请登录后再点赞");
				return;
			}
			if(dynamicEntity == null){
				return;
			}
			addPraise(CommonData.sUserId, dynamicEntity.id, 4);
			break;
		case R.id.iv_comment:
			// This only opens the keyboard on send_message; the comment is still sent through
			// tv_send.
			softInputFromWindow(send_message);
			break;
		case R.id.iv_share:
			if(TextUtils.isEmpty(CommonData.sUserId)){
				showToast("请登录后再分享");
				return;
			}
			initSearchPopupWindow();
			break;
		// These two ids belong to the share popup layout, where initSearchPopupWindow registers
		// this activity as their listener; share(2) targets the timeline and share(1) a chat
		// session.
		case R.id.share_circle_rl:
			share(2);
			popupWindow.dismiss();
			break;
		case R.id.share_weixin_rl:
			share(1);
			popupWindow.dismiss();
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// When this screen closes, any receiver registered for "EventDetailsReceiver" is told to
		// refresh.
		sendBroadcast(new Intent("EventDetailsReceiver"));
	}
	
	private void getData(){
		// Sends articleId to the details URL behind a progress dialog. Only respCode "0" updates
		// state; any other code, or a parse error caught below, leaves the previous data on
		// screen.
		showProgressDialog("加载中...");
		Map<String, String> map = new HashMap<String, String>();
		map.put("articleId", articleId);
		HttpConnectionCallback listener = new HttpConnectionCallback() {

			@Override
			public void execute(String response) {
				dismissProgressDialog();
				try{
					JSONObject obj = new JSONObject(response);
					String status = obj.optString("respCode");
					if("0".equals(status)){
						dynamicEntity = new Gson().fromJson(obj.optString("data"), DynamicEntity.class);
						// The comment list comes embedded in the post, so entitylist and the
						// adapter's data are swapped together with dynamicEntity.
						entitylist = dynamicEntity.acdList;
						adapter.setNewData(entitylist);
						setData();
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		new NwConnect(mContext).asyncConnect(UrlManager.DynamicDetails, map, null, HttpMethod.POST, listener);
	}
	
	/**
	 * Requires a non-null dynamicEntity; it is only called from getData after a successful parse.
	 */
	private void setData(){
		if(TextUtils.isEmpty(dynamicEntity.memberImgUrl)){
			user_icon.setImageResource(R.drawable.head_default);
		}else{
			Picasso.with(mContext).load(CommonData.getPicUrl()+dynamicEntity.memberImgUrl).error(R.drawable.food).into(user_icon);
		}
		if(TextUtils.isEmpty(dynamicEntity.nickName)){
			user_name.setText("游客");
		}else{
			user_name.setText(dynamicEntity.nickName);
		}
		Picasso.with(mContext).load(CommonData.getPicUrl()+dynamicEntity.img).error(R.drawable.food).into(image);
		
		// For example, title "A" and content "hello" give "#A#hello", and its first three
		// characters "#A#" become the clickable tag span.
		descriptions = "#"+dynamicEntity.title+"#"+dynamicEntity.content;
		SpannableString spannableString = new SpannableString(descriptions);
		spannableString.setSpan(new Clickable(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A post with no linked articleId gets a toast instead of opening
				// EventDetailsActivity.
				if(dynamicEntity.articleId == null){
					showToast("相关文章或者活动已不存在");
				}else{
					startActivity(new Intent(mContext, EventDetailsActivity.class).putExtra("articleId", dynamicEntity.articleId));
				}
			}
		}), 0, ("#"+dynamicEntity.title+"#").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		// Covers the same range as the clickable span, so the tag is drawn red without the default
		// underline.
		spannableString.setSpan(new NoUnderlineSpan(),0,("#"+dynamicEntity.title+"#").length(),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);  
        content.setText(spannableString);  
        // Without LinkMovementMethod, taps on the text would never reach the ClickableSpan's
        // listener.
        content.setMovementMethod(LinkMovementMethod.getInstance());
		event_time.setText(dynamicEntity.createtime);
		dynamic_praise_number.setText(dynamicEntity.upCount+"");
	}
	
	/**
	 * @param dotypes  4文章赞     5评论赞
	 */
	private void addPraise(String memberId, String articleId, final int dotypes){
		// Success is read from the boolean "isSuccess", unlike getData and comment, which check
		// respCode; when it is false the server's msg is shown. A missing key throws and is caught
		// below.
		showProgressDialog("加载中...");
		Map<String, String> map = new HashMap<String, String>();
		map.put("memberId", memberId);
		map.put("articleId", articleId);
		map.put("dotypes", dotypes+"");
		HttpConnectionCallback listener = new HttpConnectionCallback() {

			@Override
			public void execute(String response) {
				dismissProgressDialog();
				try{
					JSONObject obj = new JSONObject(response);
					boolean status = obj.getBoolean("isSuccess");
					if(status){
						showToast("点赞成功");
						if(4 == dotypes){
							// Shows upCount+1 without changing dynamicEntity, so the figure is
							// based on the last load until the next getData brings the server's
							// count. The broadcasts let list screens such as DynamicListUI reload.
							dynamic_praise_number.setText((dynamicEntity.upCount+1)+"");
							sendBroadcast(new Intent("DynamicReceiver"));
							sendBroadcast(new Intent("DynamicListReceiver"));
						}else{
							getData();
						}
					}else{
						showToast(obj.optString("msg"));
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		new NwConnect(mContext).asyncConnect(UrlManager.Praise, map, null, HttpMethod.POST, listener);
	}
	
	private void comment(final String replyComment, String replyId, 
			String beCommentUserId, String articleId, String commentContent){
		// Shows no progress dialog. On respCode "0", a top-level comment ("0") also clears the
		// input, hides the keyboard and drops focus; a reply only refetches.
		Map<String, String> map = new HashMap<String, String>();
		map.put("replyComment", replyComment);
		map.put("memberId", CommonData.sUserId);
		map.put("replyId", replyId);
		map.put("beCommentUserId", beCommentUserId);
		map.put("articleId", articleId);
		map.put("commentContent", commentContent);
		HttpConnectionCallback listener = new HttpConnectionCallback() {

			@Override
			public void execute(String response) {
				try {
					JSONObject obj = new JSONObject(response);
					String status = obj.optString("respCode");
					if("0".equals(status)){
						if(replyComment.equals("0")){
							send_message.setText("");
							hideSoftInputFromWindow(send_message);
							send_message.clearFocus();
						}
						getData();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		new NwConnect(mContext).asyncConnect(UrlManager.Comment, map, null, HttpMethod.POST, listener);
	}
	
	/**
	 * The text system calls ClickableSpan.onClick(View), which this class forwards to the wrapped
	 * listener.
	 */
	class Clickable extends ClickableSpan implements OnClickListener {  
	    private final OnClickListener mListener;  
	    public Clickable(OnClickListener l) {  
	        mListener = l;  
	    }  
	    @Override  
	    public void onClick(View v) {  
	        mListener.onClick(v);  
	    }  
	}
	
	public class NoUnderlineSpan extends UnderlineSpan {  
        @Override  
        public void updateDrawState(TextPaint ds) {  
            // 0xFFF84E4E is an opaque ARGB colour; updateDrawState is applied each time the span's
            // text is drawn.
            ds.setColor(0xFFF84E4E);  
            ds.setUnderlineText(false);  
        }
	}
	
	/**
	 * Shows the share sheet full width at the bottom and dims the activity window to 0.6 alpha;
	 * the dismiss listener restores 1.0 when the popup closes, however it is dismissed.
	 */
	private void initSearchPopupWindow() {
		int w = ScreenUtil.getScreenWidth(mContext);
		View shareView = getLayoutInflater().inflate(R.layout.share_layout, null);
		popupWindow = new PopupWindow(shareView, android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set so that outside touches can dismiss the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.anim_share_lay); // 设置动画
		popupWindow.showAtLocation(mContext.getWindow().getDecorView(),
				Gravity.RIGHT | Gravity.BOTTOM, w, 0);

		shareView.findViewById(R.id.share_circle_rl).setOnClickListener(this);
		shareView.findViewById(R.id.share_weixin_rl).setOnClickListener(this);

		backgroundAlpha(0.6f);
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
	}
	private void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The alpha applies to this activity's whole window, which fades everything behind the
		// popup.
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}
	
	private void share(int i) {
		// The API object is created and registered on the first share, then reused for later
		// shares.
		if (mIwxapi == null) {
			mIwxapi = WXAPIFactory.createWXAPI(mContext,
					"YOUR_WECHAT_APP_ID");
			// 将应用的appId注册到微信
			mIwxapi.registerApp("YOUR_WECHAT_APP_ID");
		}
		WXWebpageObject webpage = new WXWebpageObject();
		// The shared link is a fixed download page on the app's base URL, not this post; only the
		// description carries the post text.
		webpage.webpageUrl = CommonData.getUrl(false)+"/down-android.html";
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "东驿站";
		msg.description = descriptions;
		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// 缩略图
		Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.ic_launcher);
		// The launcher icon is scaled to a 200x200 thumbnail, and the full-size source bitmap is
		// recycled as soon as the scaled copy exists.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 200, 200, true);
		bmp.recycle();
		msg.thumbData = ImageUtils.bmpToByteArray(thumbBmp, true); // 设置缩略图
		req.message = msg;
		// 1 sends to a chat session; any other value posts to the timeline.
		if (i == 1) {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		} else {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		mIwxapi.sendReq(req);
	}
}
