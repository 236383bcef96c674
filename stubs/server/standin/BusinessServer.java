/* Stand-in for the operator's business server (mscp), which can't be had: it answers from its own accounts, tokens, files and reports. */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the operator's business server "mscp" (http://host:port/mscp/business/...), which
 * can't be had. It keeps its own state: accounts by phone number (the plans their caller gives,
 * with their resources, and the daily usage from which this month's balances are worked out), the
 * tokens it issued (valid 30 minutes), the client version it offers, the three business files
 * (version and CategoryList XML), the hotspot list, and everything the app reports (feedback,
 * locations, WLAN logs, usage/order/counter reports, operation logs, channel reports). It answers
 * the app's GET and POST requests from that state: the mscp actions (login.action,
 * customerService.action, upgrade.acton, optLog.action, logout.action), the business-file check
 * checkversionFile.action, the log actions (writeWlanLog.action and the four report uploads of
 * service.RouterInfo), the pages whose addresses queryUserTogetherUrl hands out, the client
 * download and the hotspot file. Replies are GBK, as HttpBase reads them; the business file is
 * UTF-8, as DBBusinessAdapter reads it. A missing, unknown or expired token gets status 3.
 */
public final class BusinessServer {

    /** One resource of a plan: resname as the client sorts it, unit "KB" or "分", kind of use. */
    public static final class Res {
        final String resname, unit, kind;
        final long total;

        Res(String resname, long total, String unit, String kind) {
            this.resname = resname;
            this.total = total;
            this.unit = unit;
            this.kind = kind;
        }
    }

    /** A plan of an account, with the resources that its caller gives it. */
    public static final class Plan {
        final String name, code;
        final List<Res> res = new ArrayList<>();

        public Plan(String name, String code) {
            this.name = name;
            this.code = code;
        }

        /** Adds a resource; kind is the use it counts: gprs, td, idle, wlanflow (KB) or wlantime (minutes). */
        public Plan res(String resname, long total, String unit, String kind) {
            res.add(new Res(resname, total, unit, kind));
            return this;
        }
    }

    public static final class Account {
        public final String phone;
        final List<Plan> plans = new ArrayList<>();
        /** day (yyyy-MM-dd) -> kind -> amount */
        final Map<String, Map<String, Long>> usage = new LinkedHashMap<>();

        Account(String phone) {
            this.phone = phone;
        }

        /** This month's use of a kind: the plans' balances are monthly. */
        long used(String kind) {
            String month = new SimpleDateFormat("yyyy-MM").format(new Date());
            long sum = 0;
            for (Map.Entry<String, Map<String, Long>> day : usage.entrySet()) {
                Long v = day.getValue().get(kind);
                sum += v == null || !day.getKey().startsWith(month) ? 0 : v;
            }
            return sum;
        }
    }

    private HttpServer server;
    private final Map<String, Account> accounts = new HashMap<>();
    /** token -> {mdn, expiry millis} */
    private final Map<String, Object[]> tokens = new HashMap<>();
    private String clientVersion = "Android_2x.1.3.0.0_B8319";
    private String clientLog = "";
    private final Map<String, String[]> businessFiles = new HashMap<>();
    private String hotspotVersion = "4.0";
    private String hotspotFile = "";
    public final List<String> feedback = Collections.synchronizedList(new ArrayList<String>());
    public final List<String> locations = Collections.synchronizedList(new ArrayList<String>());
    public final List<String> wlanLogs = Collections.synchronizedList(new ArrayList<String>());
    /** action -> the forms posted to it (usage, order, counter and VGOP reports; optLog.action, sendWlanChannel). */
    public final Map<String, List<Map<String, String>>> reports = new HashMap<>();
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    public BusinessServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/mscp/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String root() {
        return "http://127.0.0.1:" + port() + "/mscp/";
    }

    /** Points the app's settings at this server. */
    public BusinessServer setProperties() {
        System.setProperty("mscp.host", "127.0.0.1");
        System.setProperty("mscp.port", String.valueOf(port()));
        System.setProperty("mscplog.url", root() + "business/");
        System.setProperty("businessfile.url", root() + "business/checkversionFile.action");
        return this;
    }

    /** An account with the plans given. */
    public synchronized Account addAccount(String phone, Plan... plans) {
        Account a = new Account(phone);
        Collections.addAll(a.plans, plans);
        accounts.put(phone, a);
        return a;
    }

    /** Records use of a kind on a day (yyyy-MM-dd). */
    public synchronized void use(String phone, String day, String kind, long amount) {
        Map<String, Long> d = accounts.get(phone).usage.computeIfAbsent(day, k -> new HashMap<>());
        d.merge(kind, amount, Long::sum);
    }

