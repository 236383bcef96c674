/*
 * Builds one page per recommended list, at most two, from recommended(), which the activity query
 * page also calls. Each page's fragment gets the whole list, its own index, a background image and
 * that list's info text. Dots beyond the page count are hidden, and onPageSelected highlights the
 * current page's dot.
 */
package com.zentezo.g3wlan.client.beijing.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.activity.bussiness.BusinessIntroduceActivity;
import com.zentezo.g3wlan.client.beijing.activity.bussiness.CategoryList;
import com.zentezo.g3wlan.client.beijing.adpter.MyFragmentPagerAdapter;
import com.zentezo.g3wlan.client.beijing.function.dj.DBBusinessAdapter;

import java.util.ArrayList;

/**
 * 业务推荐：叠加包和年包/半年包两页（同步的流量套餐，未同步时从流量套餐文件中取出），
 * 每页一个MyRecommendFragment，下方两个圆点指示当前页
 */
public class BusinessRecommendActivity extends FragmentActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	private ViewPager mPager;
	private ImageView[] dots;
	private Button breakButton, introduceButton;
	private ArrayList<CategoryList> categoryLists = new ArrayList<CategoryList>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_recommend);
		breakButton = (Button) findViewById(R.id.business_rem_break);
		breakButton.setOnClickListener(this);
		introduceButton = (Button) findViewById(R.id.business_rem_introduce);
		introduceButton.setOnClickListener(this);
		dots = new ImageView[] { (ImageView) findViewById(R.id.bussiness_img_one),
				(ImageView) findViewById(R.id.bussiness_img_two) };
		categoryLists = recommended(this);
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		int[] bgs = { R.drawable.business_rem_img_one, R.drawable.business_rem_img_two };
		// Stops at whichever is smaller, the number of lists or the two background images. Page
		// order follows the order of the stored lists.
		for (int i = 0; i < categoryLists.size() && i < bgs.length; i++) {
			fragments.add(new MyRecommendFragment(categoryLists, i, this, bgs[i],
					categoryLists.get(i).categoryInfo));
		}
		// With one list, the second dot is hidden. With none, both dots are hidden and the pager
		// is empty.
		for (int i = fragments.size(); i < dots.length; i++) {
			dots[i].setVisibility(View.GONE);
		}
		mPager = (ViewPager) findViewById(R.id.business_recommend_viewpager);
		mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments));
		mPager.setOnPageChangeListener(this);
		// Called by hand so that the first dot is highlighted before any page change.
		onPageSelected(0);
	}

	/**
	 * The 叠加包 and 年包/半年包 lists of the data packages that the business-file sync stored; the
	 * bundled file's only while nothing is stored.
	 */
	static ArrayList<CategoryList> recommended(Context context) {
		DBBusinessAdapter db = new DBBusinessAdapter(context);
		ArrayList<CategoryList> stored = db.queryCategoryByType(DBBusinessAdapter.ISGPRS);
		ArrayList<CategoryList> lists = new ArrayList<CategoryList>();
		// Only null falls back to the bundled file. An empty stored list is used as it is and
		// gives no pages.
		if (stored == null) {
			try {
				stored = db.ParseXmlCategoryList(context.getResources().openRawResource(R.raw.gprs));
			} catch (Exception e) {
				e.printStackTrace();
				// If the bundled file fails to parse, the page gets an empty list.
				return lists;
			}
		}
		for (CategoryList list : stored) {
			// Matching is by exact category name, so any other category is left out.
			if (list.categoryName.equals("叠加包") || list.categoryName.equals("年包/半年包")) {
				lists.add(list);
			}
		}
		return lists;
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < dots.length; i++) {
			dots[i].setBackgroundResource(i == position ? R.drawable.business_on
					: R.drawable.business_off);
		}
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onClick(View v) {
		if (v == breakButton) {
			finish();
		} else if (v == introduceButton) {
			Intent intent = new Intent(this, BusinessIntroduceActivity.class);
			// Type 1 opens the data package introduction.
			intent.putExtra("type", 1);
			startActivity(intent);
		}
	}
}
