package standin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Pair;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

/**
 * Stand-in for the phone's Wi-Fi radio as the WLAN client (function.manager.MyWifiManager,
 * BJWifiManager) meets it, the part that Robolectric's ShadowWifiManager leaves out: a saved network
 * that is enabled with attemptConnect, or reconnected, is joined when it is among the scan results;
 * saving the configurations joins the enabled network of highest priority in range while none is
 * joined (as the supplicant does); a joined network hands out an address (the hotspot's DHCP); and
 * disconnect leaves the network. Use with {@code @Config(shadows = WlanRadio.class)} and set the
 * scan results with {@code shadowOf(wifiManager).setScanResults(...)}.
 */
@Implements(WifiManager.class)
public class WlanRadio extends ShadowWifiManager {

    /** The address a joined network gives the phone. */
    public static final String ADDRESS = "10.0.0.2";

    @Implementation
    protected boolean enableNetwork(int netId, boolean attemptConnect) {
        boolean ok = super.enableNetwork(netId, attemptConnect);
        if (ok && attemptConnect) {
            join(getWifiConfiguration(netId));
        }
        return ok;
    }

    @Implementation
    protected boolean reconnect() {
        Pair<Integer, Boolean> last = getLastEnabledNetwork();
        return last != null && join(getWifiConfiguration(last.first));
    }

    @Implementation
    protected boolean saveConfiguration() {
        boolean ok = super.saveConfiguration();
        if (getConnectionInfo().getNetworkId() == -1) {
            WifiConfiguration best = null;
            for (WifiConfiguration c : getConfiguredNetworks()) {
                if (isNetworkEnabled(c.networkId) || c.status == WifiConfiguration.Status.ENABLED) {
                    if (inRange(c) != null && (best == null || c.priority > best.priority)) {
                        best = c;
                    }
                }
            }
            join(best);
        }
        return ok;
    }

    @Implementation
    protected boolean disconnect() {
        setConnectionInfo(ShadowWifiInfo.newInstance());
        network(NetworkInfo.DetailedState.DISCONNECTED, NetworkInfo.State.DISCONNECTED);
        return true;
    }

    private ScanResult inRange(WifiConfiguration c) {
        List<ScanResult> results = getScanResults();
        if (c != null && c.SSID != null && results != null) {
            for (ScanResult r : results) {
                if (c.SSID.replace("\"", "").equals(r.SSID)) {
                    return r;
                }
            }
        }
        return null;
    }

    private boolean join(WifiConfiguration c) {
        ScanResult r = inRange(c);
        if (r == null) {
            return false;
        }
        WifiInfo info = ShadowWifiInfo.newInstance();
        Shadows.shadowOf(info).setSSID(r.SSID);
        Shadows.shadowOf(info).setBSSID(r.BSSID);
        Shadows.shadowOf(info).setRssi(r.level);
        Shadows.shadowOf(info).setNetworkId(c.networkId);
        try {
            Shadows.shadowOf(info).setInetAddress(InetAddress.getByName(ADDRESS));
        } catch (UnknownHostException e) {
            throw new IllegalStateException(e);
        }
        setConnectionInfo(info);
        network(NetworkInfo.DetailedState.CONNECTED, NetworkInfo.State.CONNECTED);
        return true;
    }

    private static void network(NetworkInfo.DetailedState detail, NetworkInfo.State state) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = ShadowNetworkInfo.newInstance(detail, ConnectivityManager.TYPE_WIFI, 0, true, state);
        Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ni);
        Shadows.shadowOf(cm).setActiveNetworkInfo(state == NetworkInfo.State.CONNECTED ? ni : null);
    }
}
