/*
 * Shows one page in a WebView under a header title, with a progress bar and back, forward, reload
 * and close buttons. onCreate splits the launch extra into title and address, wires the clients,
 * and loads the address. Links open inside the same WebView, downloads are handed to other apps,
 * and the Back key walks the page history before closing the screen.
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zentezo.g3wlan.client.beijing.R;

/**
 * In-app web page. The extra "url" holds "title,address": the part before the first comma is the
 * header's title, the rest is loaded in the WebView.
 */
public class NewWebView extends Activity implements View.OnClickListener {
	private ProgressBar progressBar;
	private WebView webView;
	private Button reload, goforward, goback, btn_back;

	/**
	 * JavaScript is enabled, so scripts on loaded pages run inside this activity's WebView.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newwebveiw);
		String extra = getIntent().getStringExtra("url");
		if (extra == null) {
			extra = "";
		}
		int comma = extra.indexOf(',');
		String title = comma < 0 ? "" : extra.substring(0, comma);
		String url = extra.substring(comma + 1).trim();
		progressBar = (ProgressBar) findViewById(R.id.newwebview_progressbar);
		((TextView) findViewById(R.id.tv_index_title3)).setText(title);
		btn_back = (Button) findViewById(R.id.btn_back_two);
		btn_back.setOnClickListener(this);
		goback = (Button) findViewById(R.id.ongoBack);
		goback.setOnClickListener(this);
		reload = (Button) findViewById(R.id.reload);
		reload.setOnClickListener(this);
		goforward = (Button) findViewById(R.id.goForward);
		goforward.setOnClickListener(this);
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link, including other sites, loads in this WebView instead of an external
				// browser.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
			}
		});
		webView.setDownloadListener(new DownloadListener() {
			public void onDownloadStart(String url, String userAgent, String contentDisposition,
					String mimetype, long contentLength) {
				// Downloads are not saved here; the address goes to whichever app handles
				// ACTION_VIEW for it.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		});
		webView.loadUrl(url);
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
		// Back goes to the previous page while there is one; otherwise the default handling closes
		// the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
