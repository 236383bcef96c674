/*
 * A settings list screen with one section holding the diagnosis HTTP URL, which is read from and
 * written to the "assistTest" preferences. onCreate calls getDgnsParam before initializeListView,
 * because the list row is filled from dgnsHttpDefault. Tapping that row opens a dialog of the
 * calbelix_domains string array; the choice is saved under "dgnsHttpDefault", copied into the row,
 * and the adapter is refreshed. The layout's back button starts WifiDiagnosisActivity, while the
 * hardware back key finishes this screen with RESULT_OK.
 */
package com.calbelix.netvista.bjcmcc.app;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.calbelix.netvista.bjcmcc.app.custom.SingleLineEditDialog;
import com.calbelix.netvista.bjcmcc.ui.listview.CustomerListAdapter;
import com.calbelix.netvista.bjcmcc.ui.listview.ListElement;
import com.calbelix.netvista.bjcmcc.ui.listview.SetListElement;
import com.calbelix.netvista.bjcmcc.utils.Res;

import java.util.ArrayList;

public class SettingActivity extends ListActivity {
	public static String TAG = "MobileIq:SettingActivity";

	/**
	 * Static, so the last chosen domain is shared by every instance of this activity in the
	 * process.
	 */
	private static String strNetType = null;

	private CustomerListAdapter adapter = null;

	private SetListElement dgnsOptAddrElement = null;
	private SetListElement dgnsInetAddrElement = null;
	private SetListElement dgnsHttpUrlElement = null;

	private ProgressDialog checkVerProgress = null;

	private IntentFilter mFilter = null;
	private BroadcastReceiver mReceiver = null;

	private SharedPreferences preference = null;
	/**
	 * One editor is kept and reused for every write; each change is committed right away.
	 */
	private SharedPreferences.Editor edit = null;

	private String dgnsOptDefault = "";
	private String dgnsInetDefault = "";
	private String dgnsHttpDefault = "";

	private EditText countEdit;
	private Button backBtn = null;

	private int selectedIndex = -1;
	private ArrayList<String> selectorArray = null;
	private ArrayList<String> optArray = null;
	private ArrayList<String> inetArray = null;
	private ArrayList<String> httpArray = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(Res.getIdByName(getApplication(), "layout",
				"calbelix_setting"));

