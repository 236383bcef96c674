/*
 * Builds the "more" menu page and sends each of its entries to a separate screen or action. One
 * click listener serves every view and tells them apart by identity, so each field must hold the
 * exact view that was given the listener. The back button calls MainActivity's shared instance
 * rather than finishing anything.
 */
package com.zentezo.g3wlan.client.beijing.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.activity.more.AboutActitity;
import com.zentezo.g3wlan.client.beijing.activity.more.MorePostUserController;
import com.zentezo.g3wlan.client.beijing.activity.more.MoreUploadController;
import com.zentezo.g3wlan.client.beijing.activity.more.UpdateHospot;
import com.zentezo.g3wlan.client.beijing.function.imsi.ConfigManagerSIMI;
import com.zentezo.g3wlan.client.beijing.sliding.MainActivity;
import com.zentezo.g3wlan.client.beijing.update.UpdateClient;

/**
 * The side menu's "more" page: feedback, about, WLAN location report, hotspot list update and
 * client update. Its back button returns to the main page.
 */
public class MoreFragment extends Fragment implements View.OnClickListener {
	private Button btn_back;
	private View idea, about, ssidupload, update_hospot, update;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the root layout's size parameters are ignored.
		View view = inflater.inflate(R.layout.more, null);
		btn_back = (Button) view.findViewById(R.id.main_btn_log);
		btn_back.setOnClickListener(this);
		idea = view.findViewById(R.id.idea);
		idea.setOnClickListener(this);
		about = view.findViewById(R.id.about);
		about.setOnClickListener(this);
		ssidupload = view.findViewById(R.id.ssidupload);
		ssidupload.setOnClickListener(this);
		update_hospot = view.findViewById(R.id.update_hospot);
		update_hospot.setOnClickListener(this);
		update = view.findViewById(R.id.update);
		update.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		Activity activity = getActivity();
		// The comparisons use ==, which works because each field holds the view that had the
		// listener set on it.
		if (v == btn_back) {
			// Depends on MainActivity.instance() returning a live activity when the button is
			// pressed.
			MainActivity.instance().initMain();
		} else if (v == idea) {
			startActivity(new Intent(activity, MorePostUserController.class));
		} else if (v == about) {
			startActivity(new Intent(activity, AboutActitity.class));
		} else if (v == ssidupload) {
			startActivity(new Intent(activity, MoreUploadController.class));
		} else if (v == update_hospot) {
			// A new UpdateHospot is made on each click; its dialog is shown before execute starts
			// the work.
			UpdateHospot updateHospot = new UpdateHospot(activity);
			updateHospot.showDialog();
			updateHospot.execute("");
		} else if (v == update) {
			// Passes "more" to ShowClient as the caller tag together with a fresh
			// ConfigManagerSIMI.
			new UpdateClient(activity).ShowClient(new ConfigManagerSIMI(activity), "more");
		}
	}
}
