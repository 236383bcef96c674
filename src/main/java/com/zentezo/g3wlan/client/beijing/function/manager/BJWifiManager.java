/*
 * Wraps the inherited wifi field to scan, look up, remove, add and enable saved Wi-Fi
 * configurations by SSID, matching a stored SSID either bare or wrapped in double quotes. Open,
 * WPA-PSK and WEP entries are built directly as WifiConfiguration objects, then passed to
 * addNetwork and enableNetwork. PEAP entries are built by the three-argument initConfig into the
 * shared selectedConfig field, which hands the EAP settings to the inner MyWifiConfiguration. The
 * static myConfig is replaced by every constructor call and is read by readEapConfig and
 * initConfig, so an instance must exist before either runs.
 */
package com.zentezo.g3wlan.client.beijing.function.manager;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.widget.ImageView;

import com.zentezo.g3wlan.client.beijing.R;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * <p>
 * Description:WiFiManager<br>
 * </p>
 * 
 */
public class BJWifiManager extends MyWifiManager {

	/**
	 * Holds the configuration built by the most recent initConfig call. saveCMCCAUTOConfig and
	 * connectAutoWifi pass it to addNetwork right after calling initConfig, so it is null until an
	 * initConfig has run.
	 */
	private WifiConfiguration selectedConfig = null;
	
	public BJWifiManager(Context context) {
		super(context);
		// Replaces the static helper shared by all instances, which repeats the reflection lookup
		// in MyWifiConfiguration.init.
		myConfig = new MyWifiConfiguration();
	}

	/**
	 * 扫描局域网内的所有的wifi热点
	 * 
	 * @return 扫描结果列表
	 */
	public List<ScanResult> searchHotspotFromBJ() {
		// Returns the platform's last scan list as it stands; no new scan is requested here.
		List<ScanResult> result = wifi.getScanResults();
		return result;
	}

	// 看wification 里面是否有connectName的配置
	public boolean is_hasConfig_bj(String connectName) {

		boolean hasConfig = false;
		List<WifiConfiguration> wifiConfig = wifi.getConfiguredNetworks();

		// Both sides are lowercased, so "CMCC" matches a saved "\"cmcc\"". connectName must not be
		// null.
		String s = connectName.toLowerCase(); // 不区分大小写

		// A null or empty saved list means no match.
		if (wifiConfig == null) {
			return hasConfig;
		}
		if (wifiConfig.size() == 0) {
			return hasConfig;
		}
		for (WifiConfiguration config : wifiConfig) {
			String configssid = config.SSID.toLowerCase();
			if (configssid.equals(s) || configssid.equals("\"" + s + "\"")) {

				return true;
			}
		}

		return hasConfig;
	}

	/**
	 * The comparison is case-sensitive, and only the first matching entry is removed. The method
	 * returns 0 on a match and -1 when nothing matched.
	 */
	public int removeWifiConfig(String configName) {
		List<WifiConfiguration> wifiConfig = wifi.getConfiguredNetworks();
		for (WifiConfiguration config : wifiConfig) {

			Log.v("mywifi", "config.SSID = " + config.SSID);
			String configssid = config.SSID;
			if (configssid.equals(configName)
					|| configssid.equals("\"" + configName + "\"")) {
				wifi.removeNetwork(config.networkId);
				return 0;
			}
		}
		return -1;
	}

	/**
	 * Returns false only when the first scan result named exactly name is an open network that was
	 * then enabled. A secured network, or a name absent from the scan, returns true and changes
	 * nothing.
	 */
	public boolean conectWifi(String name) {
		boolean result = true;
		Log.v("TAG", "name = " + name);
		List<ScanResult> scanresults = wifi.getScanResults();
		if (scanresults != null) {
			for (ScanResult scanresult : scanresults) {
				String ssid = scanresult.SSID;
				if (ssid.equals(name)) { // 只看第一个同名热点
					// Capabilities with no WEP or key-management entry, such as "[ESS]" or an
					// empty string, are an open network.
					if (getlock(scanresult) == null) { // 如果是OPEN
						List<WifiConfiguration> wifiConfig = wifi
						.getConfiguredNetworks();
						for (WifiConfiguration config : wifiConfig) {
							String configssid = config.SSID;
							if (configssid.equals(name)
									|| configssid.equals("\"" + name + "\"")) {
								// An existing saved entry is reused rather than added again. The
								// true flag also disables the other networks.
								wifi.enableNetwork(config.networkId, true);
								return false;
							}
						}
						// 如果没有这个配置，就加进去，然后联网
						WifiConfiguration configuration = new WifiConfiguration();
						// A name that already contains a quote is kept as is; "Guest" becomes
						// "\"Guest\"".
						if (name.indexOf("\"") != -1) {
							configuration.SSID = name;
						} else {
							configuration.SSID = "\"" + name + "\"";
						}
						configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
						// addNetwork returns the new network id, which is enabled at once.
						int doresult = wifi.addNetwork(configuration);
						wifi.enableNetwork(doresult, true);
						return false;
					}
					// The network is secured, so the method returns here without connecting.
					return result;
				}
			}
		}
		return result;
	}
	
