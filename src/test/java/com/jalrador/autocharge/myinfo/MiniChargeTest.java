/*
 * Exercises the mini charge screen for a pile code that is typed in or passed in the "str" extra.
 * Fewer than six digits keep placeholder fees, six digits load the per-kWh fees or a tip for an
 * unknown code, and confirming checks the length. An amount picked in a dialog is frozen from the
 * balance and leads home. A low balance, a pile already in use and other failures each end in
 * their own dialog.
 */
package com.jalrador.autocharge.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.jalrador.autocharge.R;
import com.jalrador.autocharge.base.activity.MainActivity1;
import com.jalrador.autocharge.myinfo.activity.MiniChargeActivity;
import com.jalrador.autocharge.myinfo.activity.RechargeActivity;
import com.jalrador.autocharge.myinfo.view.GoToPayDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 18: mini charge by a pile's code. */
@RunWith(RobolectricTestRunner.class)
public class MiniChargeTest extends WalletTestBase {

	private static MiniChargeActivity open(Intent intent) {
		return Robolectric.buildActivity(MiniChargeActivity.class, intent).setup().get();
	}

	private static void type(MiniChargeActivity a, String code) {
		((EditText) a.findViewById(R.id.myinfo_mini_charge_activity_code_id)).setText(code);
	}

	/**
	 * True only when both fee texts match at once, so waits on it stop only when both have loaded.
	 */
	private static boolean fees(MiniChargeActivity a, String electricity, String service) {
		return electricity.equals(text(a, R.id.myinfo_mini_charge_activity_charge_electricity_id))
				&& service.equals(text(a, R.id.myinfo_mini_charge_activity_charge_service_id));
	}

	private static void confirm(MiniChargeActivity a) {
		a.findViewById(R.id.myinfo_mini_charge_activity_confirm__btn_id).performClick();
	}

	@Test
	public void sixDigitsShowTheFeesPerKwhAndAnUnknownCodeATip() {
		MiniChargeActivity a = open(new Intent());
		// The check is immediate with no wait, so five digits must leave the placeholders in place
		// without any lookup.
		type(a, "10000");
		assertTrue(fees(a, "xxx元/度", "xxx元/度"));
		type(a, "100001");
		waitUntil(() -> fees(a, "0.8元/度", "0.5元/度"));
		type(a, "999999");
		// An unknown six-digit code must show its tip dialog rather than fees.
		waitUntil(() -> "迷你冲编号不存在！！！".equals(dialogText(R.id.message)));
		// Three digits fail the length check, so the confirm click answers with a toast.
		type(a, "123");
		confirm(a);
		assertEquals("请输入6位数的设备编号", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void scannedCodeShowsItsFees() {
		MiniChargeActivity a = open(new Intent().putExtra("str", "200001"));
		assertEquals("200001", text(a, R.id.myinfo_mini_charge_activity_code_id));
		waitUntil(() -> fees(a, "0.6元/度", "0.3元/度"));
	}

	@Test
	public void pickedKwhAreFrozenThenHome() throws Exception {
		String userId = newUser(10000);
		logIn(userId);
		MiniChargeActivity a = open(new Intent().putExtra("str", "200001"));
		a.findViewById(R.id.myinfo_mini_charge_activity_timePicker_id).performClick();
		((NumberPicker) latestDialog().findViewById(R.id.minute_pv)).setValue(1);
		((NumberPicker) latestDialog().findViewById(R.id.second_pv)).setValue(5);
		latestDialog().findViewById(R.id.positiveButton).performClick();
		assertEquals("15", text(a, R.id.myinfo_mini_charge_activity_dushu_id));
		assertEquals(View.VISIBLE, a.findViewById(R.id.myinfo_mini_charge_activity_dushu1_id).getVisibility());

		confirm(a);
		waitUntil(() -> "请开始充电".equals(dialogText(R.id.title)));
		assertTrue(dialogText(R.id.message).endsWith("你的账户资金冻结13.5元，充完电后，多退少补"));
		assertEquals(10000 - 1350, balance(userId));
		latestDialog().findViewById(R.id.positiveButton).performClick();
		assertEquals(MainActivity1.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void lowBalanceOffersToTopUp() throws Exception {
		// With a zero balance, confirming must offer a top-up; the WeChat row opens
		// RechargeActivity with pay "wx".
		logIn(newUser(0));
		MiniChargeActivity a = open(new Intent().putExtra("str", "100001"));
		confirm(a);
		waitUntil(() -> latestDialog() instanceof GoToPayDialog && latestDialog().isShowing());
		assertTrue(dialogText(R.id.GoToPayDialog_content_id).startsWith("账户余额不足"));
		latestDialog().findViewById(R.id.GoToPayDialog_wx_lay).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(RechargeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("wx", next.getStringExtra("pay"));
	}

	@Test
	public void busyPileShowsTheServersMessageAndOtherFailuresATip() throws Exception {
		// A first user takes pile 400001, so a second user's confirm must show the server's in-use
		// message.
		deal(newUser(10000), "400001", true);
		logIn(newUser(10000));
		MiniChargeActivity a = open(new Intent().putExtra("str", "400001"));
		confirm(a);
		waitUntil(() -> "该充电桩正在被他人使用中".equals(dialogText(R.id.message)));
		latestDialog().findViewById(R.id.positiveButton).performClick();
		// Running the looper lets the dismissed dialog go before the next one is awaited.
		shadowOf(Looper.getMainLooper()).idle();

		type(a, "100003"); // offline
		confirm(a);
		waitUntil(() -> "预约失败！！！".equals(dialogText(R.id.message)));
	}
}
