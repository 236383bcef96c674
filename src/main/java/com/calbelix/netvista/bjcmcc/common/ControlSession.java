/*
 * Shares a socket and its output stream between the worker thread, which sets them on connect and
 * clears them on loss, and callers of sendRequest, which write under the same lock. The volatile
 * running flag decides whether the worker reconnects. closeServerConnection closes the socket so
 * that the worker's blocking read fails, and exit then waits briefly for the thread to end.
 * initialize must come first because the worker calls notify from its first pass, and a new server
 * address is used only on the next connect.
 */
package com.calbelix.netvista.bjcmcc.common;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The TCP link to the local test agent. One JSON object per line each way: requests
 * {"method", "id", "parameter"}, answers {"method", "result"} and reports {"method", "parameter"}.
 * A worker thread connects (and reconnects after a loss), hands each incoming object to
 * onAgentMessage and calls onTimer about once a second.
 */
public class ControlSession implements Runnable {
	private static final String TAG = "MobileIq:ControlSession";
	/**
	 * Serves as the read timeout, the onTimer interval and the pause between failed connects.
	 */
	private static final int TIMER_MS = 1000;

	private IAgentSessionNotify notify = null;
	/**
	 * Volatile because callers set it while the worker reads it at each connect attempt.
	 */
	private volatile InetSocketAddress serverAddress = null;
	private volatile Socket socket = null;
	private OutputStream out = null;
	private volatile boolean running = false;
	private Thread thread = null;

	/**
	 * Each call starts a new worker thread and always returns true.
	 */
	public boolean initialize(IAgentSessionNotify notify, InetSocketAddress address) {
		this.notify = notify;
		serverAddress = address;
		running = true;
		thread = new Thread(this, "ControlSession");
		thread.start();
		return true;
	}

	public boolean isThreadRunning() {
		return thread != null && thread.isAlive();
	}

	public void setServerAddress(InetSocketAddress address) {
		serverAddress = address;
	}

	public boolean isServerConnected() {
		// Read once into a local, so that the worker clearing the field between the checks cannot
		// cause a null dereference.
		Socket s = socket;
		return s != null && s.isConnected() && !s.isClosed();
	}

	/**
	 * Closes the current connection. With reconnect the thread connects again (to the address set
	 * last); without it the thread ends.
	 */
	public boolean closeServerConnection(boolean reconnect) {
		if (!reconnect) {
			// Cleared before the close, so that when the worker's read fails it finds running
			// false and leaves instead of reconnecting.
			running = false;
		}
		Socket s = socket;
		if (s == null) {
			return false;
		}
		try {
			s.close();
		} catch (IOException e) {
			Log.e(TAG, "close: " + e);
		}
		return true;
	}

	public void exit() {
		closeServerConnection(false);
		Thread t = thread;
		// Skipped on the worker itself, where joining would only sit out the 2 s timeout.
		if (t != null && t != Thread.currentThread()) {
			// The interrupt wakes the worker from its retry sleep, and sleep turns it into running
			// = false.
			t.interrupt();
			try {
				t.join(2000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		thread = null;
	}

	/** False when not connected; the agent's answer arrives later through onAgentMessage. */
	public boolean sendRequest(String method, int id, JSONObject data) throws IOException, JSONException {
		JSONObject request = new JSONObject();
		request.put("method", method);
		request.put("id", id);
		request.put("parameter", data);
		// The lock keeps two senders' lines from interleaving and keeps the worker from clearing
		// out in the middle of a write.
		synchronized (this) {
			if (!isServerConnected() || out == null) {
				return false;
			}
			// The newline ends the message, because the agent's side reads line by line.
			out.write((request.toString() + "\n").getBytes("UTF-8"));
			out.flush();
		}
		return true;
	}

	@Override
	public void run() {
		// Reports a connect failure only once per run of failures. For example, three failed
		// attempts followed by a success give one onAgentConnect(false) and then one
		// onAgentConnect(true).
		boolean reportedFailure = false;
		// Starting at 0 makes the first pass after a connect fire onTimer at once.
		long lastTimer = 0;
		while (running) {
			Socket s = new Socket();
			BufferedReader in;
			try {
				s.connect(serverAddress, 3000);
				// Makes readLine give up after 1 s, so the loop can run the timer and recheck
				// running even when the agent is silent.
				s.setSoTimeout(TIMER_MS);
				in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
				synchronized (this) {
					out = s.getOutputStream();
					socket = s;
				}
			} catch (IOException e) {
				closeQuietly(s);
				if (!reportedFailure) {
					reportedFailure = true;
					notify.onAgentConnect(false);
				}
				// onTimer keeps ticking while the agent is unreachable, roughly once per connect
				// timeout plus 1 s.
				notify.onTimer();
				sleep(TIMER_MS);
				continue;
			}
			reportedFailure = false;
			notify.onAgentConnect(true);
			try {
				while (running) {
					// For example, a read returning after 400 ms skips the timer when the last
					// tick was 600 ms ago, and the next pass fires it.
					if (System.currentTimeMillis() - lastTimer >= TIMER_MS) {
						lastTimer = System.currentTimeMillis();
						notify.onTimer();
					}
					String line;
					try {
						line = in.readLine();
					} catch (SocketTimeoutException e) {
						// A timeout only means nothing arrived, not that the link was lost.
						continue;
					}
					// Null means the agent closed its end.
					if (line == null) {
						break;
					}
					if (line.trim().length() == 0) {
						continue;
					}
					try {
						notify.onAgentMessage(new JSONObject(line));
					} catch (JSONException e) {
						Log.e(TAG, "bad message from agent: " + line);
					}
				}
			} catch (IOException e) {
				Log.i(TAG, "agent connection lost: " + e);
			}
			// Cleared before onAgentDisconnect, so that during the callback isServerConnected is
			// false and sendRequest returns false.
			synchronized (this) {
				socket = null;
				out = null;
			}
			closeQuietly(s);
			notify.onAgentDisconnect();
		}
	}

	private static void closeQuietly(Socket s) {
		try {
			s.close();
		} catch (IOException e) {
			// already closed
		}
	}

	private void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// An interrupt during the retry pause ends the worker, which is how exit stops a
			// thread that cannot connect.
			running = false;
		}
	}
}