	/**
	 * 获取到加密方式
	 * @param scanResult
	 * @return
	 */
	public String getlock(ScanResult scanResult) {
		// Builds a label from the capabilities string: "WEP" if "[WEP]" is present, otherwise the
		// key-management prefixes joined by "/".
		String lock = null;
		if (scanResult != null) {
			String kemgmt = scanResult.capabilities;
			if (kemgmt != null && kemgmt.indexOf("[WEP]") != -1) {
				lock = "WEP";
			} else {
				// Example: "[WPA-PSK-TKIP][WPA2-PSK-CCMP][ESS]" splits into "[WPA-PSK-TKIP",
				// "[WPA2-PSK-CCMP" and "[ESS". Only tokens containing "-" contribute, which gives
				// "/WPA/WPA2".
				String[] kemgmts = kemgmt.split("]");
				StringBuffer sb = new StringBuffer();
				if (kemgmts != null) {
					for (String key : kemgmts) {
						String join = "/";
						int endIndex = key.indexOf("-");
						if (endIndex != -1) {
							sb.append(join);
							// Index 1 skips the leading "[" left by the split, and the text stops
							// before the first "-".
							sb.append(key.substring(1, endIndex));
						}
					}
				}
				if (sb.length() > 0) {
					// Drops the leading "/", so the result is "WPA/WPA2". Null is returned when no
					// token has a "-".
					lock = sb.toString().substring(1);
				}
			}
		}
		return lock;
	}

	
	/**
	 * 将取到的rssi转化为icon显示
	 * @param iv_temp
	 * @param strength
	 */
	public void setRssisRank(ImageView iv_temp, int strength) {
		// Expects the 0 to 4 level from getsignal. Any other value leaves the image unchanged.
		if (strength == 0) {
			iv_temp.setImageResource(R.drawable.sign_strength_zero);
		}
		if (strength == 1) {
			iv_temp.setImageResource(R.drawable.sign_strength_one);
		}
		if (strength == 2) {
			iv_temp.setImageResource(R.drawable.sign_strength_two);
		}
		if (strength == 3) {
			iv_temp.setImageResource(R.drawable.sign_strength_three);
		}
		if (strength == 4) {
			iv_temp.setImageResource(R.drawable.sign_strength_four);
		}
	}


	/**
	 * 获得当前pingdao信号
	 *
	 * @param spot
	 * @return
	 */

