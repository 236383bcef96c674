/*
 * Shows a tabbed list of business packages for one business type, taken from the launching
 * intent's "type" extra (1, 2 or 3, defaulting to 1). onCreate sets the title and a status string,
 * then starts an AsyncTask that loads categories from the local database or, if none are stored,
 * parses a bundled raw XML file. When categories arrive, it builds one radio button per category
 * in a horizontal strip and one MyFragment page per category in a ViewPager, and both use the
 * category index as their identity. Picking a tab and swiping a page keep each other in step
 * through titleButtonId.
 */
package com.zentezo.g3wlan.client.beijing.activity.bussiness;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.adpter.MyFragmentPagerAdapter;
import com.zentezo.g3wlan.client.beijing.function.dj.DBBusinessAdapter;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class BusinessOrderActivity extends FragmentActivity implements
		RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener, View.OnClickListener {

	private HorizontalScrollView mHorizontalScrollView; // 上边的滚动条

	/**
	 * Left edge in pixels of the selected tab, computed as the button width times the tab index.
	 */
	private float mCurrentCheckedRadioLeft; // 当前的左边的距离

	private ViewPager mPager = null; // 页卡内容

	private RadioGroup mRadioGroup;

	private FixedSpeedScroller mScroller;

	/**
	 * Tab buttons in category order; each button's view id equals its index in this list, and
	 * onCheckedChanged relies on that.
	 */
	private ArrayList<RadioButton> radioButtons;

	private ArrayList<Fragment> fragmentsList = null;// 页卡集合

	private LayoutInflater inflater = null;

	private TextView title; // 业务受理页面的title

	private ArrayList<CategoryList> categoryLists = new ArrayList<CategoryList>();

	private DBBusinessAdapter dbBusinessAdapter = null;// 数据库操作对象

	/**
	 * One of "gprs", "wlan" or "td" according to the business type; it is handed to every page
	 * fragment.
	 */
	private String status;

	/**
	 * Static and public, so any code reading it sees the type set by the most recently created
	 * instance.
	 */
	public static int BusinessType;

	/**
	 * Index of the highlighted tab; it starts at 0 to match the first button, which is built with
	 * the pressed background.
	 */
	private int titleButtonId = 0;

	private Button breakButton;

	private Button introduce_button = null;

	private LinearLayout alllayout;

	private LinearLayout alllogo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_main);
		BusinessType = this.getIntent().getIntExtra("type", 1);
		title = (TextView) findViewById(R.id.business_main_title);
		switch (BusinessType) {
		case 1:
			title.setText("移动数据流量套餐办理");
			status = "gprs";
			break;
		case 2:
			title.setText("WLAN套餐办理");
			status = "wlan";
			break;
		case 3:
			title.setText("特惠套餐办理");
			status = "td";
			break;
		// Other type values leave the title text unchanged and status null.
		default:
			break;
		}
		inflater = LayoutInflater.from(this);
		dbBusinessAdapter = new DBBusinessAdapter(this);
		mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
		mRadioGroup.setOnCheckedChangeListener(this);
		// Loading runs off the main thread; the tabs and pages are built only after it finishes.
		new mytask().execute();
		breakButton = (Button) findViewById(R.id.business_main_break);
		breakButton.setOnClickListener(this);
		this.alllayout = (LinearLayout) this.findViewById(R.id.allLayout);
		this.alllogo = (LinearLayout) this.findViewById(R.id.alllogo);
		this.introduce_button = (Button) this
				.findViewById(R.id.business_main_introduce);
		this.introduce_button.setOnClickListener(this);
	}

	public class mytask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			try {
				// The database is tried first; a null or empty result falls back to parsing the
				// bundled XML for this type, and that result replaces the list.
				categoryLists = dbBusinessAdapter
						.queryCategoryByType(BusinessType);
				if (categoryLists == null || categoryLists.size() <= 0) {
					InputStream inputStream = null;
					switch (BusinessType) {
					case 1:
						inputStream = getResources().openRawResource(R.raw.gprs);
						break;
					case 2:
						inputStream = getResources().openRawResource(R.raw.wlan);
						break;
					case 3:
						inputStream = getResources().openRawResource(
								R.raw.other);
						break;
					default:
						break;
					}
					categoryLists = dbBusinessAdapter.parseXml(inputStream);
				}
			} catch (Exception e) {
				// A failure is only printed; categoryLists keeps whatever was last assigned, and
				// onPostExecute decides by its contents rather than by the returned string.
				e.printStackTrace();
			}
			return "ok";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (categoryLists != null && categoryLists.size() > 0) {
				// Order matters here: checking the first button fires onCheckedChanged, which
				// needs both radioButtons and mPager, so they are built first; the scroller swap
				// also needs mPager.
				createRadio();
				InitViewPager();
				((RadioButton) radioButtons.get(0)).setChecked(true);
				setpagerspeed();
				alllayout.setVisibility(View.VISIBLE);
				alllogo.setVisibility(View.GONE);
			} else {
				// With no categories, the layout visibilities are left as they are.
				Log.v("dongjie", "is openGprs");
			}
		}
	}

	public void setpagerspeed() {
		try {
			// Replaces ViewPager's private scroller field by reflection, so page changes use
			// FixedSpeedScroller with an accelerating interpolator; if this fails, the error is
			// printed and the default scroller stays.
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			mScroller = new FixedSpeedScroller(mPager.getContext(),
					new AccelerateInterpolator());
			field.set(mPager, mScroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void createRadio() {
		radioButtons = new ArrayList<RadioButton>();
		for (int i = 0; i < categoryLists.size(); i++) {
			RadioButton radioButton = (RadioButton) inflater.inflate(
					R.layout.myradiobutton, null);
			// The id doubles as the category index, so checkedId can index radioButtons and the
			// pager directly.
			radioButton.setId(i);
			radioButton.setText(categoryLists.get(i).categoryName);
			if (i == 0) {
				radioButton
						.setBackgroundResource(R.drawable.title_button_center_down);
			} else {
				radioButton
						.setBackgroundResource(R.drawable.title_button_center);
			}
			mRadioGroup.addView(radioButton);
			radioButtons.add(radioButton);
		}
		mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft(titleButtonId);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Unhighlights the previous tab before highlighting the new one, then scrolls the strip
		// and moves the pager to the same index.
		radioButtons.get(titleButtonId).setBackgroundResource(
				R.drawable.title_button_center);
		radioButtons.get(checkedId).setBackgroundResource(
				R.drawable.title_button_center_down);
		titleButtonId = checkedId;

		scrollTo();
		mPager.setCurrentItem(titleButtonId);
	}

	private float getCurrentCheckedRadioLeft(int currentCheckedRadioButtonId) {

		// Assumes every tab has the same width; for example, a width of 80 px and index 3 give 240
		// px.
		return this.getResources().getDimension(R.dimen.radio_button_width)
				* currentCheckedRadioButtonId;
	}

	private void scrollTo() {
		mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft(titleButtonId);
		// Scrolls to one button width before the tab's left edge, so the preceding tab stays
		// visible; with 80 px and index 3 the target is 160 px.
		mHorizontalScrollView.smoothScrollTo((int) mCurrentCheckedRadioLeft
				- (int) this.getResources().getDimension(
						R.dimen.radio_button_width), 0);
	}

	private void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.business_main_viewpager);
		fragmentsList = new ArrayList<Fragment>();
		for (int i = 0; i < categoryLists.size(); i++) {
			// Each page gets the whole list plus its own index and status, and picks its category
			// by that index.
			Fragment fragment = new MyFragment(categoryLists, i, this, status);
			fragmentsList.add(fragment);
		}
		mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(),
				fragmentsList));
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		radioButtons.get(titleButtonId).setBackgroundResource(
				R.drawable.title_button_center);
		radioButtons.get(arg0).setBackgroundResource(
				R.drawable.title_button_center_down);
		titleButtonId = arg0;
		// Checking the button also fires onCheckedChanged with the same index, which repeats the
		// highlight and sets the pager to the page already shown.
		radioButtons.get(arg0).setChecked(true);
		scrollTo();// 跟随ViewPager滚动HorizontalScrollView
	}

	@Override
	public void onClick(View v) {
		// The back button closes the screen; the introduce button opens the introduction screen
		// and passes the same business type.
		if (v == breakButton) {
			this.finish();
		}
		if (v == introduce_button) {
			Intent intent = new Intent(BusinessOrderActivity.this,
					BusinessIntroduceActivity.class);
			intent.putExtra("type", BusinessType);
			startActivity(intent);
		}
	}


}
