/*
 * Shows an about screen with a top bar, the installed build's version name after a fixed label,
 * and three tappable rows. The activity is the click listener for all three rows, and onClick
 * picks the action from the view id: it opens WebViewActivity, opens FeedbackActivity, or hands a
 * fixed phone number to the dialer. Setup runs in a set order: views are looked up, then filled,
 * then wired, and each step relies on the fields the one before it set.
 */
package com.jalrador.autocharge.myinfo.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalrador.autocharge.R;
import com.jalrador.autocharge.base.ui.TopBar;

public class AboutActivity extends Activity implements View.OnClickListener{

	private TopBar topBar;
	private TextView version;
	private View webSite;
	private View customService;
	private View feedback;

	protected void onCreate(final Bundle savedInstanceState) {

		// The layout must be inflated before initView, because findViewById only searches the
		// content view set here.
		setContentView(R.layout.myinfo_about_activity);

		initView();
		initData();
		initLister();

		super.onCreate(savedInstanceState);

	}

	private void initView() {
		topBar = (TopBar) findViewById(R.id.myinfo_about_activity_topbar_id);
		version = (TextView) findViewById(R.id.myinfo_about_activity_version_id);
		webSite = findViewById(R.id.myinfo_about_activity_websize_lay);
		customService = findViewById(R.id.myinfo_about_activity_kefu_lay);
		feedback = findViewById(R.id.myinfo_about_activity_feedback_lay);
	}

	private void initData() {
		topBar.initTitle("关于");
		// Passing -1 and a listener that just calls finish makes back return to whichever screen
		// started this one.
		topBar.initBackBtn(-1, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		topBar.setBackBtnContent("我的");

		// The version name is read from this app's own package entry with no extra flags, so the
		// label follows the build that is installed.
		PackageManager pm = getPackageManager();
		PackageInfo pi = null;
		try {
			pi = pm.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		version.setText("小绿人充电 V" + pi.versionName);

	}

	private void initLister() {
		webSite.setOnClickListener(this);
		customService.setOnClickListener(this);
		feedback.setOnClickListener(this);
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.myinfo_about_activity_websize_lay:
			Intent intent = new Intent();
			intent.setClass(AboutActivity.this, WebViewActivity.class);
			startActivity(intent);
			break;
		case R.id.myinfo_about_activity_feedback_lay:
			Intent intent2 = new Intent();
			intent2.setClass(AboutActivity.this, FeedbackActivity.class);
			startActivity(intent2);
			break;
		case R.id.myinfo_about_activity_kefu_lay:
			String number="075500000000";
			// ACTION_DIAL only opens the dialer with the number filled in; the user still has to
			// place the call.
			Intent intent3 = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + number));
			// NEW_TASK starts the dialer in its own task instead of stacking it on this screen's
			// task.
			intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent3);
			break;
		default:
			break;
		}
	}

}
