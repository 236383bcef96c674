/*
 * Shows an app-recommendation page in an embedded WebView, loading the shared URL held by
 * HttpAppRecommend, or a fixed fallback when that is null. onCreate configures the view, installs
 * the clients, wires four buttons to one click handler and only then starts the load. Links stay
 * inside the view, downloads are handed to other apps, and the progress bar is shown while each
 * page loads.
 */
package com.zentezo.g3wlan.client.beijing.activity.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.function.manager.bjhttp.HttpAppRecommend;

public class SplendidAPPWebView extends Activity implements View.OnClickListener {
	private ProgressBar progressBar = null;
	private WebView webView;
	private Button reload, goforward, goback, btn_back;
	private TextView tv;
	/**
	 * Last error code passed to onReceivedError; the helper methods reset it to 0 when they start
	 * a load.
	 */
	int load_error;

	/**
	 * Clears the recorded error before reloading so a code from the earlier attempt is not kept.
	 */
	private void RestLoadView() {
		load_error = 0;
		webView.reload();
	}

	private void loadView() {
		load_error = 0;
		// A null shared URL is replaced in the static field itself, so later readers of
		// HttpAppRecommend.url also see the fallback.
		if (HttpAppRecommend.url == null) {
			HttpAppRecommend.url = "http://www.google.com";
		}
		webView.loadUrl(HttpAppRecommend.url);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newwebveiw);
		webView = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = webView.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setSupportZoom(false);
		webSettings.setJavaScriptEnabled(true);
		webView.setPressed(true);
		webView.setWebViewClient(new MyWebViewClient());
		webView.setDownloadListener(new MyWebViewDownLoadListener());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
			}
		});
		// The progress bar is looked up before loadView starts the first load, so the callbacks
		// that use it find it set.
		progressBar = (ProgressBar) findViewById(R.id.newwebview_progressbar);
		tv = (TextView) findViewById(R.id.tv_index_title3);
		tv.setText("精彩应用推荐");
		btn_back = (Button) findViewById(R.id.btn_back_two);
		btn_back.setOnClickListener(this);
		goback = (Button) findViewById(R.id.ongoBack);
		goback.setOnClickListener(this);
		reload = (Button) findViewById(R.id.reload);
		reload.setOnClickListener(this);
		goforward = (Button) findViewById(R.id.goForward);
		goforward.setOnClickListener(this);
		loadView();
	}

	@Override
	public void onClick(View v) {
		if (v == btn_back) {
			finish();
		} else if (v == goback) {
			webView.goBack();
		} else if (v == goforward) {
			webView.goForward();
		} else if (v == reload) {
			webView.reload();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a first press of Back (repeat count 0) with history available steps back a page;
		// any other key or state goes to the default Activity handling.
		if (webView.canGoBack()) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				webView.goBack();
				return true;
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	public class MyWebViewClient extends WebViewClient {
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			load_error = errorCode;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			progressBar.setVisibility(View.GONE);

		}

	}

	private class MyWebViewDownLoadListener implements DownloadListener {
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// The download is not performed here; the URL is passed to whatever app handles
			// ACTION_VIEW for it.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

}
