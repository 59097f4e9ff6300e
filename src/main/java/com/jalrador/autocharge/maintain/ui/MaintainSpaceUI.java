/*
 * Drives the parking-space maintenance overview. It shows the space name in a clickable
 * label/status row, the space's release status as text, and a list of the space's devices. Each
 * device row shows a type label, the module id and a health text. initView stores every view the
 * other methods use, so it must be called first. Clicks on the name row and on device items go to
 * listeners the caller supplies.
 */
package com.jalrador.autocharge.maintain.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrador.autocharge.R;
import com.jalrador.autocharge.base.ui.TopBar;
import com.jalrador.autocharge.common.constants.AppConstants;
import com.jalrador.autocharge.common.constants.AppStatusDef;
import com.jalrador.autocharge.common.constants.AppTypeDef;
import com.jalrador.autocharge.common.model.ChargeSpaceVO;
import com.jalrador.autocharge.common.model.DeviceModuleVO;

import java.util.List;

public class MaintainSpaceUI {
	// UI handle
	private TopBar topbar;
	/**
	 * Row layout: label_tv holds a fixed caption set in initView, and status_tv receives the space
	 * address in updateSpace.
	 */
	private View space_name_view;
	private TextView space_status_val;
	private ListView device_List_view;

	public void initView(View outerView) {
		topbar = (TopBar) outerView.findViewById(R.id.top_maintain_bar);
		topbar.setTitle(R.string.maintain_space_title);

		space_name_view = outerView.findViewById(R.id.space_name_view);
		((TextView) space_name_view.findViewById(R.id.label_tv)).setText("车位名称");

		space_status_val = (TextView) outerView.findViewById(R.id.space_status_val);

		device_List_view = (ListView) outerView.findViewById(R.id.space_device_List_view);
	}

	/**
	 * A null space leaves every field unchanged. Because statusDsc starts as an empty string, a
	 * release status that matches none of the four codes clears the status text instead of keeping
	 * the old one.
	 */
	public void updateSpace(ChargeSpaceVO spaceVO) {
		if (spaceVO != null) {
			((TextView) space_name_view.findViewById(R.id.status_tv)).setText(spaceVO.getAddress());
			String statusDsc = "";
			if (spaceVO.getSpaceStatus() == AppStatusDef.Space_Release_status_Idle.getState()) {
				statusDsc = AppStatusDef.Space_Release_status_Idle.getDsc();
			} else if (spaceVO.getSpaceStatus() == AppStatusDef.Space_Release_status_Check.getState()) {
				statusDsc = AppStatusDef.Space_Release_status_Check.getDsc();
			} else if (spaceVO.getSpaceStatus() == AppStatusDef.Space_Release_status_Approval.getState()) {
				statusDsc = AppStatusDef.Space_Release_status_Approval.getDsc();
			} else if (spaceVO.getSpaceStatus() == AppStatusDef.Space_Release_status_Online.getState()) {
				statusDsc = AppStatusDef.Space_Release_status_Online.getDsc();
			}
			space_status_val.setText(statusDsc);
		}
	}

	/**
	 * A null or empty list keeps the previous adapter, so rows from an earlier call stay on
	 * screen.
	 */
	public void updateDevice(List<DeviceModuleVO> deviceVOList, Context ct) {
		if (deviceVOList != null && deviceVOList.size() > 0) {
			DeviceListAdapter adapter = new DeviceListAdapter(deviceVOList, ct);
			device_List_view.setAdapter(adapter);
		}
	}

	public void setSpaceNameListener(View.OnClickListener l) {
		space_name_view.setOnClickListener(l);
	}

	public void setDeviceClickListener(AdapterView.OnItemClickListener l) {
		device_List_view.setOnItemClickListener(l);
	}

	private class DeviceListAdapter extends BaseAdapter {

		List<DeviceModuleVO> mList;
		protected Context mCt;

		DeviceListAdapter(List<DeviceModuleVO> deviceList, Context ct) {
			this.mList = deviceList;
			this.mCt = ct;
		}

		@Override
		public int getCount() {
			// The list cannot be null here because updateDevice creates adapters only for
			// non-empty lists.
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = LayoutInflater.from(mCt);
			ViewHold holder = null;

			if (convertView == null) {
				holder = new ViewHold();
				// This layout differs from the selection screens: it has separate label, value and
				// status TextViews and no check image.
				convertView = inflater.inflate(R.layout.global_item_with_label_value_status_arrow, null);
				holder.label = (TextView) convertView.findViewById(R.id.label_tv);
				holder.value = (TextView) convertView.findViewById(R.id.value_tv);
				holder.status = (TextView) convertView.findViewById(R.id.status_tv);

				convertView.setTag(holder);
			} else {
				holder = (ViewHold) convertView.getTag();
			}

			String label = null;
			String value = null;
			// The type description becomes the label and the module id becomes the value; a type
			// outside the four cases leaves both null.
			switch (mList.get(position).getModuleType()) {
			case AppConstants.Device_Type_Pile: {
				label = AppTypeDef.Device_Type_Pile.getDsc();
				value = mList.get(position).getModuleId();
			}
				break;

			case AppConstants.Device_Type_Lock: {
				label = AppTypeDef.Device_Type_Lock.getDsc();
				value = mList.get(position).getModuleId();
			}
				break;
			case AppConstants.Device_Type_Detect: {
				label = AppTypeDef.Device_Type_Detect.getDsc();
				value = mList.get(position).getModuleId();
			}
				break;

			case AppConstants.Device_Type_Camera: {
				label = AppTypeDef.Device_Type_Camera.getDsc();
				value = mList.get(position).getModuleId();
			}
				break;

			default:
				break;
			}
			String status ;
			// Health is shown as one of two states: only the Normal code shows the normal text,
			// and every other code shows the abnormal text.
			if(mList.get(position).getStatus() == AppStatusDef.HD_Device_Healthy_status_Normal.getState()){
				status = AppStatusDef.HD_Device_Healthy_status_Normal.getDsc();
			}else {
				status = AppStatusDef.HD_Device_Healthy_status_Abnormal.getDsc();
			}
			
			// All three TextViews are written on every call, so a reused row never keeps text from
			// its previous position.
			holder.label.setText(label);
			holder.value.setText(value);
			holder.status.setText(status);
			

			return convertView;
		}

	}

	/**
	 * Holds one row's three TextViews in the view tag so that reused rows skip the lookups.
	 */
	public class ViewHold {
		public TextView label;
		public TextView value;
		public TextView status;
	}
}
