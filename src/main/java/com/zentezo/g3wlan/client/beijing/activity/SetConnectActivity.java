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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.activity.login.SpotManagerController;
import com.zentezo.g3wlan.client.beijing.function.dj.DBAdapter;
import com.zentezo.g3wlan.client.beijing.function.manager.BJWifiManager;
import com.zentezo.g3wlan.client.beijing.function.manager.ConfigManager;
import com.zentezo.g3wlan.client.beijing.tool.RouterStorage;

/**
 * This class is used for setting the password
 * or phone number which has added to wireless router
 * activity_name = otheluyou
 *
 */

public class SetConnectActivity extends Activity implements View.OnClickListener,View.OnFocusChangeListener,View.OnTouchListener{

    // instance variables
    private EditText phonenumber,password;
    private Button btn_affirm,btn_cancel,btn_back_return;
    private Intent intent = null;
    private String ssid = null;
    private ConfigManager configManager = null;
    private BJWifiManager mywifi = null;
    private ProgressDialog dialog = null;
    /**
     * Mode switch read from the "flag" extra; an absent extra leaves "true". Only the exact
     * strings "true" and "false" are tested. Any other value shows the phone field as in "true"
     * mode but skips every step guarded by equals("true").
     */
    private String flag = "true";
    private DBAdapter db = null;
    private TextView tv_title = null;
    private RouterStorage routerStorage = null;
    private LinearLayout background = null;
    private CheckBox show_password = null;
    private Handler handler = new Handler();
    //Report an error：TextView
    private TextView tvphonenumber_show_router,tvpassword_show_router,phone_number;
    /**
     * Time of the last accepted affirm, in milliseconds. It starts at 0, so the first tap always
     * passes the 3000 ms gate.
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
        setContentView(R.layout.otheluyou);

        phonenumber = (EditText)findViewById(R.id.input_phone);
        password = (EditText)findViewById(R.id.input_password);
        phone_number = (TextView)findViewById(R.id.phone_number);

        btn_affirm = (Button)findViewById(R.id.determine);
        btn_cancel = (Button)findViewById(R.id.cancel);

        btn_affirm.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);

        show_password = (CheckBox)findViewById(R.id.show_password);
        show_password.setOnClickListener(this);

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
        ssid = intent_ssid.getStringExtra("ssid");
        db = new DBAdapter(this);
        tv_title = (TextView)findViewById(R.id.title_router);
        String flag_true = intent_ssid.getStringExtra("flag");

        if(null != flag_true) {
            flag = flag_true;
        }
        configManager = new ConfigManager(this,ConfigManager.CMCC);
        mywifi = new BJWifiManager(this);



        // In "false" mode only the password is asked for, and the two lower buttons read
        // confirm/back. Otherwise they read previous/next, and the top button becomes cancel.
        if(flag.equals("false")){

            LinearLayout layout = (LinearLayout)findViewById(R.id.input_text);
            phonenumber.setVisibility(View.GONE);
            phone_number.setVisibility(View.GONE);
            password.setHeight(28);

            btn_affirm.setText("确定");
            btn_cancel.setText("返回");
            btn_back_return.setVisibility(View.GONE);

        }else{

            phonenumber.setVisibility(View.VISIBLE);
            phone_number.setVisibility(View.VISIBLE);
            btn_affirm.setText("上一步");
            btn_cancel.setText("下一步");
            btn_back_return.setText("取消");
            btn_back_return.setVisibility(View.VISIBLE);


        }


        routerStorage = new RouterStorage(this);
        // Fields are prefilled only when both stored values are non-null, so a half-saved pair
        // leaves both fields empty.
        if(flag.equals("true")) {

            //if the flag is true,it must get the phone number and password from RouterStorage
            String phone = routerStorage.get_phonumber();
            String pass_word = routerStorage.get_password();

            if(phone != null && pass_word != null) {

                phonenumber.setText(phone);
                password.setText(pass_word);
            }
        }
    }

    /**
     * after a delay, checks whether the given ssid is connected
     * and has an ip address, and reports the result;
     * @param ssid
     */
    public void linkIP(final String ssid){
        // The check runs once, 20000 ms after the call, on this activity's handler. There is no
        // retry, so a connection that completes later is still reported as a failure.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Closes the progress dialog opened in affirm before any result is shown.
                if(dialog != null){
                    dialog.dismiss();
                    dialog.cancel();
                }

                String ssid_info = mywifi.getConectInfo().getSSID();

                if((ssid_info != null) && (ssid_info.replace("\"", "").equals(ssid))){
                    int addrsss_ip = mywifi.getConectInfo().getIpAddress();

                    // An address of 0 is treated as a failed connection even when the ssid
                    // matches.
                    if(addrsss_ip == 0){
                        ConfigurationActivity.show_Unchecked_SSID("无法成功连接无线路由器，请检查无线路由器是否开机，并确认密码输入正确",SetConnectActivity.this);
                    }else{
                        skip_Setbroadbandconnect();
                    }

                }else{
                    ConfigurationActivity.show_Unchecked_SSID("无法成功连接无线路由器，请检查无线路由器是否开机，并确认密码输入正确",SetConnectActivity.this);
                }

            }
        }, 20000);

    }

    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event){
        // Back takes the same path as the back-labelled button and is consumed here. Other keys
        // keep their default handling.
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
        // Taps less than 3000 ms after the last accepted one are ignored. For example, with taps
        // at 10000 and 12000 ms only the first runs, and one at 13000 ms runs again. The time is
        // stored before validation, so rejected input also starts a new window.
        if (System.currentTimeMillis() - system_date >= 3000) {
            system_date = System.currentTimeMillis();
            String edt_password = password.getText().toString().trim();

            // The 11-character phone rule is skipped in "false" mode, where the field is hidden.
            if((phonenumber.getText().toString().trim().length() == 11) || (flag.equals("false"))){

                // when the password length is less than 8 or more than 63, show an error text
                if((edt_password.length() >=8)&&(edt_password.length()<=63)){

                    if(flag.equals("true")) {
                        //if the flag is true,must save the phone number and password in RouterStorage
                        routerStorage.save_password(edt_password);
                        routerStorage.save_phonmuber(phonenumber.getText().toString());
                    }

                    // Made non-cancelable below, so it stays until the delayed check in linkIP
                    // closes it.
                    dialog = ProgressDialog.show(this, "提示", "正在连接无线路由器...");

                    //call the Save_Phonenumber method of ConfigManager for storage the phone number
                    if(!flag.equals("false")) {
                        configManager.Save_Phonenumber(phonenumber.getText().toString());
                    }

                    dialog.setCancelable(false);
                    // Removal runs before the lookup, so is_hasConfig_bj sees the state after
                    // removal.
                    mywifi.removeWifiConfig(ssid);
                    // Only the new-config branch uses the typed password and records the
                    // ssid/password pair in ConfigManager.
                    if(mywifi.is_hasConfig_bj(ssid)){
                        mywifi.connectedWifiWithWpa(ssid, null);
                        linkIP(ssid);
                    }else{
                        mywifi.connectedWifiWithNewWpa(ssid,edt_password);
                        configManager.set_ssid_password(ssid, edt_password);
                        linkIP(ssid);
                    }

                }else{
                    // The accepted range is 8 to 63 characters inclusive, the WPA passphrase
                    // length. Lengths here are outside that range, so exactly one of the two
                    // messages is set.
                    tvpassword_show_router.setVisibility(View.VISIBLE);


                    if(edt_password.length() <8){
                        tvpassword_show_router.setText("您输入的无线路由器密码不足8位");
                    }
                    if(edt_password.length() > 63){
                        tvpassword_show_router.setText("您输入的无线路由器密码大于63位");
                    }
                }

            }else{
                tvphonenumber_show_router.setVisibility(View.VISIBLE);
                tvphonenumber_show_router.setText("您输入的手机号不足11位");

            }
        }
    }
    private void save_ssid(){

        // Nothing is written to the database in "false" mode.
        if(!flag.equals("false")){
            db.open(true);
            db.beginTransaction();
            db.insert_ssid(ssid);
            db.endTransaction();
            db.close();
        }
    }

    /**
     * The implements the OnClickListener interface's onClick method
     * @param view
     */
    @Override
    public void onClick(View view) {
        // This button is visible only outside "false" mode. It records the ssid and router state
        // and, in "true" mode, opens SpotManagerController.
        if(view == btn_back_return){
            save_ssid();
            intent = new Intent(this,SpotManagerController.class);
            configManager.set_ssid_is_exit("true");
            routerStorage.SaveRouter(true);
            finish();
            if(flag.equals("true")) {
                startActivity(intent);
                finish();
            }
        }
        if(view == show_password){
            if(show_password.isChecked()){
                password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

            }else{
                password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }
        // Button roles follow the mode. In "true" mode this button goes back and btn_cancel
        // submits; in "false" mode it is the reverse.
        if(view == btn_affirm){

            if(flag.equals("true")){

                skip_ConfigurationActivity();
            }else{
                affirm();
            }
        }
        if(view == btn_cancel){

            if(flag.equals("true")){
                //Call  method of affirm
                affirm();

            }else{
                skip_ConfigurationActivity();
            }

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
        handler.removeCallbacksAndMessages(null);
        if(dialog != null){
            dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * called after the router is connected;
     * if flag is false it just finishes,
     * otherwise it jumps to setbroadbandconnect's Activity page;
     */
    public void skip_Setbroadbandconnect(){
        // In "false" mode the page only closes with router state saved. Otherwise the ssid is
        // passed on to Setbroadbandconnect.
        if(flag.equals("false")){
            configManager.set_ssid_is_exit("true");
            routerStorage.SaveRouter(true);
            finish();
            //remind  user  connect  to router successfully
            ToastOrPop.show(this, "连接无线路由器成功，再次点击开始上网");
        }else{
            //remind  user  connect  to router successfully
            ToastOrPop.show(this, "连接无线路由器成功");
            intent = new Intent(this,Setbroadbandconnect.class);
            //pass the ssid on to the next page
            intent.putExtra("ssid", ssid);
            startActivity(intent);
            finish();
        }

    }

    /**
     * called when clicking the cancel button
     * or the back button of the phone;
     * if flag is false it just finishes,
     * otherwise it jumps to ConfigurationActivity's Activity page;
     */
    public void skip_ConfigurationActivity(){
        if(flag.equals("false")){
            intent = new Intent(this,SpotManagerController.class);
            configManager.set_ssid_is_exit("true");
            routerStorage.SaveRouter(true);
            finish();
        }else{
            intent = new Intent(this,ConfigurationActivity.class);
            startActivity(intent);
            finish();
        }

    }

    /**
     * The implements the OnFocusChangeListener interface's
     * onFocusChange  method
     * @param view
     * @param hasfocus
     */
    @Override
    public void onFocusChange(View view, boolean hasfocus) {
        // Any focus change clears the message first; validation runs only when the field loses
        // focus.
        if(view == phonenumber){
            tvphonenumber_show_router.setText("");
            if(!hasfocus){
                if(phonenumber.getText().toString().trim().length()!=11 && !flag.equals("false")){
                    tvphonenumber_show_router.setVisibility(View.VISIBLE);
                    tvphonenumber_show_router.setText("您输入的手机号不足11位");

                }
            }
        }
        if(view == password){
            tvpassword_show_router.setText("");
            if(!hasfocus){
                String edt_password = password.getText().toString().trim();
                // An empty password is not flagged on blur, only when affirm runs.
                if(edt_password.length()>0){
                    if(edt_password.length()<8){
                        tvpassword_show_router.setText("您输入的无线路由器密码不足8位");
                    }else if(edt_password.length()>63){
                        tvpassword_show_router.setText("您输入的无线路由器密码大于63位");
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
        if(view == phonenumber){
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    //Display initialization is empty
                    tvphonenumber_show_router.setText("");
                    break;
            }
        }
        if(view == password){
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    //Display initialization is empty
                    tvpassword_show_router.setText("");
                    break;
            }
        }
        // Returning false lets the field handle the touch as usual, so focus and cursor placement
        // still work.
        return false;
    }
}
