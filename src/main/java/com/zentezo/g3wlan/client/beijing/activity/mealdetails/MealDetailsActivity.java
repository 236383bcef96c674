/*
 * Shows the details of one plan chosen by the "type" extra and lets the user order it by SMS. A
 * background task picks the plan's action code from a shared package object, then looks up its
 * Category in the database, falling back to parsing a bundled XML resource. On success the rows
 * are filled in and ordering is enabled. Otherwise the user is sent to the matching
 * BusinessOrderActivity listing and this screen closes. Confirming the order dialog sends the code
 * as an SMS and appends a comma-separated record through FileMealBussuiessUpdate.
 */
package com.zentezo.g3wlan.client.beijing.activity.mealdetails;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.activity.ToastOrPop;
import com.zentezo.g3wlan.client.beijing.activity.bussiness.BusinessOrderActivity;
import com.zentezo.g3wlan.client.beijing.activity.bussiness.Category;
import com.zentezo.g3wlan.client.beijing.domain.UserConfig;
import com.zentezo.g3wlan.client.beijing.function.dj.DBBusinessAdapter;
import com.zentezo.g3wlan.client.beijing.function.dj.ISExistSIM;
import com.zentezo.g3wlan.client.beijing.function.imsi.ConfigManagerSIMI;
import com.zentezo.g3wlan.client.beijing.function.manager.DialogManager;
import com.zentezo.g3wlan.client.beijing.function.manager.FileMealBussuiessUpdate;
import com.zentezo.g3wlan.client.beijing.function.manager.MySmsManager;
import com.zentezo.g3wlan.client.beijing.function.xmlparse.VGOPFavorable;
import com.zentezo.g3wlan.client.beijing.function.xmlparse.VGOPGprs;
import com.zentezo.g3wlan.client.beijing.function.xmlparse.VGopWLAN;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * One listener serves the screen's buttons and the dialog's buttons. onClick tells them apart by
 * comparing view references.
 */
public class MealDetailsActivity extends Activity implements View.OnClickListener{
	private Button btn_back; //返回按钮
	private Button open_details; //订购开通
	private Button more; //更多业务详情
	private Button btn_canle; //订购开通对话框的取消按钮
	private Button btn_confrim; //订购开通对话框的确认按钮
	private TextView message;
	private Intent intent;
	private String type;//从哪个页面跳过来的
	TextView subcategoryName;
	TextView subcategoryExpensesname; //月基本费名字
	TextView subcategoryExpenses;   //月基本费
	TextView subcategoryDatatrafficname; //包括流量名字
	TextView subcategoryDatatraffic; //包括流量
	TextView subcategoryExceedname; //超后资费名字
	TextView subcategoryExceed;  //超后资费
	TextView subcategoryPresentwlanname; //赠送WLAN名字
	TextView subcategoryPresentwlan; //赠送WLAN时长
	TextView subcategorySMSCode;   //短信代码
	TextView subcategoryIntroductionname;  //简介名字
	TextView subcategoryIntroduction;   //简介
	TextView subcategoryRulename;    //生效规则名字
	TextView subcategoryRule;        //生效规则
	
