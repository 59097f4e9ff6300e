/*
 * Drives the space-detector maintenance screen. initView looks up and stores the widgets from an
 * already inflated layout, and every other method writes into or attaches listeners to those
 * stored views, so initView must run first. The screen shows the space address, the detector's
 * module id in a shared label/status row, and a health text picked from three space states.
 */
package com.jalrador.autocharge.maintain.ui;

import android.view.View;
import android.widget.TextView;

import com.jalrador.autocharge.R;
import com.jalrador.autocharge.base.ui.TopBar;
import com.jalrador.autocharge.common.constants.AppConstants;
import com.jalrador.autocharge.common.constants.AppStatusDef;
import com.jalrador.autocharge.common.model.DeviceModuleVO;

public class MaintainDetectUI {
	
	// UI handle
	private TopBar topbar;
	private TextView space_name_val;
	/**
	 * A row layout holding both label_tv and status_tv: initView sets the label once, and
	 * updateDetect writes the module id into status_tv.
	 */
	private View detect_id_view;
	private TextView space_status_val;
	
 
	public void initView(View outerView ){
		topbar = (TopBar) outerView.findViewById(R.id.top_maintain_bar);
		topbar.setTitle(R.string.maintain_detect_title);
		
		space_name_val = (TextView)outerView.findViewById(R.id.space_name_val);
		
		detect_id_view = outerView.findViewById(R.id.detect_id_view);
		((TextView)detect_id_view.findViewById(R.id.label_tv)).setText("车位探测");
		
		space_status_val = (TextView)outerView.findViewById(R.id.space_status_val);
	}

	public void setSpaceAddress(String spaceAddress){
		space_name_val.setText(spaceAddress);
	}
	
	/**
	 * A null module or a module of another type is ignored, so the id already on screen stays as
	 * it was.
	 */
	public void updateDetect(DeviceModuleVO detectVO){
		// module type 3: space detector
		if(detectVO != null && detectVO.getModuleType() == AppConstants.Device_Type_Detect){
			((TextView)detect_id_view.findViewById(R.id.status_tv)).setText(detectVO.getModuleId());
		}
	}
	
	/**
	 * A status code that matches none of the three health states leaves the earlier text showing
	 * rather than clearing it.
	 */
	public void updateSpaceStatus(int status){
		if(status == AppStatusDef.Space_Healthy_status_Abnormal.getState()){
			space_status_val.setText(AppStatusDef.Space_Healthy_status_Abnormal.getDsc());
		}else if(status == AppStatusDef.Space_Healthy_status_Normal.getState()){
			space_status_val.setText(AppStatusDef.Space_Healthy_status_Normal.getDsc());
		}else if(status == AppStatusDef.Space_Healthy_status_Used.getState()){
			space_status_val.setText(AppStatusDef.Space_Healthy_status_Used.getDsc());
		}
	}

	
	public void setDetectIDListener(View.OnClickListener l){
		detect_id_view.setOnClickListener(l);
	}
}
