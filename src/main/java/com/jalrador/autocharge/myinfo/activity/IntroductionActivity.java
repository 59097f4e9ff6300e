/*
 * A static screen whose only logic sets up the top bar: a title, a back button that finishes the
 * activity, and the back-button text. The content comes from the layout.
 */
package com.jalrador.autocharge.myinfo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.jalrador.autocharge.R;
import com.jalrador.autocharge.base.ui.TopBar;

public class IntroductionActivity extends Activity {

	private TopBar topBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.myinfo_introdction_activity);
		// initData uses the topBar found in initView, so the two calls must stay in this order.
		initView();
		initData();
		super.onCreate(savedInstanceState);
	}
	
	private void initView(){
		topBar=(TopBar)findViewById(R.id.myinfo_introduction_activity_topbar_id);
	}
	
	private void initData(){
		topBar.initTitle("功能介绍");
		topBar.initBackBtn(-1, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
		topBar.setBackBtnContent("关于");
	}

}