    public synchronized void offerClient(String version, String changeLog) {
        clientVersion = version;
        clientLog = changeLog;
    }

    /** type GPRS, WLAN or OTHER; categoryLists the CategoryList elements of the file. */
    public synchronized void putBusinessFile(String type, String version, String categoryLists) {
        businessFiles.put(type, new String[] {version, categoryLists});
    }

    public synchronized void putHotspots(String version, String csv) {
        hotspotVersion = version;
        hotspotFile = csv;
    }

    public synchronized void expireTokens() {
        for (Object[] t : tokens.values()) {
            t[1] = 0L;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring("/mscp/".length());
            Map<String, String> q = parse(ex.getRequestURI().getRawQuery(), "GBK");
            if ("POST".equals(ex.getRequestMethod())) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                InputStream in = ex.getRequestBody();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                q.putAll(parse(body.toString("ISO-8859-1"), "GBK"));
            }
            requests.add(path + " " + q);
            String reply;
            synchronized (this) {
                reply = answer(path, q);
            }
            if (reply == null) {
                send(ex, 404, "text/plain", "not found".getBytes("GBK"));
            } else if (path.endsWith("checkversionFile.action")) {
                send(ex, 200, "text/xml; charset=UTF-8", reply.getBytes("UTF-8"));
            } else if (path.startsWith("page/")) {
                send(ex, 200, "text/html; charset=GBK", reply.getBytes("GBK"));
            } else {
                send(ex, 200, "text/xml; charset=GBK", reply.getBytes("GBK"));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes("GBK"));
        }
    }

    private String answer(String path, Map<String, String> q) {
        switch (path) {
            case "business/login.action":
                return login(q);
            case "business/customerService.action":
                return customerService(q);
            case "business/upgrade.acton":
                return tokenOwner(q) == null ? badToken() : ok("", upgrade(q.get("curver")));
            case "business/optLog.action":
            case "business/logout.action":
                if (tokenOwner(q) == null) {
                    return badToken();
                }
                if (path.endsWith("logout.action")) {
                    tokens.remove(q.get("tokenid"));
                } else {
                    reports.computeIfAbsent("optLog.action", k -> new ArrayList<>()).add(q);
                }
                return ok("操作成功", "");
            case "business/checkversionFile.action":
                return businessFile(q);
            case "business/writeWlanLog.action":
                wlanLogs.add(q.toString());
                return ok("", "");
            case "business/routerInfo.action":
            case "business/orderLog.action":
            case "business/actionLog.action":
            case "business/vgopLog.action":
                if (q.get("phonenumber") == null) {
                    return "<response><status>1</status><message>缺少phonenumber</message></response>";
                }
                reports.computeIfAbsent(path.substring(9), k -> new ArrayList<>()).add(q);
                return ok("", "");
            case "download/client.apk":
                return tokenOwner(q) == null ? badToken() : "client " + clientVersion;
            case "file/bjwlan.csv":
                return hotspotFile;
            default:
                if (path.startsWith("page/")) {
                    String tab = path.substring(5);
                    return "<html><head><title>" + tab + "</title></head><body><h1>" + PAGES.get(tab)
                            + "</h1><p>" + q.get("phone") + "</p></body></html>";
                }
                return null;
        }
    }

    private static final Map<String, String> PAGES = new HashMap<>();

    static {
        PAGES.put("html", "精彩推荐");
        PAGES.put("news", "热点新闻");
        PAGES.put("book", "手机阅读");
        PAGES.put("app", "精彩应用");
    }

    private String login(Map<String, String> q) {
        String summary = "mdn=" + q.get("mdn") + "&logintime=" + q.get("logintime") + "&curver=" + q.get("curver");
        if (!md5(summary).equals(q.get("summary"))) {
            return "<response><status>1</status><message>校验失败</message></response>";
        }
        String token = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        tokens.put(token, new Object[] {q.get("mdn"), System.currentTimeMillis() + 30 * 60 * 1000L});
        return ok("登录成功", "<tokenid>" + token + "</tokenid>" + upgrade(q.get("curver")));
    }

    /** The upgrade block when the offered client is newer than curver, else nothing. */
    private String upgrade(String curver) {
        if (curver == null || compareVersions(clientVersion, curver) <= 0) {
            return "";
        }
        return "<upgrade><ver_num>" + clientVersion + "</ver_num><force_update>false</force_update><pkg_url>"
                + root() + "download/client.apk?ver=" + clientVersion + "</pkg_url><pkg_size>1048576</pkg_size>"
                + "<change_log>" + clientLog + "</change_log></upgrade>";
    }

    /** Compares the numbers in two version strings one by one. */
    static int compareVersions(String a, String b) {
        String[] x = a.replaceAll("[^0-9]+", " ").trim().split(" ");
        String[] y = b.replaceAll("[^0-9]+", " ").trim().split(" ");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long u = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long v = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (u != v) {
                return Long.compare(u, v);
            }
        }
        return 0;
    }

    private String tokenOwner(Map<String, String> q) {
        Object[] t = tokens.get(q.get("tokenid"));
        if (t == null || (Long) t[1] < System.currentTimeMillis()) {
            return null;
        }
        return (String) t[0];
    }

    private static String badToken() {
        return "<response><status>3</status><message>tokenid无效或已过期</message></response>";
    }

    private static String ok(String message, String body) {
        return "<response><status>0</status><message>" + message + "</message>" + body + "</response>";
    }

    private String customerService(Map<String, String> q) {
        if (tokenOwner(q) == null) {
            return badToken();
        }
        String option = String.valueOf(q.get("option"));
        String phone = q.containsKey("mdn") ? q.get("mdn") : q.containsKey("phoneNum") ? q.get("phoneNum") : q.get("phonumber");
        Account a = accounts.get(phone);
        switch (option) {
            case "QueryFlowMonitor":
                return a == null ? "<response><status>2</status><message>用户不存在</message></response>" : flow(a);
            case "queryGprsRecommend":
                return a == null ? ok("", "") : gprsRecommend(a);
            case "queryWlanRecommend":
                return a == null ? ok("", "") : wlanRecommend(a);
            case "queryGprsXsRecommend":
                return a == null ? ok("", "") : xsRecommend(a);
            case "queryUserTogetherUrl": {
                String[] tabs = {"html", "news", "book", "app"};
                int tab = Integer.parseInt(q.get("tab"));
                return ok("", "<url>" + root() + "page/" + tabs[tab] + "?phone=" + phone + "&amp;tab=" + tab + "</url>");
            }
            case "submit_feedback":
                if (q.get("feedback") == null || q.get("feedback").trim().isEmpty()) {
                    return "<response><status>1</status><message>反馈内容为空</message></response>";
                }
                feedback.add(q.get("feedback"));
                return ok("提交成功", "");
            case "sendWlanGps":
                locations.add(phone + " " + q.get("address"));
                return ok("提交成功", "");
            case "sendWlanChannel":
                reports.computeIfAbsent(option, k -> new ArrayList<>()).add(q);
                return ok("", "");
            case "queryContent":
                return ok("", "<edate>" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "</edate><url>"
                        + root() + "file/</url><img>bjwlan.csv</img><remark>" + hotspotVersion + "</remark>");
            default:
                return "<response><status>1</status><message>未知的option</message></response>";
        }
    }

    private String flow(Account a) {
        StringBuilder sb = new StringBuilder();
        sb.append("<reqTime>").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).append("</reqTime>");
        for (Plan p : a.plans) {
            sb.append("<combo><name>").append(p.name).append("</name>");
            for (Res r : p.res) {
                long balance = Math.max(0, r.total - a.used(r.kind));
                sb.append("<res><resname>").append(r.resname).append("</resname><balance>").append(balance)
                        .append(r.unit).append("</balance><total>").append(r.total).append(r.unit).append("</total></res>");
            }
            sb.append("</combo>");
        }
        for (Map.Entry<String, Map<String, Long>> day : a.usage.entrySet()) {
            Map<String, Long> d = day.getValue();
            // flowtime as yyyyMMdd; gprsFlow is the 3G-only use, tdFlow the data plan's (2G/3G), as the client reads them
            sb.append("<flowinfo><flowtime>").append(day.getKey().replace("-", "")).append("</flowtime>")
                    .append("<gprsFlag>1</gprsFlag><gprsFlow>").append(mb(d.get("td"))).append("</gprsFlow>")
                    .append("<wlantimeFlag>1</wlantimeFlag><wlanTime>").append(d.getOrDefault("wlantime", 0L)).append("</wlanTime>")
                    .append("<wlanflowFlag>1</wlanflowFlag><wlanFlow>").append(mb(d.get("wlanflow"))).append("</wlanFlow>")
                    .append("<tdflag>1</tdflag><tdFlow>").append(mb(d.get("gprs"))).append("</tdFlow>")
                    .append("<idletimeFlag>1</idletimeFlag><idletimeFlow>").append(mb(d.get("idle"))).append("</idletimeFlow></flowinfo>");
        }
        return ok("操作成功", sb.toString());
    }

    private static String mb(Long kb) {
        return String.format("%.2f", (kb == null ? 0 : kb) / 1024.0);
    }

    /** Share of a kind left, in percent (100 when the account has no such resource). */
    private static long left(Account a, String kind) {
        for (Plan p : a.plans) {
            for (Res r : p.res) {
                if (r.kind.equals(kind)) {
                    return Math.max(0, r.total - a.used(kind)) * 100 / r.total;
                }
            }
        }
        return 100;
    }

    private static String planCode(Account a, String kind, String fallback) {
        for (Plan p : a.plans) {
            for (Res r : p.res) {
                if (r.kind.equals(kind)) {
                    return p.code + "," + p.name;
                }
            }
        }
        return fallback;
    }

    private String gprsRecommend(Account a) {
        long left = left(a, "gprs");
        String[] plan = planCode(a, "gprs", "KTLLB5,5元省内流量包").split(",");
        StringBuilder sb = new StringBuilder("<gprsUserServiceSolutionCode>").append(left < 20 ? "4.2" : left < 50 ? "4.1" : "5.1.1")
                .append("</gprsUserServiceSolutionCode><gprsPackage><gprsPackageID>1</gprsPackageID><gprsActionCode>")
                .append(plan[0]).append("</gprsActionCode><gprsPackageName>").append(plan[1]).append("</gprsPackageName></gprsPackage>");
        if (left < 20) {
            sb.append("<gprsAddPackage><gprsAddPackageID>2</gprsAddPackageID><gprsActionCode>KTDJB10</gprsActionCode>"
                    + "<gprsAddPackageName>10元叠加包</gprsAddPackageName></gprsAddPackage>");
        }
        sb.append("<gprsICommInfo><moodTips>").append(left < 20 ? "哭" : "笑")
                .append("</moodTips><statusTips>本月数据流量还剩").append(left).append("%</statusTips><recommTip1>")
                .append(left < 20 ? "建议订购10元叠加包" : "当前套餐满足您的使用").append("</recommTip1><recommTip2>")
                .append("升级套餐更优惠</recommTip2><personalizedSiteURL>").append(root()).append("page/html</personalizedSiteURL></gprsICommInfo>");
        return ok("操作成功", sb.toString());
    }

    private String wlanRecommend(Account a) {
        long left = left(a, "wlantime");
        String[] plan = planCode(a, "wlantime", "KTWLAN10,WLAN 10元包月").split(",");
        return ok("操作成功", "<wlanUserServiceSolutionCode>1.1</wlanUserServiceSolutionCode>"
                + "<wlanPackage><wlanPackageID>1</wlanPackageID><wlanActionCode>" + plan[0] + "</wlanActionCode><wlanPackageName>"
                + plan[1] + "</wlanPackageName></wlanPackage><wlanICommInfo><moodTips>" + (left < 20 ? "哭" : "笑")
                + "</moodTips><statusTips>本月WLAN时长还剩" + left + "%</statusTips><recommTips1>"
                + (left < 20 ? "建议升级WLAN 50元包月" : "在CMCC热点上网更省流量") + "</recommTips1><recommTips2/><personalizedSiteURL>"
                + root() + "page/news</personalizedSiteURL></wlanICommInfo>");
    }

    private String xsRecommend(Account a) {
        long left = left(a, "td");
        String[] plan = planCode(a, "td", "KT3GB18,18元3G特惠套餐").split(",");
        return ok("操作成功", "<xsUserServiceSolutionCode>" + (left < 20 ? "8.1" : "1.1") + "</xsUserServiceSolutionCode><package3g><gprsPackageID>1</gprsPackageID>"
                + "<gprsActionCode>" + plan[0] + "</gprsActionCode><gprsPackageName>" + plan[1] + "</gprsPackageName></package3g>"
                + "<gprsXsICommInfo><moodTips>" + (left < 20 ? "哭" : "笑") + "</moodTips><statusTips>本月特惠流量还剩"
                + left + "%</statusTips><recommTips>" + (left < 20 ? "建议订购28元3G特惠套餐" : "闲时流量包每月5元") + "</recommTips></gprsXsICommInfo>");
    }

    private String businessFile(Map<String, String> q) {
        if (!"101".equals(q.get("code"))) {
            return "<response><status>1</status><message>渠道错误</message></response>";
        }
        String[] file = businessFiles.get(q.get("type"));
        String version = q.get("version");
        if (file == null || version == null) {
            return "<response><status>0</status><version>" + version + "</version></response>";
        }
        boolean newer = compareVersions(file[0], version) > 0;
        return "<response><status>0</status><version>" + (newer ? file[0] : version) + "</version>"
                + (newer ? file[1] : "") + "</response>";
    }

    private static Map<String, String> parse(String query, String charset) {
        Map<String, String> map = new LinkedHashMap<>();
        if (query == null) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            try {
                map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), charset));
            } catch (Exception e) {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map;
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
