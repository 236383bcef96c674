/* Stand-in for the CMCC sign-in service as the portal-login library meets it, which can't be had: its own accounts and sessions. */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Stand-in for the CMCC hotspot's sign-in service as com.evledex.certification meets it: the
 * access controller that answers the first plain-http page of a client that is not online with a
 * redirect to the portal (probe.url), and the https portal with cmcc_mobile_do_login.php and
 * cmcc_mobile_do_logout.php (cmcc.login.url, cmcc.logout.url). Accounts are set by the caller;
 * logins are sessions kept here. Replies are GB2312: "msg||||text||||" for a refusal, a
 * window.location redirect carrying the logout parameters for a login. The certificate is made with
 * keytool when the JVM first starts a portal, for 127.0.0.1, and is made the JVM's default trust
 * (added to the JDK's own trust anchors); no key is stored.
 */
public final class CmccPortal {

    private static final String AC_NAME = "AC-STANDIN";

    private static KeyStore keys;

    private final Map<String, String> accounts = new ConcurrentHashMap<String, String>();

    /** logonsessid -> account, and wlanuserip -> logonsessid of the clients online. */
    private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
    private final Map<String, String> online = new ConcurrentHashMap<String, String>();

    private HttpServer ac;
    private HttpsServer portal;

    public CmccPortal account(String name, String password) {
        accounts.put(name, password);
        return this;
    }

    public boolean isOnline(String account) {
        return sessions.containsValue(account);
    }

    /** Starts both servers on free loopback ports and points the library's settings at them. */
    public CmccPortal start() throws Exception {
        SSLContext server = SSLContext.getInstance("TLS");
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore(), "standin".toCharArray());
        server.init(kmf.getKeyManagers(), null, null);
        portal = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        portal.setHttpsConfigurator(new HttpsConfigurator(server));
        String base = "https://127.0.0.1:" + portal.getAddress().getPort();
        portal.createContext("/", ex -> {
            Map<String, String> form = BjPortal.form(ex, "ISO-8859-1");
            String path = ex.getRequestURI().getPath();
            if (path.endsWith("/cmcc_mobile_do_login.php")) {
                reply(ex, 200, null, login(form, base));
            } else if (path.endsWith("/cmcc_mobile_do_logout.php")) {
                reply(ex, 200, null, logout(form));
            } else {
                reply(ex, 200, null, "<html><body><form name=\"staticlogin\" method=\"post\" action=\"" + base
                        + "/cmcc_mobile_do_login.php\"></form></body></html>");
            }
        });
        ac = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        ac.createContext("/", ex -> {
            String ip = ex.getRemoteAddress().getAddress().getHostAddress();
            if (online.containsKey(ip)) {
                reply(ex, 200, null, "<html><body>online</body></html>");
            } else {
                reply(ex, 302, base + "/cmcc_mobile_login.php?wlanacname=" + AC_NAME + "&wlanuserip=" + ip
                        + "&ssid=CMCC", "");
            }
        });
        portal.start();
        ac.start();
        System.setProperty("probe.url", "http://127.0.0.1:" + ac.getAddress().getPort() + "/");
        System.setProperty("cmcc.login.url", base + "/cmcc_mobile_do_login.php");
        System.setProperty("cmcc.logout.url", base + "/cmcc_mobile_do_logout.php");
        trust();
        return this;
    }

    public void stop() {
        ac.stop(0);
        portal.stop(0);
    }

    private String login(Map<String, String> f, String base) {
        String user = f.get("staticusername");
        String ip = f.get("wlanuserip");
        if (ip == null || !AC_NAME.equals(f.get("wlanacname"))) {
            return "msg||||请从认证页面登录||||";
        }
        if (user == null || !accounts.containsKey(user) || !accounts.get(user).equals(f.get("staticpassword"))) {
            return "msg||||用户名或密码错误||||";
        }
        String sid = UUID.randomUUID().toString().replace("-", "");
        String old = online.put(ip, sid);
        if (old != null) {
            sessions.remove(old);
        }
        sessions.put(sid, user);
        return "<html><script>window.location=\"" + base + "/cmcc_mobile_online.php?wlanacname=" + AC_NAME
                + "&wlanuserip=" + ip + "&logonsessid=" + sid + "\"</script></html>";
    }

    private String logout(Map<String, String> f) {
        String sid = f.get("logonsessid");
        String ip = f.get("wlanuserip");
        if (sid == null || ip == null || !sid.equals(online.get(ip))) {
            return "msg||||用户不在线||||";
        }
        online.remove(ip);
        sessions.remove(sid);
        return "<html><body>下线成功</body></html>";
    }

    private static void reply(HttpExchange ex, int status, String location, String body) throws IOException {
        byte[] data = body.getBytes("GB2312");
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=GB2312");
        if (location != null) {
            ex.getResponseHeaders().set("Location", location);
        }
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }

    /** A fresh RSA key and self-signed certificate for 127.0.0.1, once per JVM. */
    private static synchronized KeyStore keyStore() throws Exception {
        if (keys == null) {
            File file = File.createTempFile("portal", ".p12");
            file.delete();
            try {
                Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                        "-alias", "portal", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname",
                        "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-storetype", "PKCS12", "-keystore",
                        file.getPath(), "-storepass", "standin", "-keypass", "standin").inheritIO().start();
                if (p.waitFor() != 0) {
                    throw new IOException("keytool failed");
                }
                KeyStore ks = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(file)) {
                    ks.load(in, "standin".toCharArray());
                }
                keys = ks;
            } finally {
                file.delete();
            }
        }
        return keys;
    }

    /** The run trusts this certificate besides the JDK's own anchors, as the device's store would. */
    private static void trust() throws Exception {
        KeyStore own = KeyStore.getInstance("PKCS12");
        own.load(null, null);
        own.setCertificateEntry("portal", keyStore().getCertificate("portal"));
        final X509TrustManager mine = manager(own);
        final X509TrustManager jdk = manager(null);
        SSLContext client = SSLContext.getInstance("TLS");
        client.init(null, new TrustManager[] {new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String type) throws CertificateException {
                jdk.checkClientTrusted(chain, type);
            }

            public void checkServerTrusted(X509Certificate[] chain, String type) throws CertificateException {
                try {
                    mine.checkServerTrusted(chain, type);
                } catch (CertificateException e) {
                    jdk.checkServerTrusted(chain, type);
                }
            }

            public X509Certificate[] getAcceptedIssuers() {
                return jdk.getAcceptedIssuers();
            }
        }}, null);
        SSLContext.setDefault(client);
        HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
    }

    private static X509TrustManager manager(KeyStore ks) throws Exception {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        return (X509TrustManager) tmf.getTrustManagers()[0];
    }
}
