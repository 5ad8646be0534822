/*
 * Lists notices and property-service articles (NewsListEntity) with a picture, title, text, time,
 * read and like counts, and a mark icon for the kind of item. It extends MyBaseAdapter, using the
 * inherited inflater and bitmap loader, and casts the untyped list it receives to NewsListEntity.
 * Passing ltypeid "wuye_adv" hides the like and read sections in every row.
 */
package com.elrotor.dongyuan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.model.NewsListEntity;
import com.elrotor.dongyuan.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知公告详情数据适配器
 * 
 * 
 */
public class NewsServiceLvAdapter extends MyBaseAdapter {

	private List<NewsListEntity> mlist = new ArrayList<NewsListEntity>();
	private String ltypeid;

	public NewsServiceLvAdapter(Context context, List<?> mlist) {
		super(context, mlist);
		// The cast is unchecked, so the elements' type is only tested when getView reads them, and
		// a wrong type fails there with ClassCastException.
		this.mlist =  (List<NewsListEntity>) mlist;
	}
	
	/**
	 * Same as the other constructor, but it also sets ltypeid; the other leaves ltypeid null, so
	 * the counters stay visible.
	 */
	public NewsServiceLvAdapter(Context context, List<?> mlist, String ltypeid) {
		super(context, mlist);
		this.mlist =  (List<NewsListEntity>) mlist;
		this.ltypeid = ltypeid;
	}

	@Override
	public View getView(int position, View cv, ViewGroup parent) {
		ViewHold holder;
		if (cv == null) {
			holder = new ViewHold();
			cv = inflater.inflate(R.layout.news_service_lv_layout, null);
			holder.imgMark = (ImageView) cv.findViewById(R.id.nsl_mark_img);
			holder.imgPic = (ImageView) cv.findViewById(R.id.nsl_pic_img);
			holder.tvTitle = (TextView) cv.findViewById(R.id.nsl_title_tv);
			holder.tvContent = (TextView) cv.findViewById(R.id.nsl_content_tv);
			holder.tvTime = (TextView) cv.findViewById(R.id.nsl_time_tv);
			holder.tvWatch = (TextView) cv.findViewById(R.id.nsl_watch_tv);
			holder.tvAgree = (TextView) cv.findViewById(R.id.nsl_agree_tv);
			holder.rlAgree = (RelativeLayout) cv.findViewById(R.id.nsl_agree_mark_rl);
			holder.llWatch = (LinearLayout) cv.findViewById(R.id.nsl_watch_mark_rl);
			cv.setTag(holder);
		} else {
			holder = (ViewHold) cv.getTag();
		}
		NewsListEntity news = mlist.get(position);
		// Either branch sets the picture, so a recycled row never keeps an earlier item's image.
		if (StringUtil.isNotEmpty(news.getImgUrl())) {
			bitmap.display(holder.imgPic, news.getImgUrl());
		} else {
			holder.imgPic.setImageResource(R.drawable.ic_launcher);
		}
		holder.tvTitle.setText(news.getTitle());
		holder.tvContent.setText(news.getContent());
		holder.tvWatch.setText(news.getRead());
		// Keeps only the first two colon-separated parts, so "12:30:45" becomes "12:30". The time
		// must contain at least one colon, or time[1] throws ArrayIndexOutOfBoundsException.
		String[] time = news.getTime().split(":");
		holder.tvTime.setText(time[0] + ":"+ time[1]);
		holder.tvAgree.setText(news.getAgree());
		
		//判断是否是物业服务详情
		if (ltypeid != null && ltypeid.equals("wuye_adv")) {
			holder.rlAgree.setVisibility(View.GONE);
			holder.llWatch.setVisibility(View.GONE);
		}
		
		// The null check comes before the comparison with 1, which unboxes the value. A value of 1
		// gives news_news; null or any other value gives news_alert.
		if(news.getNewsType() != null && news.getNewsType() == 1){
			holder.imgMark.setImageResource(R.drawable.news_news);
		}else{
			holder.imgMark.setImageResource(R.drawable.news_alert);
		}
		return cv;
	}

	
	private class ViewHold {
		ImageView imgMark;
		ImageView imgPic;
		LinearLayout llWatch;
		TextView tvTitle;
		TextView tvContent;
		TextView tvTime;
		TextView tvWatch;
		TextView tvAgree;
		RelativeLayout rlAgree;

	}

}
