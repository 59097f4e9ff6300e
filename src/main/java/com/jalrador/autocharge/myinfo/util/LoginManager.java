/*
 * Keeps login data in the private preferences file loginManager. One shared instance, made on
 * first call from the application context, stores each profile string under the caller's key and
 * the login flag under isLogin.
 */
package com.jalrador.autocharge.myinfo.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 登录信息管理：保存登录返回的个人信息和登录状态
 */
public class LoginManager {

	private static final String PREF_NAME = "loginManager";
	private static final String KEY_IS_LOGIN = "isLogin";

	private static LoginManager loginManager;
	private SharedPreferences pref;

	private LoginManager(Context context) {
		pref = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized LoginManager getLoginManager(Context context) {
		if (loginManager == null) {
			loginManager = new LoginManager(context);
		}
		return loginManager;
	}

	public void savePersonInfo(String key, String personInfo) {
		// commit() writes before returning, so a read straight after sees the new value.
		pref.edit().putString(key, personInfo).commit();
	}

	public void setLogin(boolean isLogin) {
		pref.edit().putBoolean(KEY_IS_LOGIN, isLogin).commit();
	}
}
