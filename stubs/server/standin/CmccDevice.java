/* Stand-in for the phone's page loading for the portal-login library's browser, which a Robolectric device lacks. */
package standin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWebView;

/**
 * Stand-in for the parts of a phone that Robolectric's shadows leave out, as the portal-login
 * library (com.evledex.certification) needs them: the WebView's page loading (Browser), which
 * fetches the URL given to loadUrl, asks the WebViewClient about each redirect and reports
 * onLoadResource/onPageFinished; the Wi-Fi radio is {@link WlanRadio}. Use with
 * {@code @Config(shadows = {WlanRadio.class, CmccDevice.Browser.class})}, then {@link #wifiOn()}
 * for a phone with Wi-Fi on in a CMCC hotspot and not yet joined.
 */
public final class CmccDevice {

    private CmccDevice() {
    }

    public static void wifiOn() {
        Context app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        Shadows.shadowOf(wifi).setScanResults(java.util.Collections.singletonList(
                ShadowScanResult.newInstance("CMCC", "00:11:22:33:44:55", "[ESS]", -50, 2412)));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.DISCONNECTED));
    }

    /** Loads over the real network, on the main looper, as a WebView does after loadUrl returns. */
    @Implements(WebView.class)
    public static class Browser extends ShadowWebView {

        private volatile boolean stopped;

        @Implementation
        protected void loadUrl(final String url) {
            super.loadUrl(url);
            stopped = false;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    fetch(url);
                }
            });
        }

        @Implementation
        protected void stopLoading() {
            stopped = true;
        }

        private void fetch(String url) {
            WebView view = (WebView) realView;
            WebViewClient client = getWebViewClient();
            try {
                while (!stopped) {
                    client.onLoadResource(view, url);
                    if (stopped) {
                        return;
                    }
                    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                    c.setInstanceFollowRedirects(false);
                    int code = c.getResponseCode();
                    InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
                    if (in != null) {
                        while (in.read(new byte[1024]) != -1) {
                            // the page itself is not rendered
                        }
                        in.close();
                    }
                    String location = c.getHeaderField("Location");
                    if (code / 100 != 3 || location == null) {
                        client.onPageFinished(view, url);
                        return;
                    }
                    url = new URL(new URL(url), location).toString();
                    if (client.shouldOverrideUrlLoading(view, url)) {
                        return;
                    }
                }
            } catch (IOException e) {
                client.onReceivedError(view, WebViewClient.ERROR_CONNECT, e.toString(), url);
            }
        }
    }
}