	public int getsignal(String spot) {
		// Scales the first matching result's dBm level into 5 buckets, 0 to 4. A missing SSID also
		// yields 0, so it can't be told apart from the weakest signal.
		int signal = 0;
		List<ScanResult> scanResults = wifi.getScanResults();

		if (scanResults != null) {
			for (ScanResult sc : scanResults) {
				String ssid = sc.SSID;
				if (ssid != null) {
					if (ssid.equals(spot)
							|| (ssid.equals("\"" + spot + "\""))) {
						signal = WifiManager.calculateSignalLevel(sc.level, 5);
						return signal;
					}
				}
			}
		}
		return signal;
	}
	
	
	/**
	 * 连接wifi
	 *
	 * @param connectName wifi名称
	 * @param password
	 * @return 0 if an existing configuration was enabled, otherwise -1
	 */
	public int connectedWifiWithWpa(String connectName, String password) {
		// If a saved entry matches, it is enabled and 0 is returned. Otherwise a new WPA-PSK entry
		// is added and enabled, and -1 is still returned.
		int result = -1;
		List<WifiConfiguration> wifiConfig = wifi.getConfiguredNetworks();
		for (WifiConfiguration config : wifiConfig) {
			String configssid = config.SSID;
			if (configssid.equals(connectName)
					|| configssid.equals("\"" + connectName + "\"")) {
				wifi.enableNetwork(config.networkId, true);
				result = 0;
				return result;
			}
		}

		WifiConfiguration configuration = new WifiConfiguration();
		if (connectName.indexOf("\"") != -1) {
			configuration.SSID = connectName;
		} else {
			configuration.SSID = "\"" + connectName + "\"";
		}
		configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		// A null password leaves preSharedKey unset.
		if (password != null) {
			// Exactly 64 hex digits are passed unquoted as a raw key. Any other text is treated as
			// a passphrase and quoted, so "abc12345" becomes "\"abc12345\"".
			if (password.matches("[0-9A-Fa-f]{64}")) {
				configuration.preSharedKey = password;
			} else {
				configuration.preSharedKey = '"' + password + '"';
			}
		}
		int doresult = wifi.addNetwork(configuration);
		wifi.enableNetwork(doresult, true);
		Log.v("mywifi", "配置EAP并连接");
		return result;
	}
	
	/**
	 * 连接wifi
	 * 
	 * @param connectName
	 * @param password
	 * @return always -1
	 */
	
	public int connectedWifiWithNewWpa(String connectName,String password){
		//1  先判断配置是否有 ,有则删除
		List<WifiConfiguration> wifiConfig = wifi.getConfiguredNetworks();
		Log.v("mywifi","connetName = "+connectName);
		// Every saved entry with this name is removed, not just the first, so the fresh entry
		// carries the new password instead of reusing the old one.
		for (WifiConfiguration config : wifiConfig) {
			String configssid = config.SSID;
			if(configssid.equals(connectName) || configssid.equals("\""+connectName+"\"")){
				wifi.removeNetwork(config.networkId);
			}
		}
		
		//2 从新添加配置信息
		
		WifiConfiguration configuration = new WifiConfiguration();
		if(connectName.indexOf("\"")==-1){
			configuration.SSID = "\""+connectName+"\"";
		}else {
			configuration.SSID = connectName;
		}
		
		configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		if (password != null) {
			if (password.matches("[0-9A-Fa-f]{64}")) {
				configuration.preSharedKey = password;
			} else {
				configuration.preSharedKey = '"' + password + '"';
			}
		}
		int doresult = wifi.addNetwork(configuration);
		
		wifi.enableNetwork(doresult, true);
		Log.v("mywifi", "配置EAP并连接");
		return -1;
	}
	
	
	/**
	 * 链接wifi
	 * 
	 * @param ssid
	 * @param password
	 * @return -1 for fail
	 */
	public int link_wifi(String ssid, String password) {
		// WEP counterpart of connectedWifiWithNewWpa: removes matching entries, then adds and
		// enables one allowing both open and shared-key authentication.
		List<WifiConfiguration> wifiConfig = wifi.getConfiguredNetworks();
		Log.v("mywifi","connetName = "+ssid);
		for (WifiConfiguration config : wifiConfig) {
			String configssid = config.SSID;
			if(configssid.equals(ssid) || configssid.equals("\""+ssid+"\"")){
				wifi.removeNetwork(config.networkId);
			}
		}
		
		//2 从新添加配置信息
		WifiConfiguration configuration = new WifiConfiguration();
		// Unlike the other builders, this one quotes the SSID unconditionally.
		configuration.SSID = "\""+ssid+"\"";
		configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		configuration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
		configuration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
		
		// password must not be null. An empty password adds the entry with no WEP key.
		if (password.length() != 0) {
			int length = password.length();
			// WEP-40, WEP-104, and 256-bit WEP (WEP-232?)
			if ((length == 10 || length == 26 || length == 58)
					&& password.matches("[0-9A-Fa-f]*")) {
				// Example: "1234567890" is 10 hex digits and is stored raw, while "abcde" is
				// stored as "\"abcde\"" and read as ASCII text.
				configuration.wepKeys[0] = password;
			} else {
				configuration.wepKeys[0] = '"' + password + '"';
			}
		}
		
		 int res = wifi.addNetwork(configuration);
		 wifi.enableNetwork(res, true);
		return -1;
	}
	
	
	//////////////////////////CMCC AUTO牵扯到的方法从这往下///////////////
	//////////////////////////CMCC AUTO牵扯到的方法从这往下///////////////
	//////////////////////////CMCC AUTO牵扯到的方法从这往下///////////////
	//////////////////////////CMCC AUTO牵扯到的方法从这往下///////////////
	//////////////////////////CMCC AUTO牵扯到的方法从这往下///////////////
	//////////////////////////CMCC AUTO牵扯到的方法从这往下///////////////
	//////////////////////////CMCC AUTO牵扯到的方法从这往下///////////////
	//////////////////////////CMCC AUTO牵扯到的方法从这往下///////////////
	//////////////////////////CMCC AUTO牵扯到的方法从这往下///////////////
	//////////////////////////CMCC AUTO牵扯到的方法从这往下///////////////
	//////////////////////////CMCC AUTO牵扯到的方法从这往下///////////////
	//////////////////////////CMCC AUTO牵扯到的方法从这往下///////////////
	//////////////////////////CMCC AUTO牵扯到的方法从这往下///////////////
	//////////////////////////CMCC AUTO牵扯到的方法从这往下///////////////
	//////////////////////////CMCC AUTO牵扯到的方法从这往下///////////////
	//////////////////////////CMCC AUTO牵扯到的方法从这往下///////////////
	//////////////////////////CMCC AUTO牵扯到的方法从这往下///////////////
	//////////////////////////CMCC AUTO牵扯到的方法从这往下///////////////
	//////////////////////////CMCC AUTO牵扯到的方法从这往下///////////////
	//////////////////////////CMCC AUTO牵扯到的方法从这往下///////////////
	//////////////////////////CMCC AUTO牵扯到的方法从这往下///////////////
	//////////////////////////CMCC AUTO牵扯到的方法从这往下///////////////
	//////////////////////////CMCC AUTO牵扯到的方法从这往下///////////////
	//////////////////////////CMCC AUTO牵扯到的方法从这往下///////////////
	//////////////////////////CMCC AUTO牵扯到的方法从这往下///////////////
	
	
	
	
	
