/* Stand-in for the Beijing CMCC / CMCC-EDU hotspot sign-in service, which can't be had: its own accounts and sessions. */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

/**
 * Stand-in for the Beijing CMCC / CMCC-EDU hotspot sign-in service as HttpManager_bj meets it: the
 * access controller that answers the connectivity probe (probe.url) of a client that is not online
 * with its gate page, the gate that hands out the login page, and the portal (one address for
 * CMCC, edu.portal.url for CMCC-EDU) that takes LOGIN and LOGOUT posts and answers with the
 * "<!-- cmcc|...|code|...-->" result comment, and after a login the logout form. Accounts are set
 * by the caller; logins are sessions kept here per client address. A client that is online gets a
 * page that reads as the open internet ("baidu", "百度一下"). Result codes: 0 done, 1 account
 * unknown (not subscribed), 3 wrong password, 7 not through the login page or not online.
 */
public final class BjPortal {

    private static final String AC_NAME = "bj-ac01";

    private final Map<String, Supplier<String>> accounts = new ConcurrentHashMap<String, Supplier<String>>();
    /** client address -> logonsessid given on its login page, and -> logonsessid once online. */
    private final Map<String, String> pending = new ConcurrentHashMap<String, String>();
    private final Map<String, String> online = new ConcurrentHashMap<String, String>();
    /** logonsessid -> account of the sessions online. */
    private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();

    private HttpServer server;
    private String base;

    public BjPortal account(String name, String password) {
        return account(name, () -> password);
    }

    /** An account whose password is kept elsewhere (the SMS service that assigns it). */
    public BjPortal account(String name, Supplier<String> password) {
        accounts.put(name, password);
        return this;
    }

    public boolean isOnline(String account) {
        return sessions.containsValue(account);
    }

    /** Starts on a free loopback port and points the app's settings at it. */
    public BjPortal start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", ex -> {
            String ip = ex.getRemoteAddress().getAddress().getHostAddress();
            Map<String, String> f = form(ex, "UTF-8");
            String path = ex.getRequestURI().getPath();
            String body;
            if (!"POST".equals(ex.getRequestMethod())) {
                body = online.containsKey(ip) ? "<html><head><title>百度一下，你就知道</title></head>"
                        + "<body>www.baidu.com</body></html>" : gate(ip);
            } else if (path.equals("/gate")) {
                body = loginPage(f, ip);
            } else if ("LOGOUT".equalsIgnoreCase(f.get("actiontype"))) {
                body = logout(f, ip);
            } else {
                body = login(f, ip, path.equals("/index.php"));
            }
            byte[] data = body.getBytes("UTF-8");
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
            ex.sendResponseHeaders(200, data.length);
            OutputStream out = ex.getResponseBody();
            out.write(data);
            out.close();
        });
        server.start();
        System.setProperty("probe.url", base + "/");
        System.setProperty("edu.portal.url", base + "/index.php");
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private String gate(String ip) {
        return "<html><body onload=\"autosubmit()\"><form name=\"gate\" method=\"post\" action=\"" + base
                + "/gate\">" + input("wlanacip", "127.0.0.1") + input("wlanacname", AC_NAME)
                + input("wlanuserip", ip) + input("ssid", "cmcc") + input("portalurl", base + "/portal")
                + "</form></body></html>";
    }

    private String loginPage(Map<String, String> f, String ip) {
        if (!AC_NAME.equals(f.get("wlanacname")) || !ip.equals(f.get("wlanuserip"))) {
            return "<html><body>bad request</body></html>";
        }
        String sid = UUID.randomUUID().toString().replace("-", "");
        pending.put(ip, sid);
        return "<html><body><form name=\"login\" method=\"post\" action=\"" + base + "/portal\">"
                + input("wlanacname", AC_NAME) + input("wlanuserip", ip) + input("wlanacssid", f.get("ssid"))
                + input("actiontype", "LOGIN") + input("languagetype", "") + input("logonsessid", sid)
                + "</form></body></html>";
    }

    private String login(Map<String, String> f, String ip, boolean edu) {
        String user = f.get("USER");
        String sid = edu ? pending.get(ip) : f.get("logonsessid");
        if (!AC_NAME.equals(f.get("wlanacname")) || !ip.equals(f.get("wlanuserip")) || sid == null
                || !sid.equals(pending.get(ip))) {
            return result("login", 7);
        }
        if (user == null || !accounts.containsKey(user)) {
            return result("login", 1);
        }
        if (!accounts.get(user).get().equals(f.get("PWD"))) {
            return result("login", 3);
        }
        pending.remove(ip);
        String old = online.put(ip, sid);
        if (old != null) {
            sessions.remove(old);
        }
        sessions.put(sid, user);
        return "<html><body>" + comment("login", 0) + "<form name=\"logout\" method=\"post\" action=\""
                + base + (edu ? "/index.php" : "/portal") + "\">" + input("wlanacname", AC_NAME)
                + input("wlanuserip", ip) + input("wlanacssid", edu ? "CMCC-EDU" : "CMCC")
                + input("actiontype", "LOGOUT") + input("languagetype", "") + input("logonsessid", sid)
                + "</form></body></html>";
    }

    private String logout(Map<String, String> f, String ip) {
        String sid = f.get("logonsessid");
        if (sid == null || !sid.equals(online.get(ip))) {
            return result("logout", 7);
        }
        online.remove(ip);
        sessions.remove(sid);
        return result("logout", 0);
    }

    private static String result(String op, int code) {
        return "<html><body>" + comment(op, code) + "</body></html>";
    }

    private static String comment(String op, int code) {
        return "<!-- cmcc|" + op + "_res|" + code + "|" + (code == 0 ? "ok" : "refused") + "||||-->";
    }

    private static String input(String name, String value) {
        return "<input type=\"hidden\" name=\"" + name + "\" value=\"" + value + "\"/>";
    }

    /** The posted form fields, decoded in the given charset (the portals share it). */
    static Map<String, String> form(HttpExchange ex, String charset) throws IOException {
        Map<String, String> f = new HashMap<String, String>();
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        for (int n; (n = in.read(b)) != -1;) {
            body.write(b, 0, n);
        }
        for (String pair : body.toString(charset).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                f.put(URLDecoder.decode(pair.substring(0, eq), charset), URLDecoder.decode(pair.substring(eq + 1), charset));
            }
        }
        return f;
    }
}
