/*
 * Lets the user pick one device from a space's device list. updateSelectDevice stores the chosen
 * device and sets the title bar from its type. The list adapter reads that stored device while
 * drawing each row and shows a check image on the row with the same module key. The shown code
 * issues no data-change notification, so a new selection appears only on rows drawn after the
 * call. Item clicks go straight to the listener the caller registers.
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
import com.jalrador.autocharge.common.constants.AppTypeDef;
import com.jalrador.autocharge.common.model.DeviceModuleVO;

import java.util.List;

public class MaintainSelectDeviceUI {

	// UI handle
	private TopBar topbar;
	private ListView device_List_view;
	/**
	 * Read by the adapter on every getView; null means no row gets the check image.
	 */
	private DeviceModuleVO mSelectedDevice;

	public void initView(View outerView) {
		topbar = (TopBar) outerView.findViewById(R.id.top_maintain_bar);
		device_List_view = (ListView) outerView.findViewById(R.id.device_List_view);

	}
	
	/**
	 * The selection is stored before the switch, so even a device that leaves the title unchanged
	 * still changes which row is marked.
	 */
	public void updateSelectDevice(DeviceModuleVO device){
		mSelectedDevice = device;
		// No device (a space without one yet) and types outside 1 to 4 keep the previous title.
		switch (device == null ? 0 : device.getModuleType()) {
		case AppConstants.Device_Type_Pile:
			topbar.setTitle(R.string.maintain_select_pile_title);
			break;
		case AppConstants.Device_Type_Lock:
			topbar.setTitle(R.string.maintain_select_lock_title);
			break;
		case AppConstants.Device_Type_Detect:
			topbar.setTitle(R.string.maintain_select_detect_title);
			break;
		case AppConstants.Device_Type_Camera:
			topbar.setTitle(R.string.maintain_select_camera_title);
			break;
		default:
			break;
		}
	}
	
	/**
	 * A null or empty list leaves the current adapter and its rows in place. The adapter keeps a
	 * reference to the list that was passed in.
	 */
	public void updateDeviceList(List<DeviceModuleVO> deviceVOList, Context ct) {
		if (deviceVOList != null && deviceVOList.size() > 0) {
			DeviceListAdapter adapter = new DeviceListAdapter(deviceVOList, ct);
			device_List_view.setAdapter(adapter);
		}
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
			// The list is never null here because updateDeviceList builds an adapter only for a
			// non-empty list.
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

		/**
		 * convertView is reused when the ListView supplies it, and its TextViews are taken from
		 * the holder stored in its tag; a row is inflated only when there is no view to reuse.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = LayoutInflater.from(mCt);
			ViewHold holder = null;

			if (convertView == null) {
				holder = new ViewHold();
				convertView = inflater.inflate(R.layout.maintain_select_device_item, null);
				holder.tag = (TextView) convertView.findViewById(R.id.item_tag);
				holder.value = (TextView) convertView.findViewById(R.id.item_value);
				convertView.setTag(holder);
			} else {
				holder = (ViewHold) convertView.getTag();
			}
			// The selection mark is set on every call, so a recycled row view shows its new row's mark.
			if(mSelectedDevice != null && mList.get(position).getModuleKey() == mSelectedDevice.getModuleKey()){
				convertView.findViewById(R.id.selected_img).setVisibility(View.VISIBLE);
			}else {
				convertView.findViewById(R.id.selected_img).setVisibility(View.GONE);
			}

			String label = null;
			String value = null;
			// The label comes from the type's description and the value from the module id. A type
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
			// Rows are numbered from one: position 0 shows the label followed by "1", and position
			// 4 shows it followed by "5".
			holder.tag.setText(label + String.valueOf(position+1));
			holder.value.setText(value);

			return convertView;
		}

	}

	/**
	 * Caches a row's two TextViews in the view tag so that reused rows skip the findViewById
	 * lookups.
	 */
	public class ViewHold {
		public TextView tag;
		public TextView value;
	}
}
