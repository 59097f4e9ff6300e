/*
 * Shows the settings screen. The top bar's back button, labelled "我的", closes it through
 * AppManager, and tapping the change-password row opens ChangePwdActivity.
 */
package com.jalrador.autocharge.myinfo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalrador.autocharge.AppManager;
import com.jalrador.autocharge.R;
import com.jalrador.autocharge.base.ui.TopBar;

/**
 * 描述：设置的Activity
 */
public class SettingActivity extends Activity
{
	private TopBar topBar;
	private View changePwdLay;
	
	protected void onCreate(Bundle savedInstanceState)
	{
		// The layout is set before initView looks up the top bar and row, which initData and
		// initListener then use; registering with AppManager lets the back button's finishActivity
		// close this screen.
		setContentView(R.layout.myinfo_setting_activity);
		AppManager.getAppManager().addActivity(this);
		initView();
		initData();
		initListener();
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * 
	 * @description 初始化UI
	 * @return void
	 */
	private void initView()
	{
		topBar = (TopBar) findViewById(R.id.myinfo_setting_activity_topbar_id);
		changePwdLay = findViewById(R.id.myinfo_setting_activity_change_pwd_lay);
	}
	
	/**
	 * 
	 * @description 初始化数据
	 * @return void
	 */
	private void initData()
	{
		topBar.initBackBtn(-1, new View.OnClickListener() {
			public void onClick(View arg0)
			{
				AppManager.getAppManager().finishActivity();
			}
		});
		topBar.setBackBtnContent("我的");
	}
	
	/**
	 * 
	 * @description 添加监听
	 * @return void
	 */
	private void initListener()
	{
		changePwdLay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				startActivity(new Intent(SettingActivity.this, ChangePwdActivity.class));
			}
		});
	}
}
