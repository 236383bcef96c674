/*
 * Shows the about screen from the moreabout layout and closes the activity when the app_btn_log
 * button is tapped; no other state or logic is kept.
 */
package com.zentezo.g3wlan.client.beijing.activity.more;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zentezo.g3wlan.client.beijing.R;

public class AboutActitity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.moreabout);
	Button btn_about=(Button)findViewById(R.id.app_btn_log);
	btn_about.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
			
		}
	});
	
	}
	
	
}
