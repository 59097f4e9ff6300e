// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app): no Alipay app or server here.
// pay() answers "user cancelled" (6001) unless a test's own call to setNextResult() says otherwise;
// a paid answer (9000) also does what Alipay's server would: posts out_trade_no and
// trade_status=TRADE_SUCCESS to the order's notify_url.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTask {
	public static final String CANCELLED = "resultStatus={6001};memo={用户中途取消};result={}";
	public static final String PAID = "resultStatus={9000};memo={};result={}";

	private static volatile String nextResult = CANCELLED;
	private static volatile String lastOrderInfo;

	public PayTask(Activity activity) {
	}

	/** For tests: the answer of every later pay() call. */
	public static void setNextResult(String result) {
		nextResult = result;
	}

	public static String getLastOrderInfo() {
		return lastOrderInfo;
	}

	/** Called off the main thread, as the real SDK requires. */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		lastOrderInfo = orderInfo;
		String result = nextResult;
		// isShowPayLoading is ignored in this stub, unlike Alipay's SDK, which shows a loading
		// indicator when it is true.
		if (result.contains("{9000}")) {
			notifyPaid(field(orderInfo, "notify_url"), field(orderInfo, "out_trade_no"));
		}
		return result;
	}

	private static String field(String orderInfo, String name) {
		Matcher m = Pattern.compile("(?:^|&)" + name + "=\"([^\"]*)\"").matcher(orderInfo);
		return m.find() ? m.group(1) : "";
	}

	private static void notifyPaid(String notifyUrl, String outTradeNo) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(notifyUrl).openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(("out_trade_no=" + URLEncoder.encode(outTradeNo, "UTF-8")
						+ "&trade_status=TRADE_SUCCESS").getBytes("UTF-8"));
			}
			c.getResponseCode();
			c.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
