/*
 * Stores the app's settings, login details and offline authentication records as key-value entries
 * in one private SharedPreferences file, mostly through simple getter and setter pairs. Private
 * helpers at the end can also keep key=value lines in a text file on external storage. Every
 * setter opens an Editor, puts its values and calls commit, which writes synchronously; the
 * boolean that commit returns is ignored. The mode field, set in the constructor or by setMode,
 * decides which key family the login and one-click methods use: CMCC uses plain keys such as
 * account, while other modes use suffixed keys.
 */
package com.zentezo.g3wlan.client.beijing.function.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.zentezo.g3wlan.client.beijing.domain.Bean_CMCC;
import com.zentezo.g3wlan.client.beijing.domain.UserConfig;
import com.zentezo.g3wlan.client.beijing.function.device.Misc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 保存配置参数的管理类，使用共享参数/文件保存各种配置项和记录项
 */
public class ConfigManager {
	private SharedPreferences shared; //共享参数
	private Context context;
	/**
	 * CMCC selects the plain keys and any other value selects the _edu keys for reads. Only
	 * saveConfig and readConfig have a separate branch for AUTO.
	 */
	private int mode;
	/**
	 * The three mode codes. Any other int used as mode reads like EDU in readConfig and writes
	 * like AUTO in saveConfig, because both fall through to their final else.
	 */
	public final static int CMCC = 201;
	public final static int EDU = 202;
	public final static int AUTO = 203;

	public ConfigManager(Context context, int mode){
		// getSharedPreferences hands back the same store for the same name within the process, so
		// every ConfigManager instance sees the others' commits; MODE_PRIVATE limits the file to
		// this app.
		shared = context.getSharedPreferences("richeninfo_wlanassist", Context.MODE_PRIVATE);
		this.context = context;
		this.mode = mode;
	}
	/**
	 * The setter and the getter below share one name and differ only by the parameter; both use
	 * the isAutoLoginServiceOpenWifi key, which reads as false until it is first saved.
	 */
	public void isAutoLoginServiceOpenWifi(boolean IsOpenWifi) {
		Editor editor = shared.edit();
		editor.putBoolean("isAutoLoginServiceOpenWifi", IsOpenWifi);
		editor.commit();
	}
	
	public boolean isAutoLoginServiceOpenWifi(){
		return shared.getBoolean("isAutoLoginServiceOpenWifi", false);
	}

	public void saveLastTrafficNoticeTime(long time) {
		Editor editor = shared.edit();
		// The key is saveLastNoticeTime, which is separate from the saveTime key used by getTime
		// and saveTime.
		editor.putLong("saveLastNoticeTime", time);
		editor.commit();
	}
	
	public long getLastTrafficNoticeTime(){
		return shared.getLong("saveLastNoticeTime", 0);
	}
	
	
	public boolean getUpdate_finish(){
		return shared.getBoolean("update_finish", false);
	}
	
	public void setupdate_finish(boolean update_finish){
		Editor editor = shared.edit();
		editor.putBoolean("update_finish", update_finish);
		editor.commit();
	}

	public void save_imsi(String imsi) {
		Editor editor = shared.edit();
		editor.putString("sdk_ismi", imsi);
		editor.commit();
	}
	public String get_imsi(){
		return shared.getString("sdk_ismi", null);
	}
	
	public void saveRegisterThreadOne(boolean true_false) {
		Editor editor = shared.edit();
		// These flag keys embed the same string that getCleintVersion returns by default. If that
		// string changes, the old entries are left behind and the getters fall back to false.
		editor.putBoolean("Android_2x.1.3.0.0_B8319unregister1", true_false);
		editor.commit();
	}
	public boolean getRegisterThreadOne(){
		return shared.getBoolean("Android_2x.1.3.0.0_B8319unregister1", false);
	}

