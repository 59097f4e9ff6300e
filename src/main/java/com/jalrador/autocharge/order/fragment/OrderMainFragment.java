package com.jalrador.autocharge.order.fragment;

import com.jalrador.autocharge.common.constants.AppConstants;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalrador.autocharge.R;
import com.jalrador.autocharge.base.activity.MainActivity;
import com.jalrador.autocharge.base.beanfactory.SingletonRequestQueue;
import com.jalrador.autocharge.base.json.GsonRequest;
import com.jalrador.autocharge.base.json.JsonResponse;
import com.jalrador.autocharge.order.model.vo.OrderVo;
import com.jalrador.autocharge.order.task.ChargingTask;
import com.jalrador.autocharge.order.task.GetOrderInfoTask;
import com.jalrador.autocharge.order.view.OrderBaseView;
import com.jalrador.autocharge.order.view.OrderBookedView;
import com.jalrador.autocharge.order.view.OrderChargingView;
import com.jalrador.autocharge.order.view.OrderConfirmView;
import com.google.gson.reflect.TypeToken;

/**
 * Shows the order view matching the deal status; while charging it runs a 1-second battery task
 * and a 5-second order refresh task.
 */
public class OrderMainFragment extends Fragment implements View.OnClickListener, ChargingTask.IChargingTask,
		GetOrderInfoTask.IOrderInfoTask {

	private MainActivity mainActivity;
	private OrderVo orderInfo;

	private ChargingTask chargingTask;
	private GetOrderInfoTask getOrderInfoTask;  
	
	private RequestQueue mQueue; // 网络请求队列

	View mView;

	/**
	 * Stays null until the first non-zero status in 1, 3 or 4 arrives, so updateView is never
	 * reached before a view exists.
	 */
	private OrderBaseView currentView; // store current visible OrderView

	/**
	 * Starts at 0, which renderView treats as invalid, so the first valid status always builds a
	 * view.
	 */
	private int currentState;

	public final static int STATUS_BOOKED = 1;
	public final static int STATUS_CANCELED = 2;
	public final static int STATUS_CHARGING = 3;
	public final static int STATUS_CONFIREM = 4;

	private static final String getOrderInfoUrl = AppConstants.URL_Server + "/queryChargeDeal.json?dealId=5";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainActivity = (MainActivity) getActivity();
		// 多次请求在单一队列中等待，单例模式，复用一个队列
		mQueue = SingletonRequestQueue.getInstance(getActivity())
				.getRequestQueue();
		mView = inflater.inflate(R.layout.order_main_fragment, null);
		return mView;
	}

	@Override
	public void onStart() {
		super.onStart();
		mainActivity.showLoadingProcess();
		getOrderInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.booked_open_gate_btn:
			mainActivity.showLoadingProcess();
			// The charging view replaces the booked view even before the server reports the
			// charging status.
			renderView(STATUS_CHARGING); // switch to charging state
			break;
		}
	}

	/**
	 * use the given status to decide which OrderView will be shown
	 */
	private void renderView(int state) {

		if (state == 0) { // invalid order status
			mainActivity.hideLoadingProcess();
			Toast.makeText(getActivity(), "订单数据出错", Toast.LENGTH_SHORT).show();
		} else {
			// Only a status change rebuilds the view and its tasks; repeated polls with the same
			// status just refresh the data.
			if (state != currentState) { // status changed, switch view
				// hide current view
				if (currentView != null) {
					currentView.hideView();
				}
				switch (state) {
				case STATUS_BOOKED:
					currentView = new OrderBookedView(mView);
					break;
				case STATUS_CHARGING:
					currentView = new OrderChargingView(mView);
					chargingTask = new ChargingTask(this);  // begin update battery
					getOrderInfoTask = new GetOrderInfoTask(getActivity(), this);  // begin update order data
					break;
				case STATUS_CONFIREM:
					currentView = new OrderConfirmView(mView);
					break;
				// Values like STATUS_CANCELED have no view: the previous one stays hidden and
				// currentState unchanged, and only the loading dialog is taken away.
				default:
					mainActivity.hideLoadingProcess();
					return;
				}
				currentView.initClickListener(this);
				currentView.showView();
				// un register charging task
				if (currentState == STATUS_CHARGING) {
					destroyTask();
				}
				
				currentState = state;
			}
			currentView.updateView(orderInfo);  // update OrderView data
			mainActivity.hideLoadingProcess();
		}
	}

	public void handleResponse(JsonResponse<OrderVo> response) {
		if (response.getErrorCode() == 0) { // successful
			orderInfo = response.getData();  // update order data
			int status = orderInfo.getDealStatus();
			renderView(status);
		} else {
			mainActivity.hideLoadingProcess();
			Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * create a get bill info request and add to request queue
	 */
	private void getOrderInfo() {
		GsonRequest<JsonResponse<OrderVo>> gReq = new GsonRequest<JsonResponse<OrderVo>>(
				Request.Method.GET, getOrderInfoUrl,
				new TypeToken<JsonResponse<OrderVo>>() {
				}.getType(),getOrderInfoListener(), getOrderInfoError());
		gReq.setTag(this);
		mQueue.add(gReq);
	}

	private Response.Listener<JsonResponse<OrderVo>> getOrderInfoListener() {
		return new Response.Listener<JsonResponse<OrderVo>>() {
			@Override
			public void onResponse(JsonResponse<OrderVo> response) {
				handleResponse(response);
			}
		};
	}

	private Response.ErrorListener getOrderInfoError() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				mainActivity.hideLoadingProcess();
				Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
			}
		};
	}

	@Override
	public void chargingTaskCallback(int battery) {
		if (currentState == STATUS_CHARGING) {
			// The cast is only valid because currentState is STATUS_CHARGING exactly when
			// currentView is an OrderChargingView.
			OrderChargingView view = (OrderChargingView)currentView;  // cast to sub class
			view.setBatteryProcess(battery);
		}
	
	}

	@Override
	public void getOrderInfoCallback(JsonResponse<OrderVo> response) {
		handleResponse(response);
	}
	
	private void destroyTask() {
		if (chargingTask != null) {
			chargingTask.destroy();
		}
		if (getOrderInfoTask != null) {
			getOrderInfoTask.destroy();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops both schedulers so no further callbacks reach this fragment after it is destroyed.
		destroyTask(); // deregister task
		mQueue.cancelAll(this); // an answer still on its way reaches no destroyed fragment
		Log.e("=====", "=======");

	}
}
