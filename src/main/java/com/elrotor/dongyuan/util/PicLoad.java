/*
 * Fetches bitmaps by URL and tag through one shared ImageLoader. Depending on the method, the
 * bitmap is placed on an ImageView, returned to the caller, or given rounded corners and shown.
 * Each fetch method stops early on a null or empty URL. The release methods pass straight through
 * to the same loader, so all callers share one loader and its tags.
 */
package com.elrotor.dongyuan.util;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

/**
 * 
 * 类描述：图片加载器，里面执行的是异步加载
 * 
 */
public class PicLoad {

	/**
	 * This field is public and not final, so reassigning it changes the loader used by every
	 * method below.
	 */
	public static ImageLoader imageLoader = new ImageLoader();

	/**
	 * 在异步加载成功图片后，把图片设置到ImageView上
	 * 
	 * @param imgUrl
	 */
	public static void getImage(final ImageView imageview, String imgTag,
			String imgUrl) {
		if (imgUrl == null || imgUrl.length() == 0) {
			return;
		}
		// The value loadBitmap returns here is discarded, so the view changes only when the
		// callback delivers a non-null bitmap.
		imageLoader.loadBitmap(imgUrl, imgTag,
				new ImageLoader.ImageCallback() {
					@Override
					public void imageLoader(Bitmap bitmap, String imageUrl) {
						if (bitmap != null) {
							imageview.setImageBitmap(bitmap);
						}
					}
				});// 执行异步加载图片方法
	}

	/**
	 * 在异步加载成功图片后，返回一个bitmap图片
	 * 
	 * @param imgUrl
	 */
	public static Bitmap getBitmap(String imgTag, String imgUrl) {
		if (imgUrl == null || imgUrl.length() == 0) {
			return null;
		}
		// The callback is empty, so the caller gets only the value loadBitmap returns right away;
		// a null here is never followed by a later result.
		Bitmap bitmap = imageLoader.loadBitmap(imgUrl, imgTag,
				new ImageLoader.ImageCallback() {
					@Override
					public void imageLoader(Bitmap bitmap, String imageUrl) {
					}
				});// 执行异步加载图片方法
		return bitmap;
	}

	/**
	 * 释放缓存图片
	 * 
	 * @param imageUrl
	 *            图片URL
	 */
	public static void releaseImage(String imageUrl, String imgTag) {
		imageLoader.releaseImage(imageUrl, imgTag);
	}

	/**
	 * 释放所有缓存图片
	 */
	public static void releaseAll() {
		imageLoader.releaseImageAll();
	}
	
	/**
	 * 加载圆角图片
	 * @param imageview
	 * @param imgTag
	 * @param imgUrl
	 */
	public static void getRoundedImage(final ImageView imageview, String imgTag, String imgUrl) {
		if (imgUrl == null || imgUrl.length() == 0) {
			return;
		}
		Bitmap bitmap = imageLoader.loadBitmap(imgUrl, imgTag,
				new ImageLoader.ImageCallback() {
					@Override
					public void imageLoader(Bitmap bitmap, String imageUrl) {
						if (bitmap != null) {
							Bitmap nbitmap = ImageUtils.getRoundedCornerBitmap(bitmap);
							imageview.setImageBitmap(nbitmap);
							imageview.setVisibility(View.VISIBLE);
						}
					}
				});
		// This handles a bitmap that loadBitmap returns directly, in addition to one delivered
		// through the callback. Both paths round the corners and make the view visible.
		if (bitmap != null) {
			bitmap = ImageUtils.getRoundedCornerBitmap(bitmap);
			imageview.setImageBitmap(bitmap);
			imageview.setVisibility(View.VISIBLE);
		}
	}
	
	
}
