/*
 * Starts an Alipay payment from an activity. pay builds the order string and runs the blocking
 * PayTask call on a new thread. The reply is posted through a main-looper Handler to showResult,
 * which reads its resultStatus and shows one of three toasts.
 */
package com.jalrador.autocharge.myinfo.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.jalrador.autocharge.common.constants.AppConstants;

/**
 * 支付宝支付: 拼出订单信息, 在子线程调起支付宝, 回主线程提示结果
 */
public class ZfbPay {
	// 商户PID 与 收款支付宝账号
	public static final String PARTNER = "YOUR_ALIPAY_PARTNER";
	public static final String SELLER = "YOUR_ALIPAY_SELLER";

	private Activity activity;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private ZfbPay(Activity activity) {
		this.activity = activity;
	}

	public static ZfbPay initZfbPay(Activity activity) {
		return new ZfbPay(activity);
	}

	/** price 以元计, outTradeNo 为服务器生成的商户订单号 */
	public void pay(String subject, String body, String price, String outTradeNo) {
		final String orderInfo = getOrderInfo(subject, body, price, outTradeNo);
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(activity);
				// PayTask.pay blocks until the user leaves the cashier, so it cannot run on the
				// main thread; the toast must then be made back on the main looper.
				final String result = alipay.pay(orderInfo, true);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						showResult(result);
					}
				});
			}
		}).start();
	}

	/**
	 * Each value is put in double quotes and the pairs are joined with &; for example, price
	 * "0.01" and outTradeNo "N1" give &out_trade_no="N1" and &total_fee="0.01" in that order among
	 * the fixed fields.
	 */
	public String getOrderInfo(String subject, String body, String price, String outTradeNo) {
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";
		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";
		orderInfo += "&out_trade_no=" + "\"" + outTradeNo + "\"";
		orderInfo += "&subject=" + "\"" + subject + "\"";
		orderInfo += "&body=" + "\"" + body + "\"";
		orderInfo += "&total_fee=" + "\"" + price + "\"";
		orderInfo += "&notify_url=" + "\"" + AppConstants.url_alipayNotify + "\"";
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		orderInfo += "&payment_type=\"1\"";
		orderInfo += "&_input_charset=\"utf-8\"";
		orderInfo += "&it_b_pay=\"30m\"";
		return orderInfo;
	}

	// 结果形如 resultStatus={9000};memo={...};result={...}
	private void showResult(String result) {
		String resultStatus = "";
		if (result != null) {
			for (String part : result.split(";")) {
				if (part.startsWith("resultStatus=")) {
					// For the part resultStatus={9000}, this cuts from just after the opening
					// brace (index 14) to just before the closing brace, giving 9000.
					resultStatus = part.substring("resultStatus={".length(), part.length() - 1);
				}
			}
		}
		// A null result, or one with no resultStatus part, leaves the status empty and falls to
		// the failure toast, as does any code other than 9000 and 8000.
		if ("9000".equals(resultStatus)) {
			Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
		} else if ("8000".equals(resultStatus)) {
			Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
		}
	}
}
