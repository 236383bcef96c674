/*
 * Entry page for hotspot search. Its two tappable areas open the hotspot query page and the
 * nearby-networks page.
 */
package com.zentezo.g3wlan.client.beijing.activity.hotspot;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zentezo.g3wlan.client.beijing.R;

/**
 * 热点查找的入口：热点信息查询（Hostp_Query）和我附近的网络（Hostpot_Around_NetWork）。
 * activity_name = qureyregistertest
 */
public class HotspotViewController extends Activity implements View.OnClickListener {

	private View query, around;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qureyregistertest);
		query = findViewById(R.id.qureyregister_relayoutwlan);
		around = findViewById(R.id.qureyregister_relayoutgprs);
		query.setOnClickListener(this);
		around.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// The two checks are separate, so each view opens only its own page.
		if (view == query) {
			startActivity(new Intent(this, Hostp_Query.class));
		}
		if (view == around) {
			startActivity(new Intent(this, Hostpot_Around_NetWork.class));
		}
	}
}
