/*
 * Shows management modules in two lists, selected and unselected, each with its own adapter and
 * its own item-click listener. Both update methods build a fresh adapter on every call, so each
 * call replaces whatever that list showed before. The rows share one item layout, each with a
 * fixed label plus a one-based number and the module's id. A row shows the check image when its
 * station id is above zero.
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
import com.jalrador.autocharge.common.model.ManageModuleVO;

import java.util.List;

public class MaintainSelectMngUI {

	// UI handle
	private TopBar topbar;
	private ListView selected_mng_List_view;
	private ListView unselect_mng_List_view;

	public void initView(View outerView) {
		topbar = (TopBar) outerView.findViewById(R.id.top_maintain_bar);
		topbar.setTitle(R.string.maintain_manage_module_title);
		selected_mng_List_view = (ListView) outerView.findViewById(R.id.selected_mng_List_view);
		unselect_mng_List_view = (ListView) outerView.findViewById(R.id.unselect_mng_List_view);
	}

	/**
	 * A null list or a non-empty list is passed on as it is, while an empty list is replaced with
	 * null. Because getCount returns 0 for null, both null and empty input clear the list.
	 */
	public void updateSelectedMngList(List<ManageModuleVO> mngList, Context ct) {
		if (mngList == null || mngList.size() > 0) {
			DeviceListAdapter adapter = new DeviceListAdapter(mngList, ct);
			selected_mng_List_view.setAdapter(adapter);
		}else {
			DeviceListAdapter adapter = new DeviceListAdapter(null, ct);
			selected_mng_List_view.setAdapter(adapter);
		}
	}

	/**
	 * Follows the same rules as updateSelectedMngList, applied to the second ListView.
	 */
	public void updateUnselectedMngList(List<ManageModuleVO> mngList, Context ct) {
		if (mngList == null || mngList.size() > 0) {
			DeviceListAdapter adapter = new DeviceListAdapter(mngList, ct);
			unselect_mng_List_view.setAdapter(adapter);
		}else {
			DeviceListAdapter adapter = new DeviceListAdapter(null, ct);
			unselect_mng_List_view.setAdapter(adapter);
		}
	}
	
	public void setSelectedMngClickListener(AdapterView.OnItemClickListener l) {
		selected_mng_List_view.setOnItemClickListener(l);
	}
	
	public void setUnselectedMngClickListener(AdapterView.OnItemClickListener l) {
		unselect_mng_List_view.setOnItemClickListener(l);
	}

	private class DeviceListAdapter extends BaseAdapter {

		List<ManageModuleVO> mList;
		protected Context mCt;

		DeviceListAdapter(List<ManageModuleVO> mngList, Context ct) {
			this.mList = mngList;
			this.mCt = ct;
		}

		@Override
		public int getCount() {
			// Returns zero rows for a null list, which the update methods pass in when given an
			// empty list.
			return mList == null ? 0 : mList.size();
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
				convertView = inflater.inflate(R.layout.maintain_select_device_item, null);
				holder.tag = (TextView) convertView.findViewById(R.id.item_tag);
				holder.value = (TextView) convertView.findViewById(R.id.item_value);
				convertView.setTag(holder);
			} else {
				holder = (ViewHold) convertView.getTag();
			}
			// Marked on every call, so a recycled view shows its new row's mark.
			if(mList.get(position).getStationId() > 0){
				convertView.findViewById(R.id.selected_img).setVisibility(View.VISIBLE);
			}else {
				convertView.findViewById(R.id.selected_img).setVisibility(View.GONE);
			}

			// Every row uses the same fixed label text, numbered from one; for example, position 2
			// shows the label followed by "3".
			String label = "管理模块";
			String value = mList.get(position).getMngId();
			
			holder.tag.setText(label + String.valueOf(position+1));
			holder.value.setText(value);

			return convertView;
		}

	}

	public class ViewHold {
		public TextView tag;
		public TextView value;
	}
}
