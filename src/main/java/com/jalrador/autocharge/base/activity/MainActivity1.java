/*
 * Home screen for charging. It shows the status of the user's last charge order and opens station
 * search. The charge and my-info buttons go to a login screen, or, once the user is logged in, to
 * the scanner or the profile screen. onCreate builds the views, places the charge button after the
 * first layout pass, restores the login state from shared preferences, and asks the server for the
 * latest app version so it can offer an update dialog. It also observes AppUtil for network status
 * strings to toggle a no-network banner, and it refreshes the order status on each resume.
 */
package com.jalrador.autocharge.base.activity;

import com.jalrador.autocharge.common.constants.AppConstants;
import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dtr.zxing.activity.CaptureActivity;
import com.jalrador.autocharge.AppManager;
import com.jalrador.autocharge.R;
import com.jalrador.autocharge.base.beanfactory.SingletonRequestQueue;
import com.jalrador.autocharge.base.ui.TopBar;
import com.jalrador.autocharge.myinfo.activity.GotoDownloadNewVersionDialog;
import com.jalrador.autocharge.myinfo.activity.MyinfoActivity;
import com.jalrador.autocharge.myinfo.constant.PersonInfoConstants;
import com.jalrador.autocharge.myinfo.util.AppUtil;
import com.jalrador.autocharge.myinfo.util.SharePrefUtil;
import com.jalrador.autocharge.searchingstation.SearchActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

public class MainActivity1 extends FragmentActivity implements OnClickListener, Observer {

	public RelativeLayout mainTab;
	private View findBtn;
	private View myinfoBtn;

	private RelativeLayout upLay;
	private RelativeLayout downLay;

	private TextView firstTV;
	private TextView secondTV;
	private TopBar topbar;

	/**
	 * Names the screen wanted after login and is passed to the login activity as the loginTo
	 * extra.
	 */
	public String loginTo;


	private static final String TAG = "MainActivity1";

	/**
	 * Id given to the charge button built in code, so onClick can tell it apart from the layout
	 * views.
	 */
	final int chargeBtnId = 1;

