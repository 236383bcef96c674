/*
 * Lets the user type a password and join a MiFi hotspot whose SSID arrives in the "ssid" intent
 * extra. It reuses the router-password layout with the phone-number fields hidden. The confirm
 * button runs affirm, which checks the trimmed password, shows a blocking progress dialog and
 * starts the Wi-Fi connection through BJWifiManager; linkIP then checks the result after a fixed
 * delay on the shared Handler. A successful connection, the cancel button and the Back key all end
 * in skip_ConfigurationActivity, which records router state and finishes. The dialog and handler
 * fields are shared by affirm, linkIP and onDestroy, so destroying the activity cancels any
 * pending check.
 */
package com.zentezo.g3wlan.client.beijing.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.function.dj.DBAdapter;
import com.zentezo.g3wlan.client.beijing.function.manager.BJWifiManager;
import com.zentezo.g3wlan.client.beijing.function.manager.ConfigManager;
import com.zentezo.g3wlan.client.beijing.tool.RouterStorage;

public class SetMIFIConnectActivity extends Activity implements View.OnClickListener,View.OnFocusChangeListener,View.OnTouchListener {

    // instance variables
    private EditText phonenumber,password;
    private Button btn_affirm,btn_cancel,btn_back_return;
    private Intent intent = null;
    private String ssid = null;
    private ConfigManager configManager = null;
    private BJWifiManager mywifi = null;
    private ProgressDialog dialog = null;
    private DBAdapter db = null;
    private TextView tv_title = null;
    private RouterStorage routerStorage = null;
    private CheckBox show_password = null;
    /**
     * Created during activity construction, so it posts the delayed connection check to the main
     * thread; onDestroy clears every callback it holds.
     */
    private Handler handler = new Handler();

    //Report an error：TextView
    private TextView tvphonenumber_show_router,tvpassword_show_router,phone_number,title_mifi,explain_mifi;
    /**
     * Time in milliseconds of the last accepted affirm call. It starts at 0, so the first tap
     * always passes the 3000 ms debounce.
     */
    long system_date;

