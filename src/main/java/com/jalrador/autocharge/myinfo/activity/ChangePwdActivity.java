/*
 * Lets a logged-in user change their password. Each of the three fields gets a MyTextWatcher that
 * shows the field's clear button only while it holds text, and the activity handles clicks for
 * those buttons and for submit. On submit, requestData checks that the old and new passwords are
 * not blank and that the repeat matches. It then MD5-hashes both passwords over their UTF-8 bytes
 * and POSTs them with PersonInfoConstants.userId. On errorCode 0 it wipes the stored token, userId
 * and login state, closes this screen, SettingActivity and MyinfoActivity through AppManager, and
 * opens LoginActivity. Other codes, unparseable replies and network errors only show a toast.
 */
package com.jalrador.autocharge.myinfo.activity;

import com.jalrador.autocharge.common.constants.AppConstants;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.jalrador.autocharge.myinfo.constant.PersonInfoConstants;
import com.jalrador.autocharge.myinfo.util.MD5Uitl;
import com.jalrador.autocharge.myinfo.util.SharePrefUtil;
import com.jalrador.autocharge.myinfo.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePwdActivity extends Activity implements View.OnClickListener {

	private TopBar topBar;
	private EditText oldPwdEdit;
	/**
	 * Each clear button sits next to its field. Its visibility is toggled by that field's watcher.
	 */
	private TextView clearOldPwdEdit;
	private EditText newPwdEdit;
	private TextView clearNewPwdEdit;
	private EditText newPwdEditRe;
	private TextView clearNewPwdEditRe;
	private Button checkBtn;

	protected void onCreate(final Bundle savedInstanceState) {
		setContentView(R.layout.change_pwd_activity);
		// Registering with AppManager lets the back button and the success path close this screen
		// through the same registry.
		AppManager.getAppManager().addActivity(this);

		initView();
		initData();
		initLister();
		super.onCreate(savedInstanceState);

	}

	private void initView() {
		topBar = (TopBar) findViewById(R.id.change_pwd_activity_topbar_id);
		oldPwdEdit = (EditText) findViewById(R.id.change_pwd_activity_old_pwd_id);
		clearOldPwdEdit = (TextView) findViewById(R.id.change_pwd_activity_clear_old_pwd_id);
		newPwdEdit = (EditText) findViewById(R.id.change_pwd_activity_new_pwd_id);
		clearNewPwdEdit = (TextView) findViewById(R.id.change_pwd_activity_new_pwd_clear_id);

		newPwdEditRe = (EditText) findViewById(R.id.change_pwd_activity_new_pwd_id_re);
		clearNewPwdEditRe = (TextView) findViewById(R.id.change_pwd_activity_new_pwd_clear_id_re);

		checkBtn = (Button) findViewById(R.id.change_pwd_activity_btn_id);
	}

	private void initData() {
		topBar.initTitle("修改密码");
		topBar.initBackBtn(-1, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Back goes through AppManager rather than finish, matching the registration in
				// onCreate.
				AppManager.getAppManager().finishActivity();
			}
		});
		topBar.setBackBtnContent("设置");
	}

	private void initLister() {
		// Each watcher gets the clear button of its own field, so typing in one field never
		// toggles another field's button.
		oldPwdEdit.addTextChangedListener(new MyTextWatcher(clearOldPwdEdit));
		newPwdEdit.addTextChangedListener(new MyTextWatcher(clearNewPwdEdit));
		newPwdEditRe
				.addTextChangedListener(new MyTextWatcher(clearNewPwdEditRe));

		clearOldPwdEdit.setOnClickListener(this);
		clearNewPwdEdit.setOnClickListener(this);
		clearNewPwdEditRe.setOnClickListener(this);
		checkBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.change_pwd_activity_clear_old_pwd_id:
			// Setting empty text fires onTextChanged with length 0, which also hides this clear
			// button.
			oldPwdEdit.setText("");
			break;
		case R.id.change_pwd_activity_new_pwd_clear_id:
			newPwdEdit.setText("");
			break;
		case R.id.change_pwd_activity_new_pwd_clear_id_re:
			newPwdEditRe.setText("");
			break;
		case R.id.change_pwd_activity_btn_id:
			requestData();
			break;
		}
	}
	
	private void requestData() {
		String oldPasswd = oldPwdEdit.getText().toString();
		String newPasswd = newPwdEdit.getText().toString();
		String newPasswdRe = newPwdEditRe.getText().toString();

		// The blank checks run before the match check. For example, old "a", new "b" and repeat
		// "c" passes the blank checks, shows the mismatch toast and sends nothing.
		if (checkParams(oldPasswd, newPasswd)) {
			if (!newPasswd.equals(newPasswdRe)) {
				Toast.makeText(this, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
			} else {
				try {
					// Both passwords are sent as MD5 sums of their UTF-8 bytes, the digest that
					// MD5Uitl makes from them.
					oldPasswd = MD5Uitl.makeMd5Sum(oldPasswd.getBytes("utf-8"));
					newPasswd = MD5Uitl.makeMd5Sum(newPasswd.getBytes("utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				String url = AppConstants.URL_Server + "/setPassword.json";
				// The map is final so the anonymous request's getParams can return it. It is
				// filled once, before the request is queued.
				final Map<String, String> params = new HashMap<String, String>();
				params.put("userId", PersonInfoConstants.userId);
				params.put("oldPasswd", oldPasswd);
				params.put("newPasswd", newPasswd);
				StringRequest strRequest = new StringRequest(
						Request.Method.POST, url,
						new Response.Listener<String>() {
							@SuppressLint("ShowToast")
							@Override
							public void onResponse(String response) {
								try {
									JSONObject jsonObject = new JSONObject(
											response);
									// If errorCode is missing or not a number, getInt throws a
									// JSONException, which leads to the failure toast in the catch
									// block.
									int code = jsonObject.getInt("errorCode");
									if (0 == code) {
										Toast.makeText(ChangePwdActivity.this,
												"密码修改成功",
												Toast.LENGTH_SHORT).show();
										// the password changed, so the user has to log in again
										SharePrefUtil.saveString(ChangePwdActivity.this, "token",
												null);
										// With the token and userId saved as null, the next start
										// needs a fresh login. The static login fields are cleared
										// too, so screens still open stop seeing a user.
										SharePrefUtil.saveString(ChangePwdActivity.this, "userId",
												null);
										PersonInfoConstants.isLogin = false;
										PersonInfoConstants.mobile = null;
										PersonInfoConstants.userId = null;
										
										// This screen and the two screens behind it are closed
										// first, so leaving the login screen does not return to
										// pages opened under the old session. The login screen is
										// then started from this screen.
										AppManager.getAppManager()
												.finishActivity();
										AppManager.getAppManager()
										.finishActivity(SettingActivity.class);
										AppManager.getAppManager()
										.finishActivity(MyinfoActivity.class);
										startActivity(new Intent(ChangePwdActivity.this,LoginActivity.class));
									} else {
										Toast.makeText(ChangePwdActivity.this,"请重试输入正确密码",
												Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(ChangePwdActivity.this,
											"修改密码失败", Toast.LENGTH_SHORT).show();
								}
							}
						}, new Response.ErrorListener() {
							@SuppressLint("ShowToast")
							@Override
							public void onErrorResponse(VolleyError arg0) {
								Toast.makeText(ChangePwdActivity.this,
										"修改密码失败", Toast.LENGTH_SHORT).show();
							}
						}) {
					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						return params;
					}
				};
				SingletonRequestQueue.getInstance(this).getRequestQueue()
						.add(strRequest);

			}
		}
	}
	
	/**
	 * This returns true only when both values pass StringUtils.isBlank. The first blank one gets
	 * the toast, so the user sees only one message at a time.
	 */
	private boolean checkParams(String oldPasswd, String newPasswd) {
		boolean isSucc = false;
		if (StringUtils.isBlank(oldPasswd)) {
			Toast.makeText(this, "老密码不能为空", Toast.LENGTH_SHORT).show();
		} else if (StringUtils.isBlank(newPasswd)) {
			Toast.makeText(this, "新密码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			isSucc = true;
		}

		return isSucc;
	}

	/**
	 * This is an inner class that holds the view it shows or hides. Only onTextChanged does any
	 * work.
	 */
	class MyTextWatcher implements TextWatcher {

		private View v;

		MyTextWatcher(View v) {
			this.v = v;
		}

		@Override
		public void beforeTextChanged(final CharSequence s, final int start,
				final int count, final int after) {
		}

		@Override
		public void onTextChanged(final CharSequence s, final int start,
				final int before, final int count) {
			// For example, typing a first character gives length 1 and the button becomes VISIBLE.
			// Deleting the last character gives length 0, and GONE hides the button and frees its
			// space.
			if (s.length() != 0) {
				v.setVisibility(View.VISIBLE);
			} else {
				v.setVisibility(View.GONE);
			}
		}

		@Override
		public void afterTextChanged(final Editable s) {
		}

	}
}
