/*
 * Reads the builder's saved fields only in create: the layout is inflated, title and message are
 * set, and each button is either hidden or wired to its listener with the dialog and the
 * BUTTON_POSITIVE or BUTTON_NEGATIVE code.
 */
package com.jalrador.autocharge.myinfo.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalrador.autocharge.R;

/**
 * The app's tip dialog on myinfo_tipdialog_layout: a title, a message and up to two buttons,
 * built like an AlertDialog. A button shows only when it was given a text.
 */
public class TipDialog extends Dialog {

	public TipDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private final Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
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

		/**
		 * Setter calls made after create do not reach a dialog that is already built; a new create
		 * is needed.
		 */
		public TipDialog create() {
			final TipDialog dialog = new TipDialog(context, R.style.Dialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.myinfo_tipdialog_layout, null);
			((TextView) layout.findViewById(R.id.title)).setText(title);
			((TextView) layout.findViewById(R.id.message)).setText(message);
			bindButton(dialog, (Button) layout.findViewById(R.id.positiveButton), positiveButtonText,
					positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			bindButton(dialog, (Button) layout.findViewById(R.id.negativeButton), negativeButtonText,
					negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			return dialog;
		}

		private void bindButton(final TipDialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// A null text hides the button, while an empty string still shows it.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Nothing here dismisses the dialog: a button with a null listener does
					// nothing when clicked, and a listener that wants the dialog closed must call
					// dismiss itself.
					if (listener != null) {
						listener.onClick(dialog, which);
					}
				}
			});
		}
	}
}
