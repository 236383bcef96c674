/*
 * Shows the info of the 年包/半年包 list, followed by one "name：introduction" line for each of its
 * subcategories. Each of the three open buttons is matched to a subcategory by exact name. When
 * that name is found, the button opens BusinessDetailActivity with the Category. Otherwise the tap
 * does nothing.
 */
package com.zentezo.g3wlan.client.beijing.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.activity.bussiness.BusinessDetailActivity;
import com.zentezo.g3wlan.client.beijing.activity.bussiness.BusinessOrderActivity;
import com.zentezo.g3wlan.client.beijing.activity.bussiness.Category;
import com.zentezo.g3wlan.client.beijing.activity.bussiness.CategoryList;

import java.util.ArrayList;

/**
 * 活动查询：20、30、50元套餐半年包的优惠活动，"开通"打开该套餐的详情页（短信订购）
 */
public class BusssinessRecommend extends Activity implements View.OnClickListener {

	private Button back, open20, open30, open50;
	private ArrayList<CategoryList> categoryLists = new ArrayList<CategoryList>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huodongmealdetails);
		back = (Button) findViewById(R.id.huodong_btn_log);
		open20 = (Button) findViewById(R.id.open20);
		open30 = (Button) findViewById(R.id.open30);
		open50 = (Button) findViewById(R.id.open50);
		back.setOnClickListener(this);
		open20.setOnClickListener(this);
		open30.setOnClickListener(this);
		open50.setOnClickListener(this);
		categoryLists = BusinessRecommendActivity.recommended(this);
		StringBuilder text = new StringBuilder();
		for (CategoryList list : categoryLists) {
			if (list.categoryName.equals("年包/半年包")) {
				text.append(list.categoryInfo).append("\n");
				for (Category c : list.categories) {
					text.append(c.subcategoryName).append("：").append(c.subcategoryIntroduction).append("\n");
				}
			}
		}
		((TextView) findViewById(R.id.meal_status_type)).setText(text.toString());
	}

	/**
	 * Searches every recommended list, not only 年包/半年包, and returns the first subcategory with
	 * that exact name, or null.
	 */
	private Category find(String name) {
		for (CategoryList list : categoryLists) {
			for (Category c : list.categories) {
				if (c.subcategoryName.equals(name)) {
					return c;
				}
			}
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
			return;
		}
		// Only back and the three open buttons have this listener, so any view that is neither
		// open20 nor open30 is open50.
		Category category = find(v == open20 ? "20元套餐半年包" : v == open30 ? "30元套餐半年包"
				: "50元套餐半年包");
		if (category != null) {
			// The shared static BusinessType is set to 1 before the detail page opens. The
			// Category goes along as an extra, so it has to be Serializable or Parcelable.
			BusinessOrderActivity.BusinessType = 1;
			Intent intent = new Intent(this, BusinessDetailActivity.class);
			intent.putExtra("category", category);
			startActivity(intent);
		}
	}
}
