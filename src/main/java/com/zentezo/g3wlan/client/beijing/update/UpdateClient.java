/*
 * Shows an update dialog with the change log when the stored client version differs from a
 * hard-coded version string, and a toast when they match. Confirming dismisses the dialog, starts
 * the NetWork task and calls saveupdataClient(false) on the SIMI config. The task fills in the
 * IMSI if it is missing, sends an update request in the background, and then opens the stored
 * client URL plus tokenid through an ACTION_VIEW intent. A separate helper shows a short-lived
 * popup at the bottom of the window.
 */
package com.zentezo.g3wlan.client.beijing.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.activity.ToastOrPop;
import com.zentezo.g3wlan.client.beijing.domain.UserConfig;
import com.zentezo.g3wlan.client.beijing.function.imsi.ConfigManagerSIMI;
import com.zentezo.g3wlan.client.beijing.function.manager.ConfigManager;
import com.zentezo.g3wlan.client.beijing.function.manager.DialogManager;
import com.zentezo.g3wlan.client.beijing.function.manager.bjhttp.HttpUpdate;

public class UpdateClient implements View.OnClickListener {
	public static boolean flag=false;
	public  Activity context;
	private DialogManager dm;
	private Button btn_canle;
	private Button btn_confrim;
	private ConfigManagerSIMI sim;
	private Dialog dialog = null;
	private ConfigManager config;
	PopupWindow popwindwon;
	Handler handler = new Handler();
	/**
	 * Dismisses the popup if it is still showing; showPoPoWindown posts this 1.5 s after opening
	 * it.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			if (popwindwon.isShowing() == true)
				popwindwon.dismiss();
		}
	};
	
	public  UpdateClient (Activity context){
		
		this.context=context;
		config = new ConfigManager(context, ConfigManager.CMCC);
		dm=new DialogManager(context);
	}
	
	/**
	 * Full-width semicolons in the change log become newlines. The dialog is built once and then
	 * reused, so its message text is set only on the first build. A null version shows nothing.
	 */
	public void ShowClient(ConfigManagerSIMI sim,String satus){
		String chang_log=config.get_change_log();
		String version=config.getCleintVersion();
		this.sim=sim;
		if(chang_log!=null){
		chang_log=chang_log.replaceAll("；", "\n");
		}
		if(version!=null&&(!version.equals("Android_2x.1.3.0.0_B8319"))){
		if(dialog==null){
		dialog=dm.createDialog(R.layout.connectedcomfirm);
		this.btn_canle = (Button) dialog.findViewById (R.id.btn_connected_cancel);
		btn_canle.setOnClickListener (this);
		this.btn_confrim = (Button) dialog.findViewById (R.id.btn_connected_comfirm);
		btn_confrim.setOnClickListener (this);
		TextView message=(TextView) dialog.findViewById(R.id.tv_connected);
		message.setText(chang_log);
		btn_confrim.setText("立即更新");
		}
		dialog.show();}else if(version!=null&&(version.equals("Android_2x.1.3.0.0_B8319"))){
			ToastOrPop.show(context, "当前为最新版本");
	}
		
	}
	/**
	 * doInBackground fills the shared UserConfig.USER_IMSI from TelephonyManager only when it is
	 * null, then returns sendRequest's int as a string. That string is never null, so
	 * onPostExecute opens the URL whenever both the token id and the client URL are set, whatever
	 * the code. Example: URL "u" and token "t" open "u&tokenid=t".
	 */
	public class NetWork extends AsyncTask<String, String, String> {
		

		@Override
		protected String doInBackground(String... params) {
			HttpUpdate update = new HttpUpdate(2);
			// 获取IMSI
			if (UserConfig.USER_IMSI == null) {
				TelephonyManager telManager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				UserConfig.USER_IMSI = telManager.getSubscriberId();
				// Logs only whether an IMSI was obtained, not its value.
				Log.v("TAG", "IMSI obtained: " + (UserConfig.USER_IMSI != null));
			}
			int upresult = update.sendRequest();
			return upresult + "";
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				if(config.gettokid() == null || config.getClienturl() == null)
				{
					return;
				}
				Uri u = Uri.parse(config.getClienturl()+"&"+"tokenid="+config.gettokid());
				Intent i = new Intent(Intent.ACTION_VIEW, u);
				context.startActivity(i);	
			} 
		}
	}
	@Override
	public void onClick(View v) {
		// Any view other than the cancel button counts as confirm; sim must already have been set
		// by ShowClient.
		if(v==btn_canle){
			dialog.dismiss();
		}else{
			dialog.dismiss();
			new NetWork().execute("");
			sim.saveupdataClient(false);	
		}
	}
	
	/**
	 * Does nothing while a popup is still showing. Otherwise it builds a black-backed text popup
	 * 50 px above the bottom of the window and schedules its dismissal after 1500 ms.
	 */
	public void showPoPoWindown(String message){
		if (popwindwon == null || popwindwon.isShowing() == false) {
			TextView tv = new TextView(context);
			tv.setText(message);
			tv.setPadding(10, 10, 10, 10);
			tv.setBackgroundColor(Color.BLACK);
			popwindwon = new PopupWindow(tv, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			popwindwon.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 50);
			handler.postDelayed(runnable, 1500);
		}
	}
}
