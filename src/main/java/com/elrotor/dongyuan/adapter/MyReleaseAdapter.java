/*
 * Lists a user's posts (DynamicEntity) as cards with avatar, nickname, text, picture, time and
 * like count. getView recycles rows through a ViewHolder tag and loads the pictures with Picasso
 * from CommonData.getPicUrl() plus the stored path. A post with a non-empty lTypeId is drawn in a
 * short form: title only, dynamic_layout hidden, and a picture two fifths of the screen width
 * tall. Other posts show "#title#content" with the tag part in red, dynamic_layout visible, and a
 * picture nearly as tall as the screen is wide.
 */
package com.elrotor.dongyuan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.common.CommonData;
import com.elrotor.dongyuan.model.DynamicEntity;
import com.elrotor.dongyuan.util.DisplayUtil;
import com.elrotor.dongyuan.view.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MyReleaseAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<DynamicEntity> list;
	private Context mContext;

	public MyReleaseAdapter(Context context,
			List<DynamicEntity> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		mContext = context;
	}

	/**
	 * Clears the list object held until now, then adopts the given one and asks attached views to
	 * rebind.
	 */
	public void setNewData(List<DynamicEntity> list) {
		this.list.clear();
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null list or a position past its end instead of throwing.
		return (list != null && position < list.size()) ? list.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Passing the parent with false lets the row take layout params from its parent
			// without being attached; the list view attaches it itself.
			convertView = inflater.inflate(R.layout.item_dynamic_layout, parent,
					false);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.image);
			holder.icon = (CircleImageView) convertView.findViewById(R.id.user_icon);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.name = (TextView) convertView.findViewById(R.id.user_name);
			holder.dynamic_praise_number = (TextView) convertView.findViewById(R.id.dynamic_praise_number);
			holder.event_time = (TextView) convertView.findViewById(R.id.event_time);
			holder.dynamic_layout = (RelativeLayout) convertView.findViewById(R.id.dynamic_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A position past the list end leaves the row unbound.
		if (position < list.size()) {
			// An empty avatar path shows head_default directly. Otherwise Picasso loads the image
			// and falls back to head_default on error.
			if (TextUtils.isEmpty(list.get(position).memberImgUrl)) {
				holder.icon.setImageResource(R.drawable.head_default);
			} else {
				Picasso.with(mContext).load(CommonData.getPicUrl() + list.get(position).memberImgUrl).error(R.drawable.head_default).into(holder.icon);
			}
			
			if (TextUtils.isEmpty(list.get(position).nickName)) {
				holder.name.setText("游客");
			} else {
				holder.name.setText(list.get(position).nickName);
			}
			
			// A non-null, non-empty lTypeId picks the short form. For example, on a screen 1080 px
			// wide the picture height becomes 1080 * 2 / 5 = 432 px.
			if (!"".equals(list.get(position).lTypeId) && list.get(position).lTypeId != null) {
				holder.dynamic_layout.setVisibility(View.GONE);
				holder.content.setText(list.get(position).title);
				ViewGroup.LayoutParams params = holder.img.getLayoutParams();
				params.height = mContext.getResources().getDisplayMetrics().widthPixels * 2 / 5;
				holder.img.setLayoutParams(params);
			} else {
				holder.dynamic_layout.setVisibility(View.VISIBLE);
				// For title "A" and content "B" the text is "#A#B", and the red span covers the
				// first three characters, "#A#". With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at
				// either edge of the span does not take the color.
				String str = "#" + list.get(position).title + "#" + list.get(position).content;
				SpannableStringBuilder builder = new SpannableStringBuilder(str); 
				ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.rgb(0xf8, 0x4e, 0x4e));
				builder.setSpan(redSpan, 0, ("#" + list.get(position).title + "#").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.content.setText(builder);
				ViewGroup.LayoutParams params = holder.img.getLayoutParams();
				// The height is the screen width minus the pixel value that DisplayUtil.dip2px
				// gives for 30 dp.
				params.height = mContext.getResources().getDisplayMetrics().widthPixels - DisplayUtil.dip2px(30, mContext);
				holder.img.setLayoutParams(params);
			}
			
			// The post picture is loaded in both forms and falls back to the food drawable on
			// error.
			Picasso.with(mContext).load(CommonData.getPicUrl() + list.get(position).img).error(R.drawable.food).into(holder.img);
			
			holder.event_time.setText(list.get(position).createtime);
			// String.valueOf turns the count into text. A bare int passed to setText would be read
			// as a string resource id.
			holder.dynamic_praise_number.setText(String.valueOf(list.get(position).upCount));
		}
		return convertView;
	}

	class ViewHolder {
		ImageView img;
		CircleImageView icon;
		TextView content;
		TextView name;
		TextView dynamic_praise_number;
		TextView event_time;
		RelativeLayout dynamic_layout;
	}
}
