/* Stand-in for the diagnosis module's center server, which can't be had: it hands out the test configuration and keeps the reports. */
package standin.calbelix;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the network-diagnosis module's center server (NetClientSession's
 * INET_CENTER_SERVER; setting calbelix.center.url). POST /hello answers the test configuration:
 * the reference agents it was given, the client (its address as seen here, with the configured
 * operator and location) and the mobileIq section with the speed test settings. POST
 * /reportWebTestResult stores the reported result and answers a new resultId. Binds 127.0.0.1 on
 * a free port.
 */
public class DiagnosisServer {
	private final HttpServer server;
	/** Entries of referenceAgents; addReference adds one. */
	public final JSONArray referenceAgents = new JSONArray();
	/** The mobileIq section; tests may change its "speedtest" values. */
	public final JSONObject mobileIq = new JSONObject();
	/** Every stored result, in arrival order. */
	public final List<JSONObject> results = Collections.synchronizedList(new ArrayList<JSONObject>());
	private long operatorId = 1;
	private long locationId = 1;

	public DiagnosisServer() throws IOException, JSONException {
		JSONObject speedtest = new JSONObject();
		speedtest.put("maxTestTime", 3000000L);
		speedtest.put("minTestTime", 1000000L);
		speedtest.put("threadCountLow", 2);
		speedtest.put("continueTimes", 3);
		speedtest.put("jitterThrougput", 0L);
		mobileIq.put("speedtest", speedtest);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/hello", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				try {
					JSONObject request = new JSONObject(body(ex));
					if (!request.optBoolean("needReference")) {
						answer(ex, new JSONObject().put("errorCode", 3).put("result", "needReference"));
						return;
					}
					answer(ex, hello(ex.getRemoteAddress().getAddress().getHostAddress()));
				} catch (JSONException e) {
					answer(ex, "{\"errorCode\":1,\"result\":\"bad request\"}");
				}
			}
		});
		server.createContext("/reportWebTestResult", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				try {
					JSONObject report = new JSONObject(body(ex));
					report.getJSONObject("result");
					long resultId;
					synchronized (results) {
						results.add(report);
						resultId = results.size();
					}
					answer(ex, new JSONObject().put("errorCode", 0).put("resultId", resultId));
				} catch (JSONException e) {
					answer(ex, "{\"errorCode\":1,\"result\":\"bad report\"}");
				}
			}
		});
		server.start();
	}

	/** Adds a reference agent at hostIp ("host:port") in the client's operator and location. */
	public void addReference(long id, String name, String hostIp) throws JSONException {
		JSONObject ref = new JSONObject();
		ref.put("id", id);
		ref.put("name", name);
		ref.put("hostIp", hostIp);
		ref.put("attributes", new JSONObject().put("rankClass", 1).toString());
		ref.put("operator", new JSONObject().put("id", operatorId));
		ref.put("location", new JSONObject().put("id", locationId));
		referenceAgents.put(ref);
	}

	private JSONObject hello(String clientIp) throws JSONException {
		JSONObject client = new JSONObject();
		client.put("hostIp", clientIp);
		client.put("operator", new JSONObject().put("id", operatorId).put("shortName", "中国移动"));
		client.put("location", new JSONObject().put("id", locationId).put("name", "北京"));
		JSONObject reply = new JSONObject();
		reply.put("errorCode", 0);
		reply.put("referenceAgents", referenceAgents);
		reply.put("client", client);
		reply.put("mobileIq", mobileIq);
		reply.put("serverPort", server.getAddress().getPort());
		return reply;
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	static String body(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toString("UTF-8");
	}

	private static void answer(HttpExchange ex, Object json) throws IOException {
		byte[] bytes = json.toString().getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
