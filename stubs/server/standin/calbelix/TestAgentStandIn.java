/* Stand-in for the native test agent (libtestagent), which can't be had: it measures the downloads it is given. */
package standin.calbelix;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the native test agent of the network-diagnosis module (libtestagent; reached
 * through stubs/native/testagent.c, which hands TestAgent's native start/stop on to the static
 * methods here). It reads the configuration text (raw calbelix_testagent), listens on a loopback
 * port and speaks ControlSession's framing: one JSON object per line, requests
 * {"method","id","parameter"}, answers {"method","result"}, reports {"method","parameter"}.
 * createSpeedTest really downloads the reference URLs it is given for the test's time and reports
 * the measured speed (bytes/s) every step; cancelSpeedTest ends the run. It does not connect to
 * a central test server (changeIdentify is only stored).
 */
public final class TestAgentStandIn {
	private static TestAgentStandIn agent = null;

	private final ServerSocket server;
	private final long stepMicros;
	private final int bufferSize;
	private final int connectTimeoutMs;
	private final List<Socket> clients = new LinkedList<Socket>();
	private volatile boolean running = true;
	private SpeedRun speedRun = null;
	private int nextRunId = 1;
	private JSONObject identity = new JSONObject();
	private JSONObject mobileStatus = new JSONObject();

	/** Starts the agent (once) and returns its control port, -1 on failure. */
	public static synchronized int start(String config) {
		if (agent == null) {
			try {
				agent = new TestAgentStandIn(config == null ? "" : config);
			} catch (IOException e) {
				System.err.println("TestAgentStandIn: " + e);
				return -1;
			}
		}
		return agent.server.getLocalPort();
	}

	/** Whether a control connection (ControlSession) is open. */
	public static synchronized boolean connected() {
		if (agent == null) {
			return false;
		}
		synchronized (agent.clients) {
			return !agent.clients.isEmpty();
		}
	}

	public static synchronized boolean stop() {
		if (agent == null) {
			return false;
		}
		agent.shutdown();
		agent = null;
		return true;
	}

	private static String attr(String config, String element, String name, String dflt) {
		Matcher m = Pattern.compile("<" + element + "\\b[^>]*\\b" + name + "=\"([^\"]*)\"").matcher(config);
		return m.find() ? m.group(1) : dflt;
	}

	private TestAgentStandIn(String config) throws IOException {
		stepMicros = Long.parseLong(attr(config, "speedtest", "stepInterval", "500000"));
		bufferSize = Integer.parseInt(attr(config, "speedtest", "bufferSize", "16384"));
		connectTimeoutMs = (int) (Long.parseLong(attr(config, "speedtest", "connectTimeout", "5000000")) / 1000);
		server = new ServerSocket(Integer.parseInt(attr(config, "control", "port", "0")), 4,
				InetAddress.getByName(attr(config, "control", "address", "127.0.0.1")));
		Thread t = new Thread(new Runnable() {
			public void run() {
				acceptLoop();
			}
		}, "TestAgentStandIn");
		t.setDaemon(true);
		t.start();
	}