    /**
     * when activity  is called,
     * it will be called  onCreate method,
     * it needs to override onCreate method;
     * in onCreate method,must call the father's onCreate method firstly;
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is shared with the router-setup page, so the MiFi title, hint, explanation
        // and hidden phone controls set below adapt it to a password-only form.
        setContentView(R.layout.otheluyou);

        phonenumber = (EditText)findViewById(R.id.input_phone);
        password = (EditText)findViewById(R.id.input_password);
        phone_number = (TextView)findViewById(R.id.phone_number);

        btn_affirm = (Button)findViewById(R.id.determine);
        btn_cancel = (Button)findViewById(R.id.cancel);

        title_mifi = (TextView)findViewById(R.id.mifi_title);
        explain_mifi = (TextView)findViewById(R.id.mifi_explain);

        show_password = (CheckBox)findViewById(R.id.show_password);
        show_password.setOnClickListener(this);

        btn_affirm.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);

        //Create TextView
        tvphonenumber_show_router = (TextView)findViewById(R.id.tvphonumber_router_show);
        tvpassword_show_router = (TextView)findViewById(R.id.tvpassword_router_show);

        btn_back_return = (Button)findViewById(R.id.btn_back_canle);
        btn_back_return.setOnClickListener(this);

        //set this two options  for setting the focus changing Listener
        phonenumber.setOnFocusChangeListener(this);
        password.setOnFocusChangeListener(this);

        //set this two options  for setting the touch  Listener
        phonenumber.setOnTouchListener(this);
        password.setOnTouchListener(this);

        Intent intent_ssid = getIntent();
        // Null if the caller sent no "ssid" extra; the value is passed as it is to every
        // BJWifiManager call in affirm.
        ssid = intent_ssid.getStringExtra("ssid");
        db = new DBAdapter(this);
        routerStorage = new RouterStorage(this);
        tv_title = (TextView)findViewById(R.id.title_router);
        tv_title.setText("连接MiFi");
        title_mifi.setText("MiFi密码");
        password.setHint("请输入密码");
        explain_mifi.setText("提示：密码长度最少8位，出厂密码贴在MiFi表面的标签上");
        configManager = new ConfigManager(this,ConfigManager.CMCC);
        mywifi = new BJWifiManager(this);


        // Hides the phone-number input and its label so only the password field is shown; the 28
        // given to setHeight is in pixels.
        phonenumber.setVisibility(View.GONE);
        phone_number.setVisibility(View.GONE);
        password.setHeight(28);

        btn_affirm.setText("确定");
        btn_cancel.setText("取消");
        btn_back_return.setVisibility(View.GONE);

    }

    /**
     * after a delay, checks whether the given ssid is connected
     * and has an ip address, and reports the result;
     * @param ssid
     */
    public void linkIP(final String ssid){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // The dialog is closed before the check, so it never stays up once the wait ends,
                // whatever the result.
                if(dialog != null){
                    dialog.dismiss();
                    dialog.cancel();
                }

                // Double quotes are stripped from the reported SSID before it is compared with the
                // plain name; a null or different SSID counts as a failed join.
                String ssid_info = mywifi.getConectInfo().getSSID();

                if((ssid_info != null) && (ssid_info.replace("\"", "").equals(ssid))){
                    int addrsss_ip = mywifi.getConectInfo().getIpAddress();
                    // An address of 0 means the right network is associated but has no IP yet, so
                    // it is treated as a failure.
                    if(addrsss_ip == 0){
                        ConfigurationActivity.show_Unchecked_SSID("网络连接失败，请确认密码无误和设备开机的情况下重试！",SetMIFIConnectActivity.this);
                    }else{
                        skip_ConfigurationActivity();
                        ToastOrPop.show(SetMIFIConnectActivity.this,"MiFi连接成功");
                    }

                }else{
                    ConfigurationActivity.show_Unchecked_SSID("网络连接失败，请确认密码无误和设备开机的情况下重试！",SetMIFIConnectActivity.this);
                }

            }
        }, 30000);

    }

    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event){
        // Back is consumed here. Other keys keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            skip_ConfigurationActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * affirm button's click event.
     */
    public void affirm(){
        // Debounce: a tap at time t proceeds, one at t+1500 ms is ignored with no message, and one
        // at t+3000 ms proceeds again.
        if (System.currentTimeMillis() - system_date >= 3000) {
            system_date = System.currentTimeMillis();
            // Because of trimming, a password of "  abc12345  " counts as 8 characters and is
            // accepted, and leading or trailing spaces are never used.
            String edt_password = password.getText().toString().trim();

            // The accepted range is 8 to 63 characters; a length of 7 or 64 falls to the error
            // branch.
            if((edt_password.length() >= 8)&&(edt_password.length()<=63)){

                dialog = ProgressDialog.show(this, "提示", "正在连接中...");
                // Not cancelable, so the user cannot dismiss it while the attempt runs; only
                // linkIP or onDestroy closes it.
                dialog.setCancelable(false);
                // Any stored configuration for this SSID is removed first. The branch below reuses
                // a saved profile only if is_hasConfig_bj still finds one; otherwise it creates a
                // new WPA profile with the typed password and records that password through
                // ConfigManager.
                mywifi.removeWifiConfig(ssid);
                if(mywifi.is_hasConfig_bj(ssid)){
                    mywifi.connectedWifiWithWpa(ssid, null);
                    linkIP(ssid);
                }else{
                    mywifi.connectedWifiWithNewWpa(ssid,edt_password);
                    configManager.set_ssid_password(ssid, edt_password);
                    linkIP(ssid);
                }

            }else {

                tvpassword_show_router.setVisibility(View.VISIBLE);

                // The three checks are separate, but their ranges don't overlap, so exactly one
                // message is set for any length outside 8 to 63.
                if(edt_password.length()==0){
                    tvpassword_show_router.setText("密码不能为空");
                }
                if((edt_password.length()>0)&&(edt_password.length()<8)){
                    tvpassword_show_router.setText("您输入的密码不足8位");
                }
                if(edt_password.length() > 63){
                    tvpassword_show_router.setText("您输入的密码大于63位");
                }
            }


        }
    }

    /**
     * The implements the OnClickListener interface's onClick method
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Views are told apart by identity. The show-password checkbox swaps the transformation
        // method, so the field shows plain text when checked and hidden characters otherwise.
        if(view == btn_affirm){
            affirm();
        }
        if(view == show_password){

            if(show_password.isChecked()){

                password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

            }else{

                password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }
        if(view == btn_cancel){

            skip_ConfigurationActivity();
        }

    }

    /**
     * Covered onResume method of the father class
     */
    @Override
    protected void onResume() {
        super.onResume();
        //Display initialization is empty
        tvpassword_show_router.setText("");
        tvphonenumber_show_router.setText("");

    }

    @Override
    protected void onDestroy() {
        // Removing the pending linkIP runnable stops it from touching the dialog or finishing the
        // activity after it has been destroyed.
        handler.removeCallbacksAndMessages(null);
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
        super.onDestroy();
    }


    /**
     * saves the router state and finishes this page;
     * called when clicking the cancel button,
     * the back button of the phone, or after connecting;
     */
    public void skip_ConfigurationActivity(){

        // Cancel, Back and a successful connection all come through here, so each leaves the same
        // stored router and SSID flags before finishing.
        routerStorage.SaveRouter(true);
        configManager.set_ssid_is_exit("true");
        finish();

    }

    /**
     * The implements the OnFocusChangeListener interface's
     * onFocusChange  method
     * @param view
     * @param hasfocus
     */
    @Override
    public void onFocusChange(View view, boolean hasfocus) {

        if(view == password){
            tvpassword_show_router.setText("");
            // Only losing focus triggers validation. An empty field gets no message here, unlike
            // in affirm, which reports it.
            if(!hasfocus){
                String edt_password = password.getText().toString().trim();
                if(edt_password.length()>0){
                    if((edt_password.length()<8)&&(edt_password.length()>0)){
                        tvpassword_show_router.setText("您输入的密码不足8位");
                    }else if(edt_password.length()>63){
                        tvpassword_show_router.setText("您输入的密码大于63位");
                    }else if(edt_password.length()==0){
                        tvpassword_show_router.setText("您输入的密码不能为空");
                    }

                }

            }
        }
    }

    /**
     * The implements the OnTouchListener interface's
     * onTouch method
     * @param view
     * @param motionEvent
     * @return boolean
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if(view == password){
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    //Display initialization is empty
                    tvpassword_show_router.setText("");
                    break;
            }
        }
        // Returning false lets the EditText still handle the touch, so focus and cursor placement
        // work as normal.
        return false;
    }

}