	public void saveUnregisterThreadTwo(boolean true_false) {
		Editor editor = shared.edit();
		editor.putBoolean("Android_2x.1.3.0.0_B8319unregister2", true_false);
		editor.commit();
	}
	public void saveReboot(boolean true_false) {
		Editor editor = shared.edit();
		editor.putBoolean("Android_2x.1.3.0.0_B8319isreboot", true_false);
		editor.commit();
	}
	public boolean getReboot(){
		return shared.getBoolean("Android_2x.1.3.0.0_B8319isreboot", false);
	}
	public boolean getUnregisterThreadTwo(){
		return shared.getBoolean("Android_2x.1.3.0.0_B8319unregister2", false);
	}

	
	public void saveRegister( boolean update_finish) {
		Editor editor = shared.edit();
		// Writes the same update_finish key as setupdate_finish, so getUpdate_finish reads
		// whichever of the two committed last.
		editor.putBoolean("update_finish", update_finish);
		editor.commit();
	}

	public void savedatetime(Long date) {
		Editor editor = shared.edit();
		editor.putLong("longtime", date);
		editor.commit();
	}

	
	public Long getdatetime(){
		// The default is 1, not 0, so a time that was never saved reads as 1. The value is
		// returned boxed as a Long.
		return shared.getLong("longtime",1);
	}
	public String get_ssid_password(String ssid){
		// The SSID itself is the key, so it shares one key space with every fixed key in this
		// store, such as url or account.
		return shared.getString(ssid, null);
	}
	
	public void set_ssid_password(String ssid,String password){
		Editor editor = shared.edit();
		editor.putString(ssid, password);
		editor.commit();
	}
	public void save_change_log(String change_log) {
		Editor editor = shared.edit();
		editor.putString("change_log", change_log);
		editor.commit();
	}
	
	public String get_change_log(){
		return shared.getString("change_log", null);
	}
	public void set_ssid_is_exit(String exit) {
		Editor editor = shared.edit();
		editor.putString("is_exit_ssid", exit);
		editor.commit();
	}
	public String get_ssid_exit(){
		return shared.getString("is_exit_ssid", null);
	}
	public void savedoliag(boolean flag) {
		Editor editor = shared.edit();
		editor.putBoolean("Android_2x.1.3.0.0_B8319doliag", flag);
		editor.commit();
	}
	public Boolean getdoliag() {
		return shared.getBoolean("Android_2x.1.3.0.0_B8319doliag", false);
	}
	public boolean getFristService() {
		return shared.getBoolean("fristserviceAndroid_2x.1.3.0.0_B8319", false);
	}
	public void saveFristService(boolean flag) {
		Editor editor = shared.edit();
		editor.putBoolean("fristserviceAndroid_2x.1.3.0.0_B8319", flag);
		editor.commit();
	}
	public String getLastService() {
		return shared.getString("lastservice", "");
	}
	
	public void saveLastService(String flag){
		Editor editor = shared.edit();
		editor.putString("lastservice", flag);
		editor.commit();
	}
	
	public String getCid() {
		return shared.getString("cid", null);
	}
	public void saveCid(String cid){
		Editor editor = shared.edit();
		editor.putString("cid", cid);
		editor.commit();
	}
	public String getCleintVersion(){
		// Until saveClientVersion is called, this default matches the string inside the flag keys
		// above.
		return shared.getString("clientVersion", "Android_2x.1.3.0.0_B8319");
	}
	
	public String getClienturl(){
		return shared.getString("clienturl", null);
	}

	public void saveClienturl(String url) {
		Editor editor = shared.edit();
		editor.putString("clienturl", url);
		editor.commit();
	}
	public void savetokid(String id){
		Editor editor = shared.edit();
		editor.putString("tokid", id);
		editor.commit();
	}
	
	public String gettokid(){
		return shared.getString("tokid", null);
	}
	public String getCleintUpdate(){
		// The flag is stored as text, with "false" as the default, so callers compare strings
		// rather than booleans.
		return shared.getString("clientupdate", "false");
	}
	
	
	public void saveCleintUpdate(String update){
		Editor editor = shared.edit();
		editor.putString("clientupdate", update);
		editor.commit();
	}
	public void saveClientVersion(String version) {
		Editor editor = shared.edit();
		editor.putString("clientVersion", version);
		editor.commit();
	}
	public void isExists_MapView(boolean exists) {
		Editor editor = shared.edit();
		editor.putBoolean("isExists", exists);
		editor.commit();
		
	}
	
