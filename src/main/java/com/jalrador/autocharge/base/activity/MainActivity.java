package com.jalrador.autocharge.base.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.jalrador.autocharge.R;
import com.jalrador.autocharge.base.fragment.BaseFragment;
import com.jalrador.autocharge.base.ui.TopBar;

import java.util.Stack;

public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {

	private TopBar topbar;
	private LinearLayout loadingProcessLayout;

	private FragmentManager fragmentManager;
	private RadioGroup radioGroup;
	private Stack<BaseFragment> fragmentStatck = new Stack<BaseFragment>();
	String[] tag = { "booking", "order", "demo", "myinfo" };

	BaseFragment currFragment = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);

		topbar = ((TopBar) findViewById(R.id.top_bar));
		loadingProcessLayout = ((LinearLayout) findViewById(R.id.loading_process_layout));

		fragmentManager = getFragmentManager();

		radioGroup = (RadioGroup) findViewById(R.id.main_bottombar_radiogroup);
		radioGroup.setOnCheckedChangeListener(this);

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.main_booking: {
			topbar.setTitle(R.string.booking_title);
			break;
		}
		case R.id.main_order: {
			topbar.setTitle(R.string.order_title);
			break;
		}
		case R.id.main_demo: {
			topbar.setTitle(R.string.demo_title);
			break;
		}
		case R.id.main_myinfo: {
			topbar.setTitle(R.string.myinfo_title);
			break;
		}
		}
		fragmentManager.beginTransaction();

	}

	public void switchFragment(BaseFragment fragment, boolean isNeedaddToBackStack) {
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
			transaction.commit();
			currFragment = fragment;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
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

	public void showLoadingProcess() {
		loadingProcessLayout.setVisibility(View.VISIBLE);
	}

	public void hideLoadingProcess() {
		loadingProcessLayout.setVisibility(View.GONE);
	}

}
