/*
 * View holders for list rows and popups. Each constructor calls ButterKnife.bind, which runs the
 * matching ViewBinder to fill the @Bind fields from the given view. Each field receives the view
 * with the id in its annotation, looked up within that view, so a layout lacking one of those ids
 * makes construction fail. The fields are public so adapters can set text and images directly.
 */
package com.elrotor.dongyuan.dataclass;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.elrotor.dongyuan.activity.R;

public class ViewHolderClass {

	public static class VHPwMenu {
		@Bind(R.id.lvPopMenu)
		public ListView lvPopMenu;

		/**
		 * The view must contain R.id.lvPopMenu, or binding fails here.
		 */
		public VHPwMenu(View view) {
			ButterKnife.bind(this, view);
		}
	}

	public static class VHSimpleMenu {
		@Bind(R.id.tvItemNameSimpleMenu)
		public TextView tvItemNameSimpleMenu;

		public VHSimpleMenu(View view) {
			ButterKnife.bind(this, view);
		}
	}

	public static class VHYuanbaoPaySuccess {
		@Bind(R.id.ivYbBox)
		public ImageView ivYbBox;
		@Bind(R.id.tvNotice1)
		public TextView tvNotice1;
		@Bind(R.id.tvGotoYb)
		public TextView tvGotoYb;
		@Bind(R.id.tvNotice2)
		public TextView tvNotice2;

		/**
		 * Binds all four fields in one call; the view must contain each of their ids.
		 */
		public VHYuanbaoPaySuccess(View view) {
			ButterKnife.bind(this, view);
		}
	}

	public static class VHYuanbao {
		@Bind(R.id.tvYbText)
		public TextView tvYbText;
		@Bind(R.id.tvYbTime)
		public TextView tvYbTime;
		@Bind(R.id.tvYbRecord)
		public TextView tvYbRecord;

		public VHYuanbao(View view) {
			ButterKnife.bind(this, view);
		}
	}

	public static class ViewHolderUploadImg {
		@Bind(R.id.ivImageSrc)
		public ImageView ivImageSrc;
		@Bind(R.id.tvPhotoTitle)
		public TextView tvPhotoTitle;

		public ViewHolderUploadImg(View view) {
			ButterKnife.bind(this, view);
		}
	}

}
