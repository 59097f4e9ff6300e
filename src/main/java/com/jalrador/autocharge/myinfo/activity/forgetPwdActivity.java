/*
 * Resets a forgotten password in two steps: the user asks for an SMS code for a mobile number,
 * then submits the number, the new password and the code. Both requests go through the shared
 * Volley queue, and the reset sends the MD5 digest of the UTF-8 password. The screen registers
 * with AppManager on creation; its back button and a successful reset both close the topmost
 * activity there.
 */
package com.jalrador.autocharge.myinfo.activity;

import com.jalrador.autocharge.common.constants.AppConstants;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalrador.autocharge.AppManager;
import com.jalrador.autocharge.R;
import com.jalrador.autocharge.base.beanfactory.SingletonRequestQueue;
import com.jalrador.autocharge.base.ui.TopBar;
import com.jalrador.autocharge.myinfo.util.MD5Uitl;
import com.jalrador.autocharge.myinfo.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码界面：短信验证码 + 新密码
 */
public class forgetPwdActivity extends Activity
{
	private TopBar topBar;
	private EditText userAccount;
	private EditText userPasswd;
	private TextView clearAccountBtn;
	private TextView clearPasswordBtn;

	private EditText msgEdit;
	private TextView getMsgBtn;
	private View     getMsgBtnLay;

	private Button confirmBtn;

	protected void onCreate(Bundle savedInstanceState)
	{
		// The layout must be set before initView looks up its views, and initData and initListener
		// in turn need those views.
		setContentView(R.layout.forget_pwd_activity);
		AppManager.getAppManager().addActivity(this);
		initView();
		initData();
		initListener();
		super.onCreate(savedInstanceState);
	}

	private void initView()
	{
		topBar = (TopBar)findViewById(R.id.forget_pwd_activity_topbar_id);
		userAccount = (EditText)findViewById(R.id.forget_pwd_activity_account_id);
		userPasswd  = (EditText)findViewById(R.id.forget_pwd_activity_password_id);
		clearAccountBtn = (TextView)findViewById(R.id.forget_pwd_activity_clear_account_id);
		clearPasswordBtn = (TextView)findViewById(R.id.forget_pwd_activity_clear_password_id);
		msgEdit      = (EditText)findViewById(R.id.forget_pwd_activity_check_msg_id);
		getMsgBtn    = (TextView)findViewById(R.id.forget_pwd_activity_get_msg_btn_id);
		getMsgBtnLay = findViewById(R.id.forget_pwd_activity_get_msg_btn_lay);
		confirmBtn   = (Button)findViewById(R.id.forget_pwd_activity_btn_id);
	}

	private void initData()
	{
		topBar.initTitle("忘记密码");
		topBar.initBackBtn(-1, new View.OnClickListener() {
			public void onClick(View v) {
				// AppManager first drops activities that are already finishing, then finishes the
				// topmost one left on its stack.
				AppManager.getAppManager().finishActivity();
			}
		});
		topBar.setBackBtnContent("登录");
	}

