/* Stand-in for the speed test's reference server and the diagnosis probes' host, which can't be had. */
package standin.calbelix;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the network-diagnosis module's reference (speed test) server, whose address comes
 * from the diagnosis server's referenceAgents. GET /speed/500000.data sends 500000 bytes. It also
 * answers GET / with 200 ("ok"), so it serves as the host of the diagnosis HTTP probes. Binds
 * 127.0.0.1 on a free port; served counts the payload bytes sent.
 */
public class ReferenceServer {
	private final HttpServer server;
	private final byte[] payload = new byte[500000];
	public final AtomicLong served = new AtomicLong();

	public ReferenceServer() throws IOException {
		new Random(500000).nextBytes(payload);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String path = ex.getRequestURI().getPath();
				byte[] body;
				if (path.equals("/speed/500000.data")) {
					body = payload;
				} else if (path.equals("/")) {
					body = "ok".getBytes("UTF-8");
				} else {
					ex.sendResponseHeaders(404, -1);
					ex.close();
					return;
				}
				ex.sendResponseHeaders(200, body.length);
				OutputStream out = ex.getResponseBody();
				try {
					out.write(body);
					if (body == payload) {
						served.addAndGet(body.length);
					}
				} finally {
					out.close();
				}
			}
		});
		server.start();
	}

	/** "127.0.0.1:port", the form of a reference agent's hostIp. */
	public String hostIp() {
		return "127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}
}
