/*
 * Offers a choice between Wi-Fi settings and wireless settings in a dialog built by Builder.create
 * from calbelix_select_net_mode. Builder is the click listener for two frames and two image views;
 * a click marks the chosen radio image, opens the matching system settings screen and dismisses
 * the dialog. Each constructor records itself in a static field, and that field, not the dialog
 * local in create, is what a click dismisses.
 */
package com.calbelix.netvista.bjcmcc.app.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calbelix.netvista.bjcmcc.utils.Res;

public class SelectNetModeDialog extends Dialog{
	public SelectNetModeDialog(Context context) {
		super(context);
		selectDialogInstance = this;
	}

	public SelectNetModeDialog(Context context, int theme) {
		super(context, theme);
		selectDialogInstance = this;
	}
	
	/**
	 * Shared by all instances and overwritten by every constructor, so with two dialogs open a
	 * click dismisses the one built last.
	 */
	private static SelectNetModeDialog selectDialogInstance = null;
	
	public static class Builder implements android.view.View.OnClickListener{

		private Context context;
		private String title;
		private View contentView;
		private LinearLayout lineLay_mode_select = null;
		private ImageView wifiView = null;
	    private ImageView wirlessView = null;
		
		private DialogInterface.OnClickListener
		positiveButtonClickListener,
		negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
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
		 * Returns null, after logging an error, until create has run, since only create fills
		 * lineLay_mode_select.
		 */
		public LinearLayout GetLinearLayout(){
			if(lineLay_mode_select == null){
				Log.e("NULL","GetRadiogroup");
				return null;
			}
			return lineLay_mode_select;
		}

		public SelectNetModeDialog create()
		{
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(Res.getIdByName(context, "layout", "calbelix_select_net_mode"), null);
			// Uses the style named "Dialog", not the "calbelix_Dialog" style used by CustomDialog.
			final SelectNetModeDialog dialog = new SelectNetModeDialog(context, Res.getIdByName(context, "style", "Dialog"));
			// Every view below is looked up in this inflation, which is the one attached to the
			// dialog.
			layout = inflater.inflate(Res.getIdByName(context, "layout", "calbelix_select_net_mode"), null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			lineLay_mode_select =(LinearLayout)layout.findViewById(Res.getIdByName(context, "id", "mode_select"));
			FrameLayout wifi = ((FrameLayout)layout.findViewById(Res.getIdByName(context, "id", "wifi_setting")));
			// Both the frame and its image are wired, so a tap on either one reaches onClick.
			wifi.setOnClickListener(this);
			FrameLayout wireless = ((FrameLayout)layout.findViewById(Res.getIdByName(context, "id", "wirless_setting")));
			wireless.setOnClickListener(this);
			
			wifiView = (ImageView)layout.findViewById(Res.getIdByName(context, "id", "wifi_setting_imgview"));
			wifiView.setOnClickListener(this);
			
			wirlessView = (ImageView)layout.findViewById(Res.getIdByName(context, "id", "wirless_setting_imgview"));
			wirlessView.setOnClickListener(this);
			
			dialog.setContentView(layout);
			return dialog;
		}

		@Override
		public void onClick(View v) {
			// Ids are resolved by name on each click and compared with the clicked view's id; a
			// view matching neither pair is ignored.
			if(Res.getIdByName(context, "id", "wifi_setting") == v.getId()||
					Res.getIdByName(context, "id", "wifi_setting_imgview") == v.getId())
			{
				// The chosen option gets calbelix_radio_hor and the other calbelix_radio_nor, so
				// only the chosen one shows calbelix_radio_hor.
				wifiView.setImageResource(Res.getIdByName(context, "drawable", "calbelix_radio_hor"));
				wirlessView.setImageResource(Res.getIdByName(context, "drawable", "calbelix_radio_nor"));
				Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
	            context.startActivity(intent);
	            // Settings open first, then the dialog closes; the settings activity is started
	            // from the Builder's context.
	            if(null != selectDialogInstance)
	            {
	            	selectDialogInstance.dismiss();
	            }
			}
			else if((Res.getIdByName(context, "id", "wirless_setting") == v.getId())||
					(Res.getIdByName(context, "id", "wirless_setting_imgview") == v.getId()))
			{
				
				wirlessView.setImageResource(Res.getIdByName(context, "drawable", "calbelix_radio_hor"));
				wifiView.setImageResource(Res.getIdByName(context, "drawable", "calbelix_radio_nor"));
				Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
	            context.startActivity(intent);
	            if(null != selectDialogInstance)
	            {
	            	selectDialogInstance.dismiss();
	            }
			}
		}
	}
}