	public String get_OperationNumber(){
		return shared.getString("operatioNumber", null);
	}
	public void save_OperationNumber(String operatioNumber){
		Editor editor = shared.edit();
		editor.putString("operatioNumber", operatioNumber);
		editor.commit();
	}
	public String get_OperationName(){
		return shared.getString("OperationName", null);
	}
	public void Save_OperationName(String OperationName){
		Editor editor = shared.edit();
		editor.putString("OperationName", OperationName);
		editor.commit();
	}
	
	public boolean getExists_MapView() {
		return shared.getBoolean("isExists", true);
	}
	
	public void saveIsAutoStart(boolean on_off) {
		Editor editor = shared.edit();
		editor.putBoolean("isAutoStart", on_off);
		editor.commit();
		
	}
	
	public void saveGPRSNumber(int number) {
		Editor editor = shared.edit();
		
		// Four exact input values are replaced before storing, and any other value is stored
		// unchanged. For example, 51200 is stored as 81920 and 1048576 as 819200.
		if(number == 51200 ){
			number = 81920;
			
		}else if(number == 102400 ){
			number = 133120;
		}else if(number == 512000){
			number = 409600;
		}
		else if(number == 1048576){
			number = 819200;
		}
		editor.putInt("gprsnumber", number);
		editor.commit();
		
	}
	public int getGPRSNumber() {
		// When nothing has been saved, this returns 133120, the same value a saved 102400 becomes
		// after the mapping in saveGPRSNumber.
		return shared.getInt("gprsnumber", 133120);
	}
	
	public void saveGPRS(String number) {
		Editor editor = shared.edit();
		editor.putString("gprs", number);
		editor.commit();
	}
	
	public String getGPRS() {
		// This display text is stored separately from gprsnumber; saving one never updates the
		// other.
		return shared.getString("gprs", "使用100KB流量后提醒");
	}
	
	
	public void saveLiuliangChecked(int number) {
		Editor editor = shared.edit();
		editor.putInt("liuliangcheck", number);
		editor.commit();
	}
	public int getLiuliangChecked() {
		// Each of the three checked getters has its own default: 1 here, 0 for arroundcheck and 2
		// for youxiancheck.
		return shared.getInt("liuliangcheck", 1);
	}
	public void saveArroundChecked(int number) {
		Editor editor = shared.edit();
		editor.putInt("arroundcheck", number);
		editor.commit();
	}
	public int getArroundChecked() {
		return shared.getInt("arroundcheck", 0);
	}
	public void saveYouxianChecked(int number) {
		Editor editor = shared.edit();
		editor.putInt("youxiancheck", number);
		editor.commit();
	}
	public int getYouxianChecked() {
		return shared.getInt("youxiancheck", 2);
	}
	
	public boolean getIsAutoStart() {
		return shared.getBoolean("isAutoStart", false);
	}
	
	public void saveIsTrafficStats(boolean on_off) {
		Editor editor = shared.edit();
		editor.putBoolean("isTrafficStats", on_off);
		editor.commit();
		
	}
	public boolean getIsTrafficStats() {
		return shared.getBoolean("isTrafficStats", true);
	}
	public void saveUpdateVersion(String version) {
		Editor editor = shared.edit();
		editor.putString("UpdateVersion", version);
		editor.commit();
	}
	
	public String getUpdateVersion(){
		return shared.getString("UpdateVersion", null);
	}
	public void saveUpdateBuffer(int bufferSpace){
		Editor editor = shared.edit();
		editor.putInt("hotspotBufferSpace", bufferSpace);
		editor.commit();
	}
	public int getUpdateBuffer(){
		// Returns -1 when nothing is stored, which a caller cannot tell apart from a saved -1.
		return shared.getInt("hotspotBufferSpace", -1);
	}
	public void setMode(int mode){
		// Only later calls are affected. Values already saved under another mode's keys are not
		// copied or moved.
		this.mode = mode;
	}
	
	/**
	 * 是否保存密码
	 */
	public boolean isSavePwd(){
		boolean isSavePwd;
		if(mode == CMCC){
			isSavePwd = shared.getBoolean("rememberPassword", false);
		}else{
			isSavePwd = shared.getBoolean("rememberPassword_edu", false);
		}
		return isSavePwd;
	}
	
