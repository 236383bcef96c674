package com.calbelix.netvista.bjcmcc.app.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calbelix.netvista.bjcmcc.utils.Res;

/**
 * A message box built from the calbelix_msgbox_layout resource through Builder. Any button whose
 * text was never set is hidden.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * The setters only store values, and nothing is inflated until create(), so they may be called
	 * in any order.
	 */
	public static class Builder {

		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private View contentView;
		private int layoutId;

		private DialogInterface.OnClickListener
			positiveButtonClickListener,
			negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Inflates the given layout (with the same ids, and a titledialog title) instead of
		 * calbelix_msgbox_layout; the WLAN client's AOptionPane builds its dialogs this way.
		 */
		public Builder(Context context, int layoutId) {
			this.context = context;
			this.layoutId = layoutId;
		}

		/**
		 * Set the Dialog message from String
		 */
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * Set the Dialog message from resource
		 */
		public Builder setMessage(int message) {
			// The resource must be plain text. getText returns a CharSequence, and a styled string
			// is not a String, so the cast would throw.
			this.message = (String) context.getText(message);
			return this;
		}

		/**
		 * Set the Dialog title from resource
		 */
		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		/**
		 * Set the Dialog title from String
		 */
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		/**
		 * Set the positive button resource and it's listener
		 */
		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = (String) context
					.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the positive button text and it's listener
		 */
		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button resource and it's listener
		 */
		public Builder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = (String) context
					.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button text and it's listener
		 */
		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Create the custom dialog
		 */
		@SuppressWarnings("deprecation")
		public CustomDialog create()
		{
			// Each call builds a new dialog. If both a message and a content view are set, only
			// the message is shown.
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			// instantiate the dialog with the custom Theme
			final CustomDialog dialog = new CustomDialog(context, Res.getIdByName(context, "style", "calbelix_Dialog"));
			// Inflated without a parent, so its size comes from the params passed to
			// addContentView.
			View layout = inflater.inflate(layoutId != 0 ? layoutId : Res.getIdByName(context, "layout", "calbelix_msgbox_layout"), null);
			View titleView = layout.findViewById(Res.getIdByName(context, "id", "titledialog"));
			if (title != null && titleView instanceof TextView) {
				((TextView) titleView).setText(title);
			}
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// set the positive button
			if (positiveButtonText != null) {
				((Button) layout.findViewById(Res.getIdByName(context, "id", "positiveButton"))).setText(positiveButtonText);				
				// With text but no listener, the button shows and a click runs no code from this
				// builder.
				if (positiveButtonClickListener != null) {
					((Button) layout.findViewById(Res.getIdByName(context, "id", "positiveButton")))
							.setOnClickListener(new View.OnClickListener() {
								// The created dialog is passed in, so the listener decides whether
								// to dismiss it.
								public void onClick(View view) {
									positiveButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON_POSITIVE);
								}
							});
				}
			}
			else {
				// if no confirm button just remove it
				layout.findViewById(Res.getIdByName(context, "id","positiveButton")).setVisibility(View.GONE);
			}

			// set the negative button
			if (negativeButtonText != null) {
				((Button) layout.findViewById(Res.getIdByName(context, "id", "negativeButton"))).setText(negativeButtonText);				
				// Same rule as the positive button: text alone shows the button, and the listener
				// is optional.
				if (negativeButtonClickListener != null) {
					((Button) layout.findViewById(Res.getIdByName(context, "id", "negativeButton")))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View view) {
									negativeButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON_NEGATIVE);
								}
							});
				}
			} else {
				// if no cancel button just remove it
				layout.findViewById(Res.getIdByName(context, "id", "negativeButton")).setVisibility(
						View.GONE);
			}

			// set the content message
			if (message != null) {
				((TextView) layout.findViewById(Res.getIdByName(context, "id", "message"))).setText(message);
			}
			else if (contentView != null) {
				// if no message set add the contentView to the dialog
				View messageView = layout.findViewById(Res.getIdByName(context, "id", "message"));
				ViewGroup body = (ViewGroup) messageView.getParent();
				int index = body.indexOfChild(messageView);
				body.removeView(messageView);
				body.addView(contentView, index,
						new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT
						)
					);
			}
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
