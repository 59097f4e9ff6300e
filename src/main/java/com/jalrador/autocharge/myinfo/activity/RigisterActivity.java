/*
 * Drives phone-number sign-up. The user enters a mobile number, the password twice and an SMS
 * code, and can ask the server to send that code. A valid form is sent as a Volley POST with the
 * password replaced by its MD5 hex digest. On success the same mobile and digest are posted to the
 * login endpoint at once. The login reply fills the static session fields and shared preferences,
 * then a Handler message picks the next screen from the "loginTo" extra and closes this screen and
 * LoginActivity; the fields mobile and passwd carry values from the click handler into the
 * asynchronous callbacks.
 */
package com.jalrador.autocharge.myinfo.activity;

import com.jalrador.autocharge.common.constants.AppConstants;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dtr.zxing.activity.CaptureActivity;
import com.jalrador.autocharge.AppManager;
import com.jalrador.autocharge.base.activity.MainActivity1;
import com.jalrador.autocharge.R;
import com.jalrador.autocharge.base.beanfactory.SingletonRequestQueue;
import com.jalrador.autocharge.base.ui.TopBar;
import com.jalrador.autocharge.myinfo.constant.PersonInfoConstants;
import com.jalrador.autocharge.myinfo.util.MD5Uitl;
import com.jalrador.autocharge.myinfo.util.SharePrefUtil;
import com.jalrador.autocharge.myinfo.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面
 */
public class RigisterActivity extends Activity
{
	/**
	 * Its back button posts msg_to_back to the handler instead of finishing directly, so the soft
	 * keyboard is hidden first.
	 */
	private TopBar topBar;
	private EditText userAccount;
	private EditText userPasswd;
	private EditText checkPasswd;
	/**
	 * Clear buttons, made visible only while their paired input holds text (see MyTextWatche).
	 */
	private TextView clearAccountBtn;
	private TextView clearPasswordBtn;
	private TextView clearCheckPasswdBtn;
	
	private EditText msgEdit;
	/**
	 * Label inside the SMS layout; it shows the remaining seconds during the countdown and the
	 * resend prompt afterwards.
	 */
	private TextView getMsgBtn;
	/**
	 * The tappable area for requesting an SMS code; it is made unclickable for the whole 120 s
	 * countdown.
	 */
	private View     getMsgBtnLay;
	
	private Button registerBtn;
	//用于跳转到不同的Fragment
	public String loginTo;
	/**
	 * Shared Volley queue from SingletonRequestQueue, fetched again on each register click.
	 */
	private RequestQueue mQueue;
	private String url;
	private StringRequest strRequest;
	/**
	 * Set on each register click and read later by the registration callback, which passes it on
	 * to login.
	 */
	private String mobile;
	/**
	 * MD5 hex digest of the typed password, not the plain text; the same digest is sent to both
	 * register and login.
	 */
	private String passwd;
	
	protected void onCreate(Bundle savedInstanceState)
	{
		// The layout must be set before initView looks up views, and initView must run before
		// initData and initListener, which use those views.
		setContentView(R.layout.user_register);
		// Registers this activity with AppManager so the handler's finishActivity calls can close
		// it.
		AppManager.getAppManager().addActivity(this);
		initView();
		initData();
		initListener();
		super.onCreate(savedInstanceState);
	}
	
	/**
	 *
	 * @description 初始化控件函数
	 * @return void
	 */
	private void initView()
	{
		topBar = (TopBar)findViewById(R.id.register_activity_topbar_id);
		userAccount = (EditText)findViewById(R.id.userRegister_account_id);
		userPasswd  = (EditText)findViewById(R.id.userRegister_password_id);
		checkPasswd = (EditText)findViewById(R.id.userRegister_check_password_id);
		registerBtn = (Button)findViewById(R.id.userRegister_btn_id);
		clearAccountBtn = (TextView)findViewById(R.id.userRegister_clear_account_id);
		clearPasswordBtn = (TextView)findViewById(R.id.userRegister_clear_password_id);
		clearCheckPasswdBtn = (TextView)findViewById(R.id.userRegister_clear_check_password_id);
		
		getMsgBtn    = (TextView)findViewById(R.id.userRegister_get_msg_btn_id);
		getMsgBtnLay = findViewById(R.id.userRegister_get_msg_btn_lay);
		msgEdit      = (EditText)findViewById(R.id.userRegister_check_msg_id);
	}
	
