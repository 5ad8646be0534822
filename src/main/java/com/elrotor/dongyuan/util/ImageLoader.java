/*
 * Downloads bitmaps over HTTP on a new thread for each uncached request and keeps them in an
 * in-memory map until released. loadBitmap either answers from the map at once or returns null and
 * later delivers the result through the callback on the main thread. Worker threads and callers
 * share the map under its own lock.
 */
package com.elrotor.dongyuan.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 异步图片加载器：图片按 url + tag 缓存，加载完成后在主线程回调
 */
public class ImageLoader {

	/**
	 * Guarded by synchronizing on the map itself, since worker threads write to it while callers
	 * read it.
	 */
	private final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public interface ImageCallback {
		void imageLoader(Bitmap bitmap, String imageUrl);
	}

	/**
	 * 已缓存时直接返回图片；否则返回 null，并在后台加载完成后回调
	 */
	public Bitmap loadBitmap(final String imageUrl, String tag, final ImageCallback callback) {
		final String key = imageUrl + tag;
		synchronized (cache) {
			Bitmap cached = cache.get(key);
			if (cached != null) {
				return cached;
			}
		}
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = download(imageUrl);
				// Failed downloads are not stored, so the next loadBitmap for the same key tries
				// again.
				if (bitmap != null) {
					synchronized (cache) {
						cache.put(key, bitmap);
					}
				}
				// The callback is posted even when the bitmap is null, so callers also learn of a
				// failure.
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.imageLoader(bitmap, imageUrl);
					}
				});
			}
		}.start();
		return null;
	}

	private Bitmap download(String imageUrl) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(imageUrl).openConnection();
			// Each timeout is 20 seconds. Any failure, including a malformed URL, is printed and
			// yields null.
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public void releaseImage(String imageUrl, String tag) {
		synchronized (cache) {
			cache.remove(imageUrl + tag);
		}
	}

	public void releaseImageAll() {
		synchronized (cache) {
			cache.clear();
		}
	}
}
