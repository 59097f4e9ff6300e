/*
 * Shows a phone-number login screen. It checks the account and password, sends them as form fields
 * in a Volley POST to the server's login.json endpoint, and on success stores the returned userId,
 * expireTime and token in PersonInfoConstants and under preference keys. The "loginTo" extra from
 * the starting Intent decides which screen the Handler opens one second later. The login button is
 * unclickable while a request is pending and is re-enabled on every exit path: failed validation,
 * a response, or an error.
 */
package com.jalrador.autocharge.myinfo.activity;

import com.jalrador.autocharge.common.constants.AppConstants;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dtr.zxing.activity.CaptureActivity;
import com.jalrador.autocharge.AppManager;
import com.jalrador.autocharge.R;
import com.jalrador.autocharge.base.activity.MainActivity1;
import com.jalrador.autocharge.base.beanfactory.SingletonRequestQueue;
import com.jalrador.autocharge.base.ui.TopBar;
import com.jalrador.autocharge.myinfo.constant.PersonInfoConstants;
import com.jalrador.autocharge.myinfo.util.MD5Uitl;
import com.jalrador.autocharge.myinfo.util.SharePrefUtil;
import com.jalrador.autocharge.myinfo.util.StringUtils;
import com.jalrador.autocharge.myinfo.view.LoadingDialog;
import com.jalrador.autocharge.myinfo.view.TipDialog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginActivity extends Activity {

	/**
	 * Message codes for handler. Each what value selects one branch in handleMessage: going back,
	 * or starting one of three screens.
	 */
	private final int MSG_TO_BACK = 1;
	private final int MSG_TO_MINICHARGE = 2;
	private final int MSG_TO_MYINFO = 3;
	private final int MSG_TO_MAIN = 4;

	private Button loginBtn; //登陆按钮
	/**
	 * Stays null when the starting Intent had no extras, and null makes a successful login fall
	 * through to MSG_TO_MAIN.
	 */
	public String loginTo; //标识是通过哪个页面跳转过来的，以便正确返回
	private View forgetPwdBtn; //忘记密码按钮
	private EditText accountEt; //帐号编辑框
	private TextView clearAccountBtn; //删除输入的账户
	private EditText passwordEt; //密码编辑框
	private TextView clearPasswordBtn; //删除输入的密码
	private TopBar topBar; //标题栏
	private LoadingDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.myinfo_login_fragment);
		AppManager.getAppManager().addActivity(this);
		// The order matters: initView must run first, because initData and initListener use the
		// views it looks up.
		initView();
		initData();
		initListener();
		super.onCreate(savedInstanceState);
	}

	private void initView() {
		topBar = (TopBar) findViewById(R.id.login_activity_topbar_id);
		accountEt = (EditText) findViewById(R.id.myinfo_login_fragment_account_id);
		passwordEt = (EditText) findViewById(R.id.myinfo_login_fragment_password_id);
		loginBtn = (Button) findViewById(R.id.myinfo_login_fragment_login_btn_id);
		clearAccountBtn=(TextView) findViewById(R.id.myinfo_login_fragment_clear_account_id);
		clearPasswordBtn=(TextView) findViewById(R.id.myinfo_login_fragment_clear_password_id);
		forgetPwdBtn=findViewById(R.id.myinfo_login_fragment_forget_pwd_btn);
		// One dialog is created here and shown again for each login attempt.
		dialog=new LoadingDialog(this);
		dialog.setContent("正在登录...");
	}

	private void initData() {
		if (getIntent().getExtras() != null) {
			loginTo = getIntent().getExtras().getString("loginTo"); //得到通过哪个界面跳转过来的
		}
		topBar.initTitle("登录");
		// The back button does not act directly. It posts MSG_TO_BACK so the handler hides the
		// soft keyboard before leaving.
		topBar.initBackBtn(-1, new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				handler.sendEmptyMessage(MSG_TO_BACK); //发送msg到 handler，处理
			}
		});
		topBar.setBackBtnContent("首页");
		topBar.initRightBtnA(-1, "注册", new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(LoginActivity.this, RigisterActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("loginTo", loginTo); //带这过去，表示是通过哪个界面跳转的
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		// Pre-fills the account with the "mobile" value saved by the last successful login, and
		// with an empty field when none is saved.
		accountEt.setText(SharePrefUtil.getString(this, "mobile", ""));

	}

	private void initListener() {
		loginBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				login(accountEt.getText().toString(),passwordEt.getText().toString());

			}
		});

		// Each watcher is bound to its own clear button, so the two fields toggle their buttons
		// independently.
		accountEt.addTextChangedListener(new MyTextWatcher(clearAccountBtn));
		passwordEt.addTextChangedListener(new MyTextWatcher(clearPasswordBtn));
		//清除输入框的内容，输入框中一有内容就把该按钮显示出来
		clearAccountBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				accountEt.setText("");
			}
		});

		clearPasswordBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				passwordEt.setText("");
			}
		});

		forgetPwdBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(LoginActivity.this, forgetPwdActivity.class));
			}
		});
	}

	public void  login(final String mobile,String passwd){
		// Disabled first so repeated taps cannot queue duplicate requests; the validation failure,
		// onResponse and onErrorResponse each turn it back on.
		loginBtn.setClickable(false);
		if(!checkParam(mobile, passwd)){
			loginBtn.setClickable(true);
			return;
		}
		try {
			// The plain password is replaced by makeMd5Sum of its UTF-8 bytes, and that value is
			// what goes into params.
			passwd = MD5Uitl.makeMd5Sum((passwd.getBytes("utf-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		dialog.show();
		String url= AppConstants.URL_Server + "/login.json";
		// Declared final so the anonymous getParams override below can return it; Volley encodes
		// these entries as the POST body.
		final Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("passwd", passwd);
		StringRequest strRequest=new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {
			@Override
			@SuppressLint("ShowToast")
			public void onResponse(String response) {
				// The dialog is dismissed and the button re-enabled before parsing, so success,
				// failure and a malformed body all leave the screen usable.
				if(dialog!=null){
					dialog.dismiss();
				}
				loginBtn.setClickable(true);
				//获取响应对象里面的数据
				try {
					JSONObject obj=new JSONObject(response);
					// Only errorCode 0 counts as success. Any other code shows "登录失败", and so does
					// a body that is not JSON or lacks a field, through the JSONException catch.
					int errorCode=obj.getInt("errorCode");
					if(errorCode==0){

						JSONObject data=obj.getJSONObject("data");
						// The int is turned into a String by concatenation, for example 42 becomes
						// "42", because userId is stored as a string.
						PersonInfoConstants.userId=data.getInt("userId")+"";
						PersonInfoConstants.expireTime=data.getLong("expireTime");
						PersonInfoConstants.token=data.getString("token"); //存储到app应用程序里面，以便全局使用

						SharePrefUtil.saveString(LoginActivity.this,"token",PersonInfoConstants.token) ;
						SharePrefUtil.saveString(LoginActivity.this, "userId", PersonInfoConstants.userId);
						SharePrefUtil.saveString(LoginActivity.this, "mobile", mobile);
						PersonInfoConstants.isLogin=true;
						/**
						 * 登陆成功后判断是从哪个界面跳转过来的
						 */
						if ("miniChargeFragment".equals(loginTo)) {
							handler.sendEmptyMessageDelayed(MSG_TO_MINICHARGE, 1000);
						} else {
							if ("myinfoFragment".equals(loginTo)) {
								handler.sendEmptyMessageDelayed(MSG_TO_MYINFO, 1000);
							} else {
								handler.sendEmptyMessageDelayed(MSG_TO_MAIN, 1000);
							}
						}

					}else{
						Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
				}

			}
		}, new  Response.ErrorListener() {
			@Override
			@SuppressLint("ShowToast")
			public void onErrorResponse(VolleyError error) {
				// Every Volley error, whatever its cause, gets the same no-network dialog.
				if(dialog!=null){dialog.dismiss();}//取消dialog显示
				loginBtn.setClickable(true); //处理完之后才允许再次点击
				TipDialog.Builder builder=new TipDialog.Builder(LoginActivity.this);
				builder.setMessage("无网络连接，请检查设置");
				builder.setTitle("网络问题");
				builder.setNegativeButton("我知道了", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		};
		//通过请求队列添加StringRequest去执行
		SingletonRequestQueue.getInstance(this).getRequestQueue().add(strRequest);
	}
	/**
	 * Returns true only when both fields are non-blank and the account passes isMobileNumber. The
	 * blank check comes first, so an empty account shows only the empty-field toast, never the
	 * phone-number one.
	 */
	public  boolean checkParam(String account, String password) {
		boolean result=false;
		if (StringUtils.isBlank(account) || StringUtils.isBlank(password)) {
			Toast.makeText(LoginActivity.this, "账号或密码不能为空", Toast.LENGTH_SHORT).show();
		}
		else{
			if(StringUtils.isMobileNumber(account)){
				result=true;
			}
			else{
				Toast.makeText(LoginActivity.this, "请输入11位电话号码", Toast.LENGTH_SHORT).show();
			}
		}
		return result;
	}


	//消息处理，进行返回或跳转操作
	private Handler handler = new Handler() {
		// Runs on the thread that created the handler. The soft keyboard is hidden before every
		// message, including unknown codes.
		public void handleMessage(android.os.Message msg) {
			InputMethodManager imm = (InputMethodManager)LoginActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(accountEt.getWindowToken(), 0);
			}
			switch (msg.what) {
				case MSG_TO_BACK:
					// Each branch that opens a screen starts its target first and then calls
					// AppManager's finishActivity, just as the back case does.
					AppManager.getAppManager().finishActivity();
					break;
				case MSG_TO_MINICHARGE:
					startActivity(new Intent(LoginActivity.this, CaptureActivity.class));
					AppManager.getAppManager().finishActivity();
					break;
				case MSG_TO_MYINFO:
					startActivity(new Intent(LoginActivity.this, MyinfoActivity.class));
					AppManager.getAppManager().finishActivity();
					break;
				case MSG_TO_MAIN:
					startActivity(new Intent(LoginActivity.this, MainActivity1.class));
					AppManager.getAppManager().finishActivity();
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}

	};
	/**
	 * 帐号输入框内容改动后，看有无输入内容，未输入内容则消除按钮状态隐藏，有内容，按钮呈现
	 */
	class MyTextWatcher implements TextWatcher{

		private View v;
		MyTextWatcher(View v){
			this.v=v;
		}
		@Override
		public void afterTextChanged(Editable arg0) {
		}
		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// An empty field sets the button to GONE, so it takes no layout space; the first typed
			// character makes it visible again.
			if (s.length() != 0) {
				v.setVisibility(View.VISIBLE);
			}else{
				v.setVisibility(View.GONE);
			}
		}
	}
}
