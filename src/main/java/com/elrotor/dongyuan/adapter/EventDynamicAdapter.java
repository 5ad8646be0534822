/*
 * Binds community posts to rows showing the poster's avatar and name, a wide picture, the text,
 * creation time and like count. The picture's height is set once per inflated row to the screen
 * width minus 30dp, and recycled rows keep that size through their ViewHolder. setNewData refills
 * the same list the adapter was built with and invalidates the list view.
 */
package com.elrotor.dongyuan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.common.CommonData;
import com.elrotor.dongyuan.model.DynamicEntity;
import com.elrotor.dongyuan.util.DisplayUtil;
import com.elrotor.dongyuan.util.PicLoad;
import com.elrotor.dongyuan.view.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class EventDynamicAdapter extends BaseAdapter{

	private List<DynamicEntity> list;
	private LayoutInflater inflater;
	private Context mContext;
	
	public EventDynamicAdapter(Context context, List<DynamicEntity> list){
		inflater = LayoutInflater.from(context);
		this.list=list;
		mContext=context;
	}
	
	public void setNewData(List<DynamicEntity> datas){
		// Clearing and refilling in place keeps the list object shared with whoever passed it to
		// the constructor.
		this.list.clear();
		this.list.addAll(datas);
		notifyDataSetInvalidated();
	}
	
	@Override
	public int getCount() {
		return list==null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list!=null && position<list.size() ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView = inflater.inflate(R.layout.item_dynamic_layout, parent, false);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.image);
			//图片高度为屏幕宽度减去30dp
			ViewGroup.LayoutParams layoutParams = holder.img.getLayoutParams();
			// Example: if dip2px gives 90 for 30dp on a 1080-pixel-wide screen, the picture is 990
			// pixels high; this runs only at inflation, since recycled rows keep these params.
			layoutParams.height = mContext.getResources().getDisplayMetrics().widthPixels
					- DisplayUtil.dip2px(30, mContext);
			holder.img.setLayoutParams(layoutParams);
			holder.icon = (CircleImageView) convertView.findViewById(R.id.user_icon);
			holder.dynamic_praise_number = (TextView) convertView.findViewById(R.id.dynamic_praise_number);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.name = (TextView) convertView.findViewById(R.id.user_name);
			holder.event_time = (TextView) convertView.findViewById(R.id.event_time);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		if(position<list.size()){
			// TextUtils.isEmpty treats null and empty alike, so either shows the default head;
			// otherwise the image path is passed as PicLoad's second argument alongside the full
			// URL.
			if(!TextUtils.isEmpty(list.get(position).memberImgUrl)){
				PicLoad.getImage(holder.icon,list.get(position).memberImgUrl,
						CommonData.getPicUrl()+list.get(position).memberImgUrl);
			}else{
				holder.icon.setImageResource(R.drawable.head_default);
			}
			if(!TextUtils.isEmpty(list.get(position).nickName)){
				holder.name.setText(list.get(position).nickName);
			}else{
				holder.name.setText("游客");
			}
			//加载图片 
			Picasso.with(mContext)
			.load(CommonData.getPicUrl()+list.get(position).img)
			.into(holder.img);

			holder.content.setText(list.get(position).content);
			holder.event_time.setText(list.get(position).createtime);
			// Appending an empty string keeps setText from reading the count as a resource id.
			holder.dynamic_praise_number.setText(list.get(position).upCount+"");
		}
		return convertView;
	}

	class ViewHolder {
		ImageView img;
		CircleImageView icon;
		TextView name;
		TextView content;
		TextView dynamic_praise_number;
		TextView event_time;
	}

}
