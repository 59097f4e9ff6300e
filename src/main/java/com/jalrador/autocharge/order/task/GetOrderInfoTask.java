/*
 * Polls the order-info endpoint. One prebuilt GET request is added to the shared Volley queue one
 * second after construction and then every five seconds. Each parsed response is posted to the
 * main looper and passed to IOrderInfoTask.getOrderInfoCallback. destroy() stops the schedule and
 * cancels pending requests, so the owner must call it to end polling.
 */
package com.jalrador.autocharge.order.task;

import com.jalrador.autocharge.common.constants.AppConstants;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalrador.autocharge.base.beanfactory.SingletonRequestQueue;
import com.jalrador.autocharge.base.json.GsonRequest;
import com.jalrador.autocharge.base.json.JsonResponse;
import com.jalrador.autocharge.order.model.vo.OrderVo;
import com.google.gson.reflect.TypeToken;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class GetOrderInfoTask {
	
	private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

	private RequestQueue mQueue; // 网络请求队列
	private Context context;
	GsonRequest<JsonResponse<OrderVo>> gReq;
	
	private static final int MESSAGE_ORDER_INFO = 1;
	
	private static final String getOrderInfoUrl = AppConstants.URL_Server + "/queryChargeDeal.json?dealId=5";
	
	private IOrderInfoTask iOrderInfoTask;
	
	public interface IOrderInfoTask {
		public void getOrderInfoCallback(JsonResponse<OrderVo> response);
	}
	
	public GetOrderInfoTask(Context context, IOrderInfoTask iOrderInfoTask) {
		this.context = context;
		this.iOrderInfoTask = iOrderInfoTask;
		mQueue = SingletonRequestQueue.getInstance(context).getRequestQueue();
		gReq = new GsonRequest<JsonResponse<OrderVo>>(
				Request.Method.GET, getOrderInfoUrl,
				new TypeToken<JsonResponse<OrderVo>>() {}.getType(),
				getOrderInfoListener(), getOrderInfoError());
		// Tagging with this task lets destroy() cancel the pending requests carrying this tag,
		// leaving other users of the shared queue alone.
		gReq.setTag(this);
		GetOrderInfoRunnable getOrderInfoRunnable = new GetOrderInfoRunnable();
		//start after 1 second, then every 5 seconds
		scheduler.scheduleAtFixedRate(getOrderInfoRunnable, 1, 5, TimeUnit.SECONDS);
	}
	
	/**
	 * add the order info request to the request queue
	 */
	private class GetOrderInfoRunnable implements Runnable{
		@Override
		public void run() {
			Log.d("refresh ====> ", "order data");
			mQueue.add(gReq);
		}
	}
	
	private Response.Listener<JsonResponse<OrderVo>> getOrderInfoListener() {
		return new Response.Listener<JsonResponse<OrderVo>>() {
			@Override
			public void onResponse(JsonResponse<OrderVo> response) {
				// The response is forwarded through the main-looper handler, so the callback
				// always runs on the main thread.
				handler.obtainMessage(MESSAGE_ORDER_INFO, response).sendToTarget();
			}
		};
	}
	
	private Response.ErrorListener getOrderInfoError() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
			}
		};
	}
	
	private final Handler handler = new Handler(Looper.getMainLooper(),new Handler.Callback(){
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_ORDER_INFO:
				JsonResponse<OrderVo> response = (JsonResponse<OrderVo>)(msg.obj);
				iOrderInfoTask.getOrderInfoCallback(response);
				break;
			default:
				break;
			}
			return false;
		}
	});
	
	/**
	 * Shutdown comes first so no further runs add the request, then cancelAll drops any still
	 * pending under this tag.
	 */
	public void destroy() {
		scheduler.shutdown();
		mQueue.cancelAll(this);
	}
}