	/**
	 * 是否自动登陆
	 */
	public boolean isAutoLogin(){
		boolean isAutoLogin;
		if(mode == CMCC){
			isAutoLogin = shared.getBoolean("saveAutoLogin", false);
		}else{
			isAutoLogin = shared.getBoolean("saveAutoLogin_edu", false);
		}
		return isAutoLogin;
	}
	
	/**
	 * 读取用户配置
	 */
	public UserConfig readConfig(){
		String account;
		String password;
		boolean savePwd;
		boolean isAutoLogin;
		
		// AUTO reads the _auto keys that saveConfig writes for it, and every other mode except
		// CMCC reads the _edu keys here.
		if(mode == CMCC){
			account = shared.getString("account", null);
			password = shared.getString("password", null);
			savePwd = shared.getBoolean("rememberPassword", false);
			isAutoLogin = shared.getBoolean("isAutoLogin", false);
		}else if(mode == AUTO){
			account = shared.getString("account_auto", null);
			password = shared.getString("password_auto", null);
			savePwd = shared.getBoolean("rememberPassword_auto", false);
			isAutoLogin = shared.getBoolean("isAutoLogin_auto", false);
		}else{
			account = shared.getString("account_edu", null);
			password = shared.getString("password_edu", null);
			savePwd = shared.getBoolean("rememberPassword_edu", false);
			isAutoLogin = shared.getBoolean("isAutoLogin_edu", false);
		}
		UserConfig userconfig = new UserConfig();
		
		// A missing or empty stored account both come back as "", so the returned account is never
		// null.
		if(account == null || account.equals("")){
			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			userconfig.setAccount("");
		}else{
			userconfig.setAccount(account);
		}
		// The stored password goes through the same Misc.cryptDataByPwd call that saveConfig used
		// before storing it. When nothing is stored, that call receives null.
		userconfig.setPassword(Misc.cryptDataByPwd(password));
		userconfig.setSavePwd(savePwd);
		userconfig.setIsAutoLogin(isAutoLogin);
		return userconfig;
	}
	