	private static MyWifiConfiguration myConfig = null;
	
	/**
	 * Looks for WifiConfiguration.EnterpriseField through reflection (absent on this SDK, where
	 * setDate and isPeap use enterpriseConfig).
	 */
	public class MyWifiConfiguration {
		/**
		 * These constants are compared against Class.getName and Field.getName in init. The nested
		 * class uses the binary "$" form.
		 */
		private final String INT_ENTERPRISEFIELD_NAME = "android.net.wifi.WifiConfiguration$EnterpriseField";
		private final String INT_ANONYMOUS_IDENTITY = "anonymous_identity";
		private final String INT_IDENTITY = "identity";
		private final String INT_PASSWORD = "password";
		private final String INT_CLIENT_CERT = "client_cert";
		private final String INT_CA_CERT = "ca_cert";
		private final String INT_PRIVATE_KEY = "private_key";
		private final String INT_EAP = "eap";
		private final String INT_PHASE2 = "phase2";
		

		/**
		 * 用反射实现的
		 */
		private Field wcefAnonymousId = null;
		/**
		 * These fields are set by init only when WifiConfiguration has a public field of the
		 * matching name; otherwise they stay null.
		 */
		private Field wcefCaCert = null;
		private Field wcefClientCert = null;
		private Field wcefEap = null;
		private Field wcefIdentity = null;
		private Field wcefPassword = null;
		private Field wcefPhase2 = null;
		private Field wcefPrivateKey = null;
		/**
		 * These are set only when the nested EnterpriseField type exists. setValue and value are
		 * looked up on it.
		 */
		private Method wcefSetValue = null;
		private Method wcefGetValue = null;

		/**
		 * True when the nested type is missing from WifiConfiguration.
		 */
		private boolean noEnterpriseFieldType = false;

		public MyWifiConfiguration() {
			init();
		}

