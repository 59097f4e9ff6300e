/*
 * Lists the devices of one module type under one management key, and adds or replaces the device
 * tied to a space when one is tapped. The list query takes its key and type from the current
 * device, or from the arguments when there is none. A tap sends addDeviceRelation when the space
 * has no device and updateDeviceRelation otherwise. On success, the picked module key is stored in
 * the activity and the fragment closes; the detail fragments read that key when they are shown
 * again. Tapped positions index the list from the last query, which is also the list handed to the
 * UI.
 */
package com.jalrador.autocharge.maintain.fragment;

import com.jalrador.autocharge.common.constants.AppConstants;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.jalrador.autocharge.R;
import com.jalrador.autocharge.base.json.GsonRequest;
import com.jalrador.autocharge.base.json.JsonResponse;
import com.jalrador.autocharge.common.model.DeviceModuleVO;
import com.jalrador.autocharge.maintain.activity.MaintainActivity;
import com.jalrador.autocharge.maintain.ui.MaintainSelectDeviceUI;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class MaintainSelectDeviceFragment extends Fragment{
	private MaintainActivity            activity;
	private RequestQueue                mQueue;
	private Gson                        gson         = new Gson();
	private MaintainSelectDeviceUI      mSelectDeviceUI;
	private DeviceModuleVO              mSelectedDevice;
	private List<DeviceModuleVO>        mDeviceVOList;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		// null for a space with no such device yet: then the arguments give the space (stationId,
		// spaceId) and the kind of device (mngKey, moduleType), and the picked device is added
		mSelectedDevice         = (DeviceModuleVO)args.getSerializable("DeviceModuleVO");
		View view            = inflater.inflate(R.layout.maintain_select_device_fragment, null);
		activity  	         = (MaintainActivity)getActivity();
		mQueue = Volley.newRequestQueue(activity);
		mSelectDeviceUI      = new MaintainSelectDeviceUI();
		mSelectDeviceUI.initView(view);
		// The current device, possibly null, is drawn before the list arrives, so the user sees
		// what a pick would replace.
		mSelectDeviceUI.updateSelectDevice(mSelectedDevice);
		// Each view creation starts a fresh list query, so the choices reflect the server at the
		// time the picker opens.
		refreshData();
		setupListener();
		return view;
	}

	public void refreshData() {
		activity.showLoadingProcess();
		queryDeviceList();
	}
	
	private void queryDeviceList() {
		String url_listDeviceByMngKeyAndType = AppConstants.URL_Server + "/listDeviceByMngKeyAndType.json?mngKey={{mngKey}}&moduleType={{moduleType}}";
		// Each value comes from the current device when there is one, else from the arguments.
		// With no device and arguments mngKey 3 and moduleType 2, the URL ends
		// "?mngKey=3&moduleType=2".
		url_listDeviceByMngKeyAndType = url_listDeviceByMngKeyAndType
				                        .replace("{{mngKey}}", String.valueOf(mSelectedDevice != null ? mSelectedDevice.getMngKey() : getArguments().getInt("mngKey")))
				                        .replace("{{moduleType}}", String.valueOf(mSelectedDevice != null ? mSelectedDevice.getModuleType() : getArguments().getInt("moduleType")));
		
		GsonRequest<JsonResponse<List<DeviceModuleVO>>> gsonRequest = 
				new GsonRequest<JsonResponse<List<DeviceModuleVO>>>(
											Method.GET,
											url_listDeviceByMngKeyAndType, 
											new TypeToken<JsonResponse<List<DeviceModuleVO>>>(){}.getType(), 
						                   new Response.Listener<JsonResponse<List<DeviceModuleVO>>>() { 
				@Override
				public void onResponse(JsonResponse<List<DeviceModuleVO>> response) {
					try {
						if(response.getErrorCode() == 0){
							// Kept in a field because item clicks map their position back into
							// this same list.
							mDeviceVOList = response.getData();
							mSelectDeviceUI.updateDeviceList(mDeviceVOList, activity);
							activity.hideLoadingProcess();
						} else {
							Toast.makeText(activity, "下载失败", Toast.LENGTH_LONG).show();
							activity.hideLoadingProcess();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			},new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Toast.makeText(activity, "下载失败", Toast.LENGTH_LONG).show();
					activity.hideLoadingProcess();
				}
			});
		mQueue.add(gsonRequest);
	}
	
	private void setupListener() {
		mSelectDeviceUI.setDeviceClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position refers to the row in the list the UI was given, which is
				// mDeviceVOList.
				updateDevice(mDeviceVOList.get(position));
			}
		});
	}

	private void updateDevice(final DeviceModuleVO newDevice) {
		String url_updateDevice = null;
		// Add path: station and space come from the arguments, and only the picked module key
		// comes from the device.
		if(mSelectedDevice == null) {
			url_updateDevice = AppConstants.URL_Server + "/addDeviceRelation.json?stationId={{stationId}}&spaceId={{spaceId}}&moduleKey={{moduleKey}}";
			url_updateDevice = url_updateDevice
					       .replace("{{stationId}}", String.valueOf(getArguments().getInt("stationId")))
					       .replace("{{spaceId}}", String.valueOf(getArguments().getInt("spaceId")))
					       .replace("{{moduleKey}}", String.valueOf(newDevice.getModuleKey()));
		} else {
			// Picking the device already tied ends without a request. The loading indicator has
			// not been raised yet, so nothing is left showing.
			if(mSelectedDevice.getModuleKey() == newDevice.getModuleKey()){
				return;
			}
			// Replace path: station, space and old key come from the current device, and the new
			// key from the picked one; 5 replaced by 9 fills oldModuleKey=5 and newModuleKey=9.
			url_updateDevice = AppConstants.URL_Server + "/updateDeviceRelation.json?stationId={{stationId}}&spaceId={{spaceId}}&oldModuleKey={{oldModuleKey}}&&newModuleKey={{newModuleKey}}";
			url_updateDevice = url_updateDevice
					       .replace("{{stationId}}", String.valueOf(mSelectedDevice.getStationId()))
					       .replace("{{spaceId}}", String.valueOf(mSelectedDevice.getSpaceId()))
					       .replace("{{oldModuleKey}}", String.valueOf(mSelectedDevice.getModuleKey()))
					       .replace("{{newModuleKey}}", String.valueOf(newDevice.getModuleKey()));
		}
		
		// Raised only after the early return, so the no-change path never shows the indicator.
		activity.showLoadingProcess();
		GsonRequest<JsonResponse<Object>> gsonRequest = 
				new GsonRequest<JsonResponse<Object>>(
											Method.GET,
											url_updateDevice, 
											new TypeToken<JsonResponse<Object>>(){}.getType(), 
						                   new Response.Listener<JsonResponse<Object>>() { 
				@Override
				public void onResponse(JsonResponse<Object> response) {
					try {
						if(response.getErrorCode() == 0){
							// The key is stored before going back, so the detail fragment finds it
							// when shown. The indicator is not lowered on this path; the detail
							// fragments' refresh for that key is what lowers it.
							activity.setNewDeviceModuleKey(newDevice.getModuleKey());
							activity.onBackPressed();
						} else {
							// A nonzero code keeps the picker open with the same list, so another
							// device can be tapped.
							Toast.makeText(activity, "更新失败", Toast.LENGTH_LONG).show();
							activity.hideLoadingProcess();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			},new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Toast.makeText(activity, "更新失败", Toast.LENGTH_LONG).show();
					activity.hideLoadingProcess();
				}
			});
		mQueue.add(gsonRequest);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// the queue is made with the view, so it stops with it
		mQueue.stop();
	}
}