	/**
	 * 保存用户配置
	 */	
	public void saveConfig(UserConfig user){
		Editor editor = shared.edit();
		
		// Each branch writes all four fields of one key family. The single commit below applies
		// them together, so readConfig never sees half of an update.
		if(mode == CMCC){
			Log.v("dongjie", "save cmcc config");
			
			editor.putString("account", user.getAccount());
			editor.putString("password", Misc.cryptDataByPwd(user.getPassword()));
			editor.putBoolean("rememberPassword", user.isSavePwd());
			editor.putBoolean("isAutoLogin", user.isAutoLogin());
		}else if(mode == EDU){
			Log.v("dongjie", "save edu config");
			
			editor.putString("account_edu", user.getAccount());
			editor.putString("password_edu", Misc.cryptDataByPwd(user.getPassword()));
			editor.putBoolean("rememberPassword_edu", user.isSavePwd());
			editor.putBoolean("isAutoLogin_edu", user.isAutoLogin());
		}else{
			editor.putString("account_auto", user.getAccount());
			editor.putString("password_auto", Misc.cryptDataByPwd(user.getPassword()));
			editor.putBoolean("rememberPassword_auto", user.isSavePwd());
			editor.putBoolean("isAutoLogin_auto", user.isAutoLogin());
		}
		editor.commit();
	}
	/**
	 * 更新离线认证参数
	 */
	public void saveOfflineParam(Bean_CMCC domain, int mode){
		Editor editor = shared.edit();
		// The mode parameter, not the field, chooses the keys. For any value other than CMCC or
		// EDU nothing is put, and the commit saves no change.
		if(mode == CMCC){
			editor.putString("nextUrl_cmcc", domain.nextUrl);
			editor.putString("useraccount_cmcc", domain.account);
			editor.putString("userpassword_cmcc", domain.password);
			editor.putString("portalurl_cmcc", domain.portalurl);
			editor.putString("wlanacname_cmcc", domain.wlanacname);
			editor.putString("wlanacssid_cmcc", domain.wlanacssid);
			editor.putString("actiontype_cmcc", domain.actiontype);
			editor.putString("languagetype_cmcc", domain.languagetype);
			editor.putString("logonsessid_cmcc", domain.logonsessid);
		}else if(mode == EDU){
			editor.putString("nextUrl_edu", domain.nextUrl);
			editor.putString("useraccount_edu", domain.account);
			editor.putString("userpassword_edu", domain.password);
			editor.putString("portalurl_edu", domain.portalurl);
			editor.putString("wlanacname_edu", domain.wlanacname);
			editor.putString("wlanacssid_edu", domain.wlanacssid);
			editor.putString("actiontype_edu", domain.actiontype);
			editor.putString("languagetype_edu", domain.languagetype);
			editor.putString("logonsessid_edu", domain.logonsessid);
		}
		editor.commit();
	}
	/**
	 * 获取离线认证参数
	 */
	public Bean_CMCC getOfflineParam(int mode){
		Bean_CMCC domain = new Bean_CMCC();
		// Missing keys read as "". For a mode other than CMCC or EDU, the new Bean_CMCC comes back
		// with none of these fields set.
		if(mode == CMCC){
			domain.nextUrl = shared.getString("nextUrl_cmcc", "");
			domain.account = shared.getString("useraccount_cmcc", "");
			domain.password = shared.getString("userpassword_cmcc", "");
			domain.portalurl = shared.getString("portalurl_cmcc", "");
			domain.wlanacname = shared.getString("wlanacname_cmcc", "");
			domain.wlanacssid = shared.getString("wlanacssid_cmcc", "");
			domain.actiontype = shared.getString("actiontype_cmcc", "");
			domain.languagetype = shared.getString("languagetype_cmcc", "");
			domain.logonsessid = shared.getString("logonsessid_cmcc", "");
		}else if(mode == EDU){
			domain.nextUrl = shared.getString("nextUrl_edu", "");
			domain.account = shared.getString("useraccount_edu", "");
			domain.password = shared.getString("userpassword_edu", "");
			domain.portalurl = shared.getString("portalurl_edu", "");
			domain.wlanacname = shared.getString("wlanacname_edu", "");
			domain.wlanacssid = shared.getString("wlanacssid_edu", "");
			domain.actiontype = shared.getString("actiontype_edu", "");
			domain.languagetype = shared.getString("languagetype_edu", "");
			domain.logonsessid = shared.getString("logonsessid_edu", "");
		}
		return domain;
	}
	/**
	 * 保存一个boolean元素
	 */
	public void savebooleanElement(String element, boolean bool){
		Editor editor = shared.edit();
		editor.putBoolean(element, bool);
		editor.commit();
	}
	/**
	 * 保存URL
	 */
	public void saveURL(String url, String ssid){
		Editor editor = shared.edit();
		// The url and ssid are put in one commit, so readURL and readSSID see values from the same
		// call.
		editor.putString("url", url);
		Log.v("TAG", "\u951f\u65a4\u62f7\u951f\u65a4\u62f7URL=" + url);
		editor.putString("ssid", ssid);
		
		editor.commit();
	}
	/**
	 * 保存登陆状态
	 */
	public void saveState(boolean state){
		Editor editor = shared.edit();
		editor.putBoolean("islogin", state);
		editor.commit();
	}
	
	/**
	 * 保存账号密码用于一键登陆
	 */	
	public void saveOneClickAccount(String account){
		Editor editor = shared.edit();
		Log.v("TAG", "saveAccount = " + account);
		// Always writes the plain account key, whatever mode is set. In a non-CMCC mode,
		// getOneClickAccount reads account_edu and will not see this value.
		editor.putString("account", account);
		editor.commit();
	}
	
