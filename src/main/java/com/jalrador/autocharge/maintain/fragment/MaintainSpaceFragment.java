/*
 * Shows one charge space and its devices, and starts edits from it. The space comes in as a
 * serialized ChargeSpaceVO argument and is shown at once, while its device list is fetched from
 * the server. Tapping the name opens the shared field-edit screen with a prebuilt update URL.
 * Tapping a device opens the pile, lock or detect screen, chosen by its module type. When the
 * fragment is shown again, onHiddenChanged either reloads everything, if the activity marked this
 * space dirty, or applies an address returned by the edit screen.
 */
package com.jalrador.autocharge.maintain.fragment;

import com.jalrador.autocharge.common.constants.AppConstants;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.jalrador.autocharge.R;
import com.jalrador.autocharge.base.json.GsonRequest;
import com.jalrador.autocharge.base.json.JsonResponse;
import com.jalrador.autocharge.common.model.ChargeSpaceVO;
import com.jalrador.autocharge.common.model.DeviceModuleVO;
import com.jalrador.autocharge.maintain.activity.MaintainActivity;
import com.jalrador.autocharge.maintain.ui.MaintainSpaceUI;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Must be hosted by MaintainActivity, which holds the dirty flags and the field-edit result shared
 * with the other maintain screens.
 */
public class MaintainSpaceFragment extends Fragment{	
	
	private MaintainActivity activity;
	
	/**
	 * Read from the "spaceId" argument.
	 */
	private int mSpaceId;
	/**
	 * Starts as the "ChargeSpaceVO" argument. querySpaceInfo replaces it with server data, and
	 * onHiddenChanged edits its address in place.
	 */
	private ChargeSpaceVO mSpaceVO;
	
    private RequestQueue mQueue;
    private Gson gson = new Gson();
    
    private MaintainSpaceUI mSpaceUI;
    
    /**
     * Read by the device click listener by position; null until the first successful response.
     */
    private List<DeviceModuleVO> mDeviceVOList;
    
    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        mSpaceId = args.getInt("spaceId");
        mSpaceVO = (ChargeSpaceVO) args.getSerializable("ChargeSpaceVO");
    	View view = inflater.inflate(R.layout.maintain_space_fragment, null);
 		
 		activity = (MaintainActivity)getActivity();
 		mQueue = Volley.newRequestQueue(activity);
 		
 		mSpaceUI = new MaintainSpaceUI();
 		mSpaceUI.initView(view);
 		
 		initView();
 		setupListener();
 		
