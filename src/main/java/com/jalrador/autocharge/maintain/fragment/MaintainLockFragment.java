/*
 * Shows one device module of a space, starting from the DeviceModuleVO and space address in the
 * fragment arguments, and reloads it from the server by module key. Tapping the module ID opens
 * the select-device fragment with the current VO. When this fragment is shown again, it picks up
 * any module key that fragment stored in the activity, then reloads and marks the space dirty. The
 * open and close buttons only call the UI's OpenLockBtn, with false and true; no request is sent
 * for them here.
 */
package com.jalrador.autocharge.maintain.fragment;

import com.jalrador.autocharge.common.constants.AppConstants;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.jalrador.autocharge.maintain.ui.MaintainLockUI;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class MaintainLockFragment extends Fragment{
	private MaintainActivity   activity;
	private RequestQueue       mQueue;
	private Gson               gson              = new Gson();
	private MaintainLockUI     mLockUI;
	private int                mModuleKey;
	private DeviceModuleVO     mLockVO;
	private String             mSpaceAddress;

	@Override
	public View  onCreateView(LayoutInflater inflater, 
			                  ViewGroup       container, 
			                  Bundle          savedInstanceState) {
		// Arguments are read on every view creation, so a recreated view starts again from the
		// passed key and VO.
		Bundle args = getArguments();
		mModuleKey  = args.getInt("moduleKey");
		mSpaceAddress=args.getString("spaceAddress");
		mLockVO     = (DeviceModuleVO)args.getSerializable("DeviceModuleVO");
		View view   = inflater.inflate(R.layout.maintain_lock_fragment, null);
		activity    = (MaintainActivity)getActivity();
		mQueue      = Volley.newRequestQueue(activity);
		mLockUI     = new MaintainLockUI();
		mLockUI.initView(view);
		mLockUI.setSpaceAddress(mSpaceAddress);
		mLockUI.updateLock(mLockVO);
		setupListener();
	    return view;
	}
	
    /**
     * Public so the activity can ask for a reload; the loading indicator raised here is lowered by
     * either query callback.
     */
    public void refreshData() {
    	activity.showLoadingProcess();
		queryLockInfo();
	}

	private void queryLockInfo() {
		// Key 42 yields ".../queryDeviceModuleByModuleKey.json?moduleKey=42".
		String url_queryDevice = AppConstants.URL_Server + "/queryDeviceModuleByModuleKey.json?moduleKey={{moduleKey}}";
		url_queryDevice = url_queryDevice.replace("{{moduleKey}}", String.valueOf(mModuleKey));
		
		GsonRequest<JsonResponse<DeviceModuleVO>> gsonRequest = 
				new GsonRequest<JsonResponse<DeviceModuleVO>>(
											Method.GET,
											url_queryDevice, 
											new TypeToken<JsonResponse<DeviceModuleVO>>(){}.getType(), 
						                   new Response.Listener<JsonResponse<DeviceModuleVO>>() { 
				@Override
				public void onResponse(JsonResponse<DeviceModuleVO> response) {
					try {
						// Only error code 0 replaces mLockVO. Any other code, or a transport
						// error, keeps the old VO on screen and shows a toast.
						if(response.getErrorCode() == 0){
							mLockVO = response.getData();
							mLockUI.updateLock(mLockVO);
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
		mLockUI.setLockIDListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle param = new Bundle();
	    		// The VO goes under "DeviceModuleVO", the key the select-device fragment reads;
	    		// null there means the space has no device yet.
	    		param.putSerializable("DeviceModuleVO", mLockVO);
	    		activity.switchFragment(R.id.select_device_fragment_id, param);
			}
		});
		
		mLockUI.setLockOpenBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The open button passes false and the close button passes true; the UI method
				// decides what each value shows.
				mLockUI.OpenLockBtn(false);
			}
		});
		
		mLockUI.setLockCloseBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLockUI.OpenLockBtn(true);
			}
		});
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if(!hidden) {
			// -1 marks no pending selection. Clearing it before the reload keeps one selection
			// from triggering repeat reloads on later shows.
			if(activity.getNewDeviceModuleKey() > -1) {
				mModuleKey = activity.getNewDeviceModuleKey();
				activity.setNewDeviceModuleKey(-1);
	    		// The reload is asynchronous, so mLockVO below is still the previously shown
	    		// device, whose spaceId identifies the changed space.
	    		refreshData();
	    		// no current device (a space without one) names no space to refresh
	    		if(mLockVO != null) {
	    			activity.setDirtySpaceId(mLockVO.getSpaceId());
	    		}
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// the queue is made with the view, so it stops with it
		mQueue.stop();
	}
}
