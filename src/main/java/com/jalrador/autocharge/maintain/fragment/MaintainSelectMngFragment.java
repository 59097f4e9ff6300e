/*
 * Lets the user choose which management modules are bound to one station. It loads two module
 * lists from the server, those bound to the station and those bound to none, and shows them
 * through MaintainSelectMngUI. Tapping a bound module unbinds it; tapping an unbound one first
 * unbinds every bound module and then binds the chosen one to this station. updateMngRelation
 * counts the requests still waiting for an answer, and refreshData reloads both lists only when
 * the last one answers. A successful change marks the station dirty on MaintainActivity, so the
 * station screen reloads when it is shown again.
 */
package com.jalrador.autocharge.maintain.fragment;

import com.jalrador.autocharge.common.constants.AppConstants;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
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
import com.jalrador.autocharge.common.model.ManageModuleVO;
import com.jalrador.autocharge.maintain.activity.MaintainActivity;
import com.jalrador.autocharge.maintain.ui.MaintainSelectMngUI;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Must be hosted by MaintainActivity, because onCreateView casts getActivity() to it and every
 * request callback reports progress through it.
 */
public class MaintainSelectMngFragment extends Fragment{	
	
	private MaintainActivity activity;
	
	/**
	 * Read from the "stationId" argument, so the fragment has to be created with that argument
	 * set.
	 */
	private int mStationId;
    private RequestQueue mQueue;
    
    
    private Gson gson = new Gson();
    private MaintainSelectMngUI mUI;
    
    /**
     * Last lists received from the server, each null until its first successful response; the
     * click listeners pick the tapped module by list position, so these must hold what the UI is
     * showing.
     */
    private List<ManageModuleVO> mSelectedMngVOList; 
    private List<ManageModuleVO> mUnselectedMngVOList;

    
    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        mStationId = args.getInt("stationId");
        
    	View view = inflater.inflate(R.layout.maintain_select_mng_fragment, null);
 		
 		activity = (MaintainActivity)getActivity();
 		// Each view gets its own queue, and onDestroyView stops it.
 		mQueue = Volley.newRequestQueue(activity);
        
        mUI = new MaintainSelectMngUI();
        mUI.initView(view);

        refreshData();
        setupListener();

