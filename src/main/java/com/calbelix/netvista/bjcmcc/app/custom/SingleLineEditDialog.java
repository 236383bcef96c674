package com.calbelix.netvista.bjcmcc.app.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calbelix.netvista.bjcmcc.utils.Res;

/**
 * Dialog whose body holds a single-line EditText prefilled by the Builder; all its views come from
 * layout and id names resolved at runtime through Res.getIdByName.
 */
public class SingleLineEditDialog extends Dialog {

	public SingleLineEditDialog(Context context, int theme) {
		super(context, theme);

	}

	public SingleLineEditDialog(Context context) {
		super(context);
	}

	/**
	 * Helper class for creating a custom dialog
	 */
	public static class Builder {
		private Context context;
		private String message;
		private String title;
		private String positiveButtonText;
		private String negativeButtonText;
		private View contentView;
		private EditText editTextMessage;
		private View layout;

		OnClickListener positiveButtonClickListener;
		OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// This one inflated view is what create() fills in and attaches, so everything set on
			// the Builder before create() lands on it.
			layout = inflater.inflate(Res.getIdByName(context, "layout",
					"calbelix_single_line_edit_dialog"), null);
		}

		/**
		 * Set the Dialog message from String
		 * 
		 * @param message
		 * @return
		 */
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * Set the Dialog message from resource
		 * 
		 * @param message
		 * @return
		 */
		public Builder setMessage(int message) {
			// getText returns a CharSequence; the cast only works when the resource is plain text,
			// and styled text would throw a ClassCastException.
			this.message = (String) context.getText(message);
			return this;
		}

		/**
		 * Set the Dialog title from resource
		 * 
		 * @param title
		 * @return
		 */
		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		/**
		 * Set the Dialog title from String
		 * 
		 * @param title
		 * @return
		 */

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * Set a custom content view for the Dialog. If a message is set, the
		 * contentView is not added to the Dialog...
		 * 
		 * @param v
		 * @return
		 */
		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		/**
		 * Set the positive button text and it's listener
		 * 
		 * @param positiveButtonText
		 * @param listener
		 * @return
		 */
		public Builder setPositiveButton(String positiveButtonText,
				OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			updateLayout();
			return this;
		}

		/**
		 * Set the negative button resource and it's listener
		 * 
		 * @param negativeButtonText
		 * @param listener
		 * @return
		 */
		public Builder setNegativeButton(int negativeButtonText,
				OnClickListener listener) {
			this.negativeButtonText = (String) context
					.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		private void updateLayout() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final SingleLineEditDialog dialog = new SingleLineEditDialog(
					context, Res.getIdByName(context, "style", "calbelix_Dialog"));
			View layout = inflater
					.inflate(Res.getIdByName(context, "layout",
							"calbelix_single_line_edit_dialog"), null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// set the confirm button
			if (positiveButtonText != null) {
				((Button) layout.findViewById(Res.getIdByName(context, "id",
						"positiveButton")))
						.setText(positiveButtonText);
				// With text but no listener the button is shown and a click does nothing.
				if (positiveButtonClickListener != null) {
					((Button) layout.findViewById(Res.getIdByName(context,
							"id", "positiveButton")))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									
									positiveButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON_POSITIVE);
								}
							});
				}
			} else {
				// if no confirm button just set the visibility to GONE
				layout.findViewById(
						Res.getIdByName(context, "id", "positiveButton"))
						.setVisibility(View.GONE);
			}
		}

		/**
		 * Create the custom dialog
		 */
		public SingleLineEditDialog create() {
			final SingleLineEditDialog dialog = new SingleLineEditDialog(
					context, Res.getIdByName(context, "style", "calbelix_Dialog"));
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			// set the dialog title
			((TextView) layout.findViewById(Res.getIdByName(context, "id",
					"msgbox_title"))).setText(title);
			// set the confirm button
			if (positiveButtonText != null) {
				((Button) layout.findViewById(Res.getIdByName(context, "id",
						"positiveButton")))
						.setText(positiveButtonText);
				if (positiveButtonClickListener != null) {
					((Button) layout.findViewById(Res.getIdByName(context,
							"id", "positiveButton")))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									// The click handler does not dismiss the dialog; the listener
									// receives the dialog from create() with BUTTON_POSITIVE and
									// must dismiss it itself.
									positiveButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON_POSITIVE);
								}
							});
				}
			} else {
				// if no confirm button just set the visibility to GONE
				layout.findViewById(
						Res.getIdByName(context, "id", "positiveButton"))
						.setVisibility(View.GONE);
			}
			// set the cancel button
			if (negativeButtonText != null) {
				((Button) layout.findViewById(Res.getIdByName(context, "id",
						"negativeButton"))).setText(negativeButtonText);
				if (negativeButtonClickListener != null) {
					((Button) layout.findViewById(Res.getIdByName(context,
							"id", "negativeButton")))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									// Same rule as the positive button, reported as
									// BUTTON_NEGATIVE.
									negativeButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON_NEGATIVE);
								}
							});
				}
			} else {
				// if no cancel button just set the visibility to GONE
				layout.findViewById(
						Res.getIdByName(context, "id", "negativeButton"))
						.setVisibility(View.GONE);
			}
			// set the content message
			if (message != null) {
				// A non-null message takes priority over contentView, and only this branch sets
				// editTextMessage.
				editTextMessage = ((EditText) layout.findViewById(Res
						.getIdByName(context, "id", "message")));
				editTextMessage.setText(message);
				// Puts the cursor after the prefilled text, e.g. after the fifth character for a
				// five-character message.
				editTextMessage.setSelection(message.length());
			} else if (contentView != null) {
				// if no message set
				// add the contentView to the dialog body
				View messageView = layout.findViewById(Res.getIdByName(context,
						"id", "message"));
				ViewGroup body = (ViewGroup) messageView.getParent();
				int index = body.indexOfChild(messageView);
				body.removeView(messageView);
				body.addView(contentView, index,
						new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			dialog.setContentView(layout);
			return dialog;
		}

		/**
		 * Returns null unless create() was called with a non-null message.
		 */
		public EditText getEditCtrol() {
			return editTextMessage;
		}

	}
}