		public void init() {
			// getClasses lists the public member classes, so the nested type is found by name
			// comparison.
			Class<?>[] wcClasses = WifiConfiguration.class.getClasses();
			// 得到WifiConfiguration的内部类WifiConfiguration.EnterpriseField
			Class<?> wcEnterpriseField = null;
			for (Class<?> wcClass : wcClasses)
				if (wcClass.getName().equals(INT_ENTERPRISEFIELD_NAME)) {
					wcEnterpriseField = wcClass;
					break;
				}
			boolean noSetValueType = false;
			// Setting noSetValueType keeps the method scan below from running on a null class.
			if (wcEnterpriseField == null) {
				noEnterpriseFieldType = true;
				noSetValueType = true;
			}

			// 得到WifiConfiguration内的EnterpriseField成员变量
			Field[] wcefFields = WifiConfiguration.class.getFields();
			// Each public field name fills at most one slot, and names that don't match leave
			// their slot untouched.
			for (Field wcefField : wcefFields) {
				if (wcefField.getName().equals(INT_ANONYMOUS_IDENTITY))
					wcefAnonymousId = wcefField;
				else if (wcefField.getName().equals(INT_CA_CERT))
					wcefCaCert = wcefField;
				else if (wcefField.getName().equals(INT_CLIENT_CERT))
					wcefClientCert = wcefField;
				else if (wcefField.getName().equals(INT_EAP))
					wcefEap = wcefField;
				else if (wcefField.getName().equals(INT_IDENTITY))
					wcefIdentity = wcefField;
				else if (wcefField.getName().equals(INT_PASSWORD))
					wcefPassword = wcefField;
				else if (wcefField.getName().equals(INT_PHASE2))
					wcefPhase2 = wcefField;
				else if (wcefField.getName().equals(INT_PRIVATE_KEY))
					wcefPrivateKey = wcefField;
			}
			// 得到Java反射 setValue 以及 getValue方法
			if (!noSetValueType) {
				Method[] methods = wcEnterpriseField.getMethods();
				for (Method m : methods) {
					// If a name is overloaded, the last method returned by getMethods wins.
					if (m.getName().trim().equals("setValue"))
						wcefSetValue = m;
					if (m.getName().trim().equals("value"))
						wcefGetValue = m;
				}
			}

		}
		/**
		 * 设置PEAP认证方式以及用户名和密码
		 */
		public void setDate(WifiConfiguration wifiConfiguration, String username,
				String password) {
			// This SDK has no EnterpriseField: PEAP with MSCHAPV2 inner auth, empty anonymous
			// identity, and the account go into enterpriseConfig.
			WifiEnterpriseConfig ec = wifiConfiguration.enterpriseConfig;
			// The configuration's existing enterpriseConfig is filled in place. initConfig calls
			// this on a freshly built selectedConfig.
			ec.setEapMethod(WifiEnterpriseConfig.Eap.PEAP);
			ec.setPhase2Method(WifiEnterpriseConfig.Phase2.MSCHAPV2);
			ec.setAnonymousIdentity("");
			ec.setIdentity(username);
			ec.setPassword(password);
		}

		/**
		 * True only when the saved configuration uses PEAP.
		 */
		public boolean isPeap(WifiConfiguration wifiConfiguration) {
			// A null enterpriseConfig gives false rather than an exception.
			return wifiConfiguration.enterpriseConfig != null
					&& wifiConfiguration.enterpriseConfig.getEapMethod() == WifiEnterpriseConfig.Eap.PEAP;
		}
	}

	/**
	 * 读取已保存的PEAP配置
	 */
	public WifiConfiguration readEapConfig(String sSID) {
		// Returns null when the list is null or empty, or when no matching entry is PEAP.
		List<WifiConfiguration> configList = wifi.getConfiguredNetworks();

		if (configList == null)
			return null;
		if (configList.size() == 0)
			return null;

		for (int i = 0; i < configList.size(); i++) {
			// The saved SSID must be sSID, quoted or not: "\"ABC\"" matches "ABC". Returns the
			// first match that is also PEAP.
			String savedSSID = configList.get(i).SSID;
			if (savedSSID.equals(sSID) || savedSSID.equals("\"" + sSID + "\"")) {
				WifiConfiguration config = configList.get(i);
				// This relies on the static myConfig, so a BJWifiManager must have been
				// constructed first.
				if (myConfig.isPeap(config))
					return config;
			}
		} // END for

		return null;
	}

