/*
 * Gives a screen with two buttons that show and hide the host activity's loading indicator, so
 * that indicator can be driven by hand.
 */
package com.jalrador.autocharge.order.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jalrador.autocharge.R;
import com.jalrador.autocharge.base.activity.MainActivity;

public class TestFragment extends Fragment {

	private MainActivity mainAct;
	private Button showButton;
	private Button hideButton;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host activity must be a MainActivity, otherwise this cast throws a
		// ClassCastException when the view is created.
		mainAct = (MainActivity) getActivity();
		View view = inflater.inflate(R.layout.order_test_fragment, null);
		showButton = (Button) view.findViewById(R.id.show_loading_btn);
		showButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mainAct.showLoadingProcess();
			}
		});
		
		hideButton = (Button) view.findViewById(R.id.hide_loading_btn);
		hideButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mainAct.hideLoadingProcess();
			}
		});
		
		return view;
	}

}
