/*
 * Hosts a two-step booking flow in the title bar's container. onCreate shows the time-selection
 * fragment, and when that fragment reports a selection, the activity swaps in the submit fragment
 * and puts the change on the back stack. The submit fragment receives the intent extras captured
 * in onCreate, and Back pops that step before it leaves the activity.
 */
package com.jalrador.autocharge.booking.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.jalrador.autocharge.R;
import com.jalrador.autocharge.base.activity.TitleBarActivity;
import com.jalrador.autocharge.booking.fragment.BookingSubmitFragment;
import com.jalrador.autocharge.booking.fragment.BookingTimeFragment;

/**
 * 预约时间
 */
public class BookingSpaceActivity extends TitleBarActivity
		implements BookingTimeFragment.OnSelectButtonClickListener {

	private static final String TAG = BookingSpaceActivity.class
			.getSimpleName();
	private Bundle mBundle;
	private FragmentManager fragmentManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(R.string.booking_time_title);

		mBundle = getIntent().getExtras();

		fragmentManager = getFragmentManager();
		// On recreation the framework restores the existing fragment, so adding one only on a
		// fresh start keeps a second time fragment from stacking over it.
		if (savedInstanceState == null) {
			Fragment fragment = fragmentManager
					.findFragmentById(R.id.titlebar_activity_framelayout_container);
			if (fragment == null) {
				fragment = new BookingTimeFragment();
				fragmentManager.beginTransaction().add(
						R.id.titlebar_activity_framelayout_container, fragment)
						.commit();
			}
		}

	}

	@Override
	public void onSelectButtonClick(Bundle bundle) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Built from the launch extras saved in mBundle; the bundle argument is not read.
		Fragment newFragment = BookingSubmitFragment.newInstance(mBundle);
		transaction.replace(R.id.titlebar_activity_framelayout_container,
				newFragment);
		// Adding to the back stack lets popBackStackImmediate in onBackPressed return to the time
		// fragment.
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	public void onBackPressed() {
		// The support activity's Back only pops its own manager, so the framework stack goes first.
		if (!fragmentManager.popBackStackImmediate()) {
			super.onBackPressed();
		}
	}
}
