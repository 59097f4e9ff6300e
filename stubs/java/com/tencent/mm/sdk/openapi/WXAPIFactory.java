// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.WXAPIFactory): no WeChat app here.
// isWXAppInstalled() is false unless a test's own call to setWXAppInstalled(true) says otherwise;
// sendReq keeps the request (getLastReq) and pays nothing.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
	/** The pay API level of the WeChat that is "installed". */
	public static final int PAY_SUPPORTED_SDK_INT = 570425345;

	private static volatile boolean installed;
	private static volatile BaseReq lastReq;

	private WXAPIFactory() {
	}

	/** For tests. */
	public static void setWXAppInstalled(boolean isInstalled) {
		installed = isInstalled;
	}

	public static BaseReq getLastReq() {
		return lastReq;
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return installed;
			}

			@Override
			public boolean isWXAppInstalled() {
				return installed;
			}

			@Override
			public int getWXAppSupportAPI() {
				return installed ? PAY_SUPPORTED_SDK_INT : 0;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				lastReq = req;
				return installed;
			}
		};
	}
}
