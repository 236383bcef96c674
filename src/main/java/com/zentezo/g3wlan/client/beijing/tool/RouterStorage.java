/*
 * Persists the app's settings and account data in one private SharedPreferences file, with a save
 * method and a get method for each key. Every save opens an editor, writes one value and commits
 * it synchronously, so the setting reaches disk before the call returns. Each getter supplies its
 * own default when the key was never written. These defaults differ per key (null, an empty
 * string, true, false, 0, 1500 or fixed text), so callers must expect that default on a fresh
 * install.
 */
package com.zentezo.g3wlan.client.beijing.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/*
 *保存配置信息
 */
public class RouterStorage {

	/**
	 * Opened once per instance; separate instances built with the same Context read and write the
	 * same file.
	 */
	private SharedPreferences sharedPreferences;

	public RouterStorage(Context context) {
		this.sharedPreferences = context.getSharedPreferences(
				"router_save_ssid", Context.MODE_PRIVATE);
	}

	/*
	 * 以热点SSID为键保存的数据
	 */
	public void save_ssid(String ssid, String ssid_date) {
		Editor editor = sharedPreferences.edit();
		editor.putString(ssid, ssid_date);
		// commit writes on the calling thread and its boolean result is discarded, so a failed
		// write goes unnoticed here.
		editor.commit();
	}
	public String get_ssid(String ssid) {
		// Null means nothing was saved for this SSID.
		String ssid_date = sharedPreferences.getString(ssid, null);
		return ssid_date;
	}

	/*
	 * 手机号码
	 */
	public void save_phonmuber(String phonumber) {
		Editor editor = sharedPreferences.edit();
		editor.putString("phonumber", phonumber);
		editor.commit();
	}
	public String get_phonumber() {
		return sharedPreferences.getString("phonumber", null);
	}

	/*
	 * 密码
	 */
	public void save_password(String password) {
		Editor editor = sharedPreferences.edit();
		editor.putString("password", password);
		editor.commit();
	}

	public String get_password() {
		return sharedPreferences.getString("password", null);
	}

	/*
	 * 地址
	 */
	public void save_Address(String address) {
		Editor editor = sharedPreferences.edit();
		editor.putString("address", address);
		editor.commit();
	}

	public String get_Address() {
		return sharedPreferences.getString("address", null);
	}

	/*
	 * 是否显示对话框
	 */
	public void save_show_diaog(String show) {
		Editor editor = sharedPreferences.edit();
		editor.putString("show_diaog", show);
		editor.commit();
	}

	public String get_show_diaog() {
		// The default is the string not rather than null, so a flag that was never saved still
		// compares as a value.
		return sharedPreferences.getString("show_diaog", "not");
	}

	/*
	 * 启动的热点
	 */
	public String get_start_hospot() {
		// Returns the fixed text default until save_start_hospot stores a name.
		return sharedPreferences.getString("start_hospot", "WLAN网络");
	}

	public void save_start_hospot(String hospot) {
		Editor editor = sharedPreferences.edit();
		editor.putString("start_hospot", hospot);
		editor.commit();
	}

	/*
	 * 盲区的设置
	 */
	public boolean get_scotoma() {
		// Key scotoma, default true; getscotoma below reads a different key, onclick_scotoma, with
		// default false, so the two never share a value.
		return sharedPreferences.getBoolean("scotoma", true);
	}

	public void save_scotoma(boolean flag) {
		Editor editor = sharedPreferences.edit();
		editor.putBoolean("scotoma", flag);
		editor.commit();
	}

	/*
	 * 设置的范围
	 */
	public void SaveSettingScope(int scope) {
		Editor editor = sharedPreferences.edit();
		editor.putInt("scope", scope);
		editor.commit();
	}

	public int Getscope() {
		// 1500 is returned until SaveSettingScope stores another value.
		return sharedPreferences.getInt("scope", 1500);
	}

