/*
 * Binds CommentEntity comments to list rows, each showing the poster's avatar, name, relative post
 * time, like count and text, followed by that comment's replies. Replies are not a nested list: on
 * each bind the reply container is emptied and refilled with new TextViews whose name prefix is
 * colored by a span. Taps on the like area go out by row position through the OnPraise callback
 * set with setOnPraise. Rows are recycled through a ViewHolder kept in the view's tag, so every
 * field is rewritten on each bind.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.common.CommonData;
import com.elrotor.dongyuan.model.CommentEntity;
import com.elrotor.dongyuan.model.ReplyEntity;
import com.elrotor.dongyuan.util.DateUtils;
import com.elrotor.dongyuan.view.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.Date;
import java.util.List;

public class CommentAdapter extends BaseAdapter {

    private Context context;
    /**
     * Holds the reply list of whichever row was bound last; it is reassigned inside getView and
     * read only in that same loop.
     */
    private List<ReplyEntity> childInfoList;
    private List<CommentEntity> infoList;
    private OnPraise onPraise;

    public CommentAdapter(Context context, List<CommentEntity> infoList){
        this.context = context;
        this.infoList = infoList;
    }

    /**
     * Empties the current list in place, then keeps a reference to datas rather than copying it,
     * so later changes to datas show up on the next refresh.
     */
    public void setNewData(List<CommentEntity> datas){
        infoList.clear();
        this.infoList = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return infoList==null ? 0 : infoList.size();
    }

    @Override
    public Object getItem(int position) {
        return (infoList!=null && position<infoList.size()) ? infoList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_comment_out, parent, false);
            holder = new ViewHolder();
            holder.user_icon = (CircleImageView)convertView.findViewById(R.id.user_icon);//用户图标
            holder.user_name = (TextView) convertView.findViewById(R.id.user_name);//用户名
            holder.create_time = (TextView) convertView.findViewById(R.id.create_time);//评论时间
            holder.tv_praise_number = (TextView) convertView.findViewById(R.id.tv_praise_number);//点赞个数
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);//评论内容
            holder.ll_right = (LinearLayout) convertView.findViewById(R.id.ll_right);//右边点赞的那一块
            holder.child_layout = (LinearLayout) convertView.findViewById(R.id.child_layout);//评论子项
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // The listener is set on every bind, not only at inflation, because a recycled row must
        // report its current position; onPraise is called without a null check, so setOnPraise
        // must run before the first tap.
        holder.ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPraise.onClick(position);
            }
        });

        // The position is checked against the current list size before any entry is read.
        if(position<infoList.size()){
            // An empty image path shows the default head directly; otherwise a failed load falls
            // back to the same picture.
            if (!"".equals(infoList.get(position).memberImgUrl)){
                Picasso.with(context)
                        .load(CommonData.getPicUrl()+infoList.get(position).memberImgUrl)
                        .error(R.drawable.head_default)
                        .into(holder.user_icon);
            }else{
                holder.user_icon.setImageResource(R.drawable.head_default);
            }
            if (!"".equals(infoList.get(position).nickName)){
                holder.user_name.setText(infoList.get(position).nickName);
            }else{
                holder.user_name.setText("游客");
            }
            // posttime is turned into a Date and DateUtils.fromToday formats it relative to today.
            holder.create_time.setText(DateUtils.fromToday(new Date(infoList.get(position).posttime)));
            // Appending an empty string makes this a String, since TextView.setText(int) would
            // read the count as a string resource id.
            holder.tv_praise_number.setText(infoList.get(position).upCount+"");
            holder.tv_content.setText(infoList.get(position).commentcontent);

            // Recycled rows still hold the reply views of their previous comment, so these are
            // cleared before any are added.
            holder.child_layout.removeAllViews();
            if (infoList.get(position).reAcdList != null && infoList.get(position).reAcdList.size() >= 1){
                holder.child_layout.setVisibility(View.VISIBLE);
                childInfoList = infoList.get(position).reAcdList;
                for (int i=0; i<infoList.get(position).reAcdList.size(); i++){
                    TextView content = new TextView(context);
                    content.setId(i);
                    content.setLineSpacing(1.0f,1.2f);
                    String name;
                    if (!"".equals(childInfoList.get(i).nickName)) {
                        name = childInfoList.get(i).nickName;
                    } else {
                        name = "游客";
                    }
                    content.setTextSize(13f);
                    content.setTextColor(0xffc0c0c0);
                    content.setPadding(5, 5, 5, 5);
                    String string = name + ":" + childInfoList.get(i).commentcontent;
                    SpannableStringBuilder builder = new SpannableStringBuilder(string);
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(0xfff84e4e);
                    // Only the name and colon get the span; for a name "Li" the colored range is 0
                    // to 3, leaving the reply text in the base color set above.
                    builder.setSpan(redSpan, 0, (name+":").length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    content.setText(builder);
                    holder.child_layout.addView(content);
                }
            }else{
                // With no replies the container is hidden so it takes no space in the row.
                holder.child_layout.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    class ViewHolder{
        CircleImageView user_icon;
        TextView user_name;
        TextView create_time;
        TextView tv_praise_number;
        TextView tv_content;
        LinearLayout ll_right;
        LinearLayout child_layout;
    }

    /**
     * Receives the position of the row whose like area was tapped.
     */
    public interface OnPraise{
        public void onClick(int position);
    }

    public void setOnPraise(OnPraise onPraise){
        this.onPraise = onPraise;
    }

}
