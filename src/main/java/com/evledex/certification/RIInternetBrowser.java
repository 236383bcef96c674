/*
 * A single WebView loads a portal page and inspects the URLs it requests, either to report that a
 * given page was reached or to pull login parameters out of a query string. load starts each
 * attempt: it bumps a generation counter and starts a 20 s watchdog thread. The WebViewClient
 * callbacks and the watchdog race to report, and markComplete lets only the first of them for the
 * current generation call the LoadCallback. init must run before getRIBrowser returns non-null,
 * and setCallBack before load; page scripts reach this object under the name html.
 */
package com.evledex.certification;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

public class RIInternetBrowser extends WebView {
	/**
	 * Created by the first init and kept for the process; later init calls with another context
	 * are ignored.
	 */
	private static RIInternetBrowser rib = null;
	/**
	 * Only CMCC mode inspects loaded resources, and only EDU_INIT injects script when a page
	 * finishes.
	 */
	public static final int CMCC = 0, EDU = 1, EDU_INIT = 2;
	private int mode = CMCC;
	/**
	 * Volatile so the watchdog thread sees the flag written from WebView callbacks.
	 */
	private volatile boolean isLoadComplate = false;
	/**
	 * Incremented by each load, so an older load's watchdog or callback can no longer report.
	 */
	private volatile int loadGeneration = 0;
	private LoadCallback callback;
	private WebViewClient wvc = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every navigation is handled here: stylesheet, image and script URLs are dropped and
			// all others are loaded into this same view.
			if (url.endsWith("css") || url.endsWith("png") || url.endsWith("js") || url.endsWith("jpg")) {
				// do nothing
			} else {
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			if (url.endsWith("css") || url.endsWith("png") || url.endsWith("js") || url.endsWith("jpg")) {
				// do nothing
			} else {
				if (mode == CMCC) {
					if (isLoadComplate) {
						return;
					}
					// A request under baidu.com/static ends the CMCC load with code 1 and a fixed
					// message.
					if (url.indexOf("baidu.com/static")>0) {
						if (!markComplete(loadGeneration)) {
							return;
						}
						Result result = new Result();
						result.setResultCode(1);
						result.setMsg("账户已经在线");
						callback.loadFinish(result);
						RIInternetBrowser.this.stopLoading();
						return;
					}
					if (url.indexOf("wlanuserip") > 0) {

						RIInternetBrowser.this.stopLoading();
						Map<String, String> params = new HashMap<String, String>();
						String[] pars = url.substring(url.indexOf("?") + 1, url.length()).split("&");
						for (int i = 0; i < pars.length; i++) {
							String[] items = pars[i].split("=");
							params.put(items[0], items.length == 1 ? "" : items[1]);
						}
						// The check comes after parsing, so a load that lost the race still parses
						// but never calls back.
						if (!markComplete(loadGeneration)) {
							return;
						}
						Result result = new Result();
						result.setResultCode(0);
						result.setFormMap(params);
						callback.loadFinish(result);
					}
				}
				super.onLoadResource(view, url);
			}
		}

		@Override
		public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
			super.onUnhandledKeyEvent(view, event);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			super.onReceivedSslError(view, handler, error);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (url.endsWith("css") || url.endsWith("png") || url.endsWith("js")) {
				// do nothing
			} else {
				// In EDU_INIT a non-baidu page passes the src of its first frame named mainFrame
				// to setEduFirstUrl; a baidu page has its body searched for a fixed phrase and
				// passes online when it is found.
				if (mode == EDU_INIT) {
					if (url.indexOf("baidu.com") < 0) {
						view.loadUrl("javascript:window.html.setEduFirstUrl(document.getElementsByName('mainFrame')[0].src);");
					} else {
						view.loadUrl("javascript:eval(\"" + "if(document!=null&&document.body!=null)" + "{var content = document.body.innerHTML;if(content.indexOf('关于百度')>0){window.html.setEduFirstUrl('online');}" + "}" + "\")");
					}
				}
			}
		}
	};

	public static void init(Context context) {
		if (rib == null) {
			rib = new RIInternetBrowser(context);
		}
	}

	public static RIInternetBrowser getRIBrowser() {
		return rib;
	}

	private RIInternetBrowser(Context context) {
		super(context);
		this.setWebViewClient(wvc);
		// JavaScript must be on for the javascript: URLs in onPageFinished, and the html name lets
		// those scripts call setEduFirstUrl.
		this.getSettings().setJavaScriptEnabled(true);
		this.setWebChromeClient(getMyWebChromeClient());
		this.addJavascriptInterface(this, "html");
	}

	protected WebChromeClient getMyWebChromeClient() {
		return new WebChromeClient() {

			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				// Page alerts become a native dialog; the JsResult is confirmed only when OK is
				// pressed, so the page's script waits until then.
				AlertDialog alertDialog = new AlertDialog.Builder(RIInternetBrowser.this.getContext()).setMessage(message).setTitle("tips").setMessage(message).setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				}).create();
				alertDialog.show();
				return true;
			}
		};
	}

	public void setContent(String content) {
		if (content != null && !content.equals("") && !content.contains("找不到网页") && mode == EDU) {
			content = content.replace("\n\r", "");
		}
	}

	// just used for webview.
	public void setEduFirstUrl(String content) {
	}

	public void setCallBack(LoadCallback cb) {
		callback = cb;
	}
	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * Marks the load of this generation complete. Returns false when it was already complete or
	 * a newer load has started, so each load reports once.
	 */
	private synchronized boolean markComplete(int generation) {
		if (isLoadComplate || generation != loadGeneration) {
			return false;
		}
		isLoadComplate = true;
		return true;
	}

	public void load(String url) {
		final int generation;
		// Resetting the flag and bumping the generation under the same lock as markComplete keeps
		// the two consistent.
		synchronized (this) {
			isLoadComplate = false;
			generation = ++loadGeneration;
		}
		this.loadUrl(url);
		// Polls every 100 ms; it quits once this load has reported or a newer load started, and
		// after more than 20 000 ms without either it reports code 1 itself, again only if
		// markComplete allows.
		new Thread() {
			@Override
			public void run() {
				super.run();
				long lastTime = System.currentTimeMillis();
				while (true) {
					try {
						sleep(100);
					} catch (InterruptedException e) {
						return;
					}
					long nowTime = System.currentTimeMillis();
					if (isLoadComplate || generation != loadGeneration) {
						return;
					} else {
						if ((nowTime - lastTime) > 20000) {
							if (!markComplete(generation)) {
								return;
							}
							Result result = new Result();
							result.setResultCode(1);
							result.setMsg("连接超时，请稍后再试！");
							callback.loadFinish(result);
							return;
						}
					}
				}
			}
		}.start();
	}

	public void log(String html) {
	}
}