	private void initListener()
	{
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				String mobile = userAccount.getText().toString();
				String password = userPasswd.getText().toString();
				String msg = msgEdit.getText().toString();
				// checkParam shows its own toast for the first field that fails, so nothing else
				// is done here when it returns false.
				if(checkParam(mobile, password, msg)) {
					resetPassword(mobile, password, msg);
				}
			}
		});
		userAccount.addTextChangedListener(new MyTextWatche(clearAccountBtn));
		userPasswd.addTextChangedListener(new MyTextWatche(clearPasswordBtn));
		clearAccountBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				userAccount.setText("");
			}
		});
		clearPasswordBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				userPasswd.setText("");
			}
		});

		/**--------------------------获取短信------------------------------------*/
		getMsgBtnLay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				String mobile = userAccount.getText().toString();
				if(checkMobleNumber(mobile)) {
					getMsg(mobile);
					// The send button stays disabled for 120 seconds whether or not the SMS
					// request succeeds, its label counting down each second; onFinish enables it
					// again.
					getMsgBtnLay.setClickable(false);
					new CountDownTimer(120000, 1000) {
						public void onTick(long millisUntilFinished)
						{
							getMsgBtn.setText(millisUntilFinished/1000+"秒");
						}
						public void onFinish()
						{
							getMsgBtnLay.setClickable(true);
							getMsgBtn.setText("点击重新发送");
						}
					}.start();
				}
			}
		});
	}

	/**
	 * 重置密码
	 */
	private void resetPassword(String mobile, String password, String msg)
	{
		String passwd = password;
		try {
			passwd = MD5Uitl.makeMd5Sum(password.getBytes("utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url = AppConstants.URL_Server + "/resetPassword.json";
		// The map is final so the anonymous request can return it from getParams, which Volley
		// calls when it sends the POST form.
		final Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("passwd", passwd);
		params.put("smsCode", msg);
		StringRequest strRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@SuppressLint("ShowToast")
			public void onResponse(String response)
			{
				try {
					int errorCode = new JSONObject(response).getInt("errorCode");
					// errorCode 0 means the password was reset, -4002 that the SMS code was
					// rejected, and any other code a general failure; a reply that is not JSON is
					// only logged.
					if(errorCode==0) {
						Toast.makeText(forgetPwdActivity.this, "密码重置成功，请重新登录", Toast.LENGTH_SHORT).show();
						AppManager.getAppManager().finishActivity();
					} else if(errorCode==-4002) {
						Toast.makeText(forgetPwdActivity.this, "短信验证失败", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(forgetPwdActivity.this, "密码重置失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error)
			{
				Toast.makeText(forgetPwdActivity.this, "密码重置失败", Toast.LENGTH_SHORT).show();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		};
		SingletonRequestQueue.getInstance(this).getRequestQueue().add(strRequest);
	}

	/**
	 * 获取短信验证码
	 */
	private void getMsg(String mobile)
	{
		// The number goes in the query string of a GET request; the reply's content is ignored,
		// and only a network error shows a toast.
		String url = AppConstants.URL_Server + "/getSmsCode.json?mobile="+mobile;
		StringRequest strRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			public void onResponse(String response)
			{
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error)
			{
				Toast.makeText(forgetPwdActivity.this, "获取短信验证码失败", Toast.LENGTH_SHORT).show();
			}
		});
		SingletonRequestQueue.getInstance(this).getRequestQueue().add(strRequest);
	}

	/**
	 * Checks run in the order mobile, new password, SMS code and stop at the first failure, so
	 * exactly one toast appears for each bad submit.
	 */
	public boolean checkParam(String mobile, String password, String msg)
	{
		boolean result = false;
		// The branch is empty because checkMobleNumber has already shown the reason.
		if(!checkMobleNumber(mobile)) {
		} else if(StringUtils.isBlank(password)) {
			Toast.makeText(forgetPwdActivity.this, "新密码不能为空", Toast.LENGTH_SHORT).show();
		} else if(StringUtils.isBlank(msg)) {
			Toast.makeText(forgetPwdActivity.this, "短信验证码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Blank input and a number that fails StringUtils.isMobileNumber get different toasts; only a
	 * number passing both checks returns true.
	 */
	private boolean checkMobleNumber(String mobile)
	{
		boolean result = false;
		if(StringUtils.isBlank(mobile)) {
			Toast.makeText(forgetPwdActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
		} else if(!StringUtils.isMobileNumber(mobile)) {
			Toast.makeText(forgetPwdActivity.this, "请输入11位手机号码", Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * 输入框有内容时显示清除按钮
	 */
	class MyTextWatche implements TextWatcher
	{
		private TextView clearBtn;
		MyTextWatche(TextView clearBtn){
			this.clearBtn = clearBtn;
		}
		public void afterTextChanged(Editable s){}
		public void beforeTextChanged(CharSequence s, int start, int count, int after){}
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			// Uses GONE rather than INVISIBLE, so the hidden button takes no room in the layout.
			clearBtn.setVisibility(s.length() != 0 ? View.VISIBLE : View.GONE);
		}
	}
}
