/*
 * Shows one charging station: its details, its management modules and the charge spaces of its
 * first module, all loaded from the server and drawn by MaintainStationUI. The module request
 * starts a chain. Its response either ends loading when no module is bound or sends the space-list
 * request keyed by the first module. The station-details request runs alongside and never touches
 * the loading indicator. Listeners open the module-selection screen and the space screen, and
 * onHiddenChanged reloads when the activity has marked this station dirty.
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
import com.jalrador.autocharge.common.model.ChargeStationVO;
import com.jalrador.autocharge.common.model.DeviceModuleVO;
import com.jalrador.autocharge.common.model.ManageModuleVO;
import com.jalrador.autocharge.maintain.activity.MaintainActivity;
import com.jalrador.autocharge.maintain.ui.MaintainStationUI;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Must be hosted by MaintainActivity, which owns the loading indicator, fragment switching and the
 * dirty station id.
 */
public class MaintainStationFragment extends Fragment{	
	
	private MaintainActivity activity;
	
	/**
	 * Read from the "stationId" argument.
	 */
	private int mStationId;
	private ChargeStationVO mStationVO;
	
    private RequestQueue mQueue;
    private Gson gson = new Gson();
    
    private MaintainStationUI mStationUI;
    
    private List<DeviceModuleVO> mStationDeviceVOList;
    /**
     * Set before querySpaceList runs, which reads only its first element.
     */
    private List<ManageModuleVO> mMngVOList;
    /**
     * Indexed by list position in the space click listener.
     */
    private List<ChargeSpaceVO> mSpaceVOList;
    
    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        mStationId = args.getInt("stationId");
    	View view = inflater.inflate(R.layout.maintain_station_fragment, null);
    	
 		
 		activity = (MaintainActivity)getActivity();
 		mQueue = Volley.newRequestQueue(activity);
 		
 		mStationUI = new MaintainStationUI();
 		mStationUI.initView(view);

 		refreshData();
 		setupListener();
 		
