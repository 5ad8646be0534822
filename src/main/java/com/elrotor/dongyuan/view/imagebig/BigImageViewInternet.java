/*
 * Full-screen pager of remote images, one zoomable page per URL passed in the launching intent,
 * opened at the index given by "image_position". When a page is built it shows the image from a
 * local cache file named after the URL's hashCode, or downloads it there first; the Download
 * callback then decodes the saved file and hides the loading overlay. Selecting a page updates the
 * current index and the "n/total" counter. The save button copies the cached file for the current
 * index into the DCIM folder and notifies the media store. The return button and back key finish
 * the activity and drop its lists.
 */
package com.elrotor.dongyuan.view.imagebig;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.util.FileUtils;
import com.elrotor.dongyuan.util.GlobalUtil;
import com.elrotor.dongyuan.util.ImageOperation;
import com.elrotor.dongyuan.util.MessageUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/*****
 * 通过网络获取图片查看类
 * 
 */
public class BigImageViewInternet extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener {
	/**
	 * One inflated zoom_image_layout per URL, in the same order as urls; the adapter attaches and
	 * detaches these same view objects instead of creating new ones.
	 */
	private ArrayList<View> views = new ArrayList<View>();// View集合
	private ElrotorBigImageViewViewPager viewPager;// 自定义的ViewPager，主要解决了ZoomImageView的滑动兼容
	ViewPagerAdapter adapter;// ViewPager适配器
	/**
	 * Zero-based index of the visible page: taken from the intent, updated by onPageSelected, and
	 * read by saveFile.
	 */
	int imagePosition;// 图片位置
	private ArrayList<String> urls = new ArrayList<String>();
	private TextView pageText;
	private ImageView imageviewReturn, iamgeviewOprea;
	private LinearLayout linearLayout;
	private ProgressBar progressBar;
	private TextView textView;

