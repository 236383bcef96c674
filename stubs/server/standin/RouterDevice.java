/* Stand-in for the home Wi-Fi router and the MiFi, devices that can't be had here: they answer HttpSetRouter's SOAP calls from what they were given. */
package standin;

import android.net.wifi.ScanResult;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the home Wi-Fi router (SSID CMCC_ + 6 hex digits) and the MiFi (CMCC_M + 6 hex
 * digits), the devices that HttpSetRouter drives (settings router.url, mifi.url): an HTTP server on
 * 127.0.0.1 answering the UPnP SOAP actions GetStatusInfo, SetUserName, SetPassword,
 * SetIdleDisconnectTime (WANPPPConnection, router only) and SetPreSharedKey (WLANConfiguration).
 * It keeps the broadband account, password, idle time and Wi-Fi key it was given. GetStatusInfo
 * answers Connected when the stored account and password are ones its line accepts (accept),
 * Authentication Failed otherwise, and Disconnected / ERROR_NO_CARRIER while the line is unplugged.
 * While it is switched on, the phone's Wi-Fi (WlanRadio) joins its network only with the device's
 * key; put beacon() into the scan results.
 */
public final class RouterDevice {

    private static final Pattern ACTION = Pattern.compile("<u:(\\w+)[ >]");

    private final String ssid;
    private final Map<String, String> line = new ConcurrentHashMap<String, String>();
    private volatile boolean plugged = true;
    private volatile String key;
    private volatile String userName;
    private volatile String password;
    private volatile String idleTime = "300";
    private HttpServer server;

    public RouterDevice(String ssid, String key) {
        this.ssid = ssid;
        this.key = key;
    }

    /** A broadband account that the device's line accepts. */
    public RouterDevice accept(String account, String accountPassword) {
        line.put(account, accountPassword);
        return this;
    }

    /** Plugs or unplugs the broadband line. */
    public RouterDevice plugged(boolean on) {
        plugged = on;
        return this;
    }

    /** Switches the device on; returns its address for router.url or mifi.url. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/upnp/control/", this::handle);
        server.start();
        WlanRadio.key(ssid, key);
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Switches the device off: no Wi-Fi, no replies. */
    public void stop() {
        WlanRadio.forget(ssid);
        if (server != null) {
            server.stop(0);
        }
    }

    public String key() {
        return key;
    }

    public String userName() {
        return userName;
    }

    public String password() {
        return password;
    }

    public String idleTime() {
        return idleTime;
    }

    private boolean mifi() {
        return ssid.startsWith("CMCC_M");
    }

    private void handle(HttpExchange ex) throws IOException {
        String body = read(ex.getRequestBody());
        String path = ex.getRequestURI().getPath();
        Matcher m = ACTION.matcher(body);
        String action = m.find() ? m.group(1) : "";
        String reply;
        if (path.endsWith("/WANPPPConn1") && !mifi()) {
            reply = ppp(action, body);
        } else if (path.endsWith("/WLANConfiguration1") && action.equals("SetPreSharedKey")) {
            String k = arg(body, "NewPreSharedKey");
            if (k == null || k.length() < 8 || k.length() > 63) {
                reply = null;
            } else {
                key = k;
                WlanRadio.key(ssid, k);
                reply = "";
            }
        } else {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        String service = path.endsWith("/WANPPPConn1") ? "WANPPPConnection:1" : "WLANConfiguration:1";
        int code = reply == null ? 500 : 200;
        String envelope = "<?xml version=\"1.0\"?>\n<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>"
                + (reply == null
                        ? "<s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring>"
                                + "<detail><UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>402</errorCode>"
                                + "<errorDescription>Invalid Args</errorDescription></UPnPError></detail></s:Fault>"
                        : "<u:" + action + "Response xmlns:u=\"urn:schemas-upnp-org:service:" + service + "\">" + reply
                                + "</u:" + action + "Response>")
                + "</s:Body></s:Envelope>";
        byte[] out = envelope.getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=\"utf-8\"");
        ex.sendResponseHeaders(code, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    /** The reply arguments of a WANPPPConnection action, or null for a fault. */
    private String ppp(String action, String body) {
        if (action.equals("SetUserName")) {
            userName = arg(body, "NewUserName");
            return userName == null ? null : "";
        }
        if (action.equals("SetPassword")) {
            password = arg(body, "NewPassword");
            return password == null ? null : "";
        }
        if (action.equals("SetIdleDisconnectTime")) {
            String t = arg(body, "NewIdleDisconnectTime");
            if (t == null || !t.matches("\\d+")) {
                return null;
            }
            idleTime = t;
            return "";
        }
        if (action.equals("GetStatusInfo")) {
            String status, error;
            if (!plugged) {
                status = "Disconnected";
                error = "ERROR_NO_CARRIER";
            } else if (userName != null && password != null && password.equals(line.get(userName))) {
                status = "Connected";
                error = "ERROR_NONE";
            } else {
                status = "Authentication Failed";
                error = "ERROR_AUTHENTICATION_FAILURE";
            }
            return "<NewConnectionStatus>" + status + "</NewConnectionStatus><NewLastConnectionError>" + error
                    + "</NewLastConnectionError>";
        }
        return null;
    }

    private static String arg(String body, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(body);
        if (!m.find()) {
            return null;
        }
        return m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), "UTF-8");
    }

    /** The device's beacon, for the phone's scan results. */
    public ScanResult beacon() {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        r.BSSID = "02:00:00:00:00:" + (mifi() ? "02" : "01");
        r.capabilities = "[WPA2-PSK-CCMP][ESS]";
        r.level = -45;
        r.frequency = 2437;
        return r;
    }
}
