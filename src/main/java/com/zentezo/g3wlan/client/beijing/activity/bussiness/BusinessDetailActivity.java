/*
 * Shows the details of one package plan and lets the user order it by SMS. The plan arrives as a
 * Serializable Category under the Intent extra "category". onCreate must read it before initView,
 * which fills each label/value row and hides rows whose value is empty. Whether a SIM is present
 * is checked once in onCreate. The order button then either shows a toast or opens a confirmation
 * dialog whose buttons report back to this activity's onClick. Confirming sends the plan's SMS
 * code in the background and appends a comma-separated order record through the
 * FileMealBussuiessUpdate instance.
 */
package com.zentezo.g3wlan.client.beijing.activity.bussiness;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.activity.ToastOrPop;
import com.zentezo.g3wlan.client.beijing.domain.UserConfig;
import com.zentezo.g3wlan.client.beijing.function.dj.ISExistSIM;
import com.zentezo.g3wlan.client.beijing.function.manager.DialogManager;
import com.zentezo.g3wlan.client.beijing.function.manager.FileMealBussuiessUpdate;
import com.zentezo.g3wlan.client.beijing.function.manager.MySmsManager;

/**
 * 套餐页面详细信息  
 */
public class BusinessDetailActivity extends Activity implements View.OnClickListener{
	
	/**
	 * The plan being shown; initView and onClick read its fields directly, so it must be set
	 * before initView runs.
	 */
	Category category;//类别
				
	TextView subcategoryName;//套餐名称
	TextView subcategoryExpenses;//月基本费			
	TextView subcategoryExpensesname;//月基本费 名称
	TextView subcategoryDatatraffic;//包括国内流量			
	TextView subcategoryDatatrafficname;//包括国内流量 名称
	TextView subcategoryExceed;//超出后资费					
	TextView subcategoryExceedname;//超出后资费 名称
	TextView subcategoryPresentwlan;//赠送wlan时长				
	TextView subcategoryPresentwlanname;//赠送wlan时长 名称
	TextView subcategorySMSCode;//短信代码				
	TextView subcategoryIntroduction;//使用范围				
	TextView subcategoryIntroductionname;//使用范围 名称
	TextView subcategoryRule;//生效规则				
	TextView subcategoryRulename;//生效规则 名称
	
	/**
	 * Closes this screen without ordering.
	 */
	Button breakButton;
	/**
	 * Starts the order flow: a SIM check, then the confirmation dialog.
	 */
	Button mealcheckmore;
	/**
	 * dm builds the confirmation dialog; dialog holds the most recently built one so the cancel
	 * and confirm branches can dismiss it.
	 */
	private DialogManager dm=null;
	private Dialog dialog =null;
	/**
	 * Computed once in onCreate, so a SIM inserted while this screen is open is not seen until the
	 * activity is recreated.
	 */
	private boolean isOpenSIM=false;
	
	/**
	 * Views of the confirmation dialog; they stay null until showDialog runs, so before that the
	 * onClick comparisons against them never match.
	 */
	private Button btn_canle;
	private Button btn_confrim;
	private TextView message;
	
