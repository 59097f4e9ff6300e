/*
 * Shows the logged-in user's name, phone and city from the static fields in PersonInfoConstants.
 * Rows open ChangePersonInfoActivity with a title, the current value and the user id. Logging out
 * clears the stored and static login data, closes MyinfoActivity through AppManager, and opens
 * LoginActivity after a short delay. onResume re-reads the city so a value changed elsewhere shows
 * up.
 */
package com.jalrador.autocharge.myinfo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalrador.autocharge.AppManager;
import com.jalrador.autocharge.R;
import com.jalrador.autocharge.base.ui.TopBar;
import com.jalrador.autocharge.myinfo.constant.PersonInfoConstants;
import com.jalrador.autocharge.myinfo.util.SharePrefUtil;
import com.jalrador.autocharge.myinfo.view.LoadingDialog;

import java.util.Timer;
import java.util.TimerTask;

public class PersonInfoActivity extends Activity implements View.OnClickListener{

	private TopBar topBar;
	
	/*名字,手机号码,City,车型*/
	private TextView name, mobile, city, carName;
	/*名字行,手机号行,City行,车型行, 退出登录键*/
	private View nameLay, phoneLay, cityLay, carLay, loginOutBtn;
	
	private final int msg_loginout = 0;
	private LoadingDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.myinfo_personinfo_activity);
		initView();
		initData();
		initListener();
		// This dialog text is meant only for the logout path in onClick.
		dialog = new LoadingDialog(this);
		dialog.setContent("正在退出...");
		super.onCreate(savedInstanceState);
	}

	private void initView() {
		
		topBar = (TopBar) findViewById(R.id.myinfo_personinfo_activity_topbar_id);
		topBar.initBackBtn(-1, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		topBar.setBackBtnContent("我的");
		topBar.initTitle("个人信息");
		
		
		
		name = (TextView) findViewById(R.id.myinfo_personinfo_activity_name);
		mobile = (TextView) findViewById(R.id.myinfo_personinfo_activity_phone);
		city = (TextView) findViewById(R.id.myinfo_personinfo_activity_city);
		carName = (TextView) findViewById(R.id.myinfo_personinfo_activity_car);
		nameLay = findViewById(R.id.myinfo_personinfo_activity_name_lay);
		phoneLay = findViewById(R.id.myinfo_personinfo_activity_phone_lay);
		cityLay = findViewById(R.id.myinfo_personinfo_activity_city_lay);
		carLay = findViewById(R.id.myinfo_personinfo_activity_car_lay);
		loginOutBtn = findViewById(R.id.myinfo_personinfo_activity_loginout_lay);
	}

	/**
	 * The values come from the static fields that MyinfoActivity's getUserInfo fills. The car line
	 * is always left blank.
	 */
	private void initData() {
		name.setText(PersonInfoConstants.name);
		mobile.setText(PersonInfoConstants.mobile);
		city.setText(PersonInfoConstants.cityName);
		carName.setText("");
	}

	/**
	 * Listeners are set only on the city row and the logout button, so only those two cases in
	 * onClick are reached by taps.
	 */
	private void initListener() {
		cityLay.setOnClickListener(this);
		loginOutBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myinfo_personinfo_activity_name_lay:
			goToChangePersonInfoActivity("修改名字", name.getText().toString());
			break;
			
		case R.id.myinfo_personinfo_activity_phone_lay:
			goToChangePersonInfoActivity("修改号码", mobile.getText().toString());
			break;
			
		case R.id.myinfo_personinfo_activity_city_lay:
			goToChangePersonInfoActivity("选择城市", city.getText().toString());
			break;
			
		case R.id.myinfo_personinfo_activity_car_lay:
			goToChangePersonInfoActivity("选择车型", carName.getText().toString());
			break;
			
		case R.id.myinfo_personinfo_activity_loginout_lay:
			// The dialog is shown before the clearing steps so it stays up during the delay below.
			dialog.show();
			//清空本地账号数据
			SharePrefUtil.saveString(PersonInfoActivity.this, "token", null);
			SharePrefUtil.saveString(PersonInfoActivity.this, "userId", null);
			//清空常量池的账号数据
			PersonInfoConstants.isLogin=false;
			PersonInfoConstants.mobile = null;
			PersonInfoConstants.userId = null;
			// Works because MyinfoActivity registered itself with AppManager in onCreate; closing
			// it here keeps the user from going back to it after logout.
			AppManager.getAppManager().finishActivity(MyinfoActivity.class);
			// After 1500 ms the task dismisses the dialog, opens LoginActivity and finishes this
			// screen. It then cancels the Timer so the Timer's thread ends.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					dialog.dismiss();
					startActivity(new Intent(PersonInfoActivity.this, LoginActivity.class));
					finish();
					timer.cancel();
				}
			}, 1500);
		default:
			break;
		}
	}
	
	/**
	 * @Description: 跳转到ChangePersonInfoActivity
	 * @param title  修改项的标题
	 * @param content 当前的内容
	 */
	public void goToChangePersonInfoActivity(String title, String content) {
		// The extras are "title", "content" and "userId". userId is read from PersonInfoConstants
		// at the time of the tap.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(PersonInfoActivity.this, ChangePersonInfoActivity.class);
		bundle.putString("title", title);
		bundle.putString("content",content);
		bundle.putString("userId", PersonInfoConstants.userId);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		// Picks up any change to PersonInfoConstants.cityName made while another screen was on
		// top.
		city.setText(PersonInfoConstants.cityName);
		super.onResume();
	}
	
	
}
