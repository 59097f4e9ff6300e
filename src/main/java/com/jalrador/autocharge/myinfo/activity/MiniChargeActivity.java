/*
 * Lets the user enter a six-digit module code, see its fee rates, pick a charge limit and submit a
 * charging order to the server. Typing drives the flow: the text watcher shows or hides the clear
 * button and, when exactly six characters are present, calls getDataByMiniCode, whose response
 * fills the electricity and service rate labels. The picker dialog sets the shared degree field.
 * The confirm button checks the code with checkParams and passes degree times 1000 to
 * createMiniDeal. Both requests go through the shared Volley queue and keep the loading dialog up
 * until a response or error arrives. createMiniDeal turns each server errorCode into a dialog, a
 * pay prompt or a toast.
 */
package com.jalrador.autocharge.myinfo.activity;

import com.jalrador.autocharge.common.constants.AppConstants;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dtr.zxing.activity.CaptureActivity;
import com.jalrador.autocharge.R;
import com.jalrador.autocharge.base.activity.MainActivity1;
import com.jalrador.autocharge.base.beanfactory.SingletonRequestQueue;
import com.jalrador.autocharge.base.ui.TopBar;
import com.jalrador.autocharge.myinfo.constant.PersonInfoConstants;
import com.jalrador.autocharge.myinfo.model.CheckStation;
import com.jalrador.autocharge.myinfo.util.StringUtils;
import com.jalrador.autocharge.myinfo.view.GoToPayDialog;
import com.jalrador.autocharge.myinfo.view.LoadingDialog;
import com.jalrador.autocharge.myinfo.view.TimePickerDialog;
import com.jalrador.autocharge.myinfo.view.TipDialog;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class MiniChargeActivity extends Activity implements OnClickListener
{

	private TopBar topbar;
	private Button btn;
	private View timePickerLay;
	private TextView switchToDtr;
	private TextView hasNet;
	private EditText et;
	private TextView electricityCostTv;
	private TextView serviceCostTv;
	private TextView degreeTv;
	private TextView degreeUnitTv;
	private TextView clearBtn;
	/**
	 * Charge limit from the picker, in the whole units shown in degreeTv; 0 pairs with the
	 * full-charge label, and it stays 0 until the picker's confirm button sets it.
	 */
	public int degree;
	/**
	 * One loading dialog shared by both requests; each response and error path of
	 * getDataByMiniCode and createMiniDeal dismisses it.
	 */
	private LoadingDialog dialog;
	/**
	 * Electricity rate from the last successful fee lookup, kept after the labels are reset to the
	 * placeholder.
	 */
	public double electricityCost;
	public double serviceCost;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.myinfo_mini_charge_fragment);
		initView();
		initListener();
		// initData runs after initListener, so setting the code from the intent extra fires the
		// TextWatcher, and a six-character code there starts the fee lookup at once.
		initData();
		super.onCreate(savedInstanceState);
	}

	private void initView()
	{
		timePickerLay = findViewById(R.id.myinfo_mini_charge_activity_timePicker_id);
		et = (EditText) findViewById(R.id.myinfo_mini_charge_activity_code_id);
		switchToDtr = (TextView) findViewById(R.id.myinfo_mini_charge_activity_switch_to_dtr_btn_id);
		electricityCostTv = (TextView) findViewById(R.id.myinfo_mini_charge_activity_charge_electricity_id);
		serviceCostTv = (TextView) findViewById(R.id.myinfo_mini_charge_activity_charge_service_id);
		degreeTv = (TextView) findViewById(R.id.myinfo_mini_charge_activity_dushu_id);
		degreeUnitTv = (TextView) findViewById(R.id.myinfo_mini_charge_activity_dushu1_id);
		hasNet = (TextView) findViewById(R.id.myinfo_mini_charge_activity_hasNet_id);
		clearBtn = (TextView) findViewById(R.id.myinfo_mini_charge_activity_clear_id);
		et.setInputType(InputType.TYPE_CLASS_NUMBER);
		btn = (Button) findViewById(R.id.myinfo_mini_charge_activity_confirm__btn_id);
		topbar = (TopBar) findViewById(R.id.myinfo_mini_charge_activity_topbar_id);
	}

	private void initData()
	{
		// Created before the code is set below, because a six-character code fires the watcher,
		// which calls dialog.show() inside getDataByMiniCode.
		dialog = new LoadingDialog(this);
		if (getIntent().getExtras() != null)
		{
			// The passed-in module code is read from the extra key "str".
			String moduleCode = getIntent().getExtras().getString("str");
			et.setText(moduleCode);

		}
		topbar.initTitle("小绿人充电");
		topbar.setBackBtnContent("扫一扫");
	}

	private void initListener()
	{
		// The top bar's left button only closes this screen; initData gives it its label.
		topbar.setBackBtnListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		btn.setOnClickListener(this);
		clearBtn.setOnClickListener(this);
		timePickerLay.setOnClickListener(this);
		switchToDtr.setOnClickListener(this);
		// All work is done in onTextChanged, which also fires for programmatic setText calls, such
		// as the clear button and initData.
		et.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
				if (s.length() != 0)
				{
					clearBtn.setVisibility(View.VISIBLE);
				}
				else
				{
					clearBtn.setVisibility(View.GONE);
				}
				// A lookup starts only at exactly six characters, and the input type limits entry
				// to digits. Any other length, including an empty field after clearing, puts the
				// placeholder back in both rate labels, so they do not keep the rates of an
				// earlier code.
				if (s.length() == 6)
				{
					getDataByMiniCode(s.toString());
				}
				else
				{
					electricityCostTv.setText("xxx元/度");
					serviceCostTv.setText("xxx元/度");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});
	}

	/**
	 * Sends a GET for the fee policy of the given code on the shared queue. Volley delivers the
	 * response on the main thread, so the labels are updated directly there.
	 */
	public void getDataByMiniCode(String moduleCode)
	{
		dialog.show();
		String url = AppConstants.URL_Server + "/listFeePolicyByModuleCode.json?moduleCode="
				+ moduleCode;
		StringRequest strRequest = new StringRequest(Method.GET, url,
				new Listener<String>()
				{

					@SuppressLint({ "ShowToast", "ShowToast" })
					@Override
					public void onResponse(String response)
					{
						dialog.dismiss();
						Gson gson = new Gson();
						CheckStation cs = gson.fromJson(response,
								CheckStation.class);
						System.out.println(response);
						// errorCode 0 means the code exists; any other value shows the "code does
						// not exist" tip and leaves the labels unchanged.
						if (cs.errorCode == 0)
						{
							// Element 1 of data is read as the electricity fee and element 0 as
							// the service fee, each as rate divided by unit, times 10. For
							// example, rate 20 and unit 10 give 20.0, shown as 20.0元/度.
							electricityCost = cs.data.get(1).rate
									/ cs.data.get(1).unit * 10;
							electricityCostTv.setText(electricityCost + "元/度");
							serviceCost = cs.data.get(0).rate
									/ cs.data.get(0).unit * 10;
							serviceCostTv.setText(serviceCost + "元/度");
						}
						else
						{
							TipDialog.Builder builder = new TipDialog.Builder(
									MiniChargeActivity.this);
							builder.setMessage("迷你冲编号不存在！！！");
							builder.setTitle("提示");
							builder.setPositiveButton("确定",
									new DialogInterface.OnClickListener()
									{
										@Override
										public void onClick(
												DialogInterface dialog,
												int which)
										{
											dialog.dismiss();
										}
									});
							builder.create().show();
						}

					}
				}, new Response.ErrorListener()
				{

					@SuppressLint({ "ShowToast", "ShowToast" })
					@Override
					public void onErrorResponse(VolleyError error)
					{
						// A network failure only closes the loading dialog, so the rate labels
						// keep the placeholder.
						System.out.println("response" + error);
						dialog.dismiss();
					}
				});
		// 发送请求
		SingletonRequestQueue.getInstance(this).getRequestQueue()
				.add(strRequest);
	}

	/**
	 * Submits the order as a GET with the code, user id and maximum electricity. The response is
	 * split by errorCode into success, a pay prompt, a server message, or a generic failure.
	 */
	public void createMiniDeal(String userId, String moduleCode,
			String maxElectricity)
	{
		dialog.show();
		String url = AppConstants.URL_Server + "/addMiniDeal.json?moduleCode="
				+ moduleCode
				+ "&userId="
				+ userId
				+ "&maxElectricity="
				+ maxElectricity;
		StringRequest strRequest = new StringRequest(Method.GET, url,
				new Listener<String>()
				{

					@SuppressLint({ "ShowToast", "ShowToast" })
					@Override
					public void onResponse(String response)
					{
						dialog.dismiss();
						try
						{
							JSONObject obj = new JSONObject(response);
							int errorCode = obj.getInt("errorCode");
							if (errorCode == 0)
							{
								// data holds the frozen amount as an integer string in hundredths;
								// for example "5000" becomes 50.0, shown in the message.
								double frozenAmount = Integer.parseInt(obj
										.getString("data")) / 100.0;
								TipDialog.Builder builder = new TipDialog.Builder(
										MiniChargeActivity.this);
								builder.setMessage("设备已通电,电源线连接到你的爱车后即可开始充电"
										+ "\n\n你的账户资金冻结" + frozenAmount + "元，充完电后，多退少补");
								builder.setTitle("请开始充电");
								builder.setPositiveButton("关闭",
										new DialogInterface.OnClickListener()
										{
											@Override
											public void onClick(
													DialogInterface dialog,
													int which)
											{
												dialog.dismiss();
												// Closing the success dialog moves on to
												// MainActivity1.
												startActivity(new Intent(
														MiniChargeActivity.this,
														MainActivity1.class));
											}
										});
								builder.create().show();
							}
							else if (errorCode == -3001)
							{
								String msg = obj.getString("msg");
								GoToPayDialog payDialog = new GoToPayDialog(
										MiniChargeActivity.this);
								payDialog.setText(msg);
								payDialog.setClickToPayListener(listener);
								payDialog.show();
							}
							else if (errorCode == -2002)
							{
								String msg = obj.getString("msg");
								TipDialog.Builder builder = new TipDialog.Builder(
										MiniChargeActivity.this);
								builder.setMessage(msg);
								builder.setTitle("提示");
								builder.setPositiveButton("我知道了",
										new DialogInterface.OnClickListener()
										{
											@Override
											public void onClick(
													DialogInterface dialog,
													int which)
											{
												dialog.dismiss();
											}
										});
								builder.create().show();
							}
							else if (errorCode == -2003)
							{
								String msg = obj.getString("msg");
								TipDialog.Builder builder = new TipDialog.Builder(
										MiniChargeActivity.this);
								builder.setMessage(msg);
								builder.setTitle("提示");
								builder.setPositiveButton("我知道了",
										new DialogInterface.OnClickListener()
										{
											@Override
											public void onClick(
													DialogInterface dialog,
													int which)
											{
												dialog.dismiss();
											}
										});
								builder.create().show();
							}
							else if (errorCode == -2004)
							{
								String msg = obj.getString("msg");
								TipDialog.Builder builder = new TipDialog.Builder(
										MiniChargeActivity.this);
								builder.setMessage(msg);
								builder.setTitle("提示");
								builder.setPositiveButton("我知道了",
										new DialogInterface.OnClickListener()
										{
											@Override
											public void onClick(
													DialogInterface dialog,
													int which)
											{
												dialog.dismiss();
											}
										});
								builder.create().show();
							}
							else
							{
								TipDialog.Builder builder = new TipDialog.Builder(
										MiniChargeActivity.this);
								builder.setMessage("预约失败！！！");
								builder.setTitle("提示");
								builder.setPositiveButton("我知道了",
										new DialogInterface.OnClickListener()
										{
											@Override
											public void onClick(
													DialogInterface dialog,
													int which)
											{
												dialog.dismiss();
											}
										});
								builder.create().show();
							}
						}
						catch (JSONException e)
						{
							e.printStackTrace();
							Toast.makeText(MiniChargeActivity.this, "预约失败！！！", Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener()
				{
					@SuppressLint({ "ShowToast", "ShowToast" })
					@Override
					public void onErrorResponse(VolleyError error)
					{
						dialog.dismiss();
						Toast.makeText(MiniChargeActivity.this, "预约失败！！！", Toast.LENGTH_SHORT).show();
					}
				});
		// 20-second first timeout, one retry, and multiplier 1, so Volley grows the retry timeout
		// by 20000 × 1 to 40 seconds. Only this order request sets a policy; the fee lookup keeps
		// the queue default.
		strRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1,
				1f));
		// 发送请求
		SingletonRequestQueue.getInstance(this).getRequestQueue()
				.add(strRequest);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.myinfo_mini_charge_activity_timePicker_id:
			int initTens;
			int initUnits;
			// degreeTv holds either the full-charge label or a number. A number is split into
			// digits for the picker's start position, e.g. 25 gives tens 2 and units 5; the label
			// starts the picker at 0 and 0.
			if (!"充满即止".equals(degreeTv.getText().toString()))
			{
				int degreeNum = Integer.parseInt(degreeTv.getText().toString());
				initTens = degreeNum / 10;
				initUnits = degreeNum % 10;
			}
			else
			{
				initTens = 0;
				initUnits = 0;
			}
			final TimePickerDialog.Builder builder = new TimePickerDialog.Builder(
					this, initTens, initUnits);
			builder.setTitle("自定义充电度数");

			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// du1 and du2 are the picked tens and units digits as strings; "2" and
							// "5" give 25. A result of 0 shows the full-charge label and hides the
							// unit text.
							degree = Integer.parseInt(builder.du1) * 10
									+ Integer.parseInt(builder.du2);
							if (degree == 0)
							{
								degreeTv.setText("充满即止");
								degreeUnitTv.setVisibility(View.GONE);
							}
							else
							{
								degreeTv.setText(degree + "");
								degreeUnitTv.setVisibility(View.VISIBLE);
							}
							dialog.dismiss();

						}
					});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
			{

				@Override
				public void onClick(DialogInterface dialog, int which)
				{

					dialog.dismiss();

				}

			});

			Dialog pickerDialog = builder.create();
			// Anchors the picker at the bottom of the screen.
			pickerDialog.getWindow().setGravity(Gravity.BOTTOM);
			pickerDialog.show();

			break;

		case R.id.myinfo_mini_charge_activity_confirm__btn_id:
			if (checkParams())
			{
				// degree is scaled by 1000 for maxElectricity, e.g. 25 is sent as "25000" and 0 as
				// "0".
				createMiniDeal(PersonInfoConstants.userId, et.getText()
						.toString(), degree * 1000 + "");
			}
			break;
		case R.id.myinfo_mini_charge_activity_clear_id:
			// Clearing fires the watcher, which hides this button and resets both rate labels.
			et.setText("");
			break;
		case R.id.myinfo_mini_charge_activity_switch_to_dtr_btn_id:
			// Opens the scanner screen on top of this one without finishing it.
			Intent intent = new Intent();
			intent.setClass(this, CaptureActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 检查参数
	 */
	private boolean checkParams()
	{
		// The blank check comes first, then the exact length of 6; each failure shows its own
		// toast and returns false.
		boolean result = false;
		if (StringUtils.isBlank(et.getText().toString()))
		{
			Toast.makeText(this, "设备编号不能为空", Toast.LENGTH_SHORT).show();
		}
		else if (et.getText().toString().length() != 6)
		{
			Toast.makeText(this, "请输入6位数的设备编号", Toast.LENGTH_SHORT).show();
		}
		else
		{
			result = true;
		}
		return result;
	}

	/**
	 * Forwards the payment type chosen in GoToPayDialog to RechargeActivity under the extra key
	 * "pay".
	 */
	private GoToPayDialog.ClickToPayListener listener = new GoToPayDialog.ClickToPayListener()
	{
		@Override
		public void pay_click(String payType)
		{
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("pay", payType);
			intent.putExtras(bundle);
			intent.setClass(MiniChargeActivity.this, RechargeActivity.class);
			startActivity(intent);
		}
	};
	
}
