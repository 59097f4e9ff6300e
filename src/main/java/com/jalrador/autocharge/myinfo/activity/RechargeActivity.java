/*
 * Lets the user enter a recharge amount in whole yuan and pays it through WeChat Pay or Alipay,
 * depending on the "pay" extra the screen was started with. After a button press the amount is
 * checked, converted to hundredths, and posted with the user id to the same prePayment endpoint;
 * only paymentType differs between the two. On errorCode 0, the WeChat path fills a PayReq from
 * the server's signed fields and sends it through the WeChat SDK. The Alipay path passes the
 * server data to ZfbPay. Network errors are shown in a toast.
 */
package com.jalrador.autocharge.myinfo.activity;

import com.jalrador.autocharge.common.constants.AppConstants;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalrador.autocharge.R;
import com.jalrador.autocharge.base.beanfactory.SingletonRequestQueue;
import com.jalrador.autocharge.base.ui.TopBar;
import com.jalrador.autocharge.myinfo.constant.PersonInfoConstants;
import com.jalrador.autocharge.myinfo.model.WxReq;
import com.jalrador.autocharge.myinfo.model.zfbBean;
import com.jalrador.autocharge.myinfo.util.StringUtils;
import com.jalrador.autocharge.myinfo.util.ZfbPay;
import com.jalrador.autocharge.myinfo.view.LoadingDialog;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class RechargeActivity extends Activity implements View.OnClickListener{
	/*主题栏*/
	private TopBar topBar;
	/*输入金钱*/
	private EditText et;
	/*充值按钮*/
	private Button btn;
	/*清空按钮*/
	private TextView clearBtn;
	/*微信*/
	private PayReq req;
	/**
	 * A new API object is created for each payment, first in checkWxClient and again in wxPay's
	 * response.
	 */
	private IWXAPI msgApi;
	/*订单描述*/
	private final String subject = "充值";
	/*订单具体内容*/
	private final String body = "充值";
	/*paymentType  微信传类型2  支付宝传类型1*/
	private final String paymentType = "2";
	private LoadingDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.myinfo_recharge_activity);
		initView();
		initListener();
		super.onCreate(savedInstanceState);
	}
	
	private void initView(){
		btn = (Button) findViewById(R.id.myinfo_recharge_activity_recharge_id);
		topBar = (TopBar) findViewById(R.id.myinfo_recharge_activity_topbar_id);
		et = (EditText) findViewById(R.id.myinfo_recharge_activity_et_id);
		clearBtn = (TextView) findViewById(R.id.myinfo_recharge_activity_clear_id);
		/*设置充值金额为100*/
		et.setText("100");
		CharSequence text = et.getText();
		if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            // Moves the cursor to the end of the text so typing continues after "100" instead of
            // before it.
            Selection.setSelection(spanText, text.length());
        }
		topBar.initBackBtn(-1, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				if(dialog != null) dialog.hide();
			}
		});
		topBar.setBackBtnContent("充值方式");
		topBar.initTitle("账户充值");
	}

	private void initListener(){
		btn.setOnClickListener(this);
		/*清空输入框*/
		clearBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				et.setText("");
			}
		});
		
		/*监听输入框是否有文字输入*/
		et.addTextChangedListener(new TextWatcher() {
			@Override
			/*文本发生变化时触发*/
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				// The clear button is shown only while the field holds text. The watcher is added
				// after initView set "100", so the button's first state comes from the layout.
				if (s.length() != 0) {
					clearBtn.setVisibility(View.VISIBLE);
				}else {
					clearBtn.setVisibility(View.GONE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
	}

	@Override
	/*判断充值方式*/
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myinfo_recharge_activity_recharge_id:
			String totalFee = et.getText().toString();
			if (StringUtils.isBlank(totalFee)) {
				Toast.makeText(RechargeActivity.this, "输入金额不能为空", Toast.LENGTH_SHORT).show();
			}else if (!totalFee.matches("\\d{1,7}")) {
				/*整数元, 乘以100后仍在int范围内*/
				Toast.makeText(RechargeActivity.this, "请输入正确的金额", Toast.LENGTH_SHORT).show();
			}else {
				// The starting intent must carry an extras bundle whose "pay" value is "wx" or
				// "zfb". Any other value sends no request.
				String pay = this.getIntent().getExtras().getString("pay");
				if ("wx".equals(pay)) {
					// Converts yuan to hundredths, so "100" becomes "10000". The seven-digit limit
					// caps the result at 999999900.
					totalFee = ""+Integer.parseInt(totalFee)*100;
					wxPay(subject, body, totalFee, paymentType);
				}else if("zfb".equals(pay)) {
					String subject = "充值";
					String body = "充值";
					String paymentType = "1";
					totalFee = ""+Integer.parseInt(totalFee)*100;
					zfbPay(subject, body, totalFee, paymentType);
				}
				if(dialog != null) dialog.hide();
			}
			break;
		default:
			break;
		}
	}

	 /* 微信充值*/
	public void wxPay(final String subject,final String body,final String totalFee,final String paymentType){
		String url = AppConstants.URL_Server + "/prePayment.json";
		// A POST whose form body comes from getParams below. Gson turns the reply into WxReq.
		StringRequest strRequest = new StringRequest(Method.POST, url, new Listener<String>() {
			@SuppressLint("ShowToast")
			@Override
			public void onResponse(String response) {
				Gson gson = new Gson();
				WxReq bean = gson.fromJson(response, WxReq.class);
				if (bean.errorCode==0) {
					// checkWxClient only offers an install prompt. The code below still builds and
					// sends the request either way.
					checkWxClient();
					req = new PayReq();
					msgApi = WXAPIFactory.createWXAPI(RechargeActivity.this, null);
					req.appId = bean.data.appId;
					req.partnerId = bean.data.partnerId;
					req.prepayId = bean.data.prepayId;
					req.packageValue = bean.data.packageValue;
					req.nonceStr =bean.data.nonceStr;
					req.timeStamp = bean.data.timeStamp;
					// The paymentId is kept in the shared static PersonInfoConstants so code
					// outside this screen can read it.
					PersonInfoConstants.wxPaymentId = bean.data.paymentId;
					req.sign = bean.data.sign;
					
					msgApi.registerApp("YOUR_WX_APP_ID");
					msgApi.sendReq(req);
				}
			}
		}, new Response.ErrorListener() {
			@SuppressLint("ShowToast")
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_SHORT)
						.show();
				System.out.println("response"+error);
			}
		})
				{
					// Volley calls getParams to build the POST form body. userId is read from
					// PersonInfoConstants when the request is sent, not when it is created.
					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						Map<String, String> params = new HashMap<String, String>();
						params.put("userId", PersonInfoConstants.userId);
						params.put("subject", subject);
						params.put("body", body);
						params.put("totalFee", totalFee);
						params.put("paymentType", paymentType);
						return params;
					}

				};
		SingletonRequestQueue.getInstance(this).getRequestQueue().add(strRequest);
	}
	
	public void checkWxClient() {
		// Payment counts as supported only if WeChat is installed and reports an API level at
		// least as high as the threshold below.
		msgApi = WXAPIFactory.createWXAPI(this, null);
		msgApi.registerApp("YOUR_WX_API_KEY");
		// 570425345 为支持支付的最低微信 API 版本
		boolean isPaySupported = msgApi.isWXAppInstalled()&& msgApi.getWXAppSupportAPI() >= 570425345;
		AlertDialog.Builder builder = null;
		if (!isPaySupported) {
			builder = new android.app.AlertDialog.Builder(this);
			if(dialog != null) dialog.hide();
			builder.setTitle("提示");
			builder.setMessage("您没有安装微信或者版本过低,是否前往安装？");
			builder.setPositiveButton("安装",
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,
						int which) {
					try {
						Intent i = new Intent();
						i.setAction("android.intent.action.VIEW");
						// The install button opens the WeChat website with a VIEW intent. Any
						// exception from starting it is caught and printed.
						i.setData(Uri
								.parse("http://weixin.qq.com/"));
						startActivity(i);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
					}
			});
			builder.create().show();
		}
	}
	
	/* 支付宝充值*/
	private void zfbPay(final String subject,final String body,final String totalFee,final String paymentType) {
		String url = AppConstants.URL_Server + "/prePayment.json";
		StringRequest strRequest = new StringRequest(Method.POST, url, new Listener<String>() {
			@SuppressLint("ShowToast")
			@Override
			public void onResponse(String response) {
				System.out.println(response);
				Gson gson = new Gson();
				zfbBean bean = gson.fromJson(response, zfbBean.class);
				if(bean.errorCode==0){
					// Converts hundredths back to yuan for Alipay, so "10000" becomes "100". The
					// integer division loses nothing because onClick always multiplies by 100.
					String totalYuan=""+Integer.parseInt(totalFee)/100;
					ZfbPay.initZfbPay(RechargeActivity.this).pay(subject,body,totalYuan,bean.data);
				}
			}
		}, new Response.ErrorListener() {
			@SuppressLint("ShowToast")
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_SHORT)
						.show();
				System.out.println("response"+error);
			}
		})
				{
					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						Map<String, String> params = new HashMap<String, String>();
						params.put("userId", PersonInfoConstants.userId);
						params.put("subject", subject);
						params.put("body", body);
						params.put("totalFee", totalFee);
						params.put("paymentType", paymentType);
						return params;
					}

				};
		SingletonRequestQueue.getInstance(this).getRequestQueue().add(strRequest);
	}
	
}
