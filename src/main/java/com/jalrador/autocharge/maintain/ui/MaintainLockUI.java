/*
 * Drives the space-lock maintenance screen. initView must run first because every other method
 * uses the views it stores. The screen shows the space address, the lock's module id in a
 * label/status row, and an open and a close image button. OpenLockBtn decides which of the two
 * buttons is shown, and the caller supplies all click handling through the setters.
 */
package com.jalrador.autocharge.maintain.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrador.autocharge.R;
import com.jalrador.autocharge.base.ui.TopBar;
import com.jalrador.autocharge.common.constants.AppConstants;
import com.jalrador.autocharge.common.model.DeviceModuleVO;

public class MaintainLockUI {
	// UI handle
	private TopBar topbar;
	private TextView space_name_val;
	/**
	 * A row layout with label_tv and status_tv: the label is fixed in initView, and updateLock
	 * writes the lock's id into status_tv.
	 */
	private View lock_id_view;
	private ImageView lock_open_btn;
	private ImageView lock_close_btn;
	
	public void initView(View outerView ){
		topbar = (TopBar) outerView.findViewById(R.id.top_maintain_bar);
		topbar.setTitle(R.string.maintain_lock_title);
		
		space_name_val = (TextView)outerView.findViewById(R.id.space_name_val);
		
		lock_id_view = outerView.findViewById(R.id.lock_id_view);
		((TextView)lock_id_view.findViewById(R.id.label_tv)).setText("车位锁");
		
		lock_open_btn = (ImageView)outerView.findViewById(R.id.lock_open_btn);
		lock_close_btn = (ImageView)outerView.findViewById(R.id.lock_close_btn);
	}


	public void setSpaceAddress(String spaceAddress){
		space_name_val.setText(spaceAddress);
	}
	
	/**
	 * A null module or one that is not a lock leaves the shown id unchanged.
	 */
	public void updateLock(DeviceModuleVO lockVO){
		// module type 2: space lock
		if(lockVO != null && lockVO.getModuleType() == AppConstants.Device_Type_Lock){
			((TextView)lock_id_view.findViewById(R.id.status_tv)).setText(lockVO.getModuleId());
		}
	}
	
	public void setLockIDListener(View.OnClickListener l){
		lock_id_view.setOnClickListener(l);
	}
	
	public void setLockOpenBtnListener(View.OnClickListener l){
		lock_open_btn.setOnClickListener(l);
	}
	
	public void setLockCloseBtnListener(View.OnClickListener l){
		lock_close_btn.setOnClickListener(l);
	}
	
	/**
	 * Passing true shows the open button and removes the close button with GONE, so it takes no
	 * space; false does the reverse. After any call exactly one of the two buttons is visible.
	 */
	public void OpenLockBtn(boolean status) {
		if (status){
			lock_open_btn.setVisibility(View.VISIBLE);
			lock_close_btn.setVisibility(View.GONE);
		}else {
			lock_open_btn.setVisibility(View.GONE);
			lock_close_btn.setVisibility(View.VISIBLE);
		}		
	}

}