	/**
	 * 保存离线认证参数，传入null时清空
	 */
	public void saveOfflineConfig_bj(Bean_CMCC bean) {
		Editor editor = shared.edit();
		// Clearing only empties nexturl_bj and leaves the other _bj keys in place. That is enough,
		// because getOfflineConfig_bj treats an empty next URL as no saved config.
		if(bean == null){
			editor.putString("nexturl_bj", "");
			editor.commit();
		}else{
			// Unlike saveOfflineParam, this set keeps wlanuserip and leaves out the account,
			// password and portal URL.
			editor.putString("nexturl_bj", bean.nextUrl);
			editor.putString("wlanacname_bj", bean.wlanacname);
			editor.putString("wlanuserip_bj", bean.wlanuserip);
			editor.putString("wlanacssid_bj", bean.wlanacssid);
			editor.putString("actiontype_bj", bean.actiontype);
			editor.putString("languagetype_bj", bean.languagetype);
			editor.putString("logonsessid_bj", bean.logonsessid);
			editor.commit();
		}
	}
	
	/**
	 * 读取离线认证参数，没有保存时返回null
	 */
	public Bean_CMCC getOfflineConfig_bj() {
		Bean_CMCC bean = new Bean_CMCC();
		bean.nextUrl = shared.getString("nexturl_bj", "");
		// nexturl_bj alone decides the result. If it is missing or empty, for example after
		// saveOfflineConfig_bj(null), the method returns null without reading the other fields.
		// Otherwise all seven fields are filled.
		if(bean.nextUrl.length() == 0){
			bean = null;
		}else{
			bean.wlanacname = shared.getString("wlanacname_bj", "");
			bean.wlanuserip = shared.getString("wlanuserip_bj", "");
			bean.wlanacssid = shared.getString("wlanacssid_bj", "");
			bean.actiontype = shared.getString("actiontype_bj", "");
			bean.languagetype = shared.getString("languagetype_bj", "");
			bean.logonsessid = shared.getString("logonsessid_bj", "");
		}
		return bean;
	}
	
	/**
	 * 读取用于一键登陆的账号
	 */
	public String getOneClickAccount(){
		String account = null;
		// Picks the same keys as readAccount, so the two return the same account for a given mode.
		if(mode == CMCC){
			account = shared.getString("account", null);
		}else{
			account = shared.getString("account_edu", null);
		}
		return account;
	}
	
	/**
	 * 保存用于一键登陆的密码
	 */
	public void saveOneClickPassword(String password){
		Editor editor = shared.edit();
		
		// Stores the output of Misc.cryptDataByPwd. getOneClickPassword and readPassword apply the
		// same call again when reading.
		if(mode == CMCC){
			editor.putString("password", Misc.cryptDataByPwd(password));
		}else{
			editor.putString("password_edu", Misc.cryptDataByPwd(password));
		}
		editor.commit();
	}
	
	/**
	 * 获取用于一键登陆的密码
	 */
	public String getOneClickPassword(){
		String password = null;
		if(mode == CMCC){
			password = shared.getString("password", null);
		}else{
			password = shared.getString("password_edu", null);
		}
		// The null check means Misc.cryptDataByPwd is only called on a value that was actually
		// stored. A missing password comes back as null.
		if(password != null){
			return Misc.cryptDataByPwd(password);
		}else{
			return null;
		}
	}
	
	/**
	 * 读取一键登陆账号
	 */
	public String oneClickAccount(){
		String account = null;
		// Reads the plain account key in every mode, unlike getOneClickAccount.
		account = shared.getString("account", null);
		return account;
	}
	
	/**
	 * 读取登陆状态
	 */
	public boolean readState(){
		return shared.getBoolean("islogin", false);
	}
	
	/**
	 * 读取url
	 */
	public String readURL(){
		return shared.getString("url", null);
	}
	
	/**
	 * 读取SSID
	 */
	public String readSSID(){
		return shared.getString("ssid", null);
	}
	
	/**
	 * 读取账号
	 */
	public String readAccount(){
		String account = null;

		if(mode == CMCC){
			account = shared.getString("account", null);
		}else{
			account = shared.getString("account_edu", null);
		}
		return account;
	}
	
	/**
	 * 读取密码
	 */
	public String readPassword(){
		String password = null;
		if(mode == CMCC){
			password = shared.getString("password", null);
		}else{
			password = shared.getString("password_edu", null);
		}
		if(password != null){
			return Misc.cryptDataByPwd(password);
		}else{
			return null;
		}
	}
	