	/*
	 * WiFi关闭状态
	 */
	public boolean getisClosedWiFi() {
		// Reads key iswifiopen, the one saveisClosedWiFi writes; false when never saved.
		return sharedPreferences.getBoolean("iswifiopen", false);
	}

	public void saveisClosedWiFi(boolean openwifi) {
		Editor editor = sharedPreferences.edit();
		editor.putBoolean("iswifiopen", openwifi);
		editor.commit();
	}

	/*
	 * 震动
	 */
	public boolean getShake() {
		// Default true, so vibration stays on until saveShake(false); TipHelper's duration
		// vibration checks this value.
		return sharedPreferences.getBoolean("Shake", true);
	}

	public void saveShake(boolean shake) {
		Editor editor = sharedPreferences.edit();
		editor.putBoolean("Shake", shake);
		editor.commit();
	}

	/*
	 * 模式
	 */

	public void saveMode(String mode) {
		Editor editor = sharedPreferences.edit();
		editor.putString("mode", mode);
		editor.commit();
	}

	public String getMode() {
		// The mode default is likewise fixed text, returned until saveMode runs.
		return sharedPreferences.getString("mode", "默认模式");
	}

	/*
	 * 流量功能是否启动
	 */
	public void saveCapacityStatr(boolean statrup){
		Editor edit = sharedPreferences.edit();
		edit.putBoolean("statrup", statrup);
		edit.commit();
	}
	public boolean getCapacityStatr(){
		// Off by default, while the remind flag below defaults to on.
		return sharedPreferences.getBoolean("statrup", false);
	}

	/*
	 * 流量提醒
	 */
	public void saveCapacityRemind(boolean remind){
		Editor edit = sharedPreferences.edit();
		edit.putBoolean("remind", remind);
		edit.commit();
	}
	public boolean getCapacityRemind(){
		return sharedPreferences.getBoolean("remind", true);
	}
	/**
	 * 省钱模式
	 * @param money
	 */
	public void saveMoneyMode(boolean money){
		Editor edit = sharedPreferences.edit();
		edit.putBoolean("moneymode", money);
		edit.commit();
	}
	/**
	 * The primitive result is boxed, so this never returns null even though the return type allows
	 * it.
	 */
	public Boolean getMoneyMode(){
		return sharedPreferences.getBoolean("moneymode", false);
	}

	/*
	 *点击时的震动设置
	 *
	 */
	public boolean getsharke() {
		// Key onclick_shake is separate from Shake, so changing one does not change the other.
		return sharedPreferences.getBoolean("onclick_shake", false);
	}

	public void savesharke(boolean sharke) {
		Editor edit = sharedPreferences.edit();
		edit.putBoolean("onclick_shake", sharke);
		edit.commit();
	}

	/*
	 *点击时的流量提醒设置
	 *
	 */

	public boolean getremind() {
		return sharedPreferences.getBoolean("onclick_remind", false);
	}

	public void saveremid(boolean remind) {
		Editor edit = sharedPreferences.edit();
		edit.putBoolean("onclick_remind", remind);
		edit.commit();
	}

	/*
	 * 点击时的盲区设置
	 */
	public void savescotoma(boolean scotoma) {
		Editor edit = sharedPreferences.edit();
		edit.putBoolean("onclick_scotoma", scotoma);
		edit.commit();
	}

	public boolean getscotoma() {

		return sharedPreferences.getBoolean("onclick_scotoma", false);
	}

	/**
	 * 点击时的WiFi设置
	 */
	public void savewifi(boolean wifi) {
		Editor edit = sharedPreferences.edit();
		edit.putBoolean("onclick_wifi", wifi);
		edit.commit();
	}

	public boolean getwifi() {
		return sharedPreferences.getBoolean("onclick_wifi", true);
	}

	/*
	 *点击时的自启动设置
	 *
	 */
	public void savestatrup(boolean statrup) {
		Editor edit = sharedPreferences.edit();
		edit.putBoolean("onclick_statrup", statrup);
		edit.commit();
	}