	private VGopWLAN wlan;
	private VGOPGprs gprs;
	private VGOPFavorable td;
	private DialogManager dm = null ; //弹出对话框类
	private Dialog  dialog= null;
	private DBBusinessAdapter db = null;
	/**
	 * Set by init from the shared package object. It is used both as the lookup key for the
	 * Category and as the SMS body sent on confirm.
	 */
	private String smscode = null; //短信指令
	private MySmsManager smsManager = null;
	/**
	 * Stays null until a load finds a plan. onPostExecute chooses between showing the plan and
	 * redirecting based on this field.
	 */
	Category category=null;
	private ConfigManagerSIMI sim = null ;
	/**把wlan包月和流量包月用到*/
	private  FileMealBussuiessUpdate fileMealBussuiessUpdate = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mealdetails_other);
		// db and dm must exist before initViewController runs, because it builds the dialog with
		// dm and starts the task that queries db.
		db = new DBBusinessAdapter(this);
		dm = new DialogManager(this);
		initViewController();
		smsManager = new MySmsManager(this);
		sim = new ConfigManagerSIMI(this);
		fileMealBussuiessUpdate = new FileMealBussuiessUpdate(this);
	}
	/**
	 * 所有的控件初始化
	 *   */
	public void initViewController(){
		btn_back = (Button) findViewById(R.id.main_btn_log);
		btn_back.setOnClickListener(this);
		more = (Button) findViewById(R.id.meal_checkmore);
		more.setOnClickListener(this);
		open_details = (Button) findViewById(R.id.meal_dredge);
		open_details.setEnabled(false); //查询完成后才允许订购
		
		subcategoryName = (TextView) findViewById(R.id.meal_status_type);
		subcategoryExpensesname = (TextView) findViewById(R.id.meal_status_expenses_name);
		subcategoryExpenses = (TextView) findViewById(R.id.meal_status_expenses);
		subcategoryDatatrafficname = (TextView) findViewById(R.id.meal_status_datatraffic_name);
		subcategoryDatatraffic = (TextView) findViewById(R.id.meal_status_datatraffic);
		subcategoryExceedname = (TextView) findViewById(R.id.meal_status_exceed_name);
		subcategoryExceed = (TextView) findViewById(R.id.meal_status_exceed);
		subcategoryPresentwlanname = (TextView) findViewById(R.id.meal_status_presentwlan_name);
		subcategoryPresentwlan = (TextView) findViewById(R.id.meal_status_presentwlan);
		subcategorySMSCode = (TextView) findViewById(R.id.meal_status_SMSCode);
		subcategoryIntroductionname = (TextView) findViewById(R.id.meal_status_Introduction_name);
		subcategoryIntroduction = (TextView) findViewById(R.id.meal_status_Introduction);
		subcategoryRulename = (TextView) findViewById(R.id.meal_status_Rule_name);
		subcategoryRule = (TextView) findViewById(R.id.meal_status_Rule);
	
		open_details.setOnClickListener(this);
		showDialog();  //其仅仅是初始化对话框
		
		/**
		 * type=wlan(wlan包月/日租卡)
		 * type=gprs_postion0(gprs省内包月)
		 * type=gprs_postion1（gprs国内和省外通用包月）
		 * */
		type = getIntent().getStringExtra("type");
		Log.v("dongjie", "type==" + type);
		/**根据相应的条目查表得到相应套餐对象赋值给相应套餐的TextView*/
		new mytask().execute("");
	}
	
	
	/**
	 * Any exception from init, including parse or IO errors, is only logged. The background task
	 * therefore always returns normally, and a failed load shows up as a null category in
	 * onPostExecute.
	 */
	public void setMealDetails() {
          
		try {
			init();
		} catch (Exception e) {
			Log.v("dongjie", "setMealDetails="+e.getMessage());
		}
		
		
	}


	/**
	 * Each optional row gets a fixed label and is shown only when its value is non-null and not
	 * blank after trim. Otherwise both the label and the value are set to GONE. For example, an
	 * exceed value of "  " hides the exceed row. The name and SMS code are always set.
	 */
	private void initView() {
		subcategoryName.setText(category.subcategoryName);
		if (category.subcategoryExpenses!=null&&!"".equals(category.subcategoryExpenses.trim())) {
			subcategoryExpensesname.setText("月基本费");
			subcategoryExpenses.setText(category.subcategoryExpenses);
		}else{
			subcategoryExpensesname.setVisibility(View.GONE);
			subcategoryExpenses.setVisibility(View.GONE);
		}
		if (category.subcategoryDatatraffic!=null&&!"".equals(category.subcategoryDatatraffic.trim())) {
			// The label depends on the static BusinessOrderActivity.BusinessType. A value of 2
			// gives the WLAN-resource label, and any other value gives the domestic-data label.
			if (BusinessOrderActivity.BusinessType == 2) {
				subcategoryDatatrafficname.setText("包括wlan资源");	
			}else {
				subcategoryDatatrafficname.setText("包括国内数据流量");
			}
		  
			subcategoryDatatraffic.setText(category.subcategoryDatatraffic);
		}else{
			subcategoryDatatrafficname.setVisibility(View.GONE);
			subcategoryDatatraffic.setVisibility(View.GONE);
		}
		if (category.subcategoryExceed!=null&&!"".equals(category.subcategoryExceed.trim())) {
			subcategoryExceedname.setText("超出后资费");
			subcategoryExceed.setText(category.subcategoryExceed);
		}else{
			subcategoryExceedname.setVisibility(View.GONE);
			subcategoryExceed.setVisibility(View.GONE);
		}
		if (category.subcategoryPresentwlan!=null&&!"".equals(category.subcategoryPresentwlan.trim())) {
			subcategoryPresentwlanname.setText("赠送WLAN时长");
			subcategoryPresentwlan.setText(category.subcategoryPresentwlan);
		}else{
			subcategoryPresentwlanname.setVisibility(View.GONE);
			subcategoryPresentwlan.setVisibility(View.GONE);
		}
		
		subcategorySMSCode.setText(category.subcategorySMSCode);
		// The plan's subcategorySuit text is shown in the introduction row under the "备注" label.
		if (category.subcategorySuit!=null&&!"".equals(category.subcategorySuit.trim())) {
			subcategoryIntroductionname.setText("备注");
			subcategoryIntroduction.setText(category.subcategorySuit);
		}else{
			subcategoryIntroductionname.setVisibility(View.GONE);
			subcategoryIntroduction.setVisibility(View.GONE);
		}
		if (category.subcategoryRule!=null&&!"".equals(category.subcategoryRule.trim())) {
			subcategoryRulename.setText("生效规则");
			subcategoryRule.setText(category.subcategoryRule);
		}else{
			subcategoryRulename.setVisibility(View.GONE);
			subcategoryRule.setVisibility(View.GONE);
			
		}
	}

	/**
	 * Maps the type to a listing code for the lookup: wlan uses 2, both gprs types use 1, and td
	 * uses 3. A database miss falls back to the raw XML resource for the same code. Any other type
	 * leaves both category and smscode unchanged.
	 */
	public void init() throws Resources.NotFoundException, XmlPullParserException, IOException {
		if (type.equals("wlan")) {
			wlan = VGopWLAN.getVGopWLAN();
			smscode = wlan.wlanPackage.wlanActionCode;
			category = db.queryCategoryByCode(2, smscode);
			if (category==null) {
				category = db.parseXml_SMSCode(getResources().openRawResource(R.raw.wlan), smscode)	;
			}
		}else if(type.equals("gprs_postion0")){
			//gprs省内套餐
			gprs = VGOPGprs.getVGOPGprs();
			// For gprs_postion0, gprsPackage is preferred and gprsAddPackage is the fallback.
			// gprs_postion1 below checks them in the opposite order.
			if (gprs.gprsPackage!=null) {
				smscode = gprs.gprsPackage.gprsActionCode;
				category = db.queryCategoryByCode(1, smscode);
				if (category==null) {
					category = db.parseXml_SMSCode(getResources().openRawResource(R.raw.gprs), smscode);
				}
			} else {
				smscode = gprs.gprsAddPackage.gprsAddActionCode;
				category = db.queryCategoryByCode(1, smscode);
				if (category==null) {
					category = db.parseXml_SMSCode(getResources().openRawResource(R.raw.gprs), smscode);
				}
			}
		}else if(type.equals("gprs_postion1")){
			//gprs国内和省外通用套餐
			gprs = VGOPGprs.getVGOPGprs();
			if (gprs.gprsAddPackage!=null) {
				smscode = gprs.gprsAddPackage.gprsAddActionCode;
			}else {
				smscode = gprs.gprsPackage.gprsActionCode;
			}
			category = db.queryCategoryByCode(1, smscode);
			if (category==null) {
				category = db.parseXml_SMSCode(getResources().openRawResource(R.raw.gprs), smscode);
			}
		}else if (type.equals("td")) {
			//套餐来自其他类型
			td = VGOPFavorable.getVGOPFavorable();
			// td prefers package3g, then xPackage. If neither is set, smscode keeps its earlier
			// value.
			if (td.package3g!=null) {
				smscode = td.package3g.gprsActionCode;
			}else if (td.xPackage!=null) {
				smscode = td.xPackage.gprsActionCode;
			}
			category = db.queryCategoryByCode(3, smscode);
			if (category==null) {
				category = db.parseXml_SMSCode(getResources().openRawResource(R.raw.other), smscode);
			}
		}
	}


	@Override
	public void onClick(View v) {
		if (v == btn_back) {//退出更多业务详情页面
			this.finish();
		}else if (v == open_details) {//弹出订购确认的对话框
			// This button is enabled only after a successful load, so category and smscode are
			// already set when the dialog opens.
			dialog.show();			
		}else if (v == btn_canle) {
			if (dialog!=null) {
				dialog.dismiss();
			}
		}else if (v == btn_confrim) {//对话框的确认按钮
			if (dialog!=null) {
				dialog.dismiss();
				
				/**判断手机卡是否装上*/
				if (!new ISExistSIM(this).existSIM()) {
					/**表示手机卡没有装上，需要提示*/
					ToastOrPop.show(this, "您的手机中没有安装SIM卡，无法提交申请");
					return;
				}
				
				// Sending happens only after the SIM check has passed and the dialog has been
				// dismissed.
				smsManager.sendSMSforBackground(smscode, "10086");
				ToastOrPop.show(this, "短信已发送，请注意查收您的收件箱");
				// finish only asks for the activity to close. The record below is still built and
				// written in this same call.
				this.finish();
				
				/**
				 * 把数据写到文件中
				 * */
				
				String filedate = new StringBuilder(String.valueOf(category.subcategoryName)).append(",").append(
						category.subcategorySMSCode).append(",").append( fileMealBussuiessUpdate.getData()).append(",").append(
								UserConfig.USER_IMSI).toString();
				
				// The record has four comma-joined fields: name, SMS code, getData() and the IMSI.
				// For example, a name "A" and code "B" give "A,B,<data>,<imsi>". String.valueOf
				// turns a null name into "null".
				fileMealBussuiessUpdate.WirteFileUpdateTo(filedate);
			}
		} else if (v == more) {//更多业务详情
			// The listing type codes here match those used in onPostExecute: wlan is 2, both
			// gprs types are 1 and td is 3.
			if (type.equals("wlan")) {
				intent = new Intent(this, BusinessOrderActivity.class);
				intent.putExtra("type", 2);
			} else if (type.equals("gprs_postion0")) {
				intent = new Intent(this, BusinessOrderActivity.class);
				intent.putExtra("type", 1);
			} else if (type.equals("gprs_postion1")) {
				intent = new Intent(this, BusinessOrderActivity.class);
				intent.putExtra("type", 1);
			} else if (type.equals("td")) {
				intent = new Intent(this, BusinessOrderActivity.class);
				intent.putExtra("type", 3);
			}
			startActivity(intent);
		}
		
	}
    /**订购开通对话框*/
	private void showDialog() {
		// The dialog is built once here and reused by every press of the order button. Its two
		// buttons report to this activity's onClick.
		dialog = dm.createDialog(R.layout.connectedcomfirm);
		message = (TextView) dialog.findViewById(R.id.tv_connected);
		message.setText("确定要发送短信订购套餐吗？");
		btn_canle = (Button) dialog.findViewById(R.id.btn_connected_cancel);  //取消按钮
		btn_canle.setOnClickListener(this);
		btn_confrim = (Button) dialog.findViewById(R.id.btn_connected_comfirm); //确认按钮
		btn_confrim.setOnClickListener(this);
		btn_confrim.setText("确定");
	}
   
	/**
	 * doInBackground runs the lookup off the UI thread. onPostExecute then runs on the UI thread,
	 * where it is safe to touch views. The string result is always null and is not read.
	 */
	public class mytask extends AsyncTask<String, String, String>{

		@Override
		protected String doInBackground(String... params) {
			
			setMealDetails();
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Success path: fill the rows and unlock ordering.
			if (category!=null) {
				initView();
				open_details.setEnabled(true);
			}else {
				// These are substring checks. Both gprs_postion0 and gprs_postion1 map to listing
				// type 1, wlan maps to 2 and td maps to 3.
				if (type.contains("gprs")) {
					intent = new Intent(MealDetailsActivity.this, BusinessOrderActivity.class);
					intent.putExtra("type", 1);
					startActivity(intent);
				}else if (type.contains("wlan")) {
					intent = new Intent(MealDetailsActivity.this, BusinessOrderActivity.class);
					intent.putExtra("type", 2);
					startActivity(intent);
				}else if (type.contains("td")) {
					intent = new Intent(MealDetailsActivity.this, BusinessOrderActivity.class);
					intent.putExtra("type", 3);
					startActivity(intent);
				}
				// Runs whether or not a redirect was started, so a failed load always closes this
				// screen.
				finish();
			}
		}
		
	}
}
