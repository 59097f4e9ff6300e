/*
 * Provides a blocking progress dialog with a changeable message. Taps outside and the back key are
 * both ignored, so it stays up until code calls dismiss().
 */
package com.jalrador.autocharge.myinfo.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrador.autocharge.R;

public class LoadingDialog extends Dialog {

	private TextView content;
	
	public LoadingDialog(Context ct) {
		super(ct, R.style.Dialog);
		LayoutInflater inflater = (LayoutInflater) ct
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.progressbardialog, null);
		this.content = (TextView) view.findViewById(R.id.loadingdialog_content_id);
		addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(view);
		setCanceledOnTouchOutside(false);
	}
	
	@Override
	public void show() {
		super.show();
	}

	// back key is ignored while loading
	@Override
	public void onBackPressed() {
		return;
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
	
	/**
	 * Replaces the message text; it works before or after show() because the TextView is found
	 * once in the constructor.
	 */
	public void setContent(String content) {
		this.content.setText(content);
	}
}