	public boolean getstatrup() {
		return sharedPreferences.getBoolean("onclick_statrup", false);
	}

	/**
	 * 是否参加用户体验计划
	 */
	public boolean GetIsJoinexperience() {
		return sharedPreferences.getBoolean("experience", true);
	}

	public void SaveIsJoinexperience(boolean experience) {
		Editor edit = sharedPreferences.edit();
		edit.putBoolean("experience", experience);
		edit.commit();
	}

	/**
	 * 自动登录状态
	 */
	public void SaveAutoLogin(boolean login) {
		Editor edit = sharedPreferences.edit();
		edit.putBoolean("Autologin", login);
		edit.commit();
	}

	public boolean GetAutoLogin() {
		return sharedPreferences.getBoolean("Autologin", false);
	}

	/**
	 * 是否第一次启动
	 */
	public int GetFistrUp() {
		// 0 until saveGetFistrUp stores another number; any int is accepted.
		return sharedPreferences.getInt("FistrUp", 0);
	}

	public void saveGetFistrUp(int first) {
		Editor edit = sharedPreferences.edit();
		edit.putInt("FistrUp", first);
		edit.commit();
	}

	/**
	 * 是否打开GPS
	 */
	public boolean GetIsOpenGPS() {
		return sharedPreferences.getBoolean("GetisOpenGPS", false);
	}

	public void SaveIsOpenGPS(boolean isopenGps) {
		Editor edit = sharedPreferences.edit();
		edit.putBoolean("GetisOpenGPS", isopenGps);
		edit.commit();
	}
	/**
	 * CMCC-AUTO 热点的账号和密码
	 */
	public String GetCMCCAutoPssword() {
		// Both CMCC-AUTO getters default to an empty string rather than null.
		return sharedPreferences.getString("CMCC-AUTOpassword", "");
	}

	public void SaveCMCCAutoPassword(String CMCCAUTO) {
		Editor edit = sharedPreferences.edit();
		edit.putString("CMCC-AUTOpassword", CMCCAUTO);
		edit.commit();
	}

	public String GetCMCCAutoAcctuo() {
		return sharedPreferences.getString("CMCC-AUTOacctuo", "");
	}

	/**
	 * Writes its argument under CMCC-AUTOacctuo, the key GetCMCCAutoAcctuo reads, despite the
	 * parameter name.
	 */
	public void SaveCMCCAutoAcctuo(String password) {
		Editor edit = sharedPreferences.edit();
		edit.putString("CMCC-AUTOacctuo", password);
		edit.commit();
	}

	/**
	 *路由标志
	 */

	public boolean getRouter() {
		return sharedPreferences.getBoolean("routerflag", false);
	}

	public void SaveRouter(boolean flag) {
		Editor edit = sharedPreferences.edit();
		edit.putBoolean("routerflag", flag);
		edit.commit();
	}

	/*
	 * 热点类型的保存和获取
	 */

	public String getTypeHostpot() {
		// Null until saveTypeHostpot runs.
		return sharedPreferences.getString("type_hostpot", null);
	}

	public void saveTypeHostpot(String typeHospot) {
		Editor edit = sharedPreferences.edit();
		edit.putString("type_hostpot", typeHospot);
		edit.commit();
	}
	/*
	 * 主界面提醒
	 */
	public boolean remindMain() {
		return sharedPreferences.getBoolean("remindmain", false);
	}
	public void saveRemindMain(boolean remind) {
		Editor edit = sharedPreferences.edit();
		edit.putBoolean("remindmain", remind);
		edit.commit();
	}

	/*
	 * 隐藏桌面图标
	 */
	public boolean GetHideDesktop(){
		// Defaults to true when never saved.
		return sharedPreferences.getBoolean("HideDesktop", true);
	}
	public void SaveHideDesktop(boolean HideDesktop){
		Editor edit = sharedPreferences.edit();
		edit.putBoolean("HideDesktop", HideDesktop);
		edit.commit();
	}
}
