/*
 * Binds charge stations found by a search to rows showing name, address, distance and pile count,
 * with a view holder in each row's tag for reuse. Distance arrives as a string of metres. It is
 * shown in metres below 1000 and otherwise in kilometres with one decimal. The inner click
 * listener turns a station's latitude and longitude strings into a two-element array and opens the
 * map screen with it.
 */
package com.jalrador.autocharge.booking.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrador.autocharge.R;
import com.jalrador.autocharge.common.model.ChargeStationVO;
import com.jalrador.autocharge.map.MapActivity;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 充电桩列表适配器
 * 
 */
public class SearchingStationListAdapter extends BaseAdapter {
	private static final String TAG = SearchingStationListAdapter.class
			.getSimpleName();
	protected Context mContext;
	List<ChargeStationVO> mChargeStationList;

	class ViewHolder {
		public TextView stationName;
		public TextView stationAddr;
		public TextView stationDistance;
		public TextView stationPileNum;
	}

	public SearchingStationListAdapter(Context context,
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		ViewHolder viewHolder = null;
		OnBtnClick stationMapBtnListerner = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			stationMapBtnListerner = new OnBtnClick();
			System.out.println("new listener for position:" + position);
			stationMapBtnListerner.setPosition(position);
			convertView = inflater.inflate(R.layout.search_station_list_row,
					null);
			Log.v("tag", "positon=" + position
					+ " convertView is null, new: " + convertView);
			viewHolder.stationName = (TextView) convertView
					.findViewById(R.id.searching_station_name_tv);
			viewHolder.stationAddr = (TextView) convertView
					.findViewById(R.id.searching_station_addr_tv);
			viewHolder.stationDistance = (TextView) convertView
					.findViewById(R.id.searching_distance_num);
			viewHolder.stationPileNum = (TextView) convertView
					.findViewById(R.id.searching_station_pile_num);

			// The holder is stored as the plain tag so the else branch can fetch it back for a
			// recycled row.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			System.out.println("new listener for position:" + position);
			Log.v("tag", "positon=" + position + " convertView="
					+ convertView + " stationMapBtnListerner="
					+ stationMapBtnListerner);
		}

		String stationName = mChargeStationList.get(position).getStationName();
		String stationAddr = mChargeStationList.get(position).getAddress();
		String stationDistance = mChargeStationList.get(position).getDistance();
		mChargeStationList.get(position).getLongitude();
		mChargeStationList.get(position).getLatitude();
		Integer stationPileNmu = mChargeStationList.get(position)
				.getMiniPileCount();

		viewHolder.stationName.setText(stationName);
		viewHolder.stationAddr.setText(stationAddr);
		// The distance string must hold a whole number, since Integer.valueOf throws
		// NumberFormatException for text such as 850.5 or for null; for example 850 shows as 850米.
		if (Integer.valueOf(stationDistance) < 1000) {
			viewHolder.stationDistance.setText(stationDistance + "米");
		} else {
			// Pattern 0.0 keeps exactly one decimal digit, so 1500 metres becomes 1.5 and shows as
			// 1.5公里.
			DecimalFormat df = new DecimalFormat("0.0");
			Double stationDistanceMetres = Double.valueOf(stationDistance);
			viewHolder.stationDistance.setText(df.format(stationDistanceMetres
					/ (double) 1000) + "公里");
		}
		// As String.valueOf gets the Integer as an Object, a missing pile count shows as null
		// instead of throwing.
		viewHolder.stationPileNum.setText(String.valueOf(stationPileNmu));

		return convertView;
	}

	/**
	 * Opens the map for the station at its stored position; setPosition must be called before a
	 * click, since the position otherwise defaults to 0.
	 */
	class OnBtnClick implements View.OnClickListener {

		int position;

		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			System.out
					.println("++++++++++++++++++++++++++++++++you are clicking button");
			// Order is latitude then longitude; Double.parseDouble throws on a null or non-numeric
			// coordinate string, which ends the click with an exception.
			double[] stationGeo = new double[] {
					Double.parseDouble(mChargeStationList.get(position)
							.getLatitude()),
					Double.parseDouble(mChargeStationList.get(position)
							.getLongitude()) };
			System.out.print("++++++++++++++++++GPS is "
					+ position
					+ mChargeStationList.get(position).getStationName()
					+ "++++++++++++++++++++++ ");

			Intent intent = new Intent(mContext, MapActivity.class);
			// FLAG_ACTIVITY_NEW_TASK is needed when mContext is not an Activity, since starting an
			// activity from any other context requires a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The array travels in the intent under the key stationGeo, so the map screen must
			// read it with that key and in that order.
			intent.putExtra("stationGeo", stationGeo);

			mContext.startActivity(intent);

		}
	}

}
