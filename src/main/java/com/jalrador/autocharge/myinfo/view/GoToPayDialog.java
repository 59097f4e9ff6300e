/*
 * Shows a modal dialog with a message and two pay options. It reports the chosen option to a
 * ClickToPayListener as the string "wx" or "zfb". The constructor inflates the layout, keeps
 * references to the message view and the three clickable views, and routes all of their clicks to
 * onClick. A caller then sets the text and the listener before showing the dialog.
 */
package com.jalrador.autocharge.myinfo.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrador.autocharge.R;

public class GoToPayDialog extends Dialog implements View.OnClickListener {

	private View wx_pay_btn;
	private View zfb_pay_btn;
	private TextView content;
	private TextView dismissBtn;

	/**
	 * 设置对话框样式
	 */
	public GoToPayDialog(Context ct) {
		super(ct, R.style.Dialog);
		LayoutInflater inflater = (LayoutInflater) ct
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(
				R.layout.myinfo_tipdialog_go_charge_layout, null);
		wx_pay_btn = view.findViewById(R.id.GoToPayDialog_wx_lay);
		zfb_pay_btn = view.findViewById(R.id.GoToPayDialog_zfb_lay);
		content = (TextView) view.findViewById(R.id.GoToPayDialog_content_id);
		dismissBtn = (TextView) view.findViewById(R.id.GoToPayDialog_dismiss_id);
		addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(view);
		// Touching outside does not close the dialog; only the dismiss view or a cancel such as
		// the back key does.
		setCanceledOnTouchOutside(false);

		wx_pay_btn.setOnClickListener(this);
		zfb_pay_btn.setOnClickListener(this);
		dismissBtn.setOnClickListener(this);
	}

	// 设置按点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.GoToPayDialog_dismiss_id:
			dismiss();
			break;
		case R.id.GoToPayDialog_wx_lay:
			// setClickToPayListener must have been called before either pay option is tapped, and
			// pay clicks leave the dialog open for the caller to close.
			listener.pay_click("wx");
			break;
		case R.id.GoToPayDialog_zfb_lay:
			listener.pay_click("zfb");
			break;
		}
	}
	
	public interface ClickToPayListener {
		public void pay_click(String payType);
	}

	private ClickToPayListener listener;
	
	public void setClickToPayListener(ClickToPayListener listener){
		this.listener = listener;
	}

	public void setText(String text) {
		content.setText(text);

	}
}
