/*
 * Generic host that shows a TopBar above a container. Callers place a fragment in the container
 * with setFrament, and setTitle is routed to the TopBar.
 */
package com.jalrador.autocharge.base.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.jalrador.autocharge.R;
import com.jalrador.autocharge.base.ui.TopBar;

public class TitleBarActivity extends FragmentActivity {

	private TopBar topbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.global_titlebar_activity);

		topbar = (TopBar) findViewById(R.id.titlebar_activity_topbar);

	}

	public void setFrament(Fragment fragment) {
		// This uses add, not replace, so each call puts another fragment into the container.
		getFragmentManager().beginTransaction().add(R.id.titlebar_activity_framelayout_container, fragment).commit();
	}

	public TopBar getTopbar() {
		return topbar;
	}

	@Override
	public void setTitle(int titleId) {
		topbar.setTitle(titleId);
	}
}