	private FileMealBussuiessUpdate fileMealBussuiessUpdate=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mealdetails);
		// getCategory must come before initView, which dereferences category immediately.
		getCategory();
		initView();
		dm=new DialogManager(this);
		isOpenSIM=(new ISExistSIM(this)).existSIM();//判断手机中是否有SIM卡
		
		//获取文件更新管理实例对象
		fileMealBussuiessUpdate=FileMealBussuiessUpdate.GetInstantiation(this);
	}

	private void initView() {
		subcategoryName=(TextView)this.findViewById(R.id.meal_status_type);
		subcategoryName.setText(category.subcategoryName);
		
		subcategoryExpensesname=(TextView)this.findViewById(R.id.meal_status_expenses_name);
		subcategoryExpenses=(TextView)this.findViewById(R.id.meal_status_expenses);
		// Every optional row follows this rule: a fixed label and the value are shown only when
		// the value is non-null and non-blank after trim. Otherwise both views are set to GONE;
		// for example "  " hides the row.
		if((category.subcategoryExpenses!=null)&&(!"".equals(category.subcategoryExpenses.trim()))){
			subcategoryExpensesname.setText("月基本费");
			subcategoryExpenses.setText(category.subcategoryExpenses);
		}else{
			subcategoryExpensesname.setVisibility(View.GONE);
			subcategoryExpenses.setVisibility(View.GONE);
		}
		
		subcategoryDatatrafficname=(TextView)this.findViewById(R.id.meal_status_datatraffic_name);
		subcategoryDatatraffic=(TextView)this.findViewById(R.id.meal_status_datatraffic);
		if(category.subcategoryDatatraffic!=null&&(!"".equals(category.subcategoryDatatraffic.trim()))){
			
			// The label comes from the static BusinessOrderActivity.BusinessType rather than from
			// the category: 2 gives the WLAN wording and any other value gives the domestic data
			// wording.
			if((BusinessOrderActivity.BusinessType)==2){
				subcategoryDatatrafficname.setText("包括wlan资源");
			}else{
				subcategoryDatatrafficname.setText("包括国内数据流量");
			}
			subcategoryDatatraffic.setText(category.subcategoryDatatraffic);
		}else{
			subcategoryDatatrafficname.setVisibility(View.GONE);
			subcategoryDatatraffic.setVisibility(View.GONE);
		}
		
		subcategoryExceedname=(TextView)this.findViewById(R.id.meal_status_exceed_name);
		subcategoryExceed=(TextView)this.findViewById(R.id.meal_status_exceed);
		if(category.subcategoryExceed!=null&&(!"".equals(category.subcategoryExceed.trim()))){
			subcategoryExceedname.setText("超出后资费");
			subcategoryExceed.setText(category.subcategoryExceed);
		}else{
			subcategoryExceedname.setVisibility(View.GONE);
			subcategoryExceed.setVisibility(View.GONE);
		}
		
		subcategoryPresentwlanname=(TextView)this.findViewById(R.id.meal_status_presentwlan_name);	
		subcategoryPresentwlan=(TextView)this.findViewById(R.id.meal_status_presentwlan);
		if(category.subcategoryPresentwlan!=null&&(!"".equals(category.subcategoryPresentwlan.trim()))){
			subcategoryPresentwlanname.setText("赠送WLAN时长");
			subcategoryPresentwlan.setText(category.subcategoryPresentwlan);
		}else{
			subcategoryPresentwlanname.setVisibility(View.GONE);
			subcategoryPresentwlan.setVisibility(View.GONE);
		}
		
		subcategorySMSCode=(TextView)this.findViewById(R.id.meal_status_SMSCode);
		// Unlike the other rows, the SMS code row has no blank check and is always visible.
		subcategorySMSCode.setText(category.subcategorySMSCode);
		
		subcategoryIntroductionname=(TextView)this.findViewById(R.id.meal_status_Introduction_name);
		subcategoryIntroduction=(TextView)this.findViewById(R.id.meal_status_Introduction);
		// The subcategorySuit field fills the Introduction row, labelled "备注".
		if(category.subcategorySuit!=null&&(!"".equals(category.subcategorySuit.trim()))){
			subcategoryIntroductionname.setText("备注");
			subcategoryIntroduction.setText(category.subcategorySuit);
		}else{
			subcategoryIntroductionname.setVisibility(View.GONE);
			subcategoryIntroduction.setVisibility(View.GONE);
		}
		
		
		subcategoryRulename=(TextView)this.findViewById(R.id.meal_status_Rule_name);
		subcategoryRule=(TextView)this.findViewById(R.id.meal_status_Rule);
		if(category.subcategoryRule!=null&&(!"".equals(category.subcategoryRule.trim()))){
			subcategoryRulename.setText("生效规则");
			subcategoryRule.setText(category.subcategoryRule);
		}else{
			subcategoryRulename.setVisibility(View.GONE);
			subcategoryRule.setVisibility(View.GONE);
		}
		
		
		breakButton=(Button)this.findViewById(R.id.main_btn_log);
		breakButton.setOnClickListener(this);
		
		mealcheckmore=(Button)this.findViewById(R.id.meal_checkmore);
		mealcheckmore.setOnClickListener(this);
		
	}
	
	private void getCategory(){
		// The empty Bundle is replaced at once by the launching Intent's extras; callers must put
		// a Category under the key "category".
		Bundle bundle = new Bundle();
		bundle = this.getIntent().getExtras();
		category=(Category) bundle.getSerializable("category");
	}

	@Override
	public void onClick(View v) {
		
		// Views are matched by identity; the dialog buttons also arrive here because showDialog
		// registers this activity as their listener.
		if(v == breakButton){
			finish();
		}else if(v== mealcheckmore){
			
			// Without a SIM no dialog is built and only a toast explains why.
			if(isOpenSIM){
				showDialog();
			}else{
				ToastOrPop.show(this,"您的手机中没有安装SIM卡，无法提交申请");
			}
			
		}else if(v==btn_canle){
			if(null!=dialog)
				dialog.dismiss();
			
		}else if(v== btn_confrim) {
			
			if(null!=dialog)
				dialog.dismiss();
			// The SMS body is the plan's code and the recipient is fixed; MySmsManager sends it in
			// the background and the toast follows right away.
			String smsBody=category.subcategorySMSCode;
			String toNumber ="10086";
			MySmsManager sms = new MySmsManager(this);
			sms.sendSMSforBackground(smsBody,toNumber);
			ToastOrPop.show(BusinessDetailActivity.this,"短信已发送，请注意查收您的收件箱");
		
			
			// The record has four comma-separated fields: plan name, SMS code, getData() from the
			// update manager, and UserConfig.USER_IMSI. String.valueOf turns a null name into the
			// text "null".
			String filedate=new StringBuilder(String.valueOf(category.subcategoryName)).
					append(",").
					append(category.subcategorySMSCode).
					append(",").
					append(fileMealBussuiessUpdate.getData()).
					append(",").
					append(UserConfig.USER_IMSI).toString();
			fileMealBussuiessUpdate.WirteFileUpdateTo(filedate);
		}
	}
	
	private void showDialog() {
		// Each call builds a new dialog and rebinds message, btn_canle and btn_confrim, so onClick
		// compares against the buttons of the latest dialog.
		dialog=dm.createDialog(R.layout.connectedcomfirm);
		message=(TextView)dialog.findViewById(R.id.tv_connected);
		message.setText("确定要发送短信订购套餐吗?");
		
		btn_canle=(Button)dialog.findViewById(R.id.btn_connected_cancel);
		btn_canle.setOnClickListener(BusinessDetailActivity.this);

		btn_confrim=(Button)dialog.findViewById(R.id.btn_connected_comfirm);
		btn_confrim.setOnClickListener(BusinessDetailActivity.this);
		// The confirm button's label is overridden from code rather than taken from the shared
		// layout.
		btn_confrim.setText("确定");
		
		dialog.show();
	}

}
