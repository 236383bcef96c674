/*
 * Builds the whole page in code: a back button, a title chosen by type, and a scrolling text of
 * every category's name and info. The text comes from the stored categories, and from the bundled
 * file for the same type when nothing is stored.
 */
package com.zentezo.g3wlan.client.beijing.activity.bussiness;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.function.dj.DBBusinessAdapter;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * 套餐说明页面：extra "type"（1数据流量、2 WLAN、3特惠）对应大类的名称和套餐说明
 */
public class BusinessIntroduceActivity extends Activity implements View.OnClickListener {

	private Button back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra gives 1. Any value other than 2 or 3 gets the data title and the gprs
		// file.
		int type = getIntent().getIntExtra("type", 1);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		back = new Button(this);
		back.setText("返回");
		back.setOnClickListener(this);
		layout.addView(back);
		TextView title = new TextView(this);
		title.setTextSize(20);
		title.setTextColor(Color.BLACK);
		title.setText(type == 2 ? "WLAN套餐说明" : type == 3 ? "特惠套餐说明" : "移动数据流量套餐说明");
		layout.addView(title);
		TextView info = new TextView(this);
		info.setTextColor(Color.DKGRAY);
		info.setText(getIntroduce(type));
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(info);
		layout.addView(scrollView);
		setContentView(layout);
	}

	/** 先读数据库，没有数据时读取默认套餐文件 */
	private String getIntroduce(int type) {
		StringBuilder text = new StringBuilder();
		try {
			DBBusinessAdapter db = new DBBusinessAdapter(this);
			ArrayList<CategoryList> lists = db.queryCategoryByType(type);
			// Falls back on both null and empty. The raw file is picked with the same type mapping
			// as the title.
			if (lists == null || lists.size() == 0) {
				int raw = type == 2 ? R.raw.wlan : type == 3 ? R.raw.other : R.raw.gprs;
				InputStream in = getResources().openRawResource(raw);
				lists = db.parseXml(in);
			}
			// Each category adds its name line, an info line when info is not null, and a blank
			// line. For example, one category with info gives "name\ninfo\n\n".
			for (CategoryList list : lists) {
				text.append(list.categoryName).append("\n");
				if (list.categoryInfo != null) {
					text.append(list.categoryInfo).append("\n");
				}
				text.append("\n");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return text.toString();
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		}
	}
}