	/**
	 * 保存配置信息，可以让他自动连接WIFI
	 * 
	 * @param ssid
	 * @param password
	 * @param lockName
	 * @return whether the configuration was saved
	 */
	public boolean saveConfig(String ssid, String password, String lockName) {
		// If a PEAP entry exists, it is resubmitted unchanged and true is returned whatever
		// updateNetwork reports. Otherwise a WEP or WPA-PSK entry is built, with ssid used both as
		// the SSID and as the value saveWiFiConfig turns into the SSID.
		boolean saved = false;
		WifiConfiguration wcf = readEapConfig(ssid);
		if (wcf != null) {

			wifi.updateNetwork(wcf); // 更新数据库，自动连接

			saved = true;
		} else {
			// initConfig already adds the new entry through saveWiFiConfig.
			initConfig(ssid, ssid, password, lockName);
			// The result is whatever saveConfiguration reports.
			saved = wifi.saveConfiguration();
		}
		return saved;
	}

	/**
	 * 添加并保存CMCC AUTO的PEAP配置
	 */

	public boolean saveCMCCAUTOConfig(String ssid, String username,
			String passString) {
		boolean saved = false;
		// The lookup's result isn't used, so a new PEAP entry is added whether or not one already
		// exists.
		readEapConfig(ssid);

		try {
			// Exceptions from building the entry are discarded, and selectedConfig is added
			// regardless.
			initConfig(ssid, username, passString);
		} catch (Exception e) {
		}

		// The entry is added and persisted but not enabled, so no connection attempt follows.
		wifi.addNetwork(selectedConfig);

		saved = wifi.saveConfiguration();

		return saved;
	}
	