		preference = getSharedPreferences("assistTest", MODE_PRIVATE);
		edit = preference.edit();
		// Must come before initializeListView, which copies dgnsHttpDefault into the list row.
		getDgnsParam();
		Intent intent = getIntent();
		initializeListView(intent);
		initDefaultData();
		backBtn = (Button) findViewById(Res.getIdByName(getApplication(), "id",
				"calbelix_btn_back"));
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this,
						WifiDiagnosisActivity.class);
				startActivity(intent);

			}
		});
	}

	/**
	 * Uses the string resource as the default when nothing has been stored under the key.
	 */
	public void getDgnsParam() {
		dgnsHttpDefault = preference
				.getString(
						"dgnsHttpDefault",
						getString(Res.getIdByName(getApplication(), "string",
								"calbelix_dgns_http_url_default")));
	}

	private void initializeListView(Intent intent) {
		adapter = new CustomerListAdapter(this);
		adapter.addSectionHeaderItem(getString(Res.getIdByName(getApplication(),
				"string", "calbelix_diagnosis_setting")));

		// Section header first, then this one element, which the adapter shows below it.
		ArrayList<ListElement> element_diagnosis = new ArrayList<ListElement>();
		dgnsHttpUrlElement = new SetListElement();
		dgnsHttpUrlElement.setItemName(getString(Res.getIdByName(getApplication(), "string", "calbelix_dgns_set_http_url")));
		dgnsHttpUrlElement.setValue(dgnsHttpDefault);
		dgnsHttpUrlElement.setItemValueMaxWidth(270);
		dgnsHttpUrlElement.setEnable(true);
		element_diagnosis.add(dgnsHttpUrlElement);
		adapter.addList(element_diagnosis);
		setListAdapter(adapter);
	}

	/**
	 * Fills three fixed lists of candidate addresses, kept separate from the preferences.
	 */
	private void initDefaultData() {
		optArray = new ArrayList<String>();
		optArray.add("203.0.113.1");
		optArray.add("203.0.113.2");
		inetArray = new ArrayList<String>();
		inetArray.add("61.135.169.125");
		inetArray.add("203.0.113.3");
		inetArray.add("125.39.87.251");
		httpArray = new ArrayList<String>();
		httpArray.add("http://www.carrier.example");
		httpArray.add("http://www.baidu.com");
		httpArray.add("http://www.sina.com.cn");
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Position 1 is the row that follows the section header added first in initializeListView.
		if (1 == position) {
			setSelectDomainDialog();
		}
	}

	public String setSelectDomainDialog() {

		new AlertDialog.Builder(this)
				.setTitle(
						Res.getIdByName(getApplication(), "string",
								"calbelix_select_domain_for_diagnosis"))
				.setItems(
						Res.getIdByName(getApplication(), "array",
								"calbelix_domains"),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The string array is looked up again here. An index past its end
								// leaves strNetType null instead of throwing.
								if (which < getResources()
										.getStringArray(
												Res.getIdByName(
														getApplication(),
														"array",
														"calbelix_domains")).length) {
									strNetType = getResources()
											.getStringArray(
													Res.getIdByName(
															getApplication(),
															"array",
															"calbelix_domains"))[which];
									Log.d(TAG,
											"if   setSelectDomainDialog:"
													+ which
													+ " lenght:"
													+ getResources()
															.getStringArray(
																	Res.getIdByName(
																			getApplication(),
																			"array",
																			"calbelix_domains")).length);
								} else {
									strNetType = null;
								}

								// Passing null to putString removes the key, so getDgnsParam falls
								// back to the resource default next time.
								edit.putString("dgnsHttpDefault", strNetType);
								edit.commit();
								Log.d(TAG, "onListItemClick strText:"
										+ strNetType);
								dgnsHttpDefault = strNetType;
								dgnsHttpUrlElement.setValue(strNetType);
								adapter.notifyDataSetChanged();
								dialog.dismiss();

							}
						}).show();
		// show() returns at once, so this is the value strNetType held before the user picks, not
		// the new choice.
		return strNetType;
	}

	private void showEditTextDia(String strTitle, String strInput,
			DialogInterface.OnClickListener linker) {
		SingleLineEditDialog.Builder builder = new SingleLineEditDialog.Builder(
				this);
		builder.setMessage(strInput);
		builder.setTitle(strTitle);
		builder.setPositiveButton(
				getString(Res.getIdByName(getApplication(), "string",
						"calbelix_on_ok_btn")), linker);
		builder.setNegativeButton(
				getString(Res.getIdByName(getApplication(), "string",
						"calbelix_on_cancel_btn")),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();
		// Keeps the dialog's input field in countEdit after it is shown, so the entered text can
		// be read later.
		countEdit = builder.getEditCtrol();
	}

	private void showSelectorDialog(ArrayList<String> tmpArray,
			DialogInterface.OnClickListener l, String title) {

		int selectedServerId = 0;
		// A null list shows nothing. An empty list shows a toast instead of an empty dialog.
		if (null == tmpArray) {
			return;
		}
		selectorArray = tmpArray;

		String[] serverList = new String[selectorArray.size()];
		for (int i = 0; i < selectorArray.size(); i++) {
			serverList[i] = selectorArray.get(i);
		}

		if (serverList.length <= 0) {
			Toast.makeText(
					this,
					getString(Res.getIdByName(getApplication(), "string",
							"calbelix_server_list_empty")), Toast.LENGTH_LONG)
					.show();
			return;
		}

		AlertDialog.Builder listDia = new AlertDialog.Builder(this);
		listDia.setTitle(title);
		// Item 0 is preselected, and l receives the index of each tapped item in selectorArray.
		listDia.setSingleChoiceItems(serverList, selectedServerId, l);
		listDia.setPositiveButton(
				getString(Res.getIdByName(getApplication(), "string",
						"calbelix_dgns_set_custom")),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
		listDia.setNegativeButton(
				getString(Res.getIdByName(getApplication(), "string",
						"calbelix_clear_custom")),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
		listDia.create().show();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent data = new Intent();
			// The caller always gets RESULT_OK with an empty Intent, whatever was changed.
			setResult(RESULT_OK, data);
			finish();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}



	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

}
