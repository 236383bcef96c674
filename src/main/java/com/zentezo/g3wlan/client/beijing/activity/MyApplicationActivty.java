/*
 * Lists installed applications and lets the user either open one or pin it to a shortcut slot.
 * onCreate prepares a folder on external storage and starts LoadApplcation, which fills
 * list_application in the background and then hides the loading layout and attaches the adapter. A
 * tap is routed by the "online" extra: "more1" to "more4" store the package name in the matching
 * ApritConfigMananger slot, save the icon as a JPEG and return to SpotManagerController; any other
 * value, including none, launches the tapped app. Back also returns to SpotManagerController after
 * saving router state.
 */
package com.zentezo.g3wlan.client.beijing.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.activity.login.ApplicationListCount;
import com.zentezo.g3wlan.client.beijing.activity.login.SpotManagerController;
import com.zentezo.g3wlan.client.beijing.function.aripot.ApritConfigMananger;
import com.zentezo.g3wlan.client.beijing.function.device.FileUtils;
import com.zentezo.g3wlan.client.beijing.tool.RouterStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class MyApplicationActivty extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * The whole list is replaced in doInBackground, and the adapter is attached only afterwards,
	 * so the adapter reads the loaded list.
	 */
	private List<ApplicationIfon> list_application = null;

	private ListView listView = null;

	private RouterStorage routerStorage = null;

	private ApritConfigMananger arpoitconfig = null;

	/**
	 * The "online" extra. It may be null, which the tap handler treats the same as any value that
	 * is not a slot name.
	 */
	private String flag = null;

	private FileUtils filetool = null;

	private ApplicationListCount appCount = null;
	
	private LinearLayout layout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.application);
		list_application = new ArrayList<ApplicationIfon>();
		listView = (ListView) findViewById(R.id.application_listview);
		listView.setOnItemClickListener(this);
		appCount = new ApplicationListCount(this);
		layout = (LinearLayout) findViewById(R.id.layout);
		routerStorage = new RouterStorage(this);
		arpoitconfig = new ApritConfigMananger(this);
		flag = getIntent().getStringExtra("online");
		filetool = new FileUtils();
		// Makes the folder that onlieskip's icon files are written into.
		filetool.createSDDir("bjwlan_2/");
		new LoadApplcation().execute("");
	}

	public class LoadApplcation extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			
			list_application = appCount.sortApplication();
			
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs on the UI thread once loading is done. The layout is hidden, then the list is
			// shown.
			layout.setVisibility(View.GONE);
			listView.setAdapter(new ApplicationBaseApter());

		}
	}

	/**
	 * Reads the list_application field on every call rather than keeping its own copy.
	 */
	public class ApplicationBaseApter extends BaseAdapter {
		private LayoutInflater inflater;

		@Override
		public int getCount() {

			return list_application.size();
		}

		@Override
		public Object getItem(int position) {
			return list_application.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int postion, View convertView, ViewGroup parent) {
			HoldView viewHolder = null;
			// Inflates and looks up child views only for a new row. A recycled row reuses the
			// holder stored in its tag.
			if (convertView == null) {
				viewHolder = new HoldView();
				inflater = (LayoutInflater.from(MyApplicationActivty.this));
				convertView = inflater.inflate(R.layout.app_row, null);
				viewHolder.application_img = (ImageView) convertView
						.findViewById(R.id.aplication_imag);
				viewHolder.application_name = (TextView) convertView
						.findViewById(R.id.application_tv);
				convertView.setTag(viewHolder);
			} else {

				viewHolder = (HoldView) convertView.getTag();

			}
			ApplicationIfon applicationIfon = list_application.get(postion);
			viewHolder.application_img.setImageDrawable(applicationIfon.appIcon);

			viewHolder.application_name.setText(applicationIfon.appName);
			return convertView;
		}
	}

	public class HoldView {
		/**
		 * 显示应用程序Icon 图像
		 */
		public ImageView application_img;

		/**
		 * 显示应用程序名称
		 */
		public TextView application_name;
	}

	/**
	 * 跳转app应用 程序
	 * 
	 * @param applicationIfon
	 */
	public void skip(ApplicationIfon applicationIfon) {

		// The entry named "i上网" is skipped by exact name match, so tapping it does nothing. Any
		// other app opens through its launch intent.
		if (!applicationIfon.appName.equals("i上网")) {

			PackageManager pm = getPackageManager();

			Intent i = pm.getLaunchIntentForPackage(applicationIfon.packageName);

			// getLaunchIntentForPackage returns null for packages with no launcher activity, and
			// such a tap is silently ignored.
			if (i != null) {

				startActivity(i);

			}
		}

	}

	/**
	 * 保存选中应用的包名和图标后返回主界面
	 * 
	 * @param applicationIfon
	 */
	public void onlieskip(ApplicationIfon applicationIfon, String filename,
			String flag) {

		// Slot "1", "2" or "3" chooses its own setter. Any other value, including "4", goes to
		// slot 4.
		if (flag.equals("1")) {
			arpoitconfig.savePackName1(applicationIfon.packageName);
		} else if (flag.equals("2")) {
			arpoitconfig.savePackName2(applicationIfon.packageName);
		} else if (flag.equals("3")) {
			arpoitconfig.savePackName3(applicationIfon.packageName);
		} else {
			arpoitconfig.savePackName4(applicationIfon.packageName);
		}
		BitmapDrawable bd = (BitmapDrawable) applicationIfon.appIcon;
		Bitmap bm = bd.getBitmap();
		// The file name is put under bjwlan_2/, for example more2.JPEG becomes bjwlan_2/more2.JPEG
		// on external storage.
		saveBitmap(bm, "bjwlan_2/" + filename);
		Intent intent = new Intent(MyApplicationActivty.this,
				SpotManagerController.class);
		startActivity(intent);
		finish();

	}

	/**
	 * 将图片保存到SD卡上
	 * 
	 * @param bitmap
	 * @param name
	 */
	public void saveBitmap(Bitmap bitmap, String name) {
		try {
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/" + name);
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream out = new FileOutputStream(file);
			try {
				if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
					out.flush();
				}
			} finally {
				out.close();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int postion,
			long id) {
		// Tap positions are only used once the list has items.
		if (list_application.size() > 0) {
			ApplicationIfon applicationIfon = list_application.get(postion);
			// Each slot name picks its own file and slot number, for example "more3" gives
			// more3.JPEG and slot "3".
			if (flag != null && flag.equals("more1")) {
				onlieskip(applicationIfon, "more1.JPEG", "1");
			} else if (flag != null && flag.equals("more2")) {
				onlieskip(applicationIfon, "more2.JPEG", "2");
			} else if (flag != null && flag.equals("more3")) {
				onlieskip(applicationIfon, "more3.JPEG", "3");
			} else if (flag != null && flag.equals("more4")) {
				onlieskip(applicationIfon, "more4.JPEG", "4");
			} else {
				skip(applicationIfon);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed. It saves router state and opens SpotManagerController instead of just
		// closing this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(MyApplicationActivty.this,
					SpotManagerController.class);
			routerStorage.SaveRouter(true);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
