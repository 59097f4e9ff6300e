/*
 * Drives the account screens under Robolectric against the `server` that comes with ServerTest.
 * Helpers call its JSON endpoints directly to create users and read back results. Each test then
 * starts activities, types into fields and clicks, and waits for a toast, a stored preference or
 * the next started activity. Network traffic made during an action is observed or cut off by
 * swapping the JVM-wide ProxySelector through viaProxy, which restores the old selector in a
 * finally block. Several tests write PersonInfoConstants static fields directly, so those fields
 * are state shared between the app screens and the tests.
 */
package com.jalrador.autocharge.myinfo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrador.autocharge.R;
import com.jalrador.autocharge.ServerTest;
import com.jalrador.autocharge.myinfo.activity.*;
import com.jalrador.autocharge.myinfo.constant.PersonInfoConstants;
import com.jalrador.autocharge.myinfo.util.MD5Uitl;
import com.jalrador.autocharge.myinfo.util.SharePrefUtil;
import com.jalrador.autocharge.myinfo.view.TipDialog;
import com.jalrador.autocharge.searchingstation.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.function.Function;

/** Account jobs: login, register, forgot password, my info, person info, change password, about. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ServerTest {

	/**
	 * Opens the URL as a plain stream, reads the whole body as UTF-8 and parses it as one JSON
	 * object; a body that is not an object makes getAsJsonObject throw. The path and query are
	 * appended as given, which is why the city test passes its non-ASCII name through Uri.encode
	 * first.
	 */
	static JsonObject get(String pathAndQuery) throws IOException {
		try (InputStream in = new URL(server.baseUrl() + "/" + pathAndQuery).openStream()) {
			return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		}
	}

	static String freshMobile() {
		// Builds an 11-digit number: "16" followed by a random value below 10^9, zero-padded to
		// nine digits, so 42 becomes 16000000042. The random part keeps repeated runs from reusing
		// already registered numbers.
		return "16" + String.format("%09d", new Random().nextInt(1000000000));
	}

	/** A registered user with the password; answers its mobile. */
	static String newUser(String passwd) throws IOException {
		// Asks for a code first so that server.smsCode has one to hand back for the register call.
		String mobile = freshMobile();
		get("getSmsCode.json?mobile=" + mobile);
		get("register.json?mobile=" + mobile + "&passwd=" + passwd + "&smsCode=" + server.smsCode(mobile));
		return mobile;
	}

	static String userId(String mobile, String passwd) throws IOException {
		// Reads data.userId from a direct login; if the answer has no data object, getAsJsonObject
		// returns null and the chain throws NullPointerException.
		return get("login.json?mobile=" + mobile + "&passwd=" + passwd).getAsJsonObject("data").get("userId").getAsString();
	}

	static <T extends Activity> T start(Class<T> c, Intent i) {
		// setup() takes the activity through create, start, post-create, resume and visible, so
		// views exist and listeners are set before a test clicks anything.
		return Robolectric.buildActivity(c, i).setup().get();
	}

	static <T extends Activity> T start(Class<T> c) {
		// The default intent targets the class itself and carries no extras, so screens that
		// branch on extras take their no-extra path.
		return start(c, new Intent(RuntimeEnvironment.getApplication(), c));
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks and waits for the toast (the server may answer first). */
	static void clickToast(Activity a, int id, String toast) {
		// Resetting first stops a toast left from an earlier click with the same text from
		// satisfying the wait. Only the latest toast is compared, so if another toast follows the
		// expected one, the wait never sees it.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	static Class<?> nextStarted(Activity a) throws ClassNotFoundException {
		// getNextStartedActivity removes the intent it returns, so each call sees the following
		// start. When nothing was started, the null intent makes this throw NullPointerException.
		return Class.forName(shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	static void idle(int seconds) {
		// Moves the main looper's fake clock forward and runs the posts that fall due, which is
		// how countdowns and delayed redirects are stepped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** Asks for the SMS code on the screen and answers it. */
	static String smsCode(Activity a, int btnLay, String mobile) {
		// The click sends the code request off the test thread, so the code is read from the
		// server only once it exists there.
		a.findViewById(btnLay).performClick();
		waitUntil(() -> server.smsCode(mobile) != null);
		return server.smsCode(mobile);
	}

	/** The query strings of the requests made while the action runs. */
	static String queries(Runnable action) {
		// A StringBuffer is used because the selector can be called from request threads. Each
		// request adds its raw query and a newline, and a request without a query adds "null".
		// NO_PROXY sends the traffic direct, so the action behaves as usual.
		StringBuffer seen = new StringBuffer();
		viaProxy(uri -> {
			seen.append(uri.getRawQuery()).append('\n');
			return Proxy.NO_PROXY;
		}, action);
		return seen.toString();
	}

	/** Runs the action with every request sent to a closed port, as with no server. */
	static void withNoServer(Runnable action) throws IOException {
		// Binding port 0 gets a free local port, and closing the socket leaves nothing listening
		// there. Every connection made through this HTTP proxy is therefore refused, as when
		// offline.
		ServerSocket closed = new ServerSocket(0);
		final Proxy dead = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", closed.getLocalPort()));
		closed.close();
		viaProxy(uri -> dead, action);
	}

	/** Runs the action with each request's proxy picked by the choice, then puts the old selector back. */
	private static void viaProxy(Function<URI, Proxy> choice, Runnable action) {
		// The selector is process-wide, so the saved one is put back in finally even when the
		// action or a wait inside it throws. Each URI gets a one-element list, and connectFailed
		// does nothing.
		ProxySelector saved = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				return Collections.singletonList(choice.apply(uri));
			}

			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
		try {
			action.run();
		} finally {
			ProxySelector.setDefault(saved);
		}
	}

	/**
	 * Checks the login validations in order: empty fields, then a 10-digit account, then a wrong
	 * password. A correct login must then store mobile, userId and token without any query
	 * carrying "passwd". With loginTo set, it must start MyinfoActivity and finish the login
	 * screen.
	 */
	@Test
	public void loginChecksNumberThenSavesAndGoesOn() throws Exception {
		String mobile = newUser("abc123");
		LoginActivity a = start(LoginActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("loginTo", "myinfoFragment"));
		clickToast(a, R.id.myinfo_login_fragment_login_btn_id, "账号或密码不能为空");
		// "1380013800" has ten digits, so the length check trips even though the password is
		// right.
		type(a, R.id.myinfo_login_fragment_account_id, "1380013800");
		type(a, R.id.myinfo_login_fragment_password_id, "abc123");
		clickToast(a, R.id.myinfo_login_fragment_login_btn_id, "请输入11位电话号码");
		type(a, R.id.myinfo_login_fragment_account_id, mobile);
		type(a, R.id.myinfo_login_fragment_password_id, "abc124");
		clickToast(a, R.id.myinfo_login_fragment_login_btn_id, "登录失败");

		type(a, R.id.myinfo_login_fragment_password_id, "abc123");
		String sent = queries(() -> {
			a.findViewById(R.id.myinfo_login_fragment_login_btn_id).performClick();
			waitUntil(() -> mobile.equals(SharePrefUtil.getString(a, "mobile", null)));
		});
		// The password may travel in a request body, but not in any captured query string.
		assertFalse("password kept out of the address: " + sent, sent.contains("passwd"));
		assertEquals(userId(mobile, "abc123"), SharePrefUtil.getString(a, "userId", null));
		String token = SharePrefUtil.getString(a, "token", null);
		// The stored token must match the static token and must not be the expiry value written as
		// text.
		assertEquals(PersonInfoConstants.token, token);
		assertNotEquals("the token, not the expiry time", String.valueOf(PersonInfoConstants.expireTime), token);
		// The next screen only shows up among started activities after the looper is advanced.
		idle(1);
		assertEquals(MyinfoActivity.class, nextStarted(a));
		assertTrue(a.isFinishing());
	}

	/**
	 * With every connection refused, the failure must appear as a showing TipDialog carrying the
	 * no-network message, not as a toast.
	 */
	@Test
	public void loginWithoutServerShowsTipDialog() throws Exception {
		LoginActivity a = start(LoginActivity.class);
		type(a, R.id.myinfo_login_fragment_account_id, "13800138000");
		type(a, R.id.myinfo_login_fragment_password_id, "123456");
		withNoServer(() -> {
			a.findViewById(R.id.myinfo_login_fragment_login_btn_id).performClick();
			waitUntil(() -> ShadowDialog.getLatestDialog() instanceof TipDialog);
		});
		Dialog tip = ShadowDialog.getLatestDialog();
		assertTrue(tip.isShowing());
		assertEquals("无网络连接，请检查设置", ((TextView) tip.findViewById(R.id.message)).getText().toString());
	}

	/**
	 * Register is opened from a login screen with loginTo set. The code button shows 119 seconds
	 * one second after the request, is not clickable during the countdown, and after 120 more
	 * seconds shows its resend text. Mismatched passwords and a wrong code are then refused.
	 * Success finishes both screens, starts MyinfoActivity and sets PersonInfoConstants.userId,
	 * and registering the same number again is refused.
	 */
	@Test
	public void registerWithSmsCodeThenLoggedInAndRedirected() throws Exception {
		String mobile = freshMobile();
		LoginActivity login = start(LoginActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("loginTo", "myinfoFragment"));
		login.findViewById(R.id.top_bar_right_1_tv).performClick(); // 注册
		Intent in = shadowOf(login).getNextStartedActivity();
		RigisterActivity r = start(RigisterActivity.class, in);
		clickToast(r, R.id.userRegister_get_msg_btn_lay, "手机号不能为空");
		type(r, R.id.userRegister_account_id, mobile);
		String code = smsCode(r, R.id.userRegister_get_msg_btn_lay, mobile);
		idle(1);
		assertEquals("119秒", text(r, R.id.userRegister_get_msg_btn_id));
		assertFalse(r.findViewById(R.id.userRegister_get_msg_btn_lay).isClickable());
		idle(120);
		assertEquals("点击重新发送", text(r, R.id.userRegister_get_msg_btn_id));

		type(r, R.id.userRegister_password_id, "reg123");
		type(r, R.id.userRegister_check_password_id, "reg124");
		type(r, R.id.userRegister_check_msg_id, code);
		clickToast(r, R.id.userRegister_btn_id, "两次输入的密码不一样");
		type(r, R.id.userRegister_check_password_id, "reg123");
		// Picks a code that surely differs from the real one: "000000", or "111111" when the real
		// code is "000000".
		type(r, R.id.userRegister_check_msg_id, code.equals("000000") ? "111111" : "000000");
		clickToast(r, R.id.userRegister_btn_id, "短信验证失败");
		type(r, R.id.userRegister_check_msg_id, code);
		String sent = queries(() -> {
			clickToast(r, R.id.userRegister_btn_id, "注册成功");
			// The redirect comes after the success toast, so the test waits for a started activity
			// inside the capture.
			waitUntil(() -> shadowOf(r).peekNextStartedActivity() != null);
		});
		assertFalse("password kept out of the address: " + sent, sent.contains("passwd"));
		assertEquals(MyinfoActivity.class, nextStarted(r));
		assertTrue(r.isFinishing() && login.isFinishing());
		// A direct login with the MD5 digest of "reg123" finds the same user, which shows that the
		// screen registered the digest rather than the typed text.
		assertEquals(userId(mobile, MD5Uitl.makeMd5Sum("reg123".getBytes())), PersonInfoConstants.userId);

		// The same intent is reused, and the duplicate-number message is expected even with
		// one-letter passwords and an arbitrary code.
		RigisterActivity again = start(RigisterActivity.class, in);
		type(again, R.id.userRegister_account_id, mobile);
		type(again, R.id.userRegister_password_id, "x");
		type(again, R.id.userRegister_check_password_id, "x");
		type(again, R.id.userRegister_check_msg_id, "123456");
		clickToast(again, R.id.userRegister_btn_id, "注册失败,该手机号已经被注册");
	}

	/** Register from the login screen that a logout opens (no loginTo): home, and both screens close. */
	@Test
	public void registerAfterLogoutGoesHome() throws Exception {
		String mobile = freshMobile();
		LoginActivity login = start(LoginActivity.class);
		login.findViewById(R.id.top_bar_right_1_tv).performClick(); // 注册
		RigisterActivity r = start(RigisterActivity.class, shadowOf(login).getNextStartedActivity());
		type(r, R.id.userRegister_account_id, mobile);
		type(r, R.id.userRegister_check_msg_id, smsCode(r, R.id.userRegister_get_msg_btn_lay, mobile));
		type(r, R.id.userRegister_password_id, "reg123");
		type(r, R.id.userRegister_check_password_id, "reg123");
		clickToast(r, R.id.userRegister_btn_id, "注册成功");
		waitUntil(() -> shadowOf(r).peekNextStartedActivity() != null);
		assertEquals(com.jalrador.autocharge.base.activity.MainActivity1.class, nextStarted(r));
		assertTrue(r.isFinishing() && login.isFinishing());
	}

	/**
	 * Registers a user with old111, opens forgot-password from the login screen and checks that
	 * the countdown starts and a wrong code is refused. The right code must reset the password
	 * with no "passwd" in any query and finish the screen. The first login screen, still open,
	 * must then log in with new222.
	 */
	@Test
	public void forgotPasswordResetsWithSmsCodeThenLoginWorks() throws Exception {
		String mobile = newUser("old111");
		LoginActivity login = start(LoginActivity.class);
		login.findViewById(R.id.myinfo_login_fragment_forget_pwd_btn).performClick();
		forgetPwdActivity f = start(forgetPwdActivity.class, shadowOf(login).getNextStartedActivity());
		type(f, R.id.forget_pwd_activity_account_id, mobile);
		String code = smsCode(f, R.id.forget_pwd_activity_get_msg_btn_lay, mobile);
		idle(1);
		assertEquals("119秒", text(f, R.id.forget_pwd_activity_get_msg_btn_id));
		type(f, R.id.forget_pwd_activity_password_id, "new222");
		type(f, R.id.forget_pwd_activity_check_msg_id, code.equals("000000") ? "111111" : "000000");
		clickToast(f, R.id.forget_pwd_activity_btn_id, "短信验证失败");
		type(f, R.id.forget_pwd_activity_check_msg_id, code);
		// The toast is awaited inside the capture, so the reset request has been sent before the
		// queries are checked.
		String sent = queries(() -> clickToast(f, R.id.forget_pwd_activity_btn_id, "密码重置成功，请重新登录"));
		assertFalse("password kept out of the address: " + sent, sent.contains("passwd"));
		assertTrue(f.isFinishing());

		type(login, R.id.myinfo_login_fragment_account_id, mobile);
		type(login, R.id.myinfo_login_fragment_password_id, "new222");
		login.findViewById(R.id.myinfo_login_fragment_login_btn_id).performClick();
		waitUntil(() -> mobile.equals(SharePrefUtil.getString(login, "mobile", null)));
	}

	/**
	 * Seeds the server with a city and a completed Alipay payment of totalFee 1234. MyinfoActivity
	 * must then show the mobile as the name, the city, and the balance as ￥12.34, so the amount is
	 * counted in cents: 1234 / 100 = 12.34. Each of the six rows must start its own screen.
	 */
	@Test
	public void myInfoShowsServerDataAndRowsOpenScreens() throws Exception {
		String mobile = newUser("my1234");
		PersonInfoConstants.userId = userId(mobile, "my1234");
		get("setCity.json?userId=" + PersonInfoConstants.userId + "&cityName=" + Uri.encode("深圳") + "&cityId=4");
		// prePayment answers the trade number in data, and notifying that number with
		// TRADE_SUCCESS books the payment to the user.
		String trade = get("prePayment.json?userId=" + PersonInfoConstants.userId
				+ "&subject=t&body=t&totalFee=1234&paymentType=1").get("data").getAsString();
		get("alipayNotify.json?out_trade_no=" + trade + "&trade_status=TRADE_SUCCESS");

		MyinfoActivity m = start(MyinfoActivity.class);
		waitUntil(() -> mobile.equals(text(m, R.id.myinfo_name_id)) && text(m, R.id.myinfo_mypurse_money_id).length() > 0);
		assertEquals("深圳", text(m, R.id.myinfo_city_id));
		assertEquals("￥12.34", text(m, R.id.myinfo_mypurse_money_id));
		int[] rows = { R.id.myinfo_info_id, R.id.myinfo_mypurse_id, R.id.myinfo_historyorder_id,
				R.id.myinfo_charge_station_id, R.id.myinfo_setting_id, R.id.myinfo_about_id };
		Class<?>[] screens = { PersonInfoActivity.class, MyPurseActivity.class, ChargeRecordActivity.class,
				SearchActivity.class, SettingActivity.class, AboutActivity.class };
		// rows and screens are parallel arrays, so entry i of one must match entry i of the other.
		for (int i = 0; i < rows.length; i++) {
			m.findViewById(rows[i]).performClick();
			assertEquals(screens[i], nextStarted(m));
		}
	}

	/**
	 * With cityName preset to the entry at index 1, the picker must list eight cities and mark
	 * only that one. Clicking index 4 must finish the picker, set cityName, and save the city with
	 * cityId 5 on the server. Logout must then clear the stored token and isLogin and start
	 * LoginActivity.
	 */
	@Test
	public void personInfoPicksCityAndLogsOut() throws Exception {
		String mobile = newUser("city12");
		PersonInfoConstants.userId = userId(mobile, "city12");
		PersonInfoConstants.cityName = "上海";
		ActivityController<PersonInfoActivity> pc = Robolectric.buildActivity(PersonInfoActivity.class).setup();
		PersonInfoActivity p = pc.get();
		p.findViewById(R.id.myinfo_personinfo_activity_city_lay).performClick();
		ChangePersonInfoActivity c = start(ChangePersonInfoActivity.class, shadowOf(p).getNextStartedActivity());
		ListView list = (ListView) c.findViewById(R.id.myinfo_change_prersoninfo_activity_listView_id);
		waitUntil(() -> list.getAdapter() != null);
		assertEquals(8, list.getAdapter().getCount());
		for (int i = 0; i < 8; i++) {
			TextView mark = (TextView) list.getAdapter().getView(i, null, list)
					.findViewById(R.id.myinfo_change_prersoninfo_cityitem_tv2_id);
			assertEquals(i == 1, mark.getVisibility() == android.view.View.VISIBLE); // 上海
		}
		// Passes position 4 and id 4. The view comes from a fresh getView call, not from the
		// list's own children.
		list.performItemClick(list.getAdapter().getView(4, null, list), 4, 4);
		waitUntil(c::isFinishing);
		assertEquals("杭州", PersonInfoConstants.cityName);
		JsonObject user = get("queryUserInfoDetail.json?userId=" + PersonInfoConstants.userId).getAsJsonObject("data");
		assertEquals("杭州", user.get("cityName").getAsString());
		assertEquals(5, user.get("cityId").getAsInt());
		// The city label is only expected to change after the activity goes through a pause and a
		// resume.
		pc.pause().resume();
		assertEquals("杭州", text(p, R.id.myinfo_personinfo_activity_city));

		// A token and the login flag are set first, so the logout has state to clear.
		SharePrefUtil.saveString(p, "token", "t");
		PersonInfoConstants.isLogin = true;
		p.findViewById(R.id.myinfo_personinfo_activity_loginout_lay).performClick();
		assertNull(SharePrefUtil.getString(p, "token", null));
		assertFalse(PersonInfoConstants.isLogin);
		waitUntil(() -> shadowOf(p).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class, nextStarted(p));
	}

	/**
	 * Checks the change-password validations in order: empty old password, empty new password,
	 * mismatched repeats, then a wrong old password refused by the server. Success must send no
	 * password field in any query, clear PersonInfoConstants.userId and finish both the change and
	 * settings screens. The login screen it starts must accept the new password.
	 */
	@Test
	public void changePasswordChecksThenLogsOutAndNewOneWorks() throws Exception {
		String mobile = newUser("pw1111");
		PersonInfoConstants.userId = userId(mobile, "pw1111");
		SettingActivity s = start(SettingActivity.class);
		s.findViewById(R.id.myinfo_setting_activity_change_pwd_lay).performClick();
		ChangePwdActivity c = start(ChangePwdActivity.class, shadowOf(s).getNextStartedActivity());
		int btn = R.id.change_pwd_activity_btn_id;
		clickToast(c, btn, "老密码不能为空");
		type(c, R.id.change_pwd_activity_old_pwd_id, "pw1112");
		clickToast(c, btn, "新密码不能为空");
		type(c, R.id.change_pwd_activity_new_pwd_id, "pw2222");
		type(c, R.id.change_pwd_activity_new_pwd_id_re, "pw2223");
		clickToast(c, btn, "两次输入密码不一致");
		type(c, R.id.change_pwd_activity_new_pwd_id_re, "pw2222");
		clickToast(c, btn, "请重试输入正确密码");
		type(c, R.id.change_pwd_activity_old_pwd_id, "pw1111");
		String sent = queries(() -> clickToast(c, btn, "密码修改成功"));
		// "asswd" matches "passwd" as well as camel-cased names such as oldPasswd or newPasswd.
		assertFalse("passwords kept out of the address: " + sent, sent.contains("asswd"));
		assertNull(PersonInfoConstants.userId);
		assertTrue(c.isFinishing() && s.isFinishing());

		LoginActivity login = start(LoginActivity.class, shadowOf(c).getNextStartedActivity());
		type(login, R.id.myinfo_login_fragment_account_id, mobile);
		type(login, R.id.myinfo_login_fragment_password_id, "pw2222");
		login.findViewById(R.id.myinfo_login_fragment_login_btn_id).performClick();
		waitUntil(() -> mobile.equals(SharePrefUtil.getString(login, "mobile", null)));
	}

	/**
	 * Checks the About screen: the version text; the website page loaded into the WebView, whose
	 * host must be a name; the feedback counter, which stops at 200 characters with a toast; the
	 * service row, which starts a dial intent with a tel URI; and the title of the introduction
	 * screen.
	 */
	@Test
	public void aboutShowsVersionWebsiteFeedbackAndDial() throws Exception {
		AboutActivity a = start(AboutActivity.class);
		assertEquals("小绿人充电 V1.0", text(a, R.id.myinfo_about_activity_version_id));

		a.findViewById(R.id.myinfo_about_activity_websize_lay).performClick();
		WebViewActivity w = start(WebViewActivity.class, shadowOf(a).getNextStartedActivity());
		String url = shadowOf((WebView) w.findViewById(R.id.myinfo_webview_activity_webview)).getLastLoadedUrl();
		assertEquals(WebViewActivity.WEBSITE_URL, url);
		// A host made only of digits and dots, that is a numeric address, fails this check.
		assertFalse(Uri.parse(url).getHost().matches("[0-9.]+"));

		a.findViewById(R.id.myinfo_about_activity_feedback_lay).performClick();
		FeedbackActivity f = start(FeedbackActivity.class, shadowOf(a).getNextStartedActivity());
		EditText et = (EditText) f.findViewById(R.id.myinfo_about_feedback_edittext);
		et.setText("hello");
		assertEquals("5 / 200", text(f, R.id.myinfo_about_feedback_edittext_num));
		// Builds 200 'a' characters by replacing the NUL characters of a new char array.
		et.setText(new String(new char[200]).replace('\0', 'a'));
		et.setSelection(200);
		// At exactly 200 characters the limit is reached but not passed, so no toast has been
		// shown yet.
		assertNull(ShadowToast.getTextOfLatestToast());
		// The 201st character must raise the toast and be cut off again, leaving 200 characters
		// and a counter of "200 / 200".
		et.getText().insert(200, "b"); // one more typed
		assertEquals("你输入的字数已经超过了限制！", ShadowToast.getTextOfLatestToast());
		assertEquals(200, et.getText().length());
		assertEquals("200 / 200", text(f, R.id.myinfo_about_feedback_edittext_num));

		a.findViewById(R.id.myinfo_about_activity_kefu_lay).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel", dial.getData().getScheme());

		IntroductionActivity intro = start(IntroductionActivity.class);
		assertEquals("功能介绍", text(intro, R.id.top_bar_title));
	}
}
