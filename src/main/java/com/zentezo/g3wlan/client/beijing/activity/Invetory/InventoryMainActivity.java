/*
 * Menu screen that forwards the XML from its own intent to InventoryActivity, appending a comma
 * and a display type chosen by the tapped row.
 */
package com.zentezo.g3wlan.client.beijing.activity.Invetory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zentezo.g3wlan.client.beijing.R;

/**
 * 查询服务页面
 **/
public class InventoryMainActivity extends Activity implements View.OnClickListener {
	LinearLayout gprsgo;// 去查看流量
	LinearLayout wlango;// 去查看WLAN
	LinearLayout othergo;// 去查看特惠
	String xml;
	Intent intent;
	Button back;// 返回按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invetorymain);
		gprsgo = (LinearLayout) this.findViewById(R.id.inventory_main_gprs);
		gprsgo.setOnClickListener(this);
		wlango = (LinearLayout) this.findViewById(R.id.inventory_main_wlan);
		wlango.setOnClickListener(this);
		othergo = (LinearLayout) this.findViewById(R.id.inventory_main_other);
		othergo.setOnClickListener(this);
		back = (Button) this.findViewById(R.id.inventory_main_back);
		back.setOnClickListener(this);
		// 获取从上一个页面传递过来的数据
		xml = this.getIntent().getStringExtra("xml");
		Log.v("InventoryMain", "xml="+xml);
	}

	@Override
	public void onClick(View v) {

		if (v == gprsgo) {
			intent = new Intent(this, InventoryActivity.class);
			// InventoryActivity reads this number as showtype: 4 fixes the mobile-data layout,
			// while 2 and 9 show the WLAN and special-offer series using the codes found while
			// parsing.
			intent.putExtra("xml", xml+","+4);
			startActivity(intent);
		} else if (v == wlango) {
			intent = new Intent(this, InventoryActivity.class);
			intent.putExtra("xml", xml+","+2);
			startActivity(intent);
		} else if (v == othergo) {
			intent = new Intent(this, InventoryActivity.class);
			intent.putExtra("xml", xml+","+9);
			startActivity(intent);
		}else if(v==back){
			finish();
		}
	}

}
