/*
 * Shows the user's own comments with CommentAdapter's rows, installing an empty praise handler so
 * tapping praise does nothing.
 */
package com.elrotor.dongyuan.adapter;

import android.content.Context;

import com.elrotor.dongyuan.model.CommentEntity;

import java.util.List;

/**
 * 我的评论列表：与详情页的评论同样的行；这里点赞区只显示赞数，点击不做处理
 */
public class CommentFragmentAdapter extends CommentAdapter {

	public CommentFragmentAdapter(Context context, List<CommentEntity> infoList) {
		super(context, infoList);
		setOnPraise(new OnPraise() {
			@Override
			public void onClick(int position) {
			}
		});
	}
}
