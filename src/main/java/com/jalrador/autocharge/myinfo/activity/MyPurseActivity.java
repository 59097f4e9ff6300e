/*
 * Shows the wallet balance and opens the transaction details or recharge choice screens. The
 * balance label first shows the cached PersonInfoConstants.balance. Each onResume then asks the
 * server for the current user's balance. On errorCode 0 it converts the amount from hundredths,
 * writes it back to the shared cached value and redraws the label.
 */
package com.jalrador.autocharge.myinfo.activity;

import com.jalrador.autocharge.common.constants.AppConstants;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalrador.autocharge.R;
import com.jalrador.autocharge.base.beanfactory.SingletonRequestQueue;
import com.jalrador.autocharge.base.ui.TopBar;
import com.jalrador.autocharge.myinfo.constant.PersonInfoConstants;
import com.jalrador.autocharge.myinfo.view.LoadingDialog;

import org.json.JSONObject;

/**
 * description : 我的钱包界面
 *
 */
public class MyPurseActivity extends Activity implements OnClickListener
{

	private View detailsLay;
	private TopBar topBar;
	private Button btn;
	private TextView money;
	private LoadingDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.setContentView(R.layout.myinfo_purse_activity);
		// 加载对话框
		dialog = new LoadingDialog(this);
		initView();
		// Shows the cached balance at once, before the network refresh started in onResume
		// returns.
		initData();
		initListener();
		super.onCreate(savedInstanceState);
	}

	private void initListener()
	{
		detailsLay.setOnClickListener(this);
		btn.setOnClickListener(this);
	}

	private void initView()
	{
		detailsLay = super.findViewById(R.id.myinfo_purse_activity_details_lay_id);
		btn = (Button) super.findViewById(R.id.myinfo_purse_recharge_id);
		topBar = (TopBar) super
				.findViewById(R.id.myinfo_purse_activity_topbar_id);
		topBar.initBackBtn(-1, new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				MyPurseActivity.this.finish();
			}
		});
		topBar.setBackBtnContent("我的");
		topBar.initTitle("钱包");
		money = (TextView) super.findViewById(R.id.myinfo_mypurse_money_id);
	}

	private void initData()
	{
		money.setText("" + PersonInfoConstants.balance);
	}

	@Override
	protected void onResume()
	{
		// onResume runs on first display and on return from the details or recharge screens, so a
		// recharge shows up when the user comes back. It passes false, so no loading dialog
		// appears.
		String url = AppConstants.URL_Server + "/queryUserBalance.json?userId="
				+ PersonInfoConstants.userId;
		getMoney(url, false);
		super.onResume();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.myinfo_purse_activity_details_lay_id:
			// 交易明细
			Intent intent1 = new Intent(this, TransactionDetailsActivity.class);
			startActivity(intent1);
			break;
		case R.id.myinfo_purse_recharge_id:
			// 选择充值页面
			Intent intent = new Intent();
			intent.setClass(this, ChoosePayActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	/**
	 * isNeedLoadingDialog decides whether the loading dialog is shown and later dismissed; it is
	 * final so both inner listeners can read it.
	 */
	private void getMoney(String url, final boolean isNeedLoadingDialog)
	{
		if (isNeedLoadingDialog && dialog != null)
		{
			dialog.show();
		}
		StringRequest strRequest = new StringRequest(Method.GET, url,
				new Listener<String>()
				{

					@SuppressLint({ "ShowToast" })
					@Override
					public void onResponse(String response)
					{
						if (isNeedLoadingDialog && dialog != null)
						{
							dialog.dismiss();
						}
						try
						{
							JSONObject obj = new JSONObject(response);
							int errorCode = obj.getInt("errorCode");
							if (errorCode == 0)
							{
								// data is in hundredths, e.g. 1234 becomes 12.34. A nonzero
								// errorCode or a parse failure leaves both the cache and the label
								// unchanged.
								PersonInfoConstants.balance = obj.getDouble("data") / 100;
								money.setText("" + PersonInfoConstants.balance);
							}
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener()
				{
					@SuppressLint("ShowToast")
					@Override
					public void onErrorResponse(VolleyError error)
					{
						// A network failure only closes the dialog, if one was shown, so the label
						// keeps its previous balance.
						if (isNeedLoadingDialog && dialog != null)
						{
							dialog.dismiss();
						}
					}
				});
				
		// 发送请求
		SingletonRequestQueue.getInstance(this).getRequestQueue()
				.add(strRequest);
	}
}