	private void acceptLoop() {
		while (running) {
			try {
				final Socket s = server.accept();
				synchronized (clients) {
					clients.add(s);
				}
				Thread t = new Thread(new Runnable() {
					public void run() {
						serve(s);
					}
				}, "TestAgentStandIn-client");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void shutdown() {
		running = false;
		synchronized (this) {
			if (speedRun != null) {
				speedRun.cancelled = true;
			}
		}
		try {
			server.close();
		} catch (IOException e) {
			// closed
		}
		synchronized (clients) {
			for (Socket s : clients) {
				try {
					s.close();
				} catch (IOException e) {
					// closed
				}
			}
			clients.clear();
		}
	}

	private void serve(Socket s) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
			String line;
			while ((line = in.readLine()) != null) {
				if (line.trim().length() == 0) {
					continue;
				}
				try {
					JSONObject request = new JSONObject(line);
					String method = request.getString("method");
					JSONObject result = handle(method, request.optJSONObject("parameter"));
					JSONObject answer = new JSONObject();
					answer.put("method", method);
					answer.put("result", result);
					send(answer);
				} catch (JSONException e) {
					System.err.println("TestAgentStandIn: bad request " + line);
				}
			}
		} catch (IOException e) {
			// connection closed
		} finally {
			synchronized (clients) {
				clients.remove(s);
			}
			try {
				s.close();
			} catch (IOException e) {
				// closed
			}
		}
	}

	/** Writes one line to every control connection. */
	private void send(JSONObject message) {
		byte[] bytes;
		try {
			bytes = (message.toString() + "\n").getBytes("UTF-8");
		} catch (IOException e) {
			return;
		}
		synchronized (clients) {
			for (Socket s : clients) {
				try {
					OutputStream out = s.getOutputStream();
					out.write(bytes);
					out.flush();
				} catch (IOException e) {
					// the reader thread drops it
				}
			}
		}
	}

	private synchronized JSONObject handle(String method, JSONObject p) throws JSONException {
		JSONObject result = new JSONObject();
		if (p == null) {
			p = new JSONObject();
		}
		if (method.equals("createSpeedTest")) {
			if (speedRun != null && !speedRun.done) {
				result.put("errorCode", 1);
				return result;
			}
			speedRun = new SpeedRun(nextRunId++, p.getJSONObject("testParameter"));
			new Thread(speedRun, "TestAgentStandIn-speed").start();
			result.put("errorCode", 0);
			result.put("runId", speedRun.runId);
		} else if (method.equals("cancelSpeedTest")) {
			boolean active = speedRun != null && !speedRun.done;
			if (active) {
				speedRun.cancelled = true;
			}
			result.put("errorCode", active ? 0 : 1);
		} else if (method.equals("getSystemStatus")) {
			JSONObject global = new JSONObject();
			String deviceId = identity.optString("deviceId", "");
			global.put("needConnect", deviceId.length() > 0);
			global.put("registerError", 0);
			global.put("connected", false);
			JSONArray tasks = new JSONArray();
			if (speedRun != null && !speedRun.done) {
				JSONObject task = new JSONObject();
				task.put("reportCount", speedRun.step);
				task.put("resourceCount", speedRun.total);
				tasks.put(new JSONArray().put(task));
			}
			result.put("global", global);
			result.put("tasks", tasks);
			result.put("mobileStatus", mobileStatus);
		} else if (method.equals("changeIdentify")) {
			identity = p;
			result.put("errorCode", 0);
		} else if (method.equals("reportMobileStatus")) {
			mobileStatus = p.optJSONObject("status");
			result.put("errorCode", 0);
		} else {
			result.put("errorCode", 2);
			result.put("error", "unsupported method " + method);
		}
		return result;
	}

	/** One download speed test: every reference is fetched over and over by its own worker. */
	private class SpeedRun implements Runnable {
		final int runId;
		final List<String> urls = new ArrayList<String>();
		final long maxMicros;
		final long minMicros;
		final int continueCount;
		final long jitter;
		final int total;
		final AtomicLong bytes = new AtomicLong();
		final AtomicLong requests = new AtomicLong();
		final AtomicLong failures = new AtomicLong();
		final AtomicLong firstByteMicros = new AtomicLong();
		volatile boolean cancelled = false;
		volatile boolean done = false;
		volatile int step = 0;

		SpeedRun(int runId, JSONObject p) throws JSONException {
			this.runId = runId;
			JSONArray refs = p.getJSONArray("references");
			for (int i = 0; i < refs.length(); i++) {
				urls.add(refs.getJSONObject(i).getString("url"));
				if (!p.optBoolean("multiThread", true)) {
					break;
				}
			}
			maxMicros = Math.max(p.optLong("maxTestTime", 10000000L), stepMicros);
			minMicros = p.optLong("minTestTime", 0);
			continueCount = p.optInt("continueCount", 0);
			jitter = p.optLong("jitterThrougput", 0);
			total = (int) Math.max(1, maxMicros / stepMicros);
		}

		private void fetch(String url) {
			byte[] buf = new byte[bufferSize];
			while (!cancelled && !done) {
				long t0 = System.nanoTime();
				requests.incrementAndGet();
				HttpURLConnection c = null;
				try {
					c = (HttpURLConnection) new URL(url).openConnection();
					c.setConnectTimeout(connectTimeoutMs);
					c.setReadTimeout(connectTimeoutMs);
					if (c.getResponseCode() != 200) {
						throw new IOException("HTTP " + c.getResponseCode());
					}
					InputStream in = c.getInputStream();
					firstByteMicros.addAndGet((System.nanoTime() - t0) / 1000);
					int n;
					while (!cancelled && !done && (n = in.read(buf)) > 0) {
						bytes.addAndGet(n);
					}
					in.close();
				} catch (IOException e) {
					failures.incrementAndGet();
					return;
				} finally {
					if (c != null) {
						c.disconnect();
					}
				}
			}
		}

		public void run() {
			List<Thread> workers = new ArrayList<Thread>();
			for (final String url : urls) {
				Thread t = new Thread(new Runnable() {
					public void run() {
						fetch(url);
					}
				}, "TestAgentStandIn-fetch");
				t.start();
				workers.add(t);
			}
			long start = System.nanoTime();
			long last = start;
			long lastBytes = 0;
			LinkedList<Long> speeds = new LinkedList<Long>();
			while (!cancelled && running) {
				try {
					Thread.sleep(stepMicros / 1000);
				} catch (InterruptedException e) {
					break;
				}
				long now = System.nanoTime();
				long b = bytes.get();
				long speed = (b - lastBytes) * 1000000000L / Math.max(1, now - last);
				last = now;
				lastBytes = b;
				step++;
				speeds.add(speed);
				if (continueCount > 0 && speeds.size() > continueCount) {
					speeds.removeFirst();
				}
				report("reportSpeedTestStep", stepReport(speed));
				long elapsed = (now - start) / 1000;
				boolean allFailed = failures.get() >= urls.size() && failures.get() == requests.get();
				if (elapsed >= maxMicros || step >= total || allFailed || (elapsed >= minMicros && stable(speeds))) {
					break;
				}
			}
			done = true;
			for (Thread t : workers) {
				try {
					t.join(connectTimeoutMs);
				} catch (InterruptedException e) {
					break;
				}
			}
			long elapsedMicros = Math.max(1, (System.nanoTime() - start) / 1000);
			try {
				JSONObject result = new JSONObject();
				long ok = requests.get() - failures.get();
				result.put("downloadThroughput", bytes.get() * 1000000L / elapsedMicros);
				result.put("uploadThroughput", 0);
				result.put("avgDelay", ok > 0 ? firstByteMicros.get() / ok : 0);
				result.put("lossPercent", requests.get() > 0 ? (int) (failures.get() * 100 / requests.get()) : 100);
				JSONObject p = new JSONObject();
				p.put("runId", runId);
				p.put("errorCode", cancelled ? 1 : bytes.get() == 0 ? 2 : 0);
				p.put("result", result);
				report("reportSpeedTestCompleted", p);
			} catch (JSONException e) {
				System.err.println("TestAgentStandIn: " + e);
			}
		}

		/** The last continueCount step speeds lie within jitterThrougput of each other. */
		private boolean stable(LinkedList<Long> speeds) {
			if (continueCount <= 0 || speeds.size() < continueCount) {
				return false;
			}
			long min = Long.MAX_VALUE, max = 0;
			for (long s : speeds) {
				min = Math.min(min, s);
				max = Math.max(max, s);
			}
			return max - min <= jitter;
		}

		private JSONObject stepReport(long speed) {
			JSONObject p = new JSONObject();
			try {
				p.put("runId", runId);
				p.put("step", step);
				p.put("total", total);
				p.put("stepData", new JSONObject().put("speed", speed));
			} catch (JSONException e) {
				// keys are fixed
			}
			return p;
		}

		private void report(String method, JSONObject parameter) {
			try {
				send(new JSONObject().put("method", method).put("parameter", parameter));
			} catch (JSONException e) {
				// keys are fixed
			}
		}
	}
}
