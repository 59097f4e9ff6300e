/*
 * Builds a themed dialog with two single-digit pickers and up to two buttons. The builder keeps
 * the starting digits as strings in du1 and du2, and create parses them into the pickers. A click
 * on either button writes the pickers' current digits back into du1 and du2 before calling that
 * button's listener, so the listener reads the chosen digits from the builder.
 */
package com.jalrador.autocharge.myinfo.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jalrador.autocharge.R;

/**
 * 选择充电度数的对话框: 十位 du1 与个位 du2 两个数字选择器
 */
public class TimePickerDialog extends Dialog {

	public TimePickerDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;
		/* 十位数 */
		public String du1;
		/* 个位数 */
		public String du2;
		/**
		 * These hold the pickers from the latest create call, and the button handlers read them
		 * through these fields.
		 */
		private NumberPicker tens;
		private NumberPicker units;

		public Builder(Context context, int initTens, int initUnits) {
			this.context = context;
			this.du1 = initTens + "";
			this.du2 = initUnits + "";
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = text;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = text;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public TimePickerDialog create() {
			final TimePickerDialog dialog = new TimePickerDialog(context, R.style.Dialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.myinfo_timepicker_layout, null);
			((TextView) layout.findViewById(R.id.title)).setText(title);

			tens = (NumberPicker) layout.findViewById(R.id.minute_pv);
			units = (NumberPicker) layout.findViewById(R.id.second_pv);
			// du1 and du2 must hold integers here or parseInt throws NumberFormatException; the
			// constructor's ints ensure this unless the public fields were changed before create.
			initPicker(tens, Integer.parseInt(du1));
			initPicker(units, Integer.parseInt(du2));

			initButton(dialog, (Button) layout.findViewById(R.id.positiveButton), positiveButtonText,
					positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			initButton(dialog, (Button) layout.findViewById(R.id.negativeButton), negativeButtonText,
					negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			return dialog;
		}

		private void initPicker(NumberPicker picker, int value) {
			// Each picker offers one digit, 0 to 9; for example, tens on 2 and units on 5 read
			// back as du1 "2" and du2 "5".
			picker.setMinValue(0);
			picker.setMaxValue(9);
			picker.setValue(value);
		}

		private void initButton(final Dialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// A button given no text is hidden and gets no click handler.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 按下按钮时取两个选择器的当前值
					du1 = tens.getValue() + "";
					du2 = units.getValue() + "";
					// With a listener, closing the dialog is left to that listener; without one,
					// the click only closes the dialog.
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
