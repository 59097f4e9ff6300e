/*
 * Runs the maintenance screens as fragments in a single container. The activity keeps its own
 * stack of them. switchFragment hides the current screen, then adds the new one tagged with its
 * stack depth and pushes it. onBackPressed pops and removes the top screen, then shows the one
 * beneath it, or hands the back press to the base activity when none is left. The activity also
 * holds values that the fragments set and read to pass results to each other: a new module key,
 * ids of a space or station that need reloading, and a field-update Bundle. It shows a loading
 * overlay and hides it again on each back press.
 */
package com.jalrador.autocharge.maintain.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.jalrador.autocharge.R;
import com.jalrador.autocharge.maintain.fragment.MaintainDetectFragment;
import com.jalrador.autocharge.maintain.fragment.MaintainEditFiledFragment;
import com.jalrador.autocharge.maintain.fragment.MaintainLockFragment;
import com.jalrador.autocharge.maintain.fragment.MaintainPileFragment;
import com.jalrador.autocharge.maintain.fragment.MaintainSelectDeviceFragment;
import com.jalrador.autocharge.maintain.fragment.MaintainSelectMngFragment;
import com.jalrador.autocharge.maintain.fragment.MaintainSpaceFragment;
import com.jalrador.autocharge.maintain.fragment.MaintainStationFragment;

import java.util.Stack;

public class MaintainActivity extends FragmentActivity {

	private FragmentManager fragmentManager;
	/**
	 * Each fragment's position in this stack equals the tag it was added with, which lets onCreate
	 * rebuild the stack after recreation.
	 */
	private Stack<Fragment> fragmentStatck = new Stack<Fragment>();

	private View loadingProcessLayout;
	
	/**
	 * -1 means no value has been set.
	 */
	private int newDeviceModuleKey = -1;
	private int dirtySpaceId = -1;
	private int dirtyStationid = -1;
	
	private Bundle fieldUpdateResult = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maintain_activity);

		loadingProcessLayout = (LinearLayout) findViewById(R.id.loading_process_layout);

		fragmentManager = getFragmentManager();

		// After recreation the framework restores the screens itself: the stack takes them back
		// by the position each was added at, and no new station screen is added over them.
		if (savedInstanceState != null) {
			// Example: screens tagged "0", "1" and "2" are found in turn, then the lookup for "3"
			// returns null and stops the loop, leaving three screens with "2" on top.
			for (Fragment fg; (fg = fragmentManager.findFragmentByTag(String.valueOf(fragmentStatck.size()))) != null;) {
				fragmentStatck.push(fg);
			}
			return;
		}
		Bundle bundle = new Bundle();
		// A missing stationId extra arrives as -1.
		bundle.putInt("stationId", getIntent().getIntExtra("stationId", -1));
		switchFragment(R.id.station_fragment_id, bundle);

	}

	public void switchFragment(int fragmentID, Bundle bundle) {

		FragmentTransaction transaction = fragmentManager
				.beginTransaction();
		transaction.setCustomAnimations(android.R.animator.fade_in,
				android.R.animator.fade_out);

		// The previous screen is hidden, not removed, so it keeps its state and can be shown again
		// on back.
		if (fragmentStatck.size() != 0) {
			transaction.hide(fragmentStatck.peek());
		}

		Fragment fg = null;
		// An id not listed here leaves fg null, and setArguments below then throws a
		// NullPointerException.
		switch (fragmentID) {
		case R.id.station_fragment_id:
			fg = new MaintainStationFragment();
			break;
		case R.id.space_fragment_id:
			fg = new MaintainSpaceFragment();
			break;
		case R.id.edit_field_fragment_id:
			fg = new MaintainEditFiledFragment();
			break;
		case R.id.pile_fragment_id:
			fg = new MaintainPileFragment();
			break;
		case R.id.lock_fragment_id:
			fg = new MaintainLockFragment();
			break;
		case R.id.Detect_fragment_id:
			fg = new MaintainDetectFragment();
			break;
		case R.id.select_mng_fragment_id:
			fg = new MaintainSelectMngFragment();
			break;
		case R.id.select_device_fragment_id:
			fg = new MaintainSelectDeviceFragment();
			break;

		}

		fg.setArguments(bundle);
		// The tag is the depth before the push, so the first screen gets "0", the next "1", and so
		// on.
		transaction.add(R.id.maintain_framelayout_container, fg, String.valueOf(fragmentStatck.size()));
		transaction.commit();
		// The stack changes right away even though commit only schedules the transaction.
		fragmentStatck.push(fg);
	}

	@Override
	public void onBackPressed() {
		FragmentTransaction transacion = null;

		// Stack.pop throws EmptyStackException, rather than returning null, when no screen is
		// left.
		Fragment fg = fragmentStatck.pop();
		if (fg != null) {
			transacion = fragmentManager.beginTransaction();
			transacion.remove(fg);
			transacion.setCustomAnimations(android.R.animator.fade_in,
					android.R.animator.fade_out);
			transacion.hide(fg);
			if (fragmentStatck.size() != 0) {
				transacion.show(fragmentStatck.peek());
			} else {
				// With the last screen popped, the base activity handles back, by default
				// finishing the activity, while the removal is still committed.
				super.onBackPressed();
			}
			transacion.commit();
			// Clears any loading overlay the removed screen left visible.
			hideLoadingProcess();
		}
	}

	public void showLoadingProcess() {
		loadingProcessLayout.setVisibility(View.VISIBLE);
	}

	public void hideLoadingProcess() {
		loadingProcessLayout.setVisibility(View.GONE);
	}

	public int getNewDeviceModuleKey() {
		return newDeviceModuleKey;
	}

	public void setNewDeviceModuleKey(int newDeviceModuleKey) {
		this.newDeviceModuleKey = newDeviceModuleKey;
	}

	public int getDirtySpaceId() {
		return dirtySpaceId;
	}

	public void setDirtySpaceId(int dirtySpaceId) {
		this.dirtySpaceId = dirtySpaceId;
	}

	public int getDirtyStationid() {
		return dirtyStationid;
	}

	public void setDirtyStationid(int dirtyStationid) {
		this.dirtyStationid = dirtyStationid;
	}
	
	public Bundle getFieldUpdateResult() {
		return fieldUpdateResult;
	}

	/**
	 * Stays set until replaced.
	 */
	public void setFieldUpdateResult(Bundle fieldUpdateResult) {
		this.fieldUpdateResult = fieldUpdateResult;
	}


}
