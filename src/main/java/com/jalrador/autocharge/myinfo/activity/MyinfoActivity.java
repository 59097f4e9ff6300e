/*
 * Shows the "my info" screen: on creation it fetches the user's details and account balance from
 * the server and displays the city, phone number and balance. Each tap on a row opens another
 * screen. The user id used in the request URLs comes from the static fields in
 * PersonInfoConstants, and the fetched city, mobile, name and balance are written back there for
 * other screens to read. Both requests share one LoadingDialog. onResume refreshes the city and
 * quietly re-fetches the balance each time the screen comes back into view.
 */
package com.jalrador.autocharge.myinfo.activity;

import com.jalrador.autocharge.common.constants.AppConstants;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalrador.autocharge.AppManager;
import com.jalrador.autocharge.R;
import com.jalrador.autocharge.base.beanfactory.SingletonRequestQueue;
import com.jalrador.autocharge.base.ui.TopBar;
import com.jalrador.autocharge.myinfo.constant.PersonInfoConstants;
import com.jalrador.autocharge.myinfo.model.CarInfo;
import com.jalrador.autocharge.myinfo.util.StringUtils;
import com.jalrador.autocharge.myinfo.view.LoadingDialog;
import com.jalrador.autocharge.searchingstation.SearchActivity;

import org.json.JSONObject;

/**
 * @Description: 我的界面
 * 
 */
public class MyinfoActivity extends Activity implements View.OnClickListener{
	
	private TopBar topBar;
	
	/* 头像 */
	private ImageView myPhoto = null;
	/* 用户名 */
	private TextView nameTv = null;
	/* 城市 */
	private TextView city = null;
	/* 车型 */
	private TextView car = null;
	/* 金额 */
	private TextView money = null;
	
