/*
 * Shows a full-screen splash layout, then after a fixed delay opens MainActivity and closes
 * itself. The delay is a message posted to a Handler that calls back into this activity, and
 * onDestroy drops that message if the splash is left early.
 */
package com.jalrador.autocharge;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.jalrador.autocharge.base.activity.MainActivity;

/**
 * 程序启动界面
 */
public class BootstrapActivity extends FragmentActivity implements Handler.Callback {

	private Handler mHandler;
	private final int MSG_START_HOME = 123;
	private final int WAITING_TIME = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the framework throws, so
		// this order must stay.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.bootstrap_activity);
		mHandler = new Handler(this);
		// WAITING_TIME is in milliseconds, so the home screen opens two seconds after creation.
		mHandler.sendEmptyMessageDelayed(MSG_START_HOME, WAITING_TIME);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_START_HOME:
			forwardToMainActivity();
			// Finishing here keeps the splash off the back stack, so back from the home screen
			// does not return to it.
			finish();
			break;
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		mHandler.removeMessages(MSG_START_HOME); // 退出启动界面后不再进入主界面
		super.onDestroy();
	}

	/** 进入主界面 */
	protected void forwardToMainActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		// If a MainActivity already runs in this task, CLEAR_TOP closes the activities above it
		// before delivering the intent.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

}
