/*
 * Builds a themed prompt dialog from one inflated layout. The Builder collects a title, a message
 * and up to two button texts with listeners, and create() fills the layout's views and hides any
 * view left without text. It wires each button to close the dialog and then report BUTTON_POSITIVE
 * or BUTTON_NEGATIVE to its listener.
 */
package com.garsavik.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garsavik.function.R;

//自定义的提示对话框: title, message and up to two buttons
public class CustomDialog extends Dialog {

	/**
	 * The theme sets the window style; create() passes R.style.CustomDialog here.
	 */
	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Builds the dialog; a title, message or button that is not set (or empty) is hidden. Each
	 * button dismisses the dialog, then calls its listener.
	 */
	public static class Builder {

		private Context context;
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
		 * Each call inflates a fresh layout and a new dialog, so one Builder can create several
		 * dialogs with the same settings.
		 */
		public CustomDialog create() {
			CustomDialog dialog = new CustomDialog(context, R.style.CustomDialog);
			// Inflated without a parent; the dialog's window becomes its parent through
			// setContentView below.
			View layout = LayoutInflater.from(context).inflate(R.layout.custom_exitdialog_layout, null);
			setText((TextView) layout.findViewById(R.id.title), title);
			setText((TextView) layout.findViewById(R.id.message), message);
			setButton(dialog, (Button) layout.findViewById(R.id.positiveButton), positiveButtonText,
					positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			setButton(dialog, (Button) layout.findViewById(R.id.negativeButton), negativeButtonText,
					negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			return dialog;
		}

		/**
		 * Null or empty text hides the view; otherwise the text is set and visibility is left as
		 * the layout declares it, so this never makes a view visible.
		 */
		private static void setText(TextView view, String text) {
			if (text == null || text.length() == 0) {
				view.setVisibility(View.GONE);
			} else {
				view.setText(text);
			}
		}

		private static void setButton(final CustomDialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			setText(button, text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is already closed when the listener runs; with a null listener
					// the button only closes the dialog.
					dialog.dismiss();
					if (listener != null) {
						// which is the constant that create() passed for this button, so one
						// listener can serve both buttons by checking it.
						listener.onClick(dialog, which);
					}
				}
			});
		}
	}
}
