/*
 * Logs the device into and out of a portal on the "CMCC" Wi-Fi network. login first gets Wi-Fi on
 * and joined to "CMCC", using worker threads that poll with sleeps. validateAndLoad then waits for
 * a connected state, and loadData has the shared RIInternetBrowser fetch a probe page and extract
 * the "staticlogin" form. loginCMCC posts that form with the account, password and fixed fields,
 * and turns the redirect in the reply into the Result's form map. Every outcome reaches the caller
 * through LoadCallback: code 0 for success, 1 for failure, mostly delivered from worker threads.
 */
package com.evledex.certification;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class CMCCManager implements Certification {

    /**
     * Holds the text doQValidate pulls out of an alert( call in the login response; loginCMCC
     * returns it as the failure message straight after.
     */
    private String alert;// 弹窗消息

    private URLConnection urlConnection = null;

    /**
     * Shared browser singleton, read when this object is constructed; CertificationManager.init
     * calls RIInternetBrowser.init before building this class.
     */
    private RIInternetBrowser browser = RIInternetBrowser.getRIBrowser();

    private ConnectivityManager cm;

    /**
     * The context is used only to look up the ConnectivityManager that the state polls below
     * depend on.
     */
    public CMCCManager(Context context) {
        urlConnection = new URLConnection();
        cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Returns at once and takes one of four paths. If Wi-Fi is off, it enables Wi-Fi and polls. If
     * already joined to CMCC, it goes straight to loadData. If joined to another network, it
     * disables that network and waits for the disconnect. If Wi-Fi is on but not connected, it
     * disconnects and opens CMCC.
     */
    @Override
    public void login(final String acount, final String password, final LoadCallback lcb) {
        final WifiManager wifi = MyWifiManager.getInstance().getWifiManager();
        final boolean isEnabled = wifi.isWifiEnabled();
        if (!isEnabled) {
            lcb.progressMsg("正在打开wifi...");
            wifi.setWifiEnabled(true);
            new Thread() {
                @Override
                public void run() {
                    // Up to 10 polls of 500 ms, so about 5 s, before reporting a timeout with code
                    // 1.
                    for (int i = 0; i < 10; i++) {
                        try {
                            sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (wifi.isWifiEnabled()) {
                            lcb.progressMsg("连接cmcc...");
                            MyWifiManager.getInstance().openCmcc();
                            validateAndLoad(acount, password, lcb);
                            return;
                        }
                    }
                    Result result = new Result();
                    result.setResultCode(1);
                    result.setMsg("开启wifi超时");
                    lcb.loadFinish(result);
                }
            }.start();
        } else {
            NetworkInfo wifiStatus = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            final String state = wifiStatus.getState().name();
            if (state.equals(NetworkInfo.State.CONNECTED.name())) {
                WifiInfo wi = wifi.getConnectionInfo();
                String ssid = wi.getSSID();
                // getSSID may return the name wrapped in double quotes, so both the bare and the
                // quoted form are accepted.
                if (ssid != null && (ssid.equals("CMCC") || ssid.equals("\"CMCC\""))) {
                    new Thread() {
                        @Override
                        public void run() {
                            loadData(acount, password, lcb);
                        }
                    }.start();
                } else {
                    final String w_ssid = wi.getSSID();
                    lcb.progressMsg("正在关闭当前" + w_ssid + "网络...");
                    // The current network is disabled before the disconnect so that the system
                    // does not simply rejoin it.
                    wifi.disableNetwork(wi.getNetworkId());
                    wifi.disconnect();
                    new Thread() {
                        @Override
                        public void run() {
                            // i starts at 1, so there are 19 polls of 500 ms, about 9.5 s.
                            // Disconnection is detected as null info, a null SSID or UNKNOWN_SSID.
                            for (int i = 1; i < 20; i++) {
                                try {
                                    sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                WifiInfo winfo = wifi.getConnectionInfo();
                                if (winfo == null || winfo.getSSID() == null || WifiManager.UNKNOWN_SSID.equals(winfo.getSSID())) {
                                    lcb.progressMsg("开始连接到cmcc网络...");
                                    // openCmcc's boolean decides between waiting for the
                                    // connection and reporting at once that no CMCC network
                                    // exists.
                                    if (MyWifiManager.getInstance().openCmcc()) {
                                        validateAndLoad(acount, password, lcb);
                                    } else {
                                        Result result = new Result();
                                        result.setResultCode(1);
                                        result.setMsg("没有cmcc网络");
                                        lcb.loadFinish(result);
                                    }
                                    return;
                                }
                            }
                            Result result = new Result();
                            result.setResultCode(1);
                            result.setMsg("关闭wifi超时");
                            lcb.loadFinish(result);
                        }
                    }.start();

                }
            } else {
                // Wi-Fi is on but not connected: any pending association is dropped and CMCC is
                // tried on a worker thread, because validateAndLoad sleeps.
                wifi.disconnect();
                lcb.progressMsg("开始连接至CMCC网络...");
                new Thread() {
                    @Override
                    public void run() {
                        if (MyWifiManager.getInstance().openCmcc()) {
                            validateAndLoad(acount, password, lcb);
                        } else {
                            Result result = new Result();
                            result.setResultCode(1);
                            result.setMsg("没有cmcc网络");
                            lcb.loadFinish(result);
                        }
                    }
                }.start();

            }
        }

    }

    /**
     * Blocks the calling thread for up to 30 one-second polls, so it must not run on the main
     * thread. DISCONNECTED triggers reconnect and another poll. CONNECTED hands off to loadData.
     * Any other state, such as CONNECTING, just waits. After 30 s without CONNECTED, it reports
     * failure code 1.
     */
    private void validateAndLoad(final String acount, final String password, final LoadCallback lcb) {

        for (int t = 0; t < 30; t++) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            NetworkInfo wifiStatus = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            String state = wifiStatus.getState().name();
            if (state.equals(NetworkInfo.State.DISCONNECTED.name())) {
                lcb.progressMsg("再次连接...");
                MyWifiManager.getInstance().getWifiManager().reconnect();
                continue;
            } else if (state.equals(NetworkInfo.State.CONNECTED.name())) {
                loadData(acount, password, lcb);
                return;
            }
        }
        Result result = new Result();
        result.setResultCode(1);
        result.setMsg("连接cmcc超时");
        lcb.loadFinish(result);

    }

    /**
     * Sets browser mode 0, then asks parseFormByUrl to load the probe URL (overridable through the
     * system property probe.url) and extract the staticlogin form. A result with code 0 is filled
     * in and posted; any other result is passed to lcb unchanged.
     */
    private void loadData(final String acount, final String password, final LoadCallback lcb) {
        browser.setMode(0);
        lcb.progressMsg("开始CMCC认证...");
        parseFormByUrl(System.getProperty("probe.url", "http://www.baidu.com"), "staticlogin", new LoadCallback() {

            @Override
            public void progressMsg(String msg) {
                lcb.progressMsg(msg);

            }

            @Override
            public void loadFinish(Result result) {
                int code = result.getResultCode();
                if (code == 0) {
                    final Map<String, String> datamap = result.getFormMap();
                    // The login post is a blocking network call, so it runs on its own thread
                    // rather than on the thread that delivered the browser callback.
                    new Thread() {
                        @Override
                        public void run() {
                            // These fixed fields overwrite any fields of the same name from the
                            // parsed form; issaveinfo is sent empty.
                            datamap.put("staticusername", acount);
                            datamap.put("staticpassword", password);
                            datamap.put("loginmode", "static");
                            datamap.put("wlanacssid", "CMCC");
                            datamap.put("ualistindex", "UA0999");
                            datamap.put("issaveinfo", "");
                            // Removes any entry with an empty key so that it is not posted.
                            datamap.remove("");
                            lcb.progressMsg("登录中...");
                            Result loginresult = loginCMCC(datamap);
                            lcb.loadFinish(loginresult);

                        }
                    }.start();
                } else {
                    lcb.loadFinish(result);
                }
            }
        });
    }

    /**
     * A null map fails at once with code 1 on the caller's thread. Otherwise the map is posted
     * over HTTPS on a worker thread, to the URL from the property cmcc.logout.url or its default.
     */
    @Override
    public void logout(final Map<String, String> para, final LoadCallback lcb) {

        final Result result = new Result();
        if (para == null) {
            result.setResultCode(1);
            result.setMsg("参数错误");
            lcb.loadFinish(result);
            return;

        }
        new Thread() {

            @Override
            public void run() {
                lcb.progressMsg("下线中...");
                
                String content = urlConnection.postHttps(System.getProperty("cmcc.logout.url", "https://203.0.113.1:443/cmcc_mobile_do_logout.php"), para);
                // Server errors come as text containing msg||||. The segment after the first
                // delimiter becomes the message, e.g. "msg||||bad" gives "bad". Any other reply
                // counts as success.
                if(content.indexOf("msg||||")!=-1){
                    result.setResultCode(1);
                    result.setMsg(content.split("\\|\\|\\|\\|", -1)[1]);
                    lcb.loadFinish(result);
                }else{
                    result.setResultCode(0);
                    lcb.loadFinish(result);
                }
                
            }
        }.start();
    }

    /**
     * Returns -1 and stores in alert the text between alert( and the next ); when the page
     * contains alert(, and returns 0 otherwise. Example: alert('x'); stores 'x', quotes included.
     * Without a closing ); the rest of the content is taken.
     */
    private int doValidate(String content) {
        int i = 0;
        // 判断是否需要弹窗
        int start = content.indexOf("alert(");
        if (start >= 0) {
            start += "alert(".length();
            int end = content.indexOf(");", start);
            String alerts = content.substring(start, end < 0 ? content.length() : end);
            this.alert = alerts;
            i = -1;
        }

        return i;
    }

    /**
     * Returns null unless the content contains window.location=. It skips one character after the
     * marker (the opening quote), reads up to the next double quote, and splits the part after ?
     * on & and then =. Example: window.location="p?a=1&b" gives {a=1, b=""}. For a=1=2 only "1" is
     * kept, and with no ? the whole URL is parsed as the query.
     */
    private Map<String, String> parseStandardLoginResult(String content) {
        Map<String, String> jso = null;
        if (content != null && content.indexOf("window.location=") >= 0) {
            jso = new HashMap<String, String>();
            int from = content.indexOf("window.location=") + "window.location=".length() + 1;
            String after = content.substring(from,
                    content.indexOf("\"", from));
            String[] maps = after.substring(after.indexOf("?") + 1, after.length()).split("&");
            for (int i = 0; i < maps.length; i++) {
                String[] items = maps[i].split("=");
                jso.put(items[0], items.length == 1 ? "" : items[1]);
            }
        }
        return jso;
    }

    /**
     * Posts the login form synchronously and maps the reply to a Result. Code 1 comes from msg||||
     * error text, an alert( popup or a missing redirect. Code 0 comes from a window.location
     * redirect, with its query parameters as the form map.
     */
    private Result loginCMCC(Map<String, String> para) {
        Result result = new Result();

        // The URL comes from the system property cmcc.login.url, with a built-in default.
        String content = urlConnection.postHttps(System.getProperty("cmcc.login.url", "https://203.0.113.1:443/cmcc_mobile_do_login.php"), para);
        if(content.indexOf("msg||||")!=-1){
            result.setResultCode(1);
            result.setMsg(content.split("\\|\\|\\|\\|", -1)[1]);
        }else{
            int validate = doValidate(content);
            if (validate != 0) {
                result.setResultCode(1);
                result.setMsg(alert);
                return result;
            } else {
                // 认证
                Map<String, String> datamap = parseStandardLoginResult(content);

                if (datamap == null) {
                    result.setResultCode(1);
                    result.setMsg("下线数据错误");

                } else {
                    Log.v("TAG", "认证成功");
                    result.setResultCode(0);
                    result.setFormMap(datamap);
                }
                return result;
            }
            
        }
        return result;
    }

    // 通过Handler在主线程加载页面
    private void loadUrl(String url) {
        // what is set to 0, but the handler never checks it and reads only obj as the URL.
        Message msg = Message.obtain();
        msg.what = 0;
        msg.obj = url;
        handler.sendMessage(msg);
    }

    /**
     * Puts a callback on the shared browser that forwards both events to lcb, then queues the load
     * through the handler.
     */
    private void parseFormByUrl(final String url, String formName, final LoadCallback lcb) {
        browser.setCallBack(new LoadCallback() {

            @Override
            public void loadFinish(Result result) {
                lcb.loadFinish(result);
            }

            @Override
            public void progressMsg(String msg) {
                lcb.progressMsg(msg);
            }
        });
        loadUrl(url);
    }

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * constructs CMCCManager, and browser.load runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String url = (String) msg.obj;
            browser.load(url);
        }
    };
}
