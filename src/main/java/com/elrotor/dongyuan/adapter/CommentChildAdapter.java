/*
 * Lists reply entries one per row, each a single TextView reading name, colon and reply text with
 * the name part colored by a span. A blank nickname is shown as "游客", and rows are recycled
 * through a ViewHolder kept in the view's tag.
 */
package com.elrotor.dongyuan.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.model.ReplyEntity;

import java.util.List;

public class CommentChildAdapter extends BaseAdapter {

	private List<ReplyEntity> childInfoList;
	private LayoutInflater inflater;
	
	public CommentChildAdapter(Context context, List<ReplyEntity> childList){
		inflater = LayoutInflater.from(context);
		this.childInfoList = childList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows.
		return childInfoList==null ? 0 : childInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return childInfoList!=null&&position<childInfoList.size() ? childInfoList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_comment_child, parent, false);
			holder = new ViewHolder();
			holder.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The position is checked against the list size before an entry is read.
		if(position<childInfoList.size()){
			String name;
			if (!"".equals(childInfoList.get(position).nickName)){
				name = childInfoList.get(position).nickName;
			}else{
				name = "游客";
			}
			String string = name + ":" + childInfoList.get(position).commentcontent;
			SpannableStringBuilder builder = new SpannableStringBuilder(string);
			ForegroundColorSpan redSpan = new ForegroundColorSpan(0xffb66a6c);
			// The span covers only name plus colon: a name "Li" colors characters 0 to 3, and
			// EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge uncolored.
			builder.setSpan(redSpan, 0, (name+":").length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.content.setText(builder);
		}
		return convertView;
	}
	

	class ViewHolder{
		TextView content;
	}

}