	/**
	 *
	 * @description 初始化数据函数
	 * @return void
	 */
	private void initData()
	{
		// When the intent has no extras, loginTo stays null and login falls through to opening
		// MainActivity1.
		if(getIntent().getExtras() != null) {
			loginTo = getIntent().getExtras().getString("loginTo");
		}
		topBar.initTitle("注册");
		// Back is routed through the handler so the keyboard is hidden before the screen closes.
		topBar.initBackBtn(-1, new View.OnClickListener() {
			public void onClick(View v) {
				handler.sendEmptyMessage(msg_to_back);
			}
		});
		topBar.setBackBtnContent("登录");
	}
	
	/**
	 *
	 * @description 添加监听函数
	 * @return void
	 */
	private void initListener()
	{
		registerBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				mobile = userAccount.getText().toString();
				String password = userPasswd.getText().toString();
				String checkPassword = checkPasswd.getText().toString();
				String msg = msgEdit.getText().toString();
				// checkParam shows a toast for the first failing rule and returns false, so
				// nothing is sent until every field passes.
				if(checkParam(mobile, password, checkPassword, msg)) {
					try {
						// The MD5 of the UTF-8 bytes is sent in place of the password; UTF-8 is a
						// charset every Java runtime must support, so this catch is not expected
						// to run.
						passwd = MD5Uitl.makeMd5Sum(password.getBytes("utf-8"));
					} catch (UnsupportedEncodingException e)
					{
						e.printStackTrace();
					}
					/**-------------------------------注册获取数据------------------------------------*/
					mQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
					url = AppConstants.URL_Server + "/register.json";
					// Declared final so the anonymous request's getParams can return it; Volley
					// form-encodes these entries as the POST body.
					final Map<String, String> params = new HashMap<String, String>();
					params.put("mobile", mobile);
					params.put("passwd", passwd);
					params.put("smsCode", msg);
					strRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
						@SuppressLint("ShowToast")
						public void onResponse(String response)
						{
							try
							{
								System.out.println(">>>>>>"+response);
								JSONObject registerObj = new JSONObject(response);
								int errorCode = registerObj.getInt("errorCode");
								// errorCode 0 means the account was created, and the client logs
								// in at once with the same mobile and digest. The three other
								// known codes get their own messages, and any other code gets a
								// generic failure toast.
								if(errorCode==0) {
									login(mobile, passwd);
									Toast.makeText(RigisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
								} else if(errorCode==-1001) {
									Toast.makeText(RigisterActivity.this, "注册失败,该手机号已经被注册", Toast.LENGTH_SHORT).show();
								} else if(errorCode==-1003) {
									Toast.makeText(RigisterActivity.this, "注册失败,用户名或密码不正确", Toast.LENGTH_SHORT).show();
								} else if(errorCode==-4002) {
									Toast.makeText(RigisterActivity.this, "短信验证失败",Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(RigisterActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e)
							{
								// A reply that is not JSON or lacks errorCode ends here with only
								// a stack trace and no message to the user.
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@SuppressLint("ShowToast")
						public void onErrorResponse(VolleyError error)
						{
							// Volley calls this for network failures and non-2xx responses.
							Toast.makeText(RigisterActivity.this, "注册失败", Toast.LENGTH_LONG).show();
						}
					}) {
						@Override
						protected Map<String, String> getParams() throws AuthFailureError {
							return params;
						}
					};
					mQueue.add(strRequest);
				}
			}
		});
		/**-------------------------------输入框的监听方法------------------------------------*/
		userAccount.addTextChangedListener(new MyTextWatche(userAccount,clearAccountBtn));
		// Each watcher toggles only the clear button paired with its own field.
		userPasswd.addTextChangedListener(new MyTextWatche(userPasswd,clearPasswordBtn));
		checkPasswd.addTextChangedListener(new MyTextWatche(checkPasswd,clearCheckPasswdBtn));
		
		/**--------------------------清除信息的点击事件------------------------------------*/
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
		clearCheckPasswdBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v)
			{
				checkPasswd.setText("");
			}
		});
		
		/**--------------------------获取短信------------------------------------*/
		getMsgBtnLay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				String moblie = userAccount.getText().toString();
				// Only the number is checked before requesting a code; the rest of the form is not
				// validated here.
				if(checkMobleNumber(moblie)) {
					getMsg();
					// Disabled before the timer starts, so repeated taps cannot send more requests
					// during the wait.
					getMsgBtnLay.setClickable(false);
					// Runs 120000 ms in total with a tick every 1000 ms. For example,
					// millisUntilFinished = 119500 divides to 119 and shows "119秒". The countdown
					// runs whether or not the SMS request succeeds.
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
	 *
	 * @description 检测输入的参数
	 * @param mobile
	 * @param password
	 * @param checkPassword
	 * @return boolean
	 */
	@SuppressLint("ShowToast")
	public boolean checkParam(String mobile, String password, String checkPassword, String msg)
	{
		// The checks run in a fixed order: blank mobile, mobile format, either password blank,
		// passwords differ, blank SMS code. The first failure shows its toast and skips the rest,
		// so result becomes true only when all of them pass.
		boolean result = false;
		/**------------------------检测账号-------------------*/
		if(StringUtils.isBlank(mobile)) {
			Toast.makeText(RigisterActivity.this, "账号不能为空", Toast.LENGTH_SHORT).show();
		} else if(!StringUtils.isMobileNumber(mobile)) {
			Toast.makeText(RigisterActivity.this, "请输入11位手机号码", Toast.LENGTH_SHORT).show();
		} else if(StringUtils.isBlank(password)||StringUtils.isBlank(checkPassword)) {
			Toast.makeText(RigisterActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
		} else if(!password.equals(checkPassword)) {
			Toast.makeText(RigisterActivity.this, "两次输入的密码不一样", Toast.LENGTH_SHORT).show();
		} else if(StringUtils.isBlank(msg)) {
			Toast.makeText(RigisterActivity.this, "短信验证码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}
		return result;
	}
	
	/**
	 *
	 * @description 注册成功后，立即登录
	 * @param mobile
	 * @param passwd
	 * @return void
	 */
	public void login(final String mobile, final String passwd)
	{
		// Called right after a successful registration; passwd is already the MD5 digest, the same
		// value the server received at registration.
		String url = AppConstants.URL_Server + "/login.json";
		StringRequest strRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@SuppressLint("ShowToast")
			public void onResponse(String response)
			{
				try {
					JSONObject obj = new JSONObject(response);
					int errorCode = obj.getInt("errorCode");
					if(errorCode==0) {
						JSONObject data =  obj.getJSONObject("data");
						// userId arrives as an int and is kept as a String; these static fields
						// hold the in-memory session.
						PersonInfoConstants.userId = data.getInt("userId")+"";
						PersonInfoConstants.expireTime = data.getLong("expireTime");
						PersonInfoConstants.token = data.getString("token");
						//保存信息到SharePref中
						PersonInfoConstants.isLogin = true;
						// Only token and userId are written to preferences; expireTime and isLogin
						// are kept only in the static fields.
						SharePrefUtil.saveString(RigisterActivity.this, "token", PersonInfoConstants.token);
						SharePrefUtil.saveString(RigisterActivity.this, "userId", PersonInfoConstants.userId);
						// "miniChargeFragment" opens CaptureActivity, "myinfoFragment" opens
						// MyinfoActivity, and any other value, including null, opens
						// MainActivity1. The literal comes first in each comparison, so a null
						// loginTo cannot throw.
						if("miniChargeFragment".equals(loginTo)) {
							handler.sendEmptyMessage(msg_to_miniChargeFragment);
						} else if("myinfoFragment".equals(loginTo)) {
							handler.sendEmptyMessage(msg_to_myinfoFragment);
						} else {
							handler.sendEmptyMessage(msg_to_mainActivity1);
						}
					} else { 
						// Registration has already succeeded at this point; only the automatic
						// login failed, and the user stays on this screen.
						Toast.makeText(RigisterActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@SuppressLint("ShowToast")
			public void onErrorResponse(VolleyError error)
			{
				Toast.makeText(RigisterActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Built each time Volley asks for the body, from the final arguments this call
				// captured.
				Map<String, String> params = new HashMap<String, String>();
				params.put("mobile", mobile);
				params.put("passwd", passwd);
				return params;
			}
		};
		RequestQueue mQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();
		mQueue.add(strRequest);
	}
	
	/**
	 * 输入框的监听方法
	 */
	public class MyTextWatche implements TextWatcher
	{
		private EditText et;
		private TextView clearBtn;
		MyTextWatche(EditText et, TextView clearBtn){
			this.et = et;
			this.clearBtn = clearBtn;
		}
		/**-------------------------接口方法-----------------------*/
		public void afterTextChanged(Editable s){}
		public void beforeTextChanged(CharSequence s, int start, int count, int after){}
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			if(s.length() != 0) {
				clearBtn.setVisibility(View.VISIBLE);//编辑框有输入时,显示清除按钮
			} else {
				clearBtn.setVisibility(View.GONE);//输入框无输入时,隐藏清除按钮
			}
		}
	}
	
	/**
	 * 获取短信验证码
	 */
	private void getMsg()
	{
		String account = userAccount.getText().toString();
		// The number is appended to the query string exactly as typed; the only caller shown
		// checks its format first.
		String url = AppConstants.URL_Server + "/getSmsCode.json?mobile="+account;
		StringRequest strRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@SuppressLint("ShowToast")
			public void onResponse(String response)
			{
				// The reply is only printed, so the user gets feedback only when the request
				// fails.
				System.out.println("response>>>>>>>>"+response);
			}
		}, new Response.ErrorListener() {
			@SuppressLint("ShowToast")
			public void onErrorResponse(VolleyError error)
			{
				Toast.makeText(RigisterActivity.this, "获取短信验证码失败", Toast.LENGTH_SHORT).show();
			}
		});
		RequestQueue mQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();
		mQueue.add(strRequest);
	}
	
	/**
	 *
	 * @description 检测mobile
	 * @param mobile
	 * @return boolean
	 */
	private boolean checkMobleNumber(String mobile)
	{
		boolean result = false;
		// The same first two checks as checkParam, but with its own message for an empty number.
		if(StringUtils.isBlank(mobile)) {
			Toast.makeText(RigisterActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
		} else if(!StringUtils.isMobileNumber(mobile)) {
			Toast.makeText(RigisterActivity.this, "请输入11位手机号码", Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}
		return result;
	}
	
	/**
	 * 传递界面跳转消息的Handler
	 */
	private final int msg_to_back      = 1;
	/**
	 * Message codes sent to the handler; each case in handleMessage matches one of them.
	 */
	private final int msg_to_miniChargeFragment = 2;
	private final int msg_to_myinfoFragment = 3;
	private final int msg_to_mainActivity1 = 4;
	/**发送短信验证码，暂未使用*/
	private final int msg_send_sms = 5;
	
	/**
	 * Collects navigation requests from the top bar and from login, so every screen change goes
	 * through the same keyboard-hiding step.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg)
		{
			// Runs for every message, including msg_send_sms, which has no case below.
			InputMethodManager imm = (InputMethodManager)RigisterActivity.this.getSystemService(RigisterActivity.this.INPUT_METHOD_SERVICE);
			if(imm.isActive()) {
				imm.hideSoftInputFromWindow(userAccount.getWindowToken(),0);
			}
			switch (msg.what)
			{
				case msg_to_back:
					AppManager.getAppManager().finishActivity();
					break;
				case msg_to_miniChargeFragment:
					// Each forward case opens its target, then asks AppManager to close
					// LoginActivity and afterwards this activity.
					startActivity(new Intent(RigisterActivity.this, CaptureActivity.class));
					AppManager.getAppManager().finishActivity(LoginActivity.class);
					AppManager.getAppManager().finishActivity();
					break;
				case msg_to_myinfoFragment:
					startActivity(new Intent(RigisterActivity.this, MyinfoActivity.class));
					AppManager.getAppManager().finishActivity(LoginActivity.class);
					AppManager.getAppManager().finishActivity();
					break;
				case msg_to_mainActivity1:
					startActivity(new Intent(RigisterActivity.this, MainActivity1.class));
					AppManager.getAppManager().finishActivity(LoginActivity.class);
					AppManager.getAppManager().finishActivity();
					break;
			}
			super.handleMessage(msg);
		};
	};
}
