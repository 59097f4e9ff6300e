/*
 * Covers the purse, the transaction list and the two top-up routes. A user seeded with 12300 cents
 * sees 123.0 and one top-up row, and the recharge button leads through ChoosePayActivity to
 * RechargeActivity with a pay extra. The PayTask and WXAPIFactory used here expose the last order
 * or request and let a test pick the next pay result. The tests therefore check what was sent and
 * whether the balance moved, with balance read back in cents.
 */
package com.jalrador.autocharge.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.jalrador.autocharge.R;
import com.jalrador.autocharge.myinfo.activity.ChoosePayActivity;
import com.jalrador.autocharge.myinfo.activity.MyPurseActivity;
import com.jalrador.autocharge.myinfo.activity.RechargeActivity;
import com.jalrador.autocharge.myinfo.activity.TransactionDetailsActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 14 (wallet) and 15 (top-up). */
@RunWith(RobolectricTestRunner.class)
public class WalletTest extends WalletTestBase {

	@Test
	public void walletShowsBalanceAndTransactionsAndLeadsToRecharge() throws Exception {
		// 12300 cents show as "123.0" on the purse and as "+123.0￥" on the transaction row.
		String userId = newUser(12300);
		logIn(userId);
		MyPurseActivity purse = Robolectric.buildActivity(MyPurseActivity.class).setup().get();
		waitUntil(() -> "123.0".equals(text(purse, R.id.myinfo_mypurse_money_id)));

		purse.findViewById(R.id.myinfo_purse_activity_details_lay_id).performClick();
		Intent details = shadowOf(purse).getNextStartedActivity();
		TransactionDetailsActivity list = Robolectric.buildActivity(TransactionDetailsActivity.class, details)
				.setup().get();
		ListView lv = (ListView) list.findViewById(R.id.myinfo_transaction_details_activity_listview_id);
		waitUntil(() -> lv.getAdapter().getCount() == 2); // the top-up and the foot
		android.view.View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("充值", text(row, R.id.myinfo_transactin_item_recharge_id));
		assertEquals("+123.0￥", text(row, R.id.myinfo_transactin_item_money_id));
		assertEquals("支付宝充值", text(row, R.id.myinfo_transactin_item_what_id));

		purse.findViewById(R.id.myinfo_purse_recharge_id).performClick();
		ChoosePayActivity choose = Robolectric.buildActivity(ChoosePayActivity.class,
				shadowOf(purse).getNextStartedActivity()).setup().get();
		choose.findViewById(R.id.myinfo_choose_pay_activity_zfb_lay).performClick();
		Intent recharge = shadowOf(choose).getNextStartedActivity();
		assertEquals(RechargeActivity.class.getName(), recharge.getComponent().getClassName());
		assertEquals("zfb", recharge.getStringExtra("pay"));
	}

	/**
	 * Opens the top-up screen with the given pay extra, types the amount in yuan and presses
	 * recharge. The activity is returned so its started intents can be checked.
	 */
	private static RechargeActivity recharge(String pay, String yuan) {
		RechargeActivity a = Robolectric.buildActivity(RechargeActivity.class,
				new Intent().putExtra("pay", pay)).setup().get();
		((android.widget.EditText) a.findViewById(R.id.myinfo_recharge_activity_et_id)).setText(yuan);
		a.findViewById(R.id.myinfo_recharge_activity_recharge_id).performClick();
		return a;
	}

	@Test
	public void weChatTopUpOffersToInstallWeChat() throws Exception {
		String userId = newUser(0);
		logIn(userId);
		// An empty amount and an eleven-digit amount are both refused with toasts before any
		// request is made.
		recharge("wx", "");
		assertEquals("输入金额不能为空", ShadowToast.getTextOfLatestToast());
		recharge("wx", "99999999999");
		assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());

		// For 20 yuan the app still builds a WeChat pay request whose prepayId starts with "wx".
		// With WeChat missing it must offer to install it, and the positive button opens the
		// WeChat site. The balance stays 0 because nothing was paid.
		RechargeActivity a = recharge("wx", "20");
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您没有安装微信或者版本过低,是否前往安装？", shadowOf(prompt).getMessage().toString());
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://weixin.qq.com/", shadowOf(a).getNextStartedActivity().getDataString());
		assertTrue(((PayReq) WXAPIFactory.getLastReq()).prepayId.startsWith("wx"));
		assertEquals(0, balance(userId));
	}

	@Test
	public void alipayTopUpNotPaidLeavesBalance() throws Exception {
		String userId = newUser(0);
		logIn(userId);
		recharge("zfb", "50");
		waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		String order = PayTask.getLastOrderInfo();
		// The order quotes its values: total_fee is the typed 50 in yuan, and notify_url points at
		// this test server's alipayNotify endpoint.
		assertTrue(order, order.contains("&total_fee=\"50\"")
				&& order.contains("&notify_url=\"" + server.baseUrl() + "/alipayNotify.json\""));
		assertEquals(0, balance(userId));
	}

	@Test
	public void alipayTopUpPaidCreditsThroughTheNotifyUrl() throws Exception {
		String userId = newUser(0);
		logIn(userId);
		// PAID is put back to CANCELLED in finally, so a later test does not inherit a paid
		// result.
		PayTask.setNextResult(PayTask.PAID);
		try {
			recharge("zfb", "30");
			waitUntil(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			PayTask.setNextResult(PayTask.CANCELLED);
		}
		// 30 yuan paid arrives through the notify URL as 3000 cents.
		assertEquals(3000, balance(userId));
	}
}
