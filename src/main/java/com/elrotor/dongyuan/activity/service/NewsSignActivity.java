/*
 * Shows an event sign-up form titled 活动报名, with a radio group and name and phone fields that are
 * bound by id through ViewInject annotations. onCreate sets the layout before setting up the title
 * bar and the radio group, because both look up views inside that layout.
 */
package com.elrotor.dongyuan.activity.service;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.activity.old.BaseActivity;
import com.elrotor.dongyuan.view.CustomTitleBar;

import net.tsz.afinal.annotation.view.ViewInject;

public class NewsSignActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    @ViewInject(id = R.id.news_sign_count_rg)
    RadioGroup rgCount;

    @ViewInject(id = R.id.news_sign_name_et)
    EditText etName;

    @ViewInject(id = R.id.news_sign_phone_et)
    EditText etPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_sign_layout);

        initTitleBar();
        initView();
    }

    private void initTitleBar() {
        CustomTitleBar mTitleBar = (CustomTitleBar) findViewById(R.id.news_sign_title);
        mTitleBar.setTitleText("活动报名");
    }

    private void initView() {
        // Registers this activity as the radio group's listener, so every change of selection
        // reaches onCheckedChanged.
        rgCount.setOnCheckedChangeListener(this);
    }

    public void onClick(View v) {
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
        }
    }

}
