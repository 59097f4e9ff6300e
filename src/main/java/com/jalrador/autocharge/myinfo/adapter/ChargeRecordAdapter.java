/*
 * Binds charge-record rows, each a Map with dealStatus, dealId, moduleCode and display fields,
 * into list items whose action button depends on the status. It also sends the chosen pile
 * operation to the server. A confirmed button tap builds a miniPileOperation URL for the row's
 * dealId and hands it to getData. getData shows the shared loading dialog, issues a Volley GET
 * through the app-wide request queue and turns the JSON reply's errorCode into a tip dialog, a pay
 * prompt or a toast. The pay prompt's callback then opens RechargeActivity with the amount string
 * it receives.
 */
package com.jalrador.autocharge.myinfo.adapter;

import com.jalrador.autocharge.common.constants.AppConstants;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalrador.autocharge.R;
import com.jalrador.autocharge.base.beanfactory.SingletonRequestQueue;
import com.jalrador.autocharge.myinfo.activity.RechargeActivity;
import com.jalrador.autocharge.myinfo.view.GoToPayDialog;
import com.jalrador.autocharge.myinfo.view.LoadingDialog;
import com.jalrador.autocharge.myinfo.view.TipDialog;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeRecordAdapter extends MyAdapter<Map> {

	/**
	 * One loading dialog per adapter, shared by every request it sends; each request shows it at
	 * the start and hides it in both the response and the error callback.
	 */
	private LoadingDialog dialog;
	/**
	 * Set from each reply just before it is read in onResponse, so no later request depends on its
	 * earlier value.
	 */
	private String errorCode;
	/**
	 * The same Context the superclass keeps as ct; here it is used for the pay dialog and for
	 * starting RechargeActivity.
	 */
	private Context context;

	public ChargeRecordAdapter(List<Map> list, Context ct) {
		super(list, ct);
		dialog = new LoadingDialog(ct);
		context = ct;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(this.ct);
		ViewHold viewHold = null;
		// a new item view is inflated on every call
		if (true) {
			viewHold = new ViewHold();
			convertView = inflater.inflate(
					R.layout.myinfo_charge_record_item, null);
			viewHold.image = (ImageView) convertView
					.findViewById(R.id.myinfo_charge_record_image_id);
			viewHold.chargeStatus = (TextView) convertView
					.findViewById(R.id.myinfo_charge_record_status_id);
			viewHold.time = (TextView) convertView
					.findViewById(R.id.myinfo_charge_record_time_id);
			viewHold.orderNo = (TextView) convertView
					.findViewById(R.id.myinfo_charge_record_orderno_id);
			viewHold.money = (TextView) convertView
					.findViewById(R.id.myinfo_charge_record_money_id);
			viewHold.address = (TextView) convertView
					.findViewById(R.id.myinfo_charge_record_address_id);
			viewHold.dusu = (TextView) convertView
					.findViewById(R.id.myinfo_charge_record_dusu_id);
			viewHold.action = (Button) convertView
					.findViewById(R.id.myinfo_charge_record_action_id);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}

		// Read once and captured by the re-order listeners below, so the confirmation message
		// names the switch of the row that was tapped.
		final String moduleCode = (String) list.get(position).get("moduleCode");

		// Statuses 1 and 3 share the charging look and a button whose confirmed tap sends
		// operation=0. Statuses 99 and 7 both send operation=2 and differ only in colour, icon and
		// status text. Any other status leaves the status views and the button as the freshly
		// inflated layout has them, with no click listener.
		if ("1".equals(list.get(position).get("dealStatus"))
				|| "3".equals(list.get(position).get("dealStatus"))) {
			viewHold.chargeStatus.setTextColor(this.ct.getResources().getColor(
					R.color.myinfo_charge_record_charging_color));
			viewHold.chargeStatus.setText("充电中");
			viewHold.image
					.setBackgroundResource(R.drawable.g_charge_record_charging);
			viewHold.action.setText("断电");

			// Copied into a final local because the anonymous listeners can capture only final
			// locals, and they run after getView has returned.
			final String dealId = (String) list.get(position).get("dealId");
			viewHold.action.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					TipDialog.Builder builder = new TipDialog.Builder(ct);
					builder.setMessage("让你的爱车结束通电!!!");
					builder.setTitle("提示");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// For example, dealId 42 gives URL_Server +
									// "/miniPileOperation.json?dealId=42&operation=0".
									final String url = AppConstants.URL_Server + "/miniPileOperation.json?dealId="
											+ dealId + "&operation=0";
									getData(url);
								}
							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				}
			});
		} else if ("99".equals(list.get(position).get("dealStatus"))) {
			viewHold.chargeStatus.setTextColor(this.ct.getResources()
					.getColor(R.color.myinfo_charge_record_charged_color));
			viewHold.image
					.setBackgroundResource(R.drawable.g_charge_record_charged);
			viewHold.chargeStatus.setText("完成");
			viewHold.action.setText("再次下单");

			final String dealId = (String) list.get(position).get("dealId");
			viewHold.action.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					TipDialog.Builder builder = new TipDialog.Builder(ct);
					builder.setMessage("确定使用开关" + moduleCode + "再次充电吗？");
					builder.setTitle("提示");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// Same request as the charging branch but with operation=2 and
									// the same row's dealId.
									final String url = AppConstants.URL_Server + "/miniPileOperation.json?dealId="
											+ dealId + "&operation=2";
									getData(url);
								}
							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				}
			});
		} else if ("7".equals(list.get(position).get("dealStatus"))) {
			viewHold.chargeStatus.setTextColor(this.ct.getResources().getColor(
					R.color.myinfo_charge_record_cancel_color));
			viewHold.image.setBackgroundResource(R.drawable.g_cancel);
			viewHold.chargeStatus.setText("已取消");
			viewHold.action.setText("再次下单");
			final String dealId = (String) list.get(position).get("dealId");
			viewHold.action.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					TipDialog.Builder builder = new TipDialog.Builder(ct);
					builder.setMessage("确定使用开关" + moduleCode + "再次充电吗？");
					builder.setTitle("提示");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									final String url = AppConstants.URL_Server + "/miniPileOperation.json?dealId="
											+ dealId + "&operation=2";
									getData(url);
								}
							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				}
			});
		}

		// Each value is cast to CharSequence, so the map must hold strings under these keys; a
		// missing key sets null text, which TextView shows as empty.
		viewHold.time.setText((CharSequence) list.get(position).get("time"));
		viewHold.orderNo.setText((CharSequence) list.get(position).get("orderNo"));
		viewHold.money.setText((CharSequence) list.get(position).get("money"));
		// String concatenation turns a missing address or moduleCode into the text "null";
		// moduleCode follows padding spaces and a label.
		viewHold.address.setText((CharSequence) list.get(position).get("address")
				+ "            编号:" + list.get(position).get("moduleCode"));
		viewHold.dusu.setText((CharSequence) list.get(position).get("dusu"));
		return convertView;
	}

	/**
	 * Holds the row's child views for one binding pass and is stored as the new row view's tag.
	 */
	public class ViewHold {
		public ImageView image;
		public TextView chargeStatus;
		public TextView orderNo;
		public TextView time;
		public TextView money;
		public TextView address;
		public TextView dusu;
		public Button action;
	}

	/**
	 * Volley delivers both listeners on the main thread, which lets them show dialogs and toasts
	 * directly.
	 */
	public void getData(String url) {
		dialog.show();
		StringRequest strRequest = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					@SuppressLint("ShowToast")
					public void onResponse(String response) {
						try {
							// Hidden first so the loading dialog goes away on every reply,
							// including one whose body fails to parse.
							dialog.hide();
							JSONObject jsonObject = new JSONObject(response);
							// getString throws JSONException when errorCode is absent, which lands
							// in the catch below and shows the failure toast.
							errorCode = jsonObject.getString("errorCode");
							if (errorCode.equals("0")) {
							
								TipDialog.Builder successBuilder=new TipDialog.Builder(ct);
								successBuilder.setMessage("操作成功");
								successBuilder.setTitle("温馨提示");
								successBuilder.setPositiveButton("关闭",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												}
										});
								successBuilder.create().show();
							} else {
								TipDialog.Builder builder = new TipDialog.Builder(
										ct);
								// msg is read before the switch, so a nonzero reply without msg
								// goes to the failure toast even for codes that never use it.
								String msg = jsonObject.getString("msg");

								// Success is tested as the string "0"; other codes are parsed
								// here. Codes -2001 to -2004 and -5001 each show a fixed message,
								// and -3001 opens the pay dialog with the server's msg. Any other
								// code shows nothing.
								switch (Integer.parseInt(errorCode)) {
								case -2001:
									builder.setMessage("该编号不存在");
									builder.setTitle("温馨提示");
									builder.setNegativeButton("我知道了",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();

												}
											});
									builder.create().show();
									break;
								case -2002:
									builder.setMessage("该充电桩正在被他人使用中");
									builder.setTitle("温馨提示");
									builder.setNegativeButton("我知道了",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();

												}
											});
									builder.create().show();
									break;
								case -2003:
									builder.setMessage("订单已创建，请充电");
									builder.setTitle("温馨提示");
									builder.setNegativeButton("我知道了",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();

												}
											});
									builder.create().show();
									break;
								case -2004:
									builder.setMessage("您的车正在充电中，请勿重复下单");
									builder.setTitle("温馨提示");
									builder.setNegativeButton("我知道了",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();

												}
											});
									builder.create().show();
									break;
								case -3001:
									// Wired to the listener field, so the dialog's pay callback
									// opens RechargeActivity.
									GoToPayDialog payDialog = new GoToPayDialog(
											context);
									payDialog.setText(msg);
									payDialog.setClickToPayListener(listener);
									payDialog.show();
									break;

								case -5001:

									builder.setMessage("预约失败");
									builder.setTitle("温馨提示");
									builder.setNegativeButton("我知道了",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();

												}
											});
									builder.create().show();
									break;
								default:
									break;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(ct, "操作失败", Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@SuppressLint("ShowToast")
					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.hide();
						Toast.makeText(ct, "操作失败", Toast.LENGTH_SHORT).show();
						System.out.println("response" + error);
					}
				});
		// Volley's DefaultRetryPolicy: a 20000 ms timeout, one retry and a backoff multiplier of
		// 1.0. The multiplier adds 100% of the current timeout before the retry, so the second
		// attempt waits 40000 ms.
		strRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));

		// Adding to the shared queue dispatches the request; the listeners above run when it
		// completes or fails.
		SingletonRequestQueue.getInstance(this.ct).getRequestQueue()
				.add(strRequest);
	}


	/**
	 * Receives the amount string from GoToPayDialog and passes it to RechargeActivity as the "pay"
	 * extra. Starting an activity from a non-Activity Context needs FLAG_ACTIVITY_NEW_TASK, so
	 * context is expected to be an Activity.
	 */
	private GoToPayDialog.ClickToPayListener listener=new GoToPayDialog.ClickToPayListener() {
		@Override
		public void pay_click(String pay) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("pay", pay);
			intent.putExtras(bundle);
			intent.setClass(context,
					RechargeActivity.class);

			context.startActivity(intent);
		}
	};


}
