package com.jalrador.autocharge.demo.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrador.autocharge.R;

/**
 * The demo screen's content: a plain fragment showing the hello-world text.
 */
public class PlaceholderFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false: the fragment manager adds the returned view to container itself.
		return inflater.inflate(R.layout.demo_placeholder_fragment, container, false);
	}
}
