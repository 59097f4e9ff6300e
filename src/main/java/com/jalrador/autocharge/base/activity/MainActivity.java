/*
 * Hosts the bottom tab bar. Checking a radio button sets the top bar title and shows that tab's
 * fragment in one container. Each fragment is created on its first visit and then only hidden and
 * shown, so it keeps its state. The my-info tab opens MainActivity1 instead of a fragment.
 * switchFragment keeps the visible fragment in currFragment and can record it on a stack that the
 * back key walks. Public helpers let hosted fragments toggle top-bar parts, the bottom bar and a
 * loading overlay.
 */
package com.jalrador.autocharge.base.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.jalrador.autocharge.R;
import com.jalrador.autocharge.base.ui.TopBar;
import com.jalrador.autocharge.booking.fragment.BookingFragment;
import com.jalrador.autocharge.order.fragment.OrderMainFragment;
import com.jalrador.autocharge.order.fragment.TestFragment;

import java.util.Stack;

public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {

	private TopBar topbar;
	private LinearLayout loadingProcessLayout;

	private FragmentManager fragmentManager;
	private RadioGroup radioGroup;
	/**
	 * Holds only the fragments switched to with isNeedaddToBackStack true, and the back key walks
	 * it from the top.
	 */
	private Stack<Fragment> fragmentStatck = new Stack<Fragment>();
	String[] tag = { "booking", "order", "demo", "myinfo" };

	/**
	 * The fragment now shown in the container, or null before the first switch. switchFragment
	 * hides it before showing the next one.
	 */
	Fragment currFragment = null;
	private BookingFragment bookingFragment;
	private OrderMainFragment orderFragment;
	private TestFragment testFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);

		topbar = (TopBar) findViewById(R.id.top_bar);
		loadingProcessLayout = (LinearLayout) findViewById(R.id.loading_process_layout);

		// This is the platform FragmentManager, which matches the android.app.Fragment type the
		// tabs use, not the support one.
		fragmentManager = getFragmentManager();

		radioGroup = (RadioGroup) findViewById(R.id.main_bottombar_radiogroup);
		radioGroup.setOnCheckedChangeListener(this);

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.main_booking: {
			topbar.setTitle(R.string.booking_title);
			// Created once and kept, so coming back to this tab shows the same instance.
			if (bookingFragment == null) {
				bookingFragment = new BookingFragment();
			}
			switchFragment(bookingFragment, false);
			break;
		}
		case R.id.main_order: {
			topbar.setTitle(R.string.order_title);
			if (orderFragment == null) {
				orderFragment = new OrderMainFragment();
			}
			switchFragment(orderFragment, false);
			break;
		}
		case R.id.main_demo: {
			topbar.setTitle(R.string.demo_title);
			if (testFragment == null) {
				testFragment = new TestFragment();
			}
			switchFragment(testFragment, false);
			break;
		}
		case R.id.main_myinfo: {
			topbar.setTitle(R.string.myinfo_title);
			// This tab starts another activity instead of switching fragments, so currFragment
			// stays unchanged.
			startActivity(new Intent(this, MainActivity1.class));
			break;
		}
		}

	}

	/**
	 * Chooses one of three transactions. An already added fragment is shown and the current one
	 * hidden. The very first fragment is simply added. Any other new fragment is added after
	 * hiding the current one. Example: booking, then order, then booking gives add, then hide plus
	 * add, then hide plus show.
	 */
	public void switchFragment(Fragment fragment, boolean isNeedaddToBackStack) {
		if (fragment != null) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			if (fragment.isAdded()) {
				transaction.hide(currFragment).show(fragment);
			} else if (currFragment == null) {
				transaction.add(R.id.main_framelayout_container, fragment);
			} else {
				transaction.hide(currFragment).add(R.id.main_framelayout_container, fragment);
			}
			if (isNeedaddToBackStack) {
				fragmentStatck.push(fragment);
			}
			// commit runs asynchronously, but currFragment is updated right away so the next
			// switch hides the right fragment.
			transaction.commit();
			currFragment = fragment;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With at most one recorded fragment the activity finishes. Otherwise the top entry is
			// popped and the one below is shown again without being pushed a second time.
			if (fragmentStatck.size() <= 1) {
				finish();
			} else {
				fragmentStatck.pop();
				switchFragment(fragmentStatck.peek(), false);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public TopBar getTopbar() {
		return topbar;
	}

	public void showBottomBar() {
		radioGroup.setVisibility(View.VISIBLE);
	}

	public void HideBottomBar() {
		radioGroup.setVisibility(View.GONE);
	}

	/**
	 * Hides every part of the top bar, and callers then turn back on only the parts they need with
	 * the show methods below.
	 */
	public void hideAllTopBar() {
		topbar.getTitleView().setVisibility(View.GONE);
		topbar.getSubTitleView().setVisibility(View.GONE);
		topbar.getmBackView().setVisibility(View.GONE);
		topbar.getmRightBtnA().setVisibility(View.GONE);
		topbar.getmRightBtnB().setVisibility(View.GONE);
	}

	public void showCentreTitle() {
		topbar.getTitleView().setVisibility(View.VISIBLE);
	}

	public void showBackBtn() {
		topbar.getmBackView().setVisibility(View.VISIBLE);
	}

	public void showRightBtnA() {
		topbar.getmRightBtnA().setVisibility(View.VISIBLE);
	}

	public void showRightBtnB() {
		topbar.getmRightBtnB().setVisibility(View.VISIBLE);
	}

	/**
	 * Callers pair this with hideLoadingProcess once their work ends.
	 */
	public void showLoadingProcess() {
		loadingProcessLayout.setVisibility(View.VISIBLE);
	}

	public void hideLoadingProcess() {
		loadingProcessLayout.setVisibility(View.GONE);
	}

}
