/*
 * Lists Category entries as rows with a name, an introduction and an order button, and turns taps
 * into either a detail screen or an SMS order. A row tap starts BusinessDetailActivity with the
 * chosen Category in the intent. A button tap opens a confirm dialog, but only if a SIM was found
 * when the adapter was built. Confirming sends the category's SMS code and appends a record line
 * to a file. One listener class, myOnClick, serves the row, the button and both dialog buttons. It
 * carries the row position, so the dialog buttons act on the same category the user picked.
 */
package com.zentezo.g3wlan.client.beijing.adpter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

import java.io.Serializable;
import java.util.ArrayList;

public class BusinessListAdapter extends BaseAdapter {
	/**
	 * Must be an Activity, because the constructor casts it when creating the DialogManager.
	 */
	private Context context;

	private LayoutInflater inflater;

	private ArrayList<Category> categories = null;

	private Button btn_canle, btn_confrim;

	private TextView message;

	private Intent intent;

	/**
	 * Checked once in the constructor, so a SIM inserted later is only seen after the adapter is
	 * rebuilt.
	 */
	private boolean isopenSIM = false;
	private ConfigManagerSIMI sim = null;
	private FileMealBussuiessUpdate fileMealBussuiessUpdate = null;
	private String status;
	/**
	 * When this equals "recommend", three package names get fixed introduction texts in getView
	 * instead of their own.
	 */
	private String rukou = "";
	private DialogManager dm = null;
	private Dialog dialog = null;

	/**
	 * status and rukou are compared with equals() on every bind and tap, so a null for either
	 * throws NullPointerException.
	 */
	public BusinessListAdapter(ArrayList<Category> categories,
			Context context, LayoutInflater inflater, String status,
			String rukou) {
		this.categories = categories;
		this.context = context;
		this.inflater = inflater;
		dm = new DialogManager((Activity) context);
		this.status = status;
		this.rukou = rukou;
		isopenSIM = new ISExistSIM(context).existSIM();
		sim = new ConfigManagerSIMI(context);
		fileMealBussuiessUpdate = FileMealBussuiessUpdate
				.GetInstantiation(context);
	}
	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public Object getItem(int postion) {
		return categories.get(postion);
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup parent) {
		HoldeView viewHolder;
		if (convertView == null) {// 如果convertView为空，则需要new出来一个viewHolder
			viewHolder = new HoldeView();
			convertView = inflater.inflate(
					R.layout.business_main_list_item, null);
			viewHolder.subcategory_Layout = (LinearLayout) convertView
					.findViewById(R.id.subcategoryLayout);
			viewHolder.subcategory_Name = (TextView) convertView
					.findViewById(R.id.subcategoryName);
			viewHolder.subcategory_Introduction = (TextView) convertView
					.findViewById(R.id.subcategoryIntroduction);
			viewHolder.open_category = (Button) convertView
					.findViewById(R.id.open_category);
			// 将viewHolder存储在View中
			convertView.setTag(viewHolder);
		} else {
			// 重新获取viewHolder
			viewHolder = (HoldeView) convertView.getTag();
		}
		// Text is set on every bind, because a recycled row still shows the previous item's
		// values.
		Category category = categories.get(postion);
		viewHolder.subcategory_Name.setText(category.subcategoryName);
		// Only a "recommend" entry with one of these three exact names gets the hard-coded text.
		// Any other name or entry falls through to category.subcategoryIntroduction.
		if (rukou.equals("recommend")
				&& category.subcategoryName.equals("20元套餐半年包")) {
			viewHolder.subcategory_Introduction
					.setText("月数据流量150M，资费100元，对符合条件的用户12月底前返还40元话费");
		} else if (rukou.equals("recommend")
				&& category.subcategoryName.equals("30元套餐半年包")) {
			viewHolder.subcategory_Introduction
					.setText("月数据流量280M，资费150元，对符合条件的用户12月底前返还50元话费");
		} else if (rukou.equals("recommend")
				&& category.subcategoryName.equals("50元套餐半年包")) {
			viewHolder.subcategory_Introduction
					.setText("月数据流量500M，资费250元，对符合条件的用户12月底前返还70元话费");
		} else {
			viewHolder.subcategory_Introduction
					.setText(category.subcategoryIntroduction);
		}
		// Fresh listeners are set on each bind so that a recycled row reports its current
		// position, not the one it was first inflated for.
		viewHolder.open_category.setOnClickListener(new myOnClick(postion));
		viewHolder.subcategory_Layout.setOnClickListener(new myOnClick(postion));
		return convertView;
	}

	public class HoldeView {
		public LinearLayout subcategory_Layout;
		public TextView subcategory_Name;
		public TextView subcategory_Introduction;
		public Button open_category;
	}

	/**
	 * Builds a new dialog on each call and overwrites dialog, message and both button fields.
	 * Later clicks therefore match only the most recently created buttons.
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

	/**
	 * The action is chosen from the clicked view's id (row or order button) or its identity
	 * (dialog buttons). id is the list position captured when the listener was made.
	 */
	class myOnClick implements View.OnClickListener {

		int id;

		public myOnClick(int id) {
			this.id = id;
		}

		public void onClick(View v) {
			// The static BusinessType is set before the activity starts: "gprs" and "td" give 1,
			// "wlan" gives 2. Any other status leaves whatever value was set before.
			if (v.getId() == R.id.subcategoryLayout) {
				intent = new Intent(context, BusinessDetailActivity.class);
				if (status.equals("gprs")) {
					BusinessOrderActivity.BusinessType = 1;// 套餐类型判断
				} else if (status.equals("wlan")) {
					BusinessOrderActivity.BusinessType = 2;

				} else if (status.equals("td")) {
					BusinessOrderActivity.BusinessType = 1;
				}
				Bundle bundle = new Bundle();
				// The cast needs Category to implement Serializable; otherwise it throws
				// ClassCastException here.
				bundle.putSerializable("category", (Serializable) categories.get(id));
				intent.putExtras(bundle);
				context.startActivity(intent);
			} else if (v.getId() == R.id.open_category) {

				// Without a SIM only a toast is shown and no dialog is created.
				if (isopenSIM == true) {
					showDialog(id);
				} else {
					ToastOrPop.show(context, "您的手机中没有安装SIM卡，无法提交申请");
				}
			} else if (v == btn_canle) {
				if (dialog != null)
					dialog.dismiss();
			} else if (v == btn_confrim) {
				dialog.dismiss();
					ToastOrPop.show(context, "短信已发送，请注意查收您的收件箱");
					MySmsManager sms = new MySmsManager(context);
					sms.sendSMSforBackground(categories.get(id).subcategorySMSCode, "10086");
					String filedate = categories.get(id).subcategoryName +","+ categories.get(id).subcategorySMSCode
							+ "," + fileMealBussuiessUpdate.getData() + ","
							+ UserConfig.USER_IMSI;
					// 写入套餐提交纪录的文件中
					fileMealBussuiessUpdate.WirteFileUpdateTo(filedate);	
			}
		}
	}
}
