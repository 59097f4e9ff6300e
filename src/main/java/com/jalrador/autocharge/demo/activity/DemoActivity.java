/*
 * Opens a demo screen that puts a custom title on the inherited title bar and shows a placeholder
 * fragment as its content.
 */
package com.jalrador.autocharge.demo.activity;

import android.os.Bundle;

import com.jalrador.autocharge.R;
import com.jalrador.autocharge.base.activity.TitleBarActivity;
import com.jalrador.autocharge.demo.fragment.PlaceholderFragment;

public class DemoActivity extends TitleBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		/** Customize title bar */
		getTopbar().setTitle(R.string.demo_titlebar_customized_title);
		
		/** Set content fragment */
		setFrament(new PlaceholderFragment());
	}

}
