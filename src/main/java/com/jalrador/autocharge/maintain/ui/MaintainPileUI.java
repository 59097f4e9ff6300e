/*
 * Drives the charging-pile maintenance screen: space address, pile id row, model text, health
 * status row, and a pair of open/close image buttons. initView stores every widget that the later
 * calls use, so it has to run before them. updatePile fills the id, model and health from one
 * device record, and pileOpenBtn switches which button is visible. The id row, the status row and
 * both buttons each forward clicks to a listener the caller provides.
 */
package com.jalrador.autocharge.maintain.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrador.autocharge.R;
import com.jalrador.autocharge.base.ui.TopBar;
import com.jalrador.autocharge.common.constants.AppConstants;
import com.jalrador.autocharge.common.constants.AppStatusDef;
import com.jalrador.autocharge.common.model.DeviceModuleVO;

public class MaintainPileUI {
	// UI handle
	private TopBar topbar;
	private TextView space_name_val;
	/**
	 * Row view whose label_tv is set once and whose status_tv receives the pile's module id.
	 */
	private View pile_id_view;
	private TextView pile_model_val;
	private ImageView pile_open_btn;
	private ImageView pile_close_btn;
	/**
	 * Row view whose label_tv is fixed in initView and whose status_tv shows the health text set
	 * in updatePile.
	 */
	private View pile_status_view;
	
 
	public void initView(View outerView ){
		topbar = (TopBar) outerView.findViewById(R.id.top_maintain_bar);
		topbar.setTitle(R.string.maintain_pile_title);
		
		space_name_val = (TextView)outerView.findViewById(R.id.space_name_val);
		
		pile_id_view = outerView.findViewById(R.id.pile_id_view);
		((TextView)pile_id_view.findViewById(R.id.label_tv)).setText("充电桩标识");
		
		pile_model_val = (TextView)outerView.findViewById(R.id.pile_model_val);
		pile_open_btn = (ImageView)outerView.findViewById(R.id.pile_open_btn);
		pile_close_btn = (ImageView)outerView.findViewById(R.id.pile_close_btn);
		
		pile_status_view = outerView.findViewById(R.id.pile_status_view);
		((TextView)pile_status_view.findViewById(R.id.label_tv)).setText("状态");
	}
	
	public void setSpaceAddress(String spaceAddress){
		space_name_val.setText(spaceAddress);
	}
	
	/**
	 * Only a non-null pile-type module updates the id, model and status; anything else leaves all
	 * three unchanged.
	 */
	public void updatePile(DeviceModuleVO pileVO){
		// module type 1: charging pile
		if(pileVO != null && pileVO.getModuleType() == AppConstants.Device_Type_Pile){
			((TextView)pile_id_view.findViewById(R.id.status_tv)).setText(pileVO.getModuleId());
			pile_model_val.setText(pileVO.getModel());
			// Health is shown as one of two states: only the exact Normal code shows the normal
			// text, and any other value, including an unknown one, shows the abnormal text.
			if(pileVO.getStatus() == AppStatusDef.HD_Device_Healthy_status_Normal.getState()){
				((TextView)pile_status_view.findViewById(R.id.status_tv)).setText(AppStatusDef.HD_Device_Healthy_status_Normal.getDsc());
			}else{
				((TextView)pile_status_view.findViewById(R.id.status_tv)).setText(AppStatusDef.HD_Device_Healthy_status_Abnormal.getDsc());
			}
		}
	}
	
	public void setPileIDListener(View.OnClickListener l){
		pile_id_view.setOnClickListener(l);
	}
	
	public void setPileOpenBtnListener(View.OnClickListener l){
		pile_open_btn.setOnClickListener(l);
	}
	
	public void setPileCloseBtnListener(View.OnClickListener l){
		pile_close_btn.setOnClickListener(l);
	}
	
	public void setPileStatusListener(View.OnClickListener l){
		pile_status_view.setOnClickListener(l);
	}
	
	/**
	 * true shows the open button and removes the close button; false does the reverse. Either way
	 * exactly one of the two stays visible.
	 */
	public void pileOpenBtn(boolean status) {
		if (status) {
			pile_open_btn.setVisibility(View.VISIBLE);
			pile_close_btn.setVisibility(View.GONE);
		} else {
			pile_open_btn.setVisibility(View.GONE);
			pile_close_btn.setVisibility(View.VISIBLE);
		}
	}

}
