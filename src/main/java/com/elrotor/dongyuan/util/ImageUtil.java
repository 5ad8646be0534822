/*
 * Puts a sized icon on one side of a TextView. Each setter passes null for the other three sides,
 * so it clears any icons already there.
 */
package com.elrotor.dongyuan.util;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

/**
 * TextView 四周的小图标
 */
public class ImageUtil {

	public static void setTextViewDrawableLeft(TextView tv, int resId, int width, int height, int padding) {
		// setCompoundDrawables, unlike its WithIntrinsicBounds variant, relies on the bounds that
		// getDrawable sets beforehand.
		tv.setCompoundDrawables(getDrawable(tv, resId, width, height), null, null, null);
		tv.setCompoundDrawablePadding(padding);
	}

	public static void setTextViewDrawableRight(TextView tv, int resId, int width, int height, int padding) {
		tv.setCompoundDrawables(null, null, getDrawable(tv, resId, width, height), null);
		tv.setCompoundDrawablePadding(padding);
	}

	public static void setTextViewDrawableTop(TextView tv, int resId, int width, int height, int padding) {
		tv.setCompoundDrawables(null, getDrawable(tv, resId, width, height), null, null);
		tv.setCompoundDrawablePadding(padding);
	}

	/**
	 * 宽高单位为 dp；-1 表示用图片本身的大小
	 */
	private static Drawable getDrawable(TextView tv, int resId, int width, int height) {
		Drawable drawable = tv.getContext().getResources().getDrawable(resId);
		// Any negative size, not only -1, keeps the intrinsic size; otherwise 20 dp at density 2
		// becomes 40 px. Width and height are decided separately.
		int w = width < 0 ? drawable.getIntrinsicWidth() : DisplayUtil.dip2px(width, tv.getContext());
		int h = height < 0 ? drawable.getIntrinsicHeight() : DisplayUtil.dip2px(height, tv.getContext());
		drawable.setBounds(0, 0, w, h);
		return drawable;
	}
}