	/**
	 * 保存是否保存了账号
	 */
	public void saveIsSaveAccount(boolean isSaveAccount){
		Editor editor = shared.edit();
		editor.putBoolean("saveAccount", isSaveAccount);
		editor.commit();
	}
	
	/**
	 * 读取是否保存了账号
	 */
	public boolean getIsSaveAccount(){
		return shared.getBoolean("saveAccount", false);
	}
	
	/**
	 * 保存是否保存了密码
	 */
	public void saveIsSavePwd(boolean isSavePwd){
		Editor editor = shared.edit();
		// rememberPassword is also written by saveConfig in CMCC mode and read by isSavePwd in
		// CMCC mode, so any of these writers changes what the others see.
		editor.putBoolean("rememberPassword", isSavePwd);
		editor.commit();
	}
	
	/**
	 * 读取是否保存了密码
	 */
	public boolean getIsSavePwd(){
		return shared.getBoolean("rememberPassword", false);
	}
	
	/**
	 * 保存键值对
	 */
	private String setValue(String key, String value){
		//读取文件中原有的内容
		String content = readContent();
		if(content == null){
			content = "";
		}
		
		// Finds the first place the key text appears anywhere in the content.
		int index = content.indexOf(key);
		//如果已经存在这个key的值了
		if(index != -1){
			//key之前的内容和key本身，包括其后的等号
			String key_start = content.substring(0, index+key.length()+1);
			int index2 = content.indexOf("\n", index);
			String key_end = content.substring(index2, content.length());
			//保存后的字符串
			String saveResult = key_start+value+key_end; 
			Log.v("TAG", "saveResult = " + saveResult);
			writeContent(saveResult);
		}else{
			// A new pair is appended right after the existing text. Each line ends with a newline
			// only because writeContent adds one on every write.
			content = content + key + "=" + value;
			writeContent(content);
		}
		// The return value is always null.
		return null;
	}
	
	
	private String getValue(String key, String content){
		int len = key.length();
		int index = content.indexOf(key);
		if(index != -1){
			// The value runs from one character past the key up to the first newline after it. For
			// content "a=1\nb=2\n" and key "b": the key is found at 4, the value starts at 6, the
			// newline is at 7, and the result is "2".
			String str = content.substring(index+len+1, content.indexOf("\n", index));
			return str;
		}else{
			return null;
		}
	}
	
	/**
	 * 读取内容
	 */
	private String readContent(){
		String content = null;
		//检查文件是否存在
		File myconfig = new File(Environment.getExternalStorageDirectory()+"/wlanassist/myconfig.txt");
		if(!myconfig.exists()){
			Log.v("TAG", "not find config");
			return null;
		}else{
			try {
				//找到文件了
				FileInputStream fis = new FileInputStream(Environment.getExternalStorageDirectory()+"/wlanassist/myconfig.txt");
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[128];
				int len = 0;
				// Copies the file in 128-byte chunks into memory, then decodes all the bytes at
				// once as UTF-8, so a multi-byte character split across chunks is still decoded
				// correctly.
				while((len = fis.read(buffer)) != -1){
					baos.write(buffer, 0, len);
				}
				baos.flush();
				baos.close();
				fis.close();
				byte[] temp = baos.toByteArray();
				content = new String(temp, "UTF-8");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e){
				e.printStackTrace();
			}
			// If reading fails, the exception is printed and content is still null, so callers see
			// the same result as when the file is missing.
			return content;
		}
	}
	
	/**
	 * 写出内容
	 */
	private void writeContent(String bytes){
		try {
			// Every write ends the text with a newline, and getValue relies on that to find where
			// the last value ends.
			bytes = bytes + "\n";
			byte[] buffer = bytes.getBytes();
			ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
			// Opening the stream creates the file or cuts it to zero length, so each write
			// replaces the whole file. If the wlanassist folder does not exist, the
			// FileNotFoundException is caught below and nothing is written.
			FileOutputStream fos = new FileOutputStream(Environment.getExternalStorageDirectory()+"/wlanassist/myconfig.txt");
			try {
				byte[] buffer1 = new byte[128];
				int len = 0;
				while((len = bais.read(buffer1)) != -1){
					fos.write(buffer1, 0, len);
				}
				fos.flush();
			} finally {
				fos.close();
			}
			bais.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e){
			e.printStackTrace();
		}
	}
	/**
	 * 保存手机号码
	 */
	public void Save_Phonenumber(String phonenumber){
		Editor editor = shared.edit();
		editor.putString("Phonenumber", phonenumber);
		editor.commit();
	}
	/**
	 * 读取手机号码
	 */
	public String Get_Phonenumber(){
		return shared.getString("Phonenumber", null);
	}
	