 		return view;
    }
    
    /**
     * The first display uses the space passed in the arguments, so only the device list is
     * requested here, while refreshData also queries the space again.
     */
    public void initView() {
    	activity.showLoadingProcess();
     	mSpaceUI.updateSpace(mSpaceVO);
 		queryDeviceList();
    }
    
 
    /**
     * Both requests are sent together. Only the device-list response hides the loading indicator;
     * the space response only redraws the space or shows the failure toast.
     */
    public void refreshData() {
    	activity.showLoadingProcess();
    	querySpaceInfo();
		queryDeviceList();
    }
    
    private void querySpaceInfo() {
		// For example, spaceId 12 gives URL_Server + "/queryChargeSpace.json?spaceId=12".
		String url_querySpace = AppConstants.URL_Server + "/queryChargeSpace.json?spaceId={{mSpaceId}}".replace("{{mSpaceId}}", String.valueOf(mSpaceId));
        GsonRequest<JsonResponse<ChargeSpaceVO>> gsonRequest = new GsonRequest<JsonResponse<ChargeSpaceVO>>(
                Method.GET, url_querySpace, new TypeToken<JsonResponse<ChargeSpaceVO>>(){}.getType(),
                new Response.Listener<JsonResponse<ChargeSpaceVO>>() {
                    @Override
                    public void onResponse(JsonResponse<ChargeSpaceVO> response) {
                        try {
                            if(response.getErrorCode() == 0) {
                                mSpaceVO = response.getData();
                                mSpaceUI.updateSpace(mSpaceVO);
                                
                            }
                            else {
                                Toast.makeText(activity, "下载失败", Toast.LENGTH_LONG).show();
                            }
        
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(activity, "下载失败", Toast.LENGTH_LONG).show();
                    }
                });
        mQueue.add(gsonRequest);
	}

    private void queryDeviceList() {
		String url_listDeviceBySpaceId = AppConstants.URL_Server + "/listDeviceBySpaceId.json?spaceId={{mSpaceId}}".replace("{{mSpaceId}}", String.valueOf(mSpaceId));
        GsonRequest<JsonResponse<List<DeviceModuleVO>>> gsonRequest = new GsonRequest<JsonResponse<List<DeviceModuleVO>>>(
                Method.GET, url_listDeviceBySpaceId, new TypeToken<JsonResponse<List<DeviceModuleVO>>>(){}.getType(),
                new Response.Listener<JsonResponse<List<DeviceModuleVO>>>() {
                    @Override
                    public void onResponse(JsonResponse<List<DeviceModuleVO>> response) {
                        try {
                            if(response.getErrorCode() == 0) {
                                mDeviceVOList = response.getData();
                                mSpaceUI.updateDevice(mDeviceVOList, activity);
                                activity.hideLoadingProcess();
                            }
                            else {
                                Toast.makeText(activity, "下载失败", Toast.LENGTH_LONG).show();
                                activity.hideLoadingProcess();
                            }
        
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(activity, "下载失败", Toast.LENGTH_LONG).show();
                        activity.hideLoadingProcess();
                    }
                });
        mQueue.add(gsonRequest);
	}

    private void setupListener() {
        mSpaceUI.setSpaceNameListener(new OnClickListener(){

    		@Override
    		public void onClick(View v) {
    			
    			// Tells the edit screen its title, the field to edit, its current value and which
    			// fragment to return to.
    			Bundle args = new Bundle();
    			args.putInt("titleResId", R.string.maintain_space_name_title);//标题ID
    			args.putString("fieldName", "address");
    			args.putString("fieldValue", mSpaceVO.getAddress());
    			args.putInt("fragmentId", R.id.space_fragment_id);
    			
    			String url_updateField = AppConstants.URL_Server + "/updateSpaceField.json?spaceId={{mSpaceId}}&fieldName={{fieldName}}&fieldValue={{fieldValue}}";
    			url_updateField = url_updateField.replace("{{mSpaceId}}", String.valueOf(mSpaceId));
    			url_updateField = url_updateField.replace("{{fieldName}}", "address");
    			// The fieldValue placeholder is replaced with an empty string, so the URL handed
    			// over as "updateUrl" ends in "fieldValue=".
    			url_updateField = url_updateField.replace("{{fieldValue}}", "");
    			args.putString("updateUrl", url_updateField);
    			
    			activity.switchFragment(R.id.edit_field_fragment_id,args);
    		}
        });
        
        mSpaceUI.setDeviceClickListener(new OnItemClickListener() {

    		@Override
    		public void onItemClick(AdapterView<?> parent, View view, int position,
    				long arg3) {
    			// Ignores taps that come before the device list has loaded and taps on null
    			// entries.
    			if(mDeviceVOList == null || mDeviceVOList.get(position)== null) {return;}
    			Bundle args = new Bundle();
    			args.putInt("moduleKey", mDeviceVOList.get(position).getModuleKey());
                args.putString("spaceAddress", mSpaceVO.getAddress());
    			args.putSerializable("DeviceModuleVO", mDeviceVOList.get(position));
    			// The module type picks the detail screen, and other type values do nothing. Each
    			// screen gets the module key, the space address and the device object.
    			switch (mDeviceVOList.get(position).getModuleType()) {
				case AppConstants.Device_Type_Pile:
	    			activity.switchFragment(R.id.pile_fragment_id, args);
					break;
				case AppConstants.Device_Type_Lock:
	    			activity.switchFragment(R.id.lock_fragment_id, args);
					break;
				case AppConstants.Device_Type_Detect:
					activity.switchFragment(R.id.Detect_fragment_id, args);
					break;

				default:
					break;
				}
    		}
        });
    }
    
    @Override
    public void onHiddenChanged(boolean hidden)
    {
	    // Only acts when the fragment becomes visible. A dirty mark for this space takes priority
	    // over a pending field-edit result.
	    if(!hidden)
	    {
            // Compares against the id inside mSpaceVO rather than mSpaceId. Resetting the mark to
            // -1 makes the reload happen only once for each marking.
            if(activity.getDirtySpaceId() == mSpaceVO.getSpaceId())
            {
                refreshData();
                activity.setDirtySpaceId(-1);
            }
            else if(activity.getFieldUpdateResult() != null){
                // The edit screen returns the new value under the key "address". The result is
                // then cleared and the station marked dirty, so the station screen reloads its
                // data when shown.
                String newAddress = activity.getFieldUpdateResult().getString("address");
                mSpaceVO.setAddress(newAddress);
                mSpaceUI.updateSpace(mSpaceVO);
                
                // 清除标志，用于其他页面刷新
                activity.setFieldUpdateResult(null);
                activity.setDirtyStationid(mSpaceVO.getStationId());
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
