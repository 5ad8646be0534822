/*
 * Shows a help page whose title comes from the intent, defaulting to the help-centre title. It
 * then picks the matching HTML string resource for the text view.
 */
package com.elrotor.dongyuan.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.Bind;

@SuppressWarnings("deprecation")
public class HelpActivity extends BaseActivity {

	@Bind(R.id.tvHelp)
	public TextView mTvHelp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);

		this.initControls();

	}

	private void initControls() {

		this.setLeftBtnClick();
		String title = this.getIntent().getStringExtra("title");
		if (TextUtils.isEmpty(title)) {
			title = "帮助中心";
		}
		this.setTitleStr(title);

		// Only three titles map to content; any other title leaves the text view empty.
		if ("帮助中心".equals(title)) {
			// Html.fromHtml renders the resource's markup as styled text.
			mTvHelp.setText(Html.fromHtml(this.getResources().getString(
					R.string.help_info)));
		} else if ("原宝规则".equals(title)) {
			mTvHelp.setText(Html.fromHtml(this.getResources().getString(
					R.string.yuanbao_regulation)));
		} else if ("装修申请小常识".equals(title)) {
			mTvHelp.setText(Html.fromHtml(this.getResources().getString(
					R.string.decoration_info)));
		}

	}
}