	private Context mContext;
	private FinalHttp finalHttp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_details);

		mContext = getApplicationContext();
		finalHttp = new FinalHttp();

		urls = getIntent().getStringArrayListExtra("urls");
		imagePosition = getIntent().getIntExtra("image_position", 0);

		pageText = (TextView) findViewById(R.id.page_text);
		imageviewReturn = (ImageView) findViewById(R.id.imageviewReturn);
		iamgeviewOprea = (ImageView) findViewById(R.id.imageviewOprea);
		linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		textView = (TextView) findViewById(R.id.textView);

		iamgeviewOprea.setImageResource(R.drawable.save);

		viewPager = (ElrotorBigImageViewViewPager) findViewById(R.id.view_pager);

		// The page count is fixed here from urls.size(), and getCount reports views.size(), so the
		// two lists must stay the same length.
		for (int i = 0; i < urls.size(); i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.zoom_image_layout, null);
			views.add(view);
		}

		adapter = new ViewPagerAdapter();
		viewPager.setAdapter(adapter);
		// Called after setAdapter so the start index is checked against a known page count.
		viewPager.setCurrentItem(imagePosition);// 设置显示图片位置，即点击主窗体中的第几张图片
		viewPager.setOnPageChangeListener(this);
		viewPager.setEnabled(false);

		// The counter is one-based: index 2 of 5 pages shows "3/5".
		pageText.setText((imagePosition + 1) + "/" + views.size());
		imageviewReturn.setOnClickListener(this);
		iamgeviewOprea.setOnClickListener(this);
	}

	// 改变页面状态，0什么都没做，1正在滑动，2滑动完毕
	public void onPageScrollStateChanged(int arg0) {

	}

	/**
	 * 当前页面滑动时调用
	 * arg0 :当前页面，及你点击滑动的页面
	 * arg1:当前页面偏移的百分比
	 * arg2:当前页面偏移的像素位置
	 */
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	// 当新的页面被选中时调用
	public void onPageSelected(int arg0) {
		imagePosition = arg0;
		pageText.setText((imagePosition + 1) + "/" + views.size());
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imageviewReturn:
				this.finish();
				destorys();// 释放内存
				break;
			case R.id.imageviewOprea:
				saveFile(imagePosition);
				break;
		}
	}

	// ViewPager的PagerAdapter
	class ViewPagerAdapter extends PagerAdapter {
		public Object instantiateItem(ViewGroup container, int position) {
			ZoomImageView zoomImageView = ((ZoomImageView) views.get(position).findViewById(R.id.zoom_image_view));
			// Clearing first keeps a page from showing its previous bitmap while a new download
			// runs.
			zoomImageView.setImageBitmap(null);
			// The cache check, the download target and the Download callback all use the same
			// path, IMAGE_PATH + "/" + url.hashCode(), so a page downloaded once is later read
			// straight from disk.
			if (FileUtils.checkFilePathExists(GlobalUtil.IMAGE_PATH + "/" + urls.get(position).hashCode())) {
				try {
					FileInputStream fis = new FileInputStream(GlobalUtil.IMAGE_PATH + "/" + urls.get(position).hashCode());
					Bitmap bitmap = BitmapFactory.decodeStream(fis);
					zoomImageView.setImageBitmap(bitmap);
				} catch (FileNotFoundException e) {
				}
			} else {
				// The request URL is a base read from the "dongyuan.images.url" system property,
				// with a built-in default, followed by the stored relative URL.
				finalHttp.download(System.getProperty("dongyuan.images.url", "http://images.example:908") + urls.get(position),
				GlobalUtil.IMAGE_PATH + "/" + urls.get(position).hashCode(),
				new Download(position, GlobalUtil.IMAGE_PATH + "/" + urls.get(position).hashCode(), zoomImageView));
			}

			// The page view itself is returned as the key, which isViewFromObject matches by
			// identity.
			container.addView(views.get(position));
			return views.get(position);
		}

		// 获得size
		public int getCount() {
			return views.size();
		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			// Only detaches the view; it stays in views and is attached again by instantiateItem.
			container.removeView(view);

		}
	}

	/*****
	 * 处理按键时间
	 * 
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (event.getAction()) {
			case 4:
				this.finish();
				destorys();// 释放内存
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 释放内存
	public void destorys() {
		views = null;
		urls = null;
		adapter = null;
	}

	/******
	 * 保存图片的方法
	 * 
	 */
	private void saveFile(int position) {
		// The file extension is taken from the last dot of the URL's file name. For example,
		// "/pic/a.jpg" gives ".jpg"; a name without a dot gives no extension.
		String name = urls.get(position).substring(urls.get(position).lastIndexOf('/') + 1);
		String suffix = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')) : "";
		// Saving copies the cached file rather than downloading again, so it succeeds only if the
		// current page's file is already on disk. The target name is the app name, then the
		// 14-digit timestamp, then the suffix.
		Boolean boolean1 = ImageOperation.copy(GlobalUtil.IMAGE_PATH + "/" + urls.get(position).hashCode(), GlobalUtil.DCIM,
		getResources().getString(R.string.app_name) + getSystemAppTime() + suffix);
		if (boolean1) {
			MessageUtil.alertMessage(mContext, R.string.pic_save_success);
			try {
				// 调用系统相册
				MediaStore.Images.Media.insertImage(mContext.getContentResolver(), GlobalUtil.DCIM,
				getResources().getString(R.string.app_name) + getSystemAppTime() + suffix, null);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// 通知媒体扫描保存的文件
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
			Uri.fromFile(new File(GlobalUtil.DCIM + "/" + getResources().getString(R.string.app_name) + getSystemAppTime() + suffix))));
		} else {
			MessageUtil.alertMessage(mContext, R.string.pic_save_fail);
		}

	}

	/******
	 * 产生时间点
	 * 
	 * 格式 yyyyMMddHHmmss
	 * 
	 */
	@SuppressLint("SimpleDateFormat")
	public String getSystemAppTime() {
		Date date = new Date();
		// Uses the default time zone, and gives 14 digits from year down to seconds.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		return dateFormat.format(date);
	}

	/**
	 * Download callback for one page. It holds the file path the download is written to and the
	 * view that should show the result.
	 */
	class Download extends AjaxCallBack<File> {
		private String localUrls;
		private ZoomImageView imageview;

		public Download(int position, String url, ZoomImageView imageview) {
			this.localUrls = url;
			this.imageview = imageview;
		}

		public void onStart() {
			super.onStart();
			// The overlay holds the progress bar and the status text, and is hidden again only
			// after a successful decode.
			linearLayout.setVisibility(View.VISIBLE);
		}

		public void onSuccess(File t) {
			super.onSuccess(t);
			try {
				FileInputStream fis;
				// Decodes from the stored path, the same file the download was written to.
				fis = new FileInputStream(localUrls);
				Bitmap bitmap = BitmapFactory.decodeStream(fis);
				imageview.setImageBitmap(bitmap);
				linearLayout.setVisibility(View.GONE);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				progressBar.setVisibility(View.GONE);
				textView.setText("加载失败,请重试");
			}
		};

		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			// On failure the spinner is hidden and the overlay stays visible, so the retry message
			// remains on screen.
			progressBar.setVisibility(View.GONE);
			textView.setText("加载失败,请重试");
		};
	}
}
