/*
 * Checks the login screen against the stub server with a new account. A wrong password must toast
 * 登录失败 and leave the screen open. The right password must toast 登录成功, finish the activity, and
 * store both the isLogin flag and a personInfo JSON holding a token in the loginManager
 * preferences. The account is created first by calling the server's SMS-code and register
 * endpoints directly. A request-finished listener on the shared Volley queue records both login
 * attempts so their method and address can be checked.
 */
package com.jalrador.autocharge.base;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.jalrador.autocharge.R;
import com.jalrador.autocharge.ServerTest;
import com.jalrador.autocharge.base.activity.LoginActivity;
import com.jalrador.autocharge.base.beanfactory.SingletonRequestQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** The plain login screen (user_login): saves the person info and the login flag. */
@RunWith(RobolectricTestRunner.class)
public class BaseLoginTest extends ServerTest {

	@Test
	public void loginSavesPersonInfoOrToastsFailure() throws Exception {
		// A random eleven-digit number starting with 17 gives each run a new account; for example,
		// 0.5 times 1e9 gives 500000000, which is then padded to nine digits.
		String mobile = "17" + String.format("%09d", (int) (Math.random() * 1e9));
		String base = server.baseUrl();
		new URL(base + "/getSmsCode.json?mobile=" + mobile).openStream().close();
		// The code is read back from the server's own record, and the response body is ignored;
		// opening the stream is what sends the request.
		try (InputStream in = new URL(base + "/register.json?mobile=" + mobile + "&passwd=base12&smsCode="
				+ server.smsCode(mobile)).openStream()) {
		}
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		List<Request<?>> sent = new ArrayList<>();
		// The listener is added only after the activity is built, so it counts just the requests
		// the two clicks make.
		RequestQueue.RequestFinishedListener<Object> sending = sent::add;
		SingletonRequestQueue.getInstance(a).getRequestQueue().addRequestFinishedListener(sending);
		EditText account = (EditText) a.findViewById(R.id.urerlogin_account_id);
		EditText passwd = (EditText) a.findViewById(R.id.urerlogin_password_id);
		account.setText(mobile);
		passwd.setText("wrong1");
		a.findViewById(R.id.userlogin_login_id).performClick();
		waitUntil(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());

		passwd.setText("base12");
		a.findViewById(R.id.userlogin_login_id).performClick();
		waitUntil(a::isFinishing);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		SharedPreferences prefs = a.getSharedPreferences("loginManager", Context.MODE_PRIVATE);
		assertTrue(prefs.getBoolean("isLogin", false));
		assertTrue(prefs.getString("personInfo", "").contains("\"token\""));
		// It is removed before the checks so the shared queue stops adding to this list.
		SingletonRequestQueue.getInstance(a).getRequestQueue().removeRequestFinishedListener(sending);
		for (Request<?> r : sent) { // the password goes in the form body, not the address
			assertEquals(Request.Method.POST, r.getMethod());
			assertEquals(server.baseUrl() + "/login.json", r.getUrl());
		}
		// Exactly two requests: one failed login and one successful login, with no retries or
		// other calls in between.
		assertEquals(2, sent.size());
	}
}
