/*
 * An AsyncTask that keeps a URL, a client version string and a context, together with a helper
 * that shows a two-button upgrade dialog from a reusable builder.
 */
package com.zentezo.g3wlan.client.beijing.function.manager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

public class UpdateClinet extends AsyncTask<String, String, String> {  
	  
    private String url;  
    private String CleintVersion = null;  
    private Context context;  
    private AlertDialog.Builder builder = null;
      
    public UpdateClinet(String ulr, String CleintVersion, Context context){  
        this.url = ulr;  
        this.CleintVersion = CleintVersion;  
        this.context = context;  
    }  
  
	@Override
	protected String doInBackground(String... arg0) {
		return null;
	}

	
	
	/**
	 * 升级提示
	 */
	public void UpdateDialogShow(Context context,String title,String message,String btn1,String btn2) {
		// The builder is created on the first call and reused after that, so later calls overwrite
		// its title, message and buttons. The dialog stays bound to the context from the first
		// call, even if a different context is passed later.
		if(builder==null){
			builder = new AlertDialog.Builder(context);
		}
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(btn1,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
					});
		builder.setNegativeButton( btn2,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				});
		builder.show();
		return;
	}
	
	
}
