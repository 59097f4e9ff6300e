/*
 * Shows a confirmation screen with the station name and address passed in its arguments. A caller
 * creates it through newInstance, onCreate keeps the arguments bundle, and onCreateView sets the
 * activity title and fills the text views. Both the OK and the Cancel button finish the host
 * activity without passing back any result.
 */
package com.jalrador.autocharge.booking.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalrador.autocharge.R;

public class BookingSubmitFragment extends Fragment {
	private static final String TAG = "BookingSubmitFragment";
	private TextView mStationName;
	private TextView mStationAddress;
	private TextView mBookingChargeDate;
	private TextView mBookingChargeTime;
	private TextView mCancelButton;
	private TextView mOkButton;
	private Bundle mBundle;

	/**
	 * Passing the bundle as arguments lets the framework restore it when it recreates the
	 * fragment.
	 */
	public static Fragment newInstance(Bundle bundle) {
		BookingSubmitFragment fragment = new BookingSubmitFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the fragment was made without arguments, this is null and onCreateView throws at the
		// first getString.
		mBundle = getArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.booking_commit_confirm, null);

		// 初始化actionBar
		getActivity().setTitle(R.string.booking_confirm_title);

		// 初始化ui控件
		mStationName = (TextView) view
				.findViewById(R.id.booking_charging_station_name);
		mStationAddress = (TextView) view
				.findViewById(R.id.booking_charging_station_address);
		mBookingChargeDate = (TextView) view
				.findViewById(R.id.booking_charge_date);
		mBookingChargeTime = (TextView) view
				.findViewById(R.id.booking_charge_time);
		// The Button casts fit TextView fields because Button extends TextView.
		mOkButton = (Button) view
				.findViewById(R.id.booking_submit_order_ok_button);
		mCancelButton = (Button) view
				.findViewById(R.id.booking_submit_order_cancel_button);

		// 设置充电站姓名和地址
		mStationName.setText(mBundle.getString("stationName"));
		// A missing key gives getString a null value, so the views depend on the caller supplying
		// both strings.
		mStationAddress.setText(mBundle.getString("stationAddress"));

		// 设置确定按钮和取消按钮的点击监听器
		mOkButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// OK and Cancel behave the same: each one only closes the host activity.
				getActivity().finish();
			}
		});
		mCancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		return view;
	}

	View.OnClickListener okListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			getActivity().finish();
		}

	};
}
