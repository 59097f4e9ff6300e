/*
 * Binds a list of charge stations to list rows that show name, address and free-space count. Each
 * row reuses its views through a view holder kept in the row's tag. The constructor keeps the
 * caller's list reference, so later changes to that list show once the list view redraws.
 */
package com.jalrador.autocharge.booking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrador.autocharge.R;
import com.jalrador.autocharge.common.model.ChargeStationVO;

import java.util.List;

/**
 * 充电桩列表适配器
 * 
 */
public class BookingStationListAdapter extends BaseAdapter {

	protected Context mContext;
	List<ChargeStationVO> mChargeStationList;

	/**
	 * Caches the row's text views so a recycled row skips the findViewById lookups.
	 */
	class ViewHolder {
		public TextView stationName;
		public TextView stationAddr;
		public TextView spaceNum;
		public TextView fees;
	}

	public BookingStationListAdapter(Context context,
			List<ChargeStationVO> chargeStationList) {
		mContext = context;
		this.mChargeStationList = chargeStationList;
	}

	@Override
	public int getCount() {
		return mChargeStationList.size();
	}

	@Override
	public Object getItem(int position) {
		return mChargeStationList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they stay stable only while the list order does not change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		ViewHolder viewHolder = null;
		// A null convertView means no row is available to recycle, so a new one is inflated and
		// its holder stored as the tag; otherwise the tag holds the holder from that earlier
		// inflate.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.booking_station_list_row,
					null);
			viewHolder.stationName = (TextView) convertView
					.findViewById(R.id.booking_station_name_tv);
			viewHolder.stationAddr = (TextView) convertView
					.findViewById(R.id.booking_station_addr_tv);
			viewHolder.spaceNum = (TextView) convertView
					.findViewById(R.id.booking_station_space_num_tv);
			viewHolder.fees = (TextView) convertView
					.findViewById(R.id.booking_station_sfees_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		String stationName = mChargeStationList.get(position).getStationName();
		String stationAddr = mChargeStationList.get(position).getAddress();
		Integer spaceNum = mChargeStationList.get(position).getSpaceCount();
		mChargeStationList.get(position).getExt();

		viewHolder.stationName.setText(stationName);
		viewHolder.stationAddr.setText(stationAddr);
		// String.valueOf receives the Integer as an Object, so a null count shows as the text null
		// rather than throwing.
		viewHolder.spaceNum.setText(String.valueOf(spaceNum));

		return convertView;
	}
}
