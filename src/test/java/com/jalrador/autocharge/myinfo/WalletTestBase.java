/*
 * Helpers for wallet tests that drive the test server over HTTP and read the app's views. call
 * posts a form and parses the JSON reply, and newUser, balance and deal are built from chains of
 * such calls. logIn writes the app's static login fields and the saved "userId" preference. The
 * rest read text from the latest dialog or from an activity, or replay a vertical drag.
 */
package com.jalrador.autocharge.myinfo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;


import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrador.autocharge.ServerTest;
import com.jalrador.autocharge.myinfo.constant.PersonInfoConstants;
import com.jalrador.autocharge.myinfo.util.SharePrefUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Random;

/** Wallet tests' helpers: own users made through the server, logged in as the login screen does. */
public abstract class WalletTestBase extends ServerTest {

	/** POSTs the form to the server stand-in and answers its JSON. */
	protected static JsonObject call(String path, String form) throws Exception {
		// The path is joined to the base URL after "/", so it is a bare name such as
		// "register.json"; the form is sent unencoded, so its values must already be URL-safe.
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/" + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		// Status 400 and above reads the error stream, so error replies are parsed as JSON too
		// instead of getInputStream throwing.
		try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
			// Replies go into one 65536-byte buffer (1 << 16); once it is full the remaining
			// length is 0, read returns 0 and the loop ends.
			byte[] b = new byte[1 << 16];
			int n, len = 0;
			while ((n = in.read(b, len, b.length - len)) > 0) {
				len += n;
			}
			// Decoding happens only after the whole reply is in, so a UTF-8 character split across
			// two reads stays whole.
			return JsonParser.parseString(new String(b, 0, len, StandardCharsets.UTF_8)).getAsJsonObject();
		}
	}

	/** A new user with the balance (fen, topped up through Alipay's callback); not logged in. */
	protected static String newUser(long fen) throws Exception {
		// "15" plus nine zero-padded digits makes an 11-digit number, e.g. nextInt 42 gives
		// "15000000042"; a repeat across users is unlikely but not ruled out.
		String mobile = "15" + String.format("%09d", new Random().nextInt(1000000000));
		call("getSmsCode.json", "mobile=" + mobile);
		// The SMS code is read back from the server's own record, so registration passes without a
		// phone.
		String userId = call("register.json", "mobile=" + mobile + "&passwd=123456&smsCode=" + server.smsCode(mobile))
				.getAsJsonObject("data").get("userId").getAsString();
		// With fen 0 or below no payment calls are made.
		if (fen > 0) {
			String tradeNo = call("prePayment.json", "userId=" + userId + "&subject=t&body=t&totalFee=" + fen
					+ "&paymentType=1").get("data").getAsString();
			// Posting the trade number from prePayment with TRADE_SUCCESS to alipayNotify credits
			// totalFee as a paid Alipay order would.
			call("alipayNotify.json", "out_trade_no=" + tradeNo + "&trade_status=TRADE_SUCCESS");
		}
		return userId;
	}

	/** What LoginActivity saves on a right password. */
	protected static void logIn(String userId) {
		// Both the static fields and the saved preference are set, so screens see the user
		// whichever one they read.
		PersonInfoConstants.userId = userId;
		PersonInfoConstants.isLogin = true;
		SharePrefUtil.saveString(RuntimeEnvironment.getApplication(), "userId", userId);
	}

	protected static long balance(String userId) throws Exception {
		return call("queryUserBalance.json", "userId=" + userId).get("data").getAsLong();
	}

	/** Orders a deal on the pile for the user; stopped at once unless keepOpen. */
	protected static void deal(String userId, String moduleCode, boolean keepOpen) throws Exception {
		call("addMiniDeal.json", "moduleCode=" + moduleCode + "&userId=" + userId + "&maxElectricity=1000");
		// The new deal is taken as the only entry of page 1 with num=1, which relies on the server
		// listing the user's newest deal first.
		String dealId = call("listChargeDeal.json", "userId=" + userId + "&num=1&page=1").getAsJsonArray("data")
				.get(0).getAsJsonObject().get("dealId").getAsString();
		if (!keepOpen) {
			call("miniPileOperation.json", "dealId=" + dealId + "&operation=0");
		}
	}

	protected static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	protected static String dialogText(int id) {
		Dialog d = latestDialog();
		// Null when no dialog has been shown or the latest one is dismissed, so tests can check
		// that a dialog closed.
		TextView v = d == null || !d.isShowing() ? null : (TextView) d.findViewById(id);
		return v == null ? null : v.getText().toString();
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** A finger drag on the view from y0 to y1 (view coordinates). */
	protected static void drag(View v, float y0, float y1) {
		// Every event shares down time t; event times step by 10 ms, and UP comes at t + 120.
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten even steps: from y0 0 to y1 100 the moves land at 10, 20, … 100, with x fixed at
			// the view's horizontal centre.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y1, 0));
		// Idling runs what the gesture posted to the main looper before the caller asserts.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
