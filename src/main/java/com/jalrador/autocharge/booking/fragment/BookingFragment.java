/*
 * Shows the charge stations fetched from the server as a list, and opens BookingSpaceActivity for
 * the station the user taps. onCreate queues one GET request on the shared Volley queue, and
 * onCreateView turns on the host's loading indicator. When the reply arrives, the success listener
 * builds the adapter from the data if the error code is 0; on a nonzero code or a Volley error, it
 * hides the indicator and shows a toast instead. The host must be a MainActivity, because the
 * indicator calls go through that cast. Taps read stations from the adapter, so rows exist only
 * once a successful reply has built it.
 */
package com.jalrador.autocharge.booking.fragment;

import com.jalrador.autocharge.common.constants.AppConstants;
import android.app.ListFragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalrador.autocharge.R;
import com.jalrador.autocharge.base.activity.MainActivity;
import com.jalrador.autocharge.base.beanfactory.SingletonRequestQueue;
import com.jalrador.autocharge.base.json.GsonRequest;
import com.jalrador.autocharge.base.json.JsonResponse;
import com.jalrador.autocharge.booking.activity.BookingSpaceActivity;
import com.jalrador.autocharge.booking.adapter.BookingStationListAdapter;
import com.jalrador.autocharge.common.model.ChargeStationVO;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class BookingFragment extends ListFragment {
	private final static String TAG = "BookingFragment";
	/**
	 * The query is fixed at page=1 and num=50, and this is the only URL the fragment requests.
	 */
	private final static String url = AppConstants.URL_Server + "/listChargeStation.json?num=50&page=1";
	private List<ChargeStationVO> mStationInfoList;
	private BookingStationListAdapter adapter;
	private MainActivity mainAct;

	/**
	 * The tapped position indexes straight into the adapter, so this runs only after the success
	 * listener has installed one.
	 */
	public void onListItemClick(ListView l, View v, int position, long id) {
		ChargeStationVO chargeStation = (ChargeStationVO) (adapter
				.getItem(position));
		Log.d(TAG, chargeStation.getStationName() + "was clicked");

		// 切换到预约Activity
		Intent intent = new Intent(getActivity(), BookingSpaceActivity.class);

		// bundle 传递充电站信息
		Bundle bundle = new Bundle();
		// The id is unboxed into an int extra, so a station with a null id throws here.
		// BookingSubmitFragment reads the same stationName and stationAddress keys from its
		// arguments.
		bundle.putInt("stationId", chargeStation.getStationId());
		bundle.putString("stationName", chargeStation.getStationName());
		bundle.putString("stationAddress", chargeStation.getAddress());

		intent.putExtras(bundle);

		startActivity(intent);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Any host other than MainActivity throws ClassCastException here. The indicator switched
		// on here is switched off only by one of the two request listeners.
		mainAct = (MainActivity) getActivity();
		mainAct.showLoadingProcess();
		View v = inflater.inflate(R.layout.booking_fragment, null);
		return v;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The request starts before the view exists, and its listeners fill the list later.
		getStationInfoFromServer();
	}

	/**
	 * 从服务器得到列表数据
	 */
	private Response.Listener<JsonResponse<List<ChargeStationVO>>> createMyReqSuccessListener() {
		return new Response.Listener<JsonResponse<List<ChargeStationVO>>>() {
			@Override
			public void onResponse(JsonResponse<List<ChargeStationVO>> response) {
				// Only error code 0 counts as success; every other code takes the toast branch.
				if (response.getErrorCode() == 0) {
					// The data goes into this local, so the field mStationInfoList is never filled
					// by the response.
					List<ChargeStationVO> stationInfoList = response.getData();
					// A reply with code 0 but null data throws on size() before any adapter is
					// built.
					System.out.println("充电站总数为"
							+ response.getData().size() + "个");
					// 为adapter设置数据源
					adapter = new BookingStationListAdapter(getActivity(),
							stationInfoList);
					// Each successful reply installs a fresh adapter in place of any earlier one.
					setListAdapter(adapter);
					adapter.notifyDataSetChanged();// 通知ListView更新
					mainAct.hideLoadingProcess();
				} else {
					mainAct.hideLoadingProcess();
					Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	/**
	 * 错误处理
	 */
	private Response.ErrorListener createMyReqErrorListener() {
		// Volley calls this for transport or parse failures, so no data reaches the list.
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mainAct.hideLoadingProcess();
				Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT)
						.show();
				Log.d(TAG, "GetBookingStationList error");

			}
		};
	}

	public List<ChargeStationVO> getStationInfoFromServer() {
		RequestQueue requestQueue = SingletonRequestQueue.getInstance(
				getActivity()).getRequestQueue();
		// The TypeToken carries the full generic type JsonResponse<List<ChargeStationVO>>, which
		// erasure would strip from a plain class literal and which Gson needs to deserialize the
		// nested list.
		GsonRequest<JsonResponse<List<ChargeStationVO>>> myReq = new GsonRequest<JsonResponse<List<ChargeStationVO>>>(
				Method.GET, url,
				new TypeToken<JsonResponse<List<ChargeStationVO>>>() {
				}.getType(), createMyReqSuccessListener(),
				createMyReqErrorListener());

		// The request only joins the queue here, and the method returns before any reply arrives.
		requestQueue.add(myReq);
		return mStationInfoList;
	}
}
