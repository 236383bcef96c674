/*
 * Renders one page of the business tabs: the rule text of the category at index dataid and a list
 * of its detail entries through BusinessListAdapter, with a fixed footer notice. The data comes
 * either from the four-argument constructor or, when the system recreates the fragment, from the
 * arguments Bundle that this constructor fills.
 */
package com.zentezo.g3wlan.client.beijing.activity.bussiness;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.adpter.BusinessListAdapter;

import java.util.ArrayList;

public class MyFragment extends Fragment {
	private static final String TAG = "TestFragment";
	private ArrayList<CategoryList> categoryLists = null;
	private int dataid;
	private Context context = null;
	private String status;

	/**
	 * Used by the system when it recreates the fragment; onCreateView then reads the page from the
	 * arguments.
	 */
	public MyFragment() {
	}

	/**
	 * Keeps the values in fields for immediate use and also copies them into the arguments, so a
	 * recreated instance can restore them.
	 */
	public MyFragment(ArrayList<CategoryList> categoryLists, int dataid,
			Context context, String status) {
		this.categoryLists = categoryLists;
		this.dataid = dataid;
		this.context = context;
		this.status = status;
		Bundle args = new Bundle();
		args.putSerializable("categoryLists", categoryLists);
		args.putInt("dataid", dataid);
		args.putString("status", status);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, TAG + "-----onCreateView");
		// A null list means the no-argument constructor ran, so the fields are restored from the
		// arguments and the hosting activity serves as the context.
		if (categoryLists == null) {
			context = getActivity();
			categoryLists = (ArrayList<CategoryList>) getArguments().getSerializable("categoryLists");
			dataid = getArguments().getInt("dataid");
			status = getArguments().getString("status");
		}
		View view = inflater.inflate(R.layout.business_main_pager_item,
				container, false);
		TextView category_Rule = (TextView) view
				.findViewById(R.id.categoryRule);
		// dataid must be a valid index into categoryLists.
		category_Rule.setText(categoryLists.get(dataid).categoryRule);
		ListView pagerListView = (ListView) view
				.findViewById(R.id.categorylistview);
		final BusinessListAdapter bAdapter = new BusinessListAdapter(
				categoryLists.get(dataid).categories, context, inflater,
				status, "");
		TextView footText = new TextView(context);
		String tips = "温馨提示：\n        本页面数据仅供参考，详细内容以营业厅查询为准。\n";
		footText.setText(tips);
		footText.setTextColor(Color.parseColor("#acaca7"));
		// The footer is added before setAdapter, which older platform versions require for
		// ListView footers.
		pagerListView.addFooterView(footText);
		pagerListView.setAdapter(bAdapter);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, TAG + "-----onDestroy");
	}
}