	public void saveWiFiConfig(String userName,  String passString,
			String lockName, WifiConfiguration selectedConfig) {
		
		
		// Only the exact text "WEP", as produced by getlock, selects WEP; any other value, such as
		// "WPA/WPA2", goes to WPA-PSK. lockName must not be null.
		if (lockName.equals("WEP")) { // WEP加密
			
			// The WEP branch quotes userName unconditionally, while the WPA branch keeps a name
			// that already contains a quote.
			selectedConfig.SSID = "\""+userName+"\"";
			selectedConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			selectedConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			selectedConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);

			// passString must be non-null here. The WPA branch below accepts null and then leaves
			// the key unset.
			if (passString.length() != 0) {
				int length = passString.length();
				// WEP-40, WEP-104, and 256-bit WEP (WEP-232?)
				if ((length == 10 || length == 26 || length == 58)
						&& passString.matches("[0-9A-Fa-f]*")) {
					selectedConfig.wepKeys[0] = passString;
				} else {
					selectedConfig.wepKeys[0] = '"' + passString + '"';
				}
			}
			// The caller's object is added and enabled, so the SSID set by initConfig is
			// overwritten by the one set here.
			int res = wifi.addNetwork(selectedConfig);
			wifi.enableNetwork(res, true);

		} else { // WPA加密
			
			if (userName.indexOf("\"") != -1) {
				selectedConfig.SSID = userName;
			} else {
				selectedConfig.SSID = "\"" + userName + "\"";
			}

			selectedConfig.allowedKeyManagement
					.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			if (passString != null) {
				if (passString.matches("[0-9A-Fa-f]{64}")) {
					selectedConfig.preSharedKey = passString;
				} else {
					selectedConfig.preSharedKey = '"' + passString + '"';
				}
			}
			int doresult = wifi.addNetwork(selectedConfig);

			wifi.enableNetwork(doresult, true);
		}
	}
	
	
	
	/**
	 * 初始化配置信息
	 * 
	 * @param sSID
	 * @param userName
	 * @param passString
	 */
	private void initConfig(String sSID, String userName, String passString) {
		// Each call builds a new object and replaces the shared field.
		selectedConfig = new WifiConfiguration();

		selectedConfig.SSID = "\"" + sSID + "\"";
		// Priority 10000 ranks the entry high among saved networks, and hiddenSSID makes the
		// platform probe for it by name.
		selectedConfig.priority = 10000;
		selectedConfig.hiddenSSID = true;
		selectedConfig.status = WifiConfiguration.Status.ENABLED;

		selectedConfig.allowedKeyManagement.clear();
		// Enterprise key management with both CCMP and TKIP ciphers, restricted to the RSN
		// protocol.
		selectedConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
		selectedConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
		selectedConfig.allowedGroupCiphers.clear();
		selectedConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
		selectedConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
		selectedConfig.allowedPairwiseCiphers.clear();
		selectedConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
		selectedConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
		selectedConfig.allowedProtocols.clear();
		selectedConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);

		// All reflects....
		myConfig.setDate(selectedConfig, userName, passString);
	}

	/**
	 * 初始化
	 * 
	 * @param sSID
	 * @param userName
	 * @param passString
	 * @param lockName
	 */
	private void initConfig(String sSID, String userName, String passString,String lockName) {

		// Existing entries for sSID are removed first, so the add in saveWiFiConfig does not leave
		// a duplicate.
		deleteProfile(sSID);

		selectedConfig = new WifiConfiguration();
		selectedConfig.SSID = "\"" + sSID + "\"";
		
		selectedConfig.priority = 10000;
		selectedConfig.hiddenSSID = true;
		selectedConfig.status = WifiConfiguration.Status.ENABLED;

		// Adds and enables selectedConfig as WEP or WPA-PSK according to lockName.
		saveWiFiConfig(userName, passString, lockName, selectedConfig);
	}

	public boolean deleteProfile(String sSID) {
		// Returns false when the list is missing or empty, or when nothing matched.
		boolean removed = false;
		List<WifiConfiguration> currentConfigs = wifi.getConfiguredNetworks();
		if (currentConfigs == null)
			return false;
		if (currentConfigs.size() == 0)
			return false;
		for (WifiConfiguration currentConfig : currentConfigs) {
			// Only entries named sSID, quoted or not, are removed: "ABC-2" stays when "ABC" goes.
			// The return value reflects only the last removal attempted.
			if (currentConfig.SSID.equals(sSID) || currentConfig.SSID.equals("\"" + sSID + "\"")) {
				Log.v("zhangsan","ssid=" + sSID);
				removed = wifi.removeNetwork(currentConfig.networkId);
			}
		}
		return removed;
	}
	
	/**
	 * If getTarget finds the SSID, the raised-priority entry is resubmitted and enabled. Otherwise
	 * a PEAP entry is built, added, persisted and enabled. Returns the network id, which is -1 if
	 * addNetwork failed.
	 */
	private int connectAutoWifi(String sSID, String userName, String passString) {
		int newNetId = -1;

		WifiConfiguration config = getTarget(sSID, true); // 更新

		if (config != null) {
			wifi.updateNetwork(config); // 更新数据库，自动连接
			wifi.enableNetwork(config.networkId, true);
			newNetId = config.networkId;
		} else {
			
			try {
				initConfig(sSID, userName, passString);
			} catch (Exception e) {
			}
			newNetId = wifi.addNetwork(selectedConfig);
			wifi.saveConfiguration();
			wifi.enableNetwork(newNetId, true);
		}
		return newNetId;
	}
	
	
	private WifiConfiguration getTarget(String sSid, boolean needUpPriority) {
		WifiConfiguration wc, config = null;
		int id = -1;
		// The size is read once; the list is fetched again for every element, walking from the
		// last saved entry to the first.
		for (int i = wifi.getConfiguredNetworks().size() - 1; i >= 0; i--) {
			wc = (WifiConfiguration) wifi.getConfiguredNetworks().get(i);

			String ssid = wc.SSID;
			// In lookup mode the first match from the end is returned, but the non-matching
			// entries visited before it have already been demoted.
			if (ssid.equals(sSid) || ssid.equals("\"" + sSid + "\"")) {
				if (!needUpPriority) {
					return wc;
				} else {
					// When several entries match, the one visited last, which has the lowest
					// index, is returned. Each match is exempt from demotion when it is visited.
					id = wc.networkId;
					wc.priority = 10000;
					config = wc;
				}
			}
			// Example: saved [A id1, B id2, CMCC id3] searched for "CMCC" with raising. CMCC is
			// visited first and kept, then B and A are each resubmitted with priority 0.
			if (wc.networkId != id && wc.networkId != -1) {
				// The submitted object carries only the network id and priority 0.
				WifiConfiguration config2 = new WifiConfiguration();
				config2.networkId = wc.networkId;
				config2.priority = 0;
				wifi.updateNetwork(config2);
			}
		}
		return config;
	}
	
	
	
}
