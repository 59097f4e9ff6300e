/*
 * Lets a user sign in by posting the mobile number and password from two text fields to the
 * server's login endpoint through the shared Volley queue. onCreate finds the views, then sets up
 * data, then the click listener, and each click builds a new form POST whose reply is parsed as
 * PersonInfo. On errorCode 0 the raw reply and a logged-in flag are stored through LoginManager
 * and the screen closes. Any other code, or a network error, only shows a toast.
 */
package com.jalrador.autocharge.base.activity;

import com.jalrador.autocharge.common.constants.AppConstants;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalrador.autocharge.R;
import com.jalrador.autocharge.base.beanfactory.SingletonRequestQueue;
import com.jalrador.autocharge.base.ui.TopBar;
import com.jalrador.autocharge.myinfo.model.PersonInfo;
import com.jalrador.autocharge.myinfo.util.LoginManager;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends Activity {
	private EditText userAccount;
	private EditText userPasswd;
	private Button loginBtn;
	private RequestQueue mQueue;
	private LoginManager loginManager;
	private TopBar topBar;

	private StringRequest strRequest;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.user_login);
		super.onCreate(savedInstanceState);
		// initView must run first because initData configures topBar and initListener uses
		// loginBtn, and both are found there.
		initView();
		initData();
		initListener();
	}

	private void initData() {
		mQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();
		loginManager = LoginManager.getLoginManager(this);
		topBar.initTitle("登录");
		topBar.initBackBtn(R.drawable.top_bar_back_selector, new OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginActivity.this.finish();
			}
		});
	}

	private void initListener() {
		loginBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The field text is copied into finals at click time, so getParams, which Volley
				// calls later when it builds the body, sends what was typed for this click.
				final String mobile = userAccount.getText().toString();
				final String passwd = userPasswd.getText().toString();
				url = AppConstants.URL_Server + "/login.json";
				// Each click builds and queues a new request, and the url and strRequest fields
				// are overwritten with the latest one.
				strRequest = new StringRequest(Method.POST, url, new Listener<String>() {

					@SuppressLint("ShowToast")
					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();
						PersonInfo person = gson.fromJson(response, PersonInfo.class);
						// errorCode 0 is the only success value, and Gson fills PersonInfo by
						// matching the reply's JSON field names.
						if (person.errorCode == 0) {
							Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_LONG).show();
							// The whole reply string is saved under the key personInfo, not the
							// parsed object.
							loginManager.savePersonInfo("personInfo", response);
							loginManager.setLogin(true);
							System.out.println(response);
							finish();
						} else {
							Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_LONG).show();
						}

					}

				}, new ErrorListener() {
					@SuppressLint("ShowToast")
					@Override
					public void onErrorResponse(VolleyError response) {
						Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_LONG).show();
					}
				}) {
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						Map<String, String> params = new HashMap<String, String>();
						params.put("mobile", mobile);
						params.put("passwd", passwd);
						return params;
					}
				};
				mQueue.add(strRequest);
			}
		});

	}

	@SuppressLint("CutPasteId")
	public void initView() {
		userAccount = (EditText) findViewById(R.id.urerlogin_account_id);
		userPasswd = (EditText) findViewById(R.id.urerlogin_password_id);
		loginBtn = (Button) findViewById(R.id.userlogin_login_id);
		topBar = (TopBar) findViewById(R.id.userlogin_activity_topbar_id);
	}
}