 		return view;
    }
    
    /**
     * The last step of the module chain hides the loading indicator: the module response when the
     * list is empty or the request fails, otherwise the space response.
     */
    public void refreshData() {
    	activity.showLoadingProcess();
    	//首先获取管理模块数据，再获取充电空间数据
    	queryMngList();
    	queryStationInfo();
    	
    }
    
    
    private void queryStationInfo() {
		// For example, stationId 3 gives URL_Server + "/queryChargeStation.json?stationId=3".
		String url_queryStation = AppConstants.URL_Server + "/queryChargeStation.json?stationId={{stationId}}".replace("{{stationId}}", String.valueOf(mStationId));
        GsonRequest<JsonResponse<ChargeStationVO>> gsonRequest = new GsonRequest<JsonResponse<ChargeStationVO>>(
                Method.GET, url_queryStation, new TypeToken<JsonResponse<ChargeStationVO>>(){}.getType(),
                new Response.Listener<JsonResponse<ChargeStationVO>>() {
                    @Override
                    public void onResponse(JsonResponse<ChargeStationVO> response) {
                        try {
                            if(response.getErrorCode() == 0) {
                                mStationVO = response.getData();
                                mStationUI.updateStation(response.getData());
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

    private void queryMngList() {
		String url_listManageModule = AppConstants.URL_Server + "/listManageModuleByStationId.json?stationId={{stationId}}".replace("{{stationId}}", String.valueOf(mStationId));
        GsonRequest<JsonResponse<List<ManageModuleVO>>> gsonRequest = new GsonRequest<JsonResponse<List<ManageModuleVO>>>(
                Method.GET, url_listManageModule, new TypeToken<JsonResponse<List<ManageModuleVO>>>(){}.getType(),
                new Response.Listener<JsonResponse<List<ManageModuleVO>>>() {
                    @Override
                    public void onResponse(JsonResponse<List<ManageModuleVO>> response) {
                        try {
                            if(response.getErrorCode() == 0) {
                                mMngVOList = response.getData();
                                mStationUI.updateMng(mMngVOList);
                                
                                // With no module there are no spaces to load, so loading ends
                                // here. Otherwise the spaces are fetched now, because
                                // querySpaceList needs mMngVOList to be set first.
                                if(mMngVOList == null || mMngVOList.size() ==0){
                                	activity.hideLoadingProcess();
                                }
                                else{
                                	querySpaceList();
                                }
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
    
    private void querySpaceList() {
    	// Sends nothing when there is no module. Only the first module's key is used; for example,
    	// modules with keys 5 and 9 at station 3 give
    	// "...listChargeSpaceByMngKey.json?mngKey=5&stationId=3".
    	if(mMngVOList != null && mMngVOList.size() >= 1){
			String url_listChargeSpaceByMngKey = AppConstants.URL_Server + "/listChargeSpaceByMngKey.json?mngKey={{mngKey}}&stationId={{stationId}}";
			url_listChargeSpaceByMngKey = url_listChargeSpaceByMngKey.replace("{{mngKey}}", String.valueOf(mMngVOList.get(0).getMngKey().intValue()));
			url_listChargeSpaceByMngKey = url_listChargeSpaceByMngKey.replace("{{stationId}}", String.valueOf(mStationId));
	        GsonRequest<JsonResponse<List<ChargeSpaceVO>>> gsonRequest = new GsonRequest<JsonResponse<List<ChargeSpaceVO>>>(
	                Method.GET, url_listChargeSpaceByMngKey, new TypeToken<JsonResponse<List<ChargeSpaceVO>>>(){}.getType(),
	                new Response.Listener<JsonResponse<List<ChargeSpaceVO>>>() {
	                    @Override
	                    public void onResponse(JsonResponse<List<ChargeSpaceVO>> response) {
	                        try {
	                            // Whatever the result, this response ends the refresh chain, so
	                            // both the success branch and the failure branches hide the
	                            // indicator.
	                            if(response.getErrorCode() == 0) {
	                                mSpaceVOList = response.getData();
	                                mStationUI.updateSpaceList(mSpaceVOList, activity);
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
	}    

    private void setupListener() {

        mStationUI.setDspMngListener(new OnClickListener(){

    		@Override
    		public void onClick(View v) {
    			
    			Bundle args = new Bundle();
    			// The selection screen marks this station dirty after each successful change, so
    			// onHiddenChanged reloads the station on return.
    			args.putInt("stationId", mStationId);
    			activity.switchFragment(R.id.select_mng_fragment_id,args);
    		}
        });

        mStationUI.setDspCameraListener(new OnClickListener(){

    		@Override
    		public void onClick(View v) {
    			
    		}
        });

        mStationUI.setAddSpaceListener(new OnClickListener(){

    		@Override
    		public void onClick(View v) {
    			
    		}
        });
        
        mStationUI.setSpaceClickListener(new OnItemClickListener() {

    		@Override
    		public void onItemClick(AdapterView<?> parent, View view, int position,
                    long arg3) {
                Bundle args = new Bundle();
    			// The space screen gets both the id and the whole object, so it can draw the space
    			// before its own device request answers.
    			args.putInt("spaceId", mSpaceVOList.get(position).getSpaceId());
    			args.putSerializable("ChargeSpaceVO", mSpaceVOList.get(position));
    			activity.switchFragment(R.id.space_fragment_id,args);
    		}
        });
    }
    
    @Override
    public void onHiddenChanged(boolean hidden)
    {
    	if(!hidden)
    	{
            // The mark is set by MaintainSelectMngFragment after a relation change and by
            // MaintainSpaceFragment after an address edit. Resetting it to -1 makes the reload
            // happen only once for each marking.
            if(activity.getDirtyStationid() == mStationId)
            {
                refreshData();
                activity.setDirtyStationid(-1);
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