	protected String newVersion;
	/**
	 * Installed versionName, set at the end of onCreate and compared against newVersion when the
	 * version reply arrives.
	 */
	protected String currentVersion;
	String url = AppConstants.URL_Server + "/getLatestAppVersion.json";


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myinfo_activity);
		AppManager.getAppManager().addActivity(this);
		// From API 23 on, the station search's location and the scanner's camera are asked for at run time.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				|| checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
			requestPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA}, 0);
		}
		topbar = (TopBar) findViewById(R.id.main_topbar_id);
		topbar.initTitle("小绿人充电");
		
		findBtn = findViewById(R.id.main_find_id);
		myinfoBtn = findViewById(R.id.main_myinfo_id);
		mainTab = (RelativeLayout) findViewById(R.id.main_tab_id);
		upLay = (RelativeLayout) findViewById(R.id.main_up_lay_id);
		downLay = (RelativeLayout) findViewById(R.id.main_down_lay_id);
		firstTV = (TextView) findViewById(R.id.main_first_tv_id);
		secondTV = (TextView) findViewById(R.id.main_second_tv_id);
		hasNet = findViewById(R.id.main_hasNet_id);

		findBtn.setOnClickListener(this);
		myinfoBtn.setOnClickListener(this);

		// The charge button is built in code because its size and position depend on upLay's
		// measured size, which is known only after layout.
		final Button btn = new Button(MainActivity1.this);
		btn.setOnClickListener(this);
		btn.setId(chargeBtnId);
		btn.setText("充电");

		upLay.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {

				// The button is a square a quarter of upLay's height. Example: with height 800 and
				// width 1080 it is 200 by 200, with topMargin 700 and leftMargin 810 - 100 = 710,
				// so its centre sits at x 810 (three quarters of the width) and y 800 in mainTab.
				int x = upLay.getHeight() / 4;
				int y = upLay.getHeight() / 4;
				RelativeLayout.LayoutParams layParam = new RelativeLayout.LayoutParams(x, y);
				layParam.topMargin = upLay.getHeight() - upLay.getHeight() / 8;
				layParam.leftMargin = upLay.getWidth() / 4 * 3 - upLay.getHeight() / 8;
				btn.setBackgroundResource(R.drawable.g_main_charge);

				mainTab.addView(btn, layParam);
				// Removing the listener makes this run once. A second pass would add btn again,
				// and addView throws for a view that already has a parent.
				upLay.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}

		});

		 updateTopBar();
		 
		// userId may still be unset here because the stored login is read just below. onResume
		// queries again after onCreate, using whatever was restored.
		queryLastChargeDeal();
		
		AppUtil.getAppUtil().addObserver(this);

		// A missing token, or the literal string null, counts as logged out. Otherwise userId is
		// restored, defaulting to empty.
		if (!PersonInfoConstants.isLogin) {
			String token = SharePrefUtil.getString(MainActivity1.this, "token", null);
			if (token == null || "null".equals(token)) {
				PersonInfoConstants.isLogin = false;
			} else {
				PersonInfoConstants.isLogin = true;
				PersonInfoConstants.userId = SharePrefUtil.getString(MainActivity1.this, "userId", "");
			}
		}

		System.out.println("MainActivity1 is run");

		
		// The reply arrives asynchronously and is compared against currentVersion. isAppNewVersion
		// returns false while that is null.
		getLatestAppVersion(url);
		 currentVersion = getVersion();
		
		 System.out.println("++++  getLatestAppVersion is finished run +++");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// If not logged in, the login screen opens with loginTo naming the target. If logged in,
		// the scanner opens directly.
		case chargeBtnId:
			loginTo = "miniChargeFragment";
			if (PersonInfoConstants.isLogin == false) {
				Bundle bundle = new Bundle();
				bundle.putString("loginTo", loginTo);
				Intent loginIntent = new Intent(this, com.jalrador.autocharge.myinfo.activity.LoginActivity.class);
				loginIntent.putExtras(bundle);
				startActivity(loginIntent);
			} else {
				Intent intent = new Intent();
				intent.setClass(this, CaptureActivity.class);
				startActivity(intent);
			}
			break;
		// Station search needs no login.
		case R.id.main_find_id:
			Intent intent = new Intent();
			intent.setClass(this, SearchActivity.class);
			startActivity(intent);
			break;
		case R.id.main_myinfo_id:
			loginTo = "myinfoFragment";
			if (PersonInfoConstants.isLogin == false) {
				Bundle bundle = new Bundle();
				bundle.putString("loginTo", loginTo);
				Intent loginIntent = new Intent(this, com.jalrador.autocharge.myinfo.activity.LoginActivity.class);
				loginIntent.putExtras(bundle);
				startActivity(loginIntent);
			} else {
				Intent myinfoIntent = new Intent();
				myinfoIntent.setClass(this, MyinfoActivity.class);
				startActivity(myinfoIntent);
			}
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppManager.getAppManager().AppExit(this);
		}
		return super.onKeyDown(keyCode, event);
	}

	public TopBar getTopbar() {
		return topbar;
	}

	public void hideAllTopBar() {
		topbar.getTitleView().setVisibility(View.GONE);
		topbar.getSubTitleView().setVisibility(View.GONE);
		topbar.getmBackView().setVisibility(View.GONE);
		topbar.getmRightBtnA().setVisibility(View.GONE);
		topbar.getmRightBtnB().setVisibility(View.GONE);
		// The back-button layout is hidden as well, so showBackBtn has to restore both the view
		// and its layout.
		topbar.getmBackLay().setVisibility(View.GONE);
	}

	public void showCentreTitle() {
		topbar.getTitleView().setVisibility(View.VISIBLE);
	}

	public void showBackBtn() {
		topbar.getmBackView().setVisibility(View.VISIBLE);
		topbar.getmBackLay().setVisibility(View.VISIBLE);
	}

	public void showRightBtnA() {
		topbar.getmRightBtnA().setVisibility(View.VISIBLE);
	}

	public void showRightBtnB() {
		topbar.getmRightBtnB().setVisibility(View.VISIBLE);
	}

	public void updateTopBar() {
		hideAllTopBar();
		showCentreTitle();
		topbar.initTitle("小绿人充电");
	}

	private void queryLastChargeDeal() {
		// Without a user id no request is sent and the default prompt is shown.
		if (PersonInfoConstants.userId == null) {
			firstTV.setText("点击右侧按钮开始充电");
			secondTV.setText("");
		} else {
			String url = AppConstants.URL_Server + "/queryLastChargeDeal.json?userId="
					+ PersonInfoConstants.userId;
			StringRequest strRequest = new StringRequest(Method.GET, url, new Listener<String>() {

				@SuppressLint("ShowToast")
				@Override
				public void onResponse(String response) {
					System.out.println(response);

					try {
						JSONObject object = new JSONObject(response);
						int errorCode = object.getInt("errorCode");
						if (errorCode == 0) {

							// This checks the raw text, so a reply without a data key is treated
							// as having no previous order.
							if (!response.contains("data")) {
								firstTV.setText("点击右侧按钮开始充电");
								secondTV.setText("");
							} else {
								JSONObject data = object.getJSONObject("data");
								int dealStatus = data.getInt("dealStatus");
								// Parsing and reformatting with the same pattern keeps only the
								// year-month-day part of orderTime. Text that does not match
								// throws and ends in the catch, leaving the labels unchanged.
								SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd ");
								Date orderTime = sf.parse((String) data.get("orderTime"));
								String orderDate = sf.format(orderTime);
								// Statuses 1, 3, 99 and 7 each set their own label beside the
								// order date. Any other status leaves both labels as they were.
								if (dealStatus == 1) {
									firstTV.setText("请开始充电");
									secondTV.setText(orderDate);
								}
								if (dealStatus == 3) {
									firstTV.setText("充电中");
									secondTV.setText(orderDate);
								} else if (dealStatus == 99) {
									firstTV.setText("上次充电");
									secondTV.setText(orderDate);
								} else if (dealStatus == 7) {
									firstTV.setText("订单已经取消");
									secondTV.setText(orderDate);
								}
							}
						}

					} catch (Exception e) {
						// Any JSON, cast or date error is only printed, so the labels keep their
						// previous text.
						e.printStackTrace();
					}
				}

			}, new ErrorListener() {

				@SuppressLint("ShowToast")
				@Override
				public void onErrorResponse(VolleyError error) {
					System.out.println("response" + error);
				}
			});
			SingletonRequestQueue.getInstance(this).getRequestQueue().add(strRequest);
		}
	}

	@Override
	protected void onResume() {
		// Refreshing on each resume picks up a login or an order made in a screen opened from
		// here.
		queryLastChargeDeal();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// java.util.Observable keeps its observers in a list, so without this AppUtil would keep
		// this activity and keep calling update on it.
		AppUtil.getAppUtil().deleteObserver(this);
		super.onDestroy();
	}

	private void checkUpdate() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				AppUtil.openDownLoadService(MainActivity1.this, "http://192.168.1.105:8080/down/MainActivity.apk", "");
			};
		}, 2000);
	}

	/**
	 * Banner for a missing network. It is assigned in onCreate, and update skips it while it is
	 * still null.
	 */
	private View hasNet;

	@Override
	public void update(Observable observable, Object data) {
		// AppUtil notifies with strings. noNet shows the banner, any other string hides it, and
		// data of other types is ignored.
		if (data instanceof String) {

			if (hasNet != null) {
				if ("noNet".equals(data)) {
					hasNet.setVisibility(View.VISIBLE);
				} else {
					hasNet.setVisibility(View.GONE);
				}
			}
		}
	}
	
	private void getLatestAppVersion(String url) {

		StringRequest strRequest = new StringRequest(Method.GET, url, new Listener<String>() {

			@SuppressLint("ShowToast")
			@Override
			public void onResponse(String response) {
				System.out.println( "getLatestAppVersion=" +response);
				try {
					JSONObject object = new JSONObject(response);
					int errorCode = object.getInt("errorCode");
					if (errorCode == 0) {
						JSONObject data = object.getJSONObject("data");
						newVersion = data.getString("versionNo");
						System.out.println(data);
						System.out.print(newVersion);
						// When the server's version is newer, the download dialog is posted to
						// show after 500 ms.
						if (isAppNewVersion(currentVersion, newVersion)) {
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								public void run() {
									GotoDownloadNewVersionDialog dialog = new GotoDownloadNewVersionDialog(
											MainActivity1.this);
									dialog.show();
								};
							}, 500);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}, new ErrorListener() {

			@SuppressLint("ShowToast")
			@Override
			public void onErrorResponse(VolleyError response) {
			}
		});
		// Caching is off so each launch asks the server again instead of reusing a stored reply.
		strRequest.setShouldCache(false);
		SingletonRequestQueue.getInstance(MainActivity1.this).getRequestQueue().add(strRequest);
	}

	/**
	 * 得到版本名
	 */
	public String getVersion() {
		// Stays null if the package lookup fails, and isAppNewVersion then reports no update.
		String versionName = null;
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	
	
	/**
	 * 判断服务器版本是否为最新版本
	 * 
	 * @param currentVersion 本地版本
	 * @param newVersion 服务器版本
	 * @return
	 */
	public static boolean isAppNewVersion(String currentVersion, String newVersion) {

		// Compares dot-separated numeric segments from left to right, and the first differing
		// segment decides. If all shared segments match, the version with more segments is newer.
		// Example: current 1.2 and new 1.2.1 start the flag true (3 segments versus 2), both
		// shared segments match, so the result is true. Current 1.10 and new 1.9 give 9 < 10 at
		// the second segment, so the result is false. A non-numeric segment makes parseInt throw
		// NumberFormatException to the caller.
		if (currentVersion == null || newVersion == null || currentVersion.equals(newVersion)) {
			return false;
		}
		String[] currentVersionSplit = currentVersion.split("\\.");
		String[] newVersionSplit = newVersion.split("\\.");
		// 前面各段相同时，段数多的版本新
		boolean appNewVersionFlag = newVersionSplit.length > currentVersionSplit.length;
		int splitLength = currentVersionSplit.length < newVersionSplit.length ? currentVersionSplit.length : newVersionSplit.length;
		for (int i = 0; i < splitLength; i++) {
			if (Integer.parseInt(newVersionSplit[i]) > Integer.parseInt(currentVersionSplit[i])) {
				appNewVersionFlag = true;
				break;
			} else if (Integer.parseInt(newVersionSplit[i]) < Integer.parseInt(currentVersionSplit[i])) {
				appNewVersionFlag = false;
				break;
			}
			continue;
		}
		return appNewVersionFlag;
	}



}
