/*
 * Builds dialogs through CustomDialog.Builder using one static layout id, and wires each button
 * either to a caller's DialogOnClickListener or to a handler that closes the dialog. The three
 * confirm builders that return a Dialog store it in the shared static field and leave showing it
 * to the caller. The remaining methods create the dialog and show it immediately. The layout is
 * static and is written by the constructor, so the last instance created decides the layout for
 * every later call.
 */
package com.zentezo.g3wlan.client.beijing.tool;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.calbelix.netvista.bjcmcc.app.custom.CustomDialog;

/**
 * 提供各种样式的对话框。
 */

public class AOptionPane  {

	/**
	 * Static, so each new AOptionPane overwrites it for all callers, static methods included;
	 * before any instance sets it, it is 0.
	 */
	public  static int layout;
	/**
	 * Holds only the most recent dialog from the returning builders; showConfirmDialog and
	 * showMessageDialog do not touch it.
	 */
	private static Dialog dialog=null;
	public AOptionPane(int layout) {
		this.layout=layout;
	}

	/**
	 * Returns the dialog unshown, so the caller must call show(); both buttons just forward to
	 * dialogListener.
	 */
	public static Dialog showConfirmDialogSettingAccount(
			String titleText, String message, Context context,
			final DialogOnClickListener dialogListener) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context,layout);
		builder.setTitle(titleText);
		builder.setMessage(message);
		builder.setPositiveButton("保存",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialogListener.positiveButton(dialog, which);
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialogListener.negativeButton(dialog, which);
					}
				});
		dialog = builder.create();
		// Without this, the back key could close the dialog without either listener method
		// running.
		dialog.setCancelable(false);
		return dialog;
	}
	/**
	 * An instance method, but it still reads the static layout and overwrites the shared dialog
	 * field; unlike the settings-account dialog, it stays cancelable by default.
	 */
	public Dialog showConfirmDialogFriends(
			String titleText, String message, Context context,
			final DialogOnClickListener dialogListener) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context,layout);
		builder.setTitle(titleText);
		builder.setMessage(message);
		builder.setPositiveButton("短信发送",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialogListener.positiveButton(dialog, which);
					}
				});
		builder.setNegativeButton("邮件发送",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialogListener.negativeButton(dialog, which);
					}
				});
		dialog = builder.create();
		return dialog ;
	}
	/**
	 * Same wiring as showConfirmDialogFriends but with confirm and cancel labels; the dialog is
	 * returned unshown and stays cancelable.
	 */
	public Dialog showConfirmDialogSetting(
			String titleText, String message, Context context,
			final DialogOnClickListener dialogListener) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context,layout);
		builder.setTitle(titleText);
		builder.setMessage(message);
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialogListener.positiveButton(dialog, which);
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialogListener.negativeButton(dialog, which);
					}
				});
		dialog = builder.create();
		return dialog ;
	}

	/**
	 * Shows the dialog at once. The buttons use the final parameter directly, so each dialog keeps
	 * its own listener.
	 */
	public static void showConfirmDialog(String titleText,
			String message, Context context,
			final DialogOnClickListener dialogListener) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context,layout);
		builder.setTitle(titleText);
		builder.setMessage(message);
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialogListener.positiveButton(dialog, which);
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialogListener.negativeButton(dialog, which);
					}
				});
		// Shown right away and not kept in the static field, so the caller gets no handle to it.
		builder.create().show();
	}

	/**
	 * Resource-id overload; its single button closes the dialog itself, so the caller needs no
	 * listener.
	 */
	public static void showMessageDialog(int titleText, int message,
			Context context) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context,layout);
		builder.setTitle(titleText);
		builder.setMessage(message);
		builder.setPositiveButton("",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						dialog.cancel();
					}
				});
		builder.create().show();
	}
	public static void showMessageDialog(int titleText, int message, Context context,
			DialogInterface.OnClickListener onClick) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context,layout);
		builder.setTitle(titleText);
		builder.setMessage(message);
		// The caller's listener alone handles the click, so it must close the dialog itself if
		// that is wanted.
		builder.setPositiveButton("",onClick);
		builder.create().show();
	}
	public static void showMessageDialog(String titleText, String message, Context context,
			DialogInterface.OnClickListener onClick) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context,layout);
		builder.setTitle(titleText);
		builder.setMessage(message);
		builder.setPositiveButton("",onClick);
		builder.create().show();
	}



	/**
	 * Two-button version: the positive button closes the dialog, while the negative button's
	 * listener does nothing itself.
	 */
	public static void showMessageDialog(String titleText, String message, Context context) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context,layout);
		builder.setTitle(titleText);
		builder.setMessage(message);
		builder.setPositiveButton("",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						dialog.cancel();
					}
				});
		builder.setNegativeButton(""   ,
		  new android.content.DialogInterface.OnClickListener() {
			  @Override
			  public void onClick(DialogInterface dialog, int which) {
			  }
		  });
		builder.create().show();
	}
}