 		return view;
    }
 
    /**
     * Sends both list requests at once, and they answer in any order. On success only the
     * unbound-list response hides the loading indicator, while an error from either request hides
     * it.
     */
    public void refreshData() {
    	activity.showLoadingProcess();
		querySelectMngList();
		queryUnselectMngList();    	
    }
    
    private void querySelectMngList() {
	    // The placeholder is replaced in the path literal before the concatenation; for example,
	    // stationId 7 gives URL_Server + "/listManageModuleByStationId.json?stationId=7".
	    String url_listManageModule = AppConstants.URL_Server + "/listManageModuleByStationId.json?stationId={{stationId}}".replace("{{stationId}}", String.valueOf(mStationId));
	    GsonRequest<JsonResponse<List<ManageModuleVO>>> gsonRequest = new GsonRequest<JsonResponse<List<ManageModuleVO>>>(
	    	    Method.GET, url_listManageModule, new TypeToken<JsonResponse<List<ManageModuleVO>>>(){}.getType(),
	            new Response.Listener<JsonResponse<List<ManageModuleVO>>>() {
	                @Override
	                public void onResponse(JsonResponse<List<ManageModuleVO>> response) {
	                	try {
	                        // Error code 0 means success; any other code shows the same long
	                        // failure toast. An exception thrown while handling the response is
	                        // caught and only logged.
	                        if(response.getErrorCode() == 0) {
	                        	mSelectedMngVOList = response.getData();
	                        	mUI.updateSelectedMngList(mSelectedMngVOList, activity);
	                        }
	                        else {
	                        	Toast.makeText(activity, "下载失败", Toast.LENGTH_LONG).show();
	                        	activity.hideLoadingProcess();
	                        }
	    	
	                    } catch (Exception e) {
	                    	Toast.makeText(activity, "下载失败", Toast.LENGTH_LONG).show();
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
    
    private void queryUnselectMngList() {
	    // stationId -1 lists the modules not bound to any station
	    String url_listManageModule = AppConstants.URL_Server + "/listManageModuleByStationId.json?stationId={{stationId}}".replace("{{stationId}}", String.valueOf(-1));
	    GsonRequest<JsonResponse<List<ManageModuleVO>>> gsonRequest = new GsonRequest<JsonResponse<List<ManageModuleVO>>>(
	    	    Method.GET, url_listManageModule, new TypeToken<JsonResponse<List<ManageModuleVO>>>(){}.getType(),
	            new Response.Listener<JsonResponse<List<ManageModuleVO>>>() {
	                @Override
	                public void onResponse(JsonResponse<List<ManageModuleVO>> response) {
	                	try {
	                        if(response.getErrorCode() == 0) {
	                        	mUnselectedMngVOList = response.getData();                        	
	                        	mUI.updateUnselectedMngList(mUnselectedMngVOList, activity);
	                        	activity.hideLoadingProcess();
	                        }
	                        else {
	                        	Toast.makeText(activity, "下载失败", Toast.LENGTH_LONG).show();
	                        	activity.hideLoadingProcess();
	                        }
	    	
	                    } catch (Exception e) {
	                    	Toast.makeText(activity, "下载失败", Toast.LENGTH_LONG).show();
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
    
    /**
     * Both listeners turn a tap into one or more updateMngRelation calls and never change the
     * lists directly; the lists change only when refreshData runs after the updates.
     */
    private void setupListener()
    {
    	mUI.setSelectedMngClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long arg3) {
				
				// Station -1 unbinds the module, the same value queryUnselectMngList uses to ask
				// for unbound modules.
				updateMngRelation(mSelectedMngVOList.get(position).getMngKey(),-1);
			}
    		
    	});
    	
    	mUI.setUnselectedMngClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long arg3) {
                // unbind all currently selected modules, then bind the chosen one
                for(int i=0;mSelectedMngVOList != null && i<mSelectedMngVOList.size(); i++) 
                {
                    updateMngRelation(mSelectedMngVOList.get(i).getMngKey(), -1);
                }
    
                // The bind request is queued after all unbind requests. For example, with two
                // bound modules, three requests go out and updateNum reaches 3, so the reload
                // waits for all three answers.
                updateMngRelation(mUnselectedMngVOList.get(position).getMngKey(), mStationId);
			}
    		
    	});
    }

    /**
     * Count of relation updates sent and not yet answered. It is raised before each request and
     * lowered in both the success and the error listener, so 0 means every update has finished.
     */
    int updateNum = 0;
    /**
     * Fills both placeholders, shows the loading indicator and queues a GET. A stationId of -1
     * unbinds the module, and any other value binds it to that station.
     */
    private void updateMngRelation(int mngKey, int stationId)
    {
        updateNum ++;
        String url_setManageModuleStationId = AppConstants.URL_Server + "/setManageModuleStationId.json?mngKey={{mngKey}}&stationId={{stationId}}";
        url_setManageModuleStationId = url_setManageModuleStationId.replace("{{mngKey}}", String.valueOf(mngKey));
        url_setManageModuleStationId = url_setManageModuleStationId.replace("{{stationId}}", String.valueOf(stationId));
        activity.showLoadingProcess();
        GsonRequest<JsonResponse<Object>> gsonRequest = new GsonRequest<JsonResponse<Object>>(
        	    Method.GET, url_setManageModuleStationId, new TypeToken<JsonResponse<Object>>(){}.getType(),
                new Response.Listener<JsonResponse<Object>>() {
                    @Override
                    public void onResponse(JsonResponse<Object> response) {
                        updateNum--;
                        try {
                            if(response.getErrorCode() == 0) {
                                // Only a successful change marks the station dirty.
                                // MaintainStationFragment compares this id when it becomes visible
                                // again and reloads.
                                activity.setDirtyStationid(mStationId);
                            }
        
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        
                        // refresh once all pending updates have finished
                        if(updateNum == 0){
                            refreshData();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed update still counts as finished, so the reload still happens
                        // once the other updates answer.
                        updateNum--;
                        if(updateNum == 0){
                            refreshData();
                        }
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