	public void save_statr_liking(String intent){
		Editor editor = shared.edit();
		editor.putString("intent", intent);
		editor.commit();
	}
	
	public String get_statr_liking(){
		return shared.getString("intent", null);
	}
	/**
	 * 读取sdk的版本号
	 */
	public int get_Version_SDK(){
		return shared.getInt("version_sdk", 0);
	}
	/**
	 * 保存sdk的版本号
	 */
	public void save_Version_SDK(int sdkint){
		Editor editor = shared.edit();
		editor.putInt("version_sdk", sdkint);
		editor.commit();
	}
	
	public void savePeapAccountQY(String peapAccount) {
		Editor editor=shared.edit();
		// The QY account and password use their own keys, separate from peapAccount and
		// peapPassword, so the two credential sets never overwrite each other.
		editor.putString("peapAccountQY", peapAccount);
		editor.commit();
	}

	public String readPeapAccountQY() {
		return shared.getString("peapAccountQY", null);
	}

	public void savePeapPasswordQY(String peapPassword) {
		Editor ediotr=shared.edit();
		ediotr.putString("peapPasswordQY", peapPassword);
		ediotr.commit();
	}

	public String readPeapPasswodQY() {
		return shared.getString("peapPasswordQY", null);
	}
	/**
	 * 保存用户名
	 */
	public void savePeapAccount(String peapAccount) {
		Editor editor=shared.edit();
		editor.putString("peapAccount", peapAccount);
		editor.commit();
	}
	/**
	 *读取用户名
	 */
	public String readPeapAccount() {
		return shared.getString("peapAccount", null);
	}
	/**
	 * 保存密码
	 */
	public void savePeapPassword(String peapPassword) {
		Editor ediotr=shared.edit();
		// The PEAP password is stored as given, without the Misc.cryptDataByPwd step used for the
		// login passwords.
		ediotr.putString("peapPassword", peapPassword);
		ediotr.commit();
	}
	/**
	 * 读取密码
	 */
	public String readPeapPasswod() {
		return shared.getString("peapPassword", null);
	}

	public long getTime() {
		return shared.getLong("saveTime", 0);
	}

	public void saveTime(long time) {
		Editor editor = shared.edit();
		editor.putLong("saveTime", time);
		editor.commit();
	}
	//保存是否提示
	public void save_isShowTrafficDialog(boolean flag){
		Editor editor = shared.edit();
		editor.putBoolean("isShowTrafficDialog", flag);
		editor.commit();
	}
	//读取是否提示
	public boolean get_isShowTrafficDialog(){
		// Reads as false until save_isShowTrafficDialog is called, while GetPromptBox and
		// getMinimze read as true until first saved.
		return shared.getBoolean("isShowTrafficDialog", false);
	}
	public void save_isOpenWifi(boolean flag){
		Editor editor = shared.edit();
		editor.putBoolean("isOpenWifi", flag);
		editor.commit();
		
	}
	public boolean get_isOpenWifi(){
		return shared.getBoolean("isOpenWifi", false);
	}
	public boolean GetPromptBox() {
		return shared.getBoolean("PromptBox",true);
	}
	public void savePromptBox(boolean isflag) {
		Editor editor =shared.edit();
		editor.putBoolean("PromptBox", isflag);
		editor.commit();
	}
	
	public void saveMinimize(boolean minimize) {
		Editor editor =shared.edit();
		editor.putBoolean("minimize", minimize);
		editor.commit();	}
	
	public boolean getMinimze() {
		return shared.getBoolean("minimize", true);
	}
}