	/* 个人信息 */
	private View myinfo_info = null;
	/* 我的钱包 */
	private View myinfo_purse = null;
	/* 历史订单 */
	private View myinfo_historyOrder = null;
	/* 充电站 */
	private View myinfo_station = null;
	/* 关于 */
	private View myinfo_about = null;
	/* 设置 */
	private View myinfo_setting = null;
	/*账户余额*/
	private String money_url;
	/*用户信息url*/
	private String userInfo_url;
	private CarInfo carInfo;
	private String url;
	private LoadingDialog dialog;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initView, because findViewById returns views only from the
		// current content. initData needs the topBar that initView finds, so the three init calls
		// must stay in this order.
		setContentView(R.layout.myinfo_fragment);
		// Registering with AppManager lets PersonInfoActivity close this screen by class when the
		// user logs out.
		AppManager.getAppManager().addActivity(this);
		initView();
		initData();
		initListener();
		super.onCreate(savedInstanceState);
	}
	
	public void initView(){
		topBar = (TopBar) findViewById(R.id.myinfo_activity_topbar_id);
		myPhoto = (ImageView) findViewById(R.id.myinfo_myphoto_id);
		nameTv = (TextView) findViewById(R.id.myinfo_name_id);
		city = (TextView) findViewById(R.id.myinfo_city_id);
		money = (TextView) findViewById(R.id.myinfo_mypurse_money_id);
		myinfo_info = findViewById(R.id.myinfo_info_id);
		myinfo_purse = findViewById(R.id.myinfo_mypurse_id);
		myinfo_historyOrder = findViewById(R.id.myinfo_historyorder_id);
		myinfo_station = findViewById(R.id.myinfo_charge_station_id);
		myinfo_station = findViewById(R.id.myinfo_charge_station_id);
		myinfo_about = findViewById(R.id.myinfo_about_id);
		myinfo_setting = findViewById(R.id.myinfo_setting_id);
		// Both URLs read PersonInfoConstants.userId only once, here, so a later change to userId
		// does not reach them until the activity is created again.
		money_url = AppConstants.URL_Server + "/queryUserBalance.json?userId=" + PersonInfoConstants.userId;
		userInfo_url = AppConstants.URL_Server + "/queryUserInfoDetail.json?userId="+PersonInfoConstants.userId;
	}
	
	private void initData(){
		topBar.initTitle("我的");
		topBar.initBackBtn(-1, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AppManager.getAppManager().finishActivity();
			}
		});
		topBar.setBackBtnContent("首页");
		// The dialog must exist before the two requests below, since both call dialog.show()
		// straight away.
		dialog = new LoadingDialog(this);
		//从服务端查询用户信息和账户余额
		getMoney(money_url,true);
		// Both requests are in flight at the same time and share one dialog, so whichever callback
		// runs first hides it for both.
		getUserInfo(userInfo_url);
	}
	
	private void initListener(){
		myinfo_info.setOnClickListener(this);
		myinfo_purse.setOnClickListener(this);
		myinfo_historyOrder.setOnClickListener(this);
		myinfo_station.setOnClickListener(this);
		myinfo_about.setOnClickListener(this);
		myinfo_setting.setOnClickListener(this);
	}
	/**
	 * @Description:StringRequest获取后台用户信息
	 * @param url
	 */
	private void getUserInfo(String url) {
		/*等待数据返回*/
		dialog.show();
		// Expects a body like {"errorCode":0,"data":{"cityName":…,"mobile":…,"name":…}}. A
		// non-zero errorCode leaves the views and static fields untouched, and any parse error is
		// caught and only printed.
		StringRequest strRequest = new StringRequest(Method.GET, url, new Listener<String>() {
			@Override
			@SuppressLint("ShowToast")
			public void onResponse(String response) {
				dialog.hide();
				System.out.println("getUserInfo="+response);
				JSONObject obj;
				try {
					obj = new JSONObject(response);
					int errorCode = obj.getInt("errorCode");
					if (errorCode == 0) {
						JSONObject data = obj.getJSONObject("data");
						String cityName = data.getString("cityName");
						// org.json returns the text "null" for a JSON null value, so the check
						// compares against that word rather than against a Java null.
						if(cityName!=null&&!"null".equalsIgnoreCase(cityName))
							PersonInfoConstants.cityName=data.getString("cityName");
						else
							PersonInfoConstants.cityName="城市未设置";
						PersonInfoConstants.mobile=data.getString("mobile");
						PersonInfoConstants.name=data.getString("name");
						city.setText(PersonInfoConstants.cityName);
						// The name line is filled with the mobile number, not with the name field.
						nameTv.setText(PersonInfoConstants.mobile);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			@SuppressLint("ShowToast")
			public void onErrorResponse(VolleyError error) {
				dialog.hide();
			}
		});
		// 不缓存请求结果
		strRequest.setShouldCache(false);
		// The request goes on the app-wide queue from SingletonRequestQueue. Volley runs the
		// callbacks on the main thread, so they can touch views directly.
		SingletonRequestQueue.getInstance(this).getRequestQueue().add(strRequest);
	}
	
	/**
	 * @Description:StringRequest获取后台余额
	 * @param url
	 */
	private void getMoney(String url, final boolean isNeedLoadingDialog) {
		/*等待数据返回*/
		if(isNeedLoadingDialog)
		    dialog.show();
		// isNeedLoadingDialog is false when called from onResume, so the refresh runs without
		// covering the screen.
		StringRequest strRequest = new StringRequest(Method.GET, url, new Listener<String>() {
			@Override
			@SuppressLint("ShowToast")
			public void onResponse(String response) {
				if(isNeedLoadingDialog)
				    dialog.hide();
				JSONObject obj;
				try {
					obj = new JSONObject(response);
					int errorCode = obj.getInt("errorCode");
					if (errorCode == 0) {
						// The server sends the balance in hundredths. For example, 1250 becomes
						// 12.5 and shows as "￥12.5", and 1200 shows as "￥12.0" because the double
						// is printed without formatting.
						PersonInfoConstants.balance = obj.getDouble("data")/100;
						money.setText("￥"+PersonInfoConstants.balance);
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			@SuppressLint("ShowToast")
			public void onErrorResponse(VolleyError error) {
				if(isNeedLoadingDialog)
				    dialog.hide();
			}
		});
		// 不缓存请求结果
		strRequest.setShouldCache(false);
		SingletonRequestQueue.getInstance(this).getRequestQueue().add(strRequest);
	}
	
	@Override
	public void onClick(View view){
		// Each row opens one activity. The first three rows are set not clickable just around the
		// startActivity call.
		switch (view.getId()) {
		/*个人信息*/
		case R.id.myinfo_info_id:
				myinfo_info.setClickable(false);
				Intent intent = new Intent(MyinfoActivity.this,PersonInfoActivity.class);
				startActivity(intent);
				myinfo_info.setClickable(true);
			break;
			/*我的钱包*/
		case R.id.myinfo_mypurse_id:
				myinfo_purse.setClickable(false);
				Intent intent1 = new Intent(MyinfoActivity.this,MyPurseActivity.class);
				startActivity(intent1);
				myinfo_purse.setClickable(true);
			break;
			/*历史订单*/
		case R.id.myinfo_historyorder_id:
				myinfo_historyOrder.setClickable(false);
		        Intent intent2 = new Intent(MyinfoActivity.this,ChargeRecordActivity.class);
		        startActivity(intent2);
		        myinfo_historyOrder.setClickable(true);
			break;
			/*充电站*/
		case R.id.myinfo_charge_station_id:
			Intent intent3 = new Intent();
			intent3.setClass(MyinfoActivity.this, SearchActivity.class);
			startActivity(intent3);
			break;
			/*设置*/
		case R.id.myinfo_setting_id:
			Intent intent5 = new Intent();
			intent5.setClass(MyinfoActivity.this, SettingActivity.class);
			startActivity(intent5);
			break;
			/*关于*/
		case R.id.myinfo_about_id:
			Intent intent4 = new Intent();
			intent4.setClass(MyinfoActivity.this, AboutActivity.class);
			startActivity(intent4);
		default:
			break;
		}
	}

	/**
	 * @Description: 判断用户名和密码是否合法
	 * @param account
	 * @param password
	 * @return true合法， false非法
	 */
	@SuppressLint("ShowToast")
	public boolean checkParam(String account,String password)
	{
		// Starts as false and is flipped to true only when both values are non-blank and the
		// account passes isMobileNumber. The blank check runs first, so an empty account gets the
		// "cannot be empty" toast rather than the format toast.
		boolean result = false;
		if(StringUtils.isBlank(account) ||  StringUtils.isBlank(password))
		{
			Toast.makeText(MyinfoActivity.this, "账号或密码不能为空", Toast.LENGTH_SHORT).show();
		}else if(!StringUtils.isMobileNumber(account)){
			Toast.makeText(MyinfoActivity.this, "请输入11位电话号码", Toast.LENGTH_SHORT).show();
		
		}else
			result =! result;
		return result;
	}

	@Override
	public void onResume(){
		// The city is read again because another screen may have changed
		// PersonInfoConstants.cityName. On the first start this runs right after onCreate, so the
		// balance request is sent twice: once with the dialog and once without.
		city.setText(PersonInfoConstants.cityName);
		this.getMoney(money_url,false);
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		// The dialog is dismissed when the screen stops, so its window does not stay attached
		// after the activity is hidden.
		if(dialog != null){
			dialog.dismiss();
		}
		super.onStop();
	}
	
	
}
