/*
 * Lets the user pick one of two payment layouts and opens RechargeActivity with a "pay" extra of
 * "wx" or "zfb". Both layouts share one click handler, which chooses the extra value by view id.
 */
package com.jalrador.autocharge.myinfo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalrador.autocharge.R;
import com.jalrador.autocharge.base.ui.TopBar;

public class ChoosePayActivity extends Activity implements View.OnClickListener{
	private View wxLay,zfbLay;
	private TopBar topBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initView, because findViewById searches it.
		setContentView(R.layout.myinfo_pay_activity);
		initView();
		initListener();
		super.onCreate(savedInstanceState);
	}
	
	private void initView(){
		wxLay=findViewById(R.id.myinfo_choose_pay_activity_wx_lay);
		zfbLay=findViewById(R.id.myinfo_choose_pay_activity_zfb_lay);
		topBar=(TopBar)findViewById(R.id.myinfo_choose_pay_activity_topbar_id);
		topBar.initBackBtn(-1, new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
		topBar.initTitle("充值方式");
		topBar.setBackBtnContent("钱包");
	}
	private void initListener(){
		wxLay.setOnClickListener(this);
		zfbLay.setOnClickListener(this);
	}
	/**
	 * Only the two layouts registered in initListener reach this handler. This screen does not
	 * finish, so it stays below RechargeActivity on the back stack.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myinfo_choose_pay_activity_wx_lay:
			Intent intent=new Intent(ChoosePayActivity.this,RechargeActivity.class);
			Bundle bundle=new Bundle();
			bundle.putString("pay", "wx");
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.myinfo_choose_pay_activity_zfb_lay:
			Intent intent1=new Intent(ChoosePayActivity.this,RechargeActivity.class);
			Bundle bundle1=new Bundle();
			bundle1.putString("pay", "zfb");
			intent1.putExtras(bundle1);
			startActivity(intent1);
			break;

		default:
			break;
		}
		
	}

}
