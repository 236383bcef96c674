/*
 * Builds a vertical list of package categories and handles the actions on each: tapping a row
 * opens its detail screen, while the open button asks for confirmation and then orders the package
 * by SMS. One listener class serves rows, buttons and the dialog's two buttons, each instance
 * carrying the category index it acts on. After confirmation the category's SMS code is sent and a
 * record of the order is written through FileMealBussuiessUpdate. The SIM check runs once in the
 * constructor, so later card changes are not seen by this object.
 */
package com.zentezo.g3wlan.client.beijing.adpter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.activity.ToastOrPop;
import com.zentezo.g3wlan.client.beijing.activity.bussiness.BusinessDetailActivity;
import com.zentezo.g3wlan.client.beijing.activity.bussiness.BusinessOrderActivity;
import com.zentezo.g3wlan.client.beijing.activity.bussiness.Category;
import com.zentezo.g3wlan.client.beijing.domain.UserConfig;
import com.zentezo.g3wlan.client.beijing.function.dj.ISExistSIM;
import com.zentezo.g3wlan.client.beijing.function.imsi.ConfigManagerSIMI;
import com.zentezo.g3wlan.client.beijing.function.manager.DialogManager;
import com.zentezo.g3wlan.client.beijing.function.manager.FileMealBussuiessUpdate;
import com.zentezo.g3wlan.client.beijing.function.manager.MySmsManager;

import java.util.ArrayList;

public class BusinessFlagLayout {

	LinearLayout layout = null;
	ArrayList<Category> list = null;
	Context context = null;
	private DialogManager dm = null;
	private Dialog dialog = null;
	private Button btn_canle, btn_confrim;
	private TextView message;
	private boolean isOpenSIM = false;
	private ConfigManagerSIMI sim = null;
	private FileMealBussuiessUpdate fileMealBussuiessUpdate = null;
	Intent intent = null;
	private String status;

	/**
	 * The context must be an Activity because the dialog manager casts it; status must be non-null
	 * because onClick calls equals on it.
	 */
	public BusinessFlagLayout(Context con, ArrayList<Category> list, String status) {
		this.list = list;
		this.context = con;
		dm = new DialogManager((Activity) context);
		this.status=status;
		isOpenSIM = new ISExistSIM(context).existSIM();
		sim = new ConfigManagerSIMI(con);
		fileMealBussuiessUpdate = FileMealBussuiessUpdate
				.GetInstantiation(context);
	}

	public View CreateView() {
		layout = new LinearLayout(this.context);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Each row's layout and its button both get a listener holding the index i, which later
		// selects the category in list.
		for (int i = 0; i < list.size(); i++) {
			View v = LayoutInflater.from(this.context).inflate(
					R.layout.business_flag_list_item, null);
			LinearLayout itemlayout = (LinearLayout) v
					.findViewById(R.id.subcategoryLayout);
			itemlayout.setOnClickListener(new myOnClick(i));
			TextView subcategoryName = (TextView) v
					.findViewById(R.id.subcategoryName);
			subcategoryName.setText(list.get(i).subcategoryName);
			TextView subcategoryIntroduction = (TextView) v
					.findViewById(R.id.subcategoryIntroduction);
			subcategoryIntroduction.setText(list.get(i).subcategoryIntroduction);
			Button button = (Button) v.findViewById(R.id.open_category);
			button.setOnClickListener(new myOnClick(i));
			layout.addView(v);
		}
		return layout;
	}

	/**
	 * The dialog's buttons are kept in fields because onClick recognises them by reference; each
	 * call replaces them and the dialog, so only the latest dialog is tracked.
	 */
	private void showDialog(int id) {
		dialog = dm.createDialog(R.layout.connectedcomfirm);
		message = (TextView) dialog.findViewById(R.id.tv_connected);
		message.setText("确定要发送短信订购套餐吗？");
		btn_canle = (Button) dialog.findViewById(R.id.btn_connected_cancel);
		btn_canle.setOnClickListener(new myOnClick(id));
		btn_confrim = (Button) dialog.findViewById(R.id.btn_connected_comfirm);
		btn_confrim.setOnClickListener(new myOnClick(id));
		btn_confrim.setText("确定");
		dialog.show();
	}

	class myOnClick implements View.OnClickListener {
		int id;

		public myOnClick(int id) {
			this.id = id;
		}

		@Override
		public void onClick(View v) {
			// Rows and open buttons are recognised by view id, the dialog buttons by identity,
			// because all four kinds of view share this listener class.
			if (v.getId() == R.id.subcategoryLayout) {
				// The order type is passed through a static field of BusinessOrderActivity: gprs
				// is 1, wlan is 2, td is 3, and any other status leaves the previous value in
				// place.
				if (status.equals("gprs")) {
					BusinessOrderActivity.BusinessType= 1;
				} else if (status.equals("wlan")) {
					BusinessOrderActivity.BusinessType = 2;
				}else if(status.equals("td")){
					BusinessOrderActivity.BusinessType = 3;
				}
				Log.v("businessflag", "statis="+status);
				intent = new Intent(context, BusinessDetailActivity.class);
				Bundle bundle = new Bundle();
				// The selected category reaches the detail screen as a serializable extra under
				// the key category.
				bundle.putSerializable("category", list.get(id));
				intent.putExtras(bundle);
				context.startActivity(intent);
			} else if (v.getId() == R.id.open_category) {
				if (isOpenSIM) {
					showDialog(id);
				} else {
					ToastOrPop.show(context, "您的手机中没有安装SIM卡，无法提交申请");
				}
			} else if (v == btn_canle) {
				if (dialog != null) {
					dialog.dismiss();
				}
			} else if (v == btn_confrim) {
				if (dialog == null) {
					return;
				}
				dialog.dismiss();
				ToastOrPop.show(context, "短信已发送，请注意查收您的收件箱");
				MySmsManager sms = new MySmsManager(context);
				// The category's SMS code is sent to the number 10086 only after the dialog closes
				// and the toast is shown.
				sms.sendSMSforBackground(list.get(id).subcategorySMSCode,
						"10086");

				sim.getSIMIPhoenumber();
				// The record is comma-separated in this order: category name, SMS code, the value
				// from getData() and the IMSI held in UserConfig.
				String filedate = list.get(id).subcategoryName + ","
						+ list.get(id).subcategorySMSCode + ","
						+ fileMealBussuiessUpdate.getData() + ","
						+ UserConfig.USER_IMSI;
				fileMealBussuiessUpdate.WirteFileUpdateTo(filedate);
			}
		}
	}

}
