/*
 * Shows one page of a business-recommendation pager: a banner image scaled to screen height, a
 * message and a list of categories. A page is built from a category list, an index into it, a
 * background resource and a message. The constructor keeps these both in fields and in the
 * fragment arguments. When the system recreates the fragment through the empty constructor,
 * onCreateView restores them from the arguments. The button, and the banner on page 0, open the
 * recommendation screen.
 */
package com.zentezo.g3wlan.client.beijing.activity.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.activity.bussiness.CategoryList;
import com.zentezo.g3wlan.client.beijing.adpter.BusinessListAdapter;

import java.util.ArrayList;

public class MyRecommendFragment extends Fragment implements View.OnClickListener {

	private static final String TAG = "TestFragment";

	/**
	 * Null only after the empty constructor, which onCreateView takes as the cue to restore state
	 * from the arguments.
	 */
	private ArrayList<CategoryList> categoryLists = null;

	private Context context = null;
	private int dataid;
	private int bg = 0;
	private String msg = "";

	/**
	 * Used by the system when it recreates the fragment; onCreateView then reads the page from the
	 * arguments.
	 */
	public MyRecommendFragment() {
	}

	/**
	 * Fields serve the first onCreateView; the argument bundle serves recreation, so both must be
	 * written.
	 */
	public MyRecommendFragment(ArrayList<CategoryList> categoryList, int i,
			Context context, int bg, String msg) {
		categoryLists = categoryList;
		dataid = i;
		this.context = context;
		this.bg = bg;
		this.msg = msg;
		Bundle args = new Bundle();
		args.putSerializable("categoryLists", categoryList);
		args.putInt("dataid", i);
		args.putInt("bg", bg);
		args.putString("msg", msg);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 实例化了TestFragment对应的布局文件
		Log.v("devtag", TAG + "-----onCreateView");
		// On restore, the context becomes the host activity, since the one given to the
		// constructor is not kept in the bundle.
		if (categoryLists == null) {
			context = getActivity();
			dataid = getArguments().getInt("dataid");
			bg = getArguments().getInt("bg");
			msg = getArguments().getString("msg");
			categoryLists = (ArrayList<CategoryList>) getArguments().getSerializable("categoryLists");
		}
		View view = inflater.inflate(
				R.layout.business_recommend_item, container, false);
		ImageView imageView = (ImageView) view.findViewById(R.id.business_rem_bg);
		TextView msgtext = (TextView) view.findViewById(R.id.business_rem_msg);
		ListView listView = (ListView) view
				.findViewById(R.id.business_rem_listview);

		imageView.setBackgroundResource(bg);
		// The context must be an Activity, or this cast throws ClassCastException.
		WindowManager window = ((Activity) context).getWindowManager();
		int hei = window.getDefaultDisplay().getHeight();
		ViewGroup.LayoutParams params = imageView.getLayoutParams();

		// 按800高度的设计稿等比缩放图片高度
		params.height = (int) (hei * 1.0f / 800 * 297);
		imageView.setLayoutParams(params);
		msgtext.setText(msg);

		// dataid selects the page's categories; an index outside categoryLists throws
		// IndexOutOfBoundsException.
		BusinessListAdapter bAdapter = new BusinessListAdapter(
				categoryLists.get(dataid).categories, context, inflater, "gprs",
				"recommend");
		Button button = (Button) view.findViewById(R.id.huodongchaxun);
		button.setOnClickListener(this);
		// Only the first page's banner is made clickable.
		if (dataid == 0) {			
			imageView.setOnClickListener(this);
		}
		listView.setAdapter(bAdapter);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, TAG + "-----onDestroy");
	}

	@Override
	public void onClick(View v) {
		// Every view that registered this listener leads to the same screen, whichever was tapped.
		startActivity(new Intent(context,BusssinessRecommend.class));
		
	}
}
