/* Stand-in for the phone's Wi-Fi radio, which a Robolectric device lacks: it joins, hands out an address and leaves as the radio would. */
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
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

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
 * disconnect, or disabling the joined network, leaves it. A network given a key (WPA or WEP) or an
 * EAP account here is joined only with that key or that identity and password; with a wrong one
 * the phone leaves the network it was on and joins none. Adding a network saved with the same
 * SSID and security updates it, and leaving Wi-Fi keeps the Wi-Fi and mobile entries. Use with
 * {@code @Config(shadows = WlanRadio.class)} and set the scan results with
 * {@code shadowOf(wifiManager).setScanResults(...)}.
 */
@Implements(WifiManager.class)
public class WlanRadio extends ShadowWifiManager {

    /** The address a joined network gives the phone. */
    public static final String ADDRESS = "10.0.0.2";

    /** SSID -> {key} or {identity, password} that the network asks for. */
    private static final Map<String, Supplier<String[]>> CREDENTIALS = new ConcurrentHashMap<String, Supplier<String[]>>();

    /** The network ssid takes only this WPA or WEP key. */
    public static void key(String ssid, String key) {
        CREDENTIALS.put(ssid, () -> new String[] { key });
    }

    /** The EAP network ssid (CMCC-AUTO) takes only this identity and the password kept elsewhere (the SMS service's). */
    public static void account(String ssid, String identity, Supplier<String> password) {
        CREDENTIALS.put(ssid, () -> new String[] { identity, password.get() });
    }

    static void forget(String ssid) {
        CREDENTIALS.remove(ssid);
    }

    /** As a phone: a network saved with the same SSID and security is updated and keeps its id. */
    @Implementation
    protected int addNetwork(WifiConfiguration config) {
        if (config != null) {
            for (WifiConfiguration c : getConfiguredNetworks()) {
                if (c.SSID != null && c.SSID.equals(config.SSID) && c.allowedKeyManagement.equals(config.allowedKeyManagement)) {
                    config.networkId = c.networkId;
                    return updateNetwork(config);
                }
            }
        }
        return super.addNetwork(config);
    }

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
    protected boolean disableNetwork(int netId) {
        boolean ok = super.disableNetwork(netId);
        if (ok && getConnectionInfo().getNetworkId() == netId) {
            disconnect();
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

    /** Whether c lacks the key or the account that its network asks for. */
    private static boolean refuses(WifiConfiguration c) {
        Supplier<String[]> known = CREDENTIALS.get(c.SSID.replace("\"", ""));
        if (known == null) {
            return false;
        }
        String[] need = known.get();
        if (need.length == 2) {
            return c.enterpriseConfig == null || !need[0].equals(c.enterpriseConfig.getIdentity())
                    || !need[1].equals(c.enterpriseConfig.getPassword());
        }
        String key = c.preSharedKey != null ? c.preSharedKey : c.wepKeys[c.wepTxKeyIndex];
        return key == null || !need[0].equals(key.replace("\"", ""));
    }

    private boolean join(WifiConfiguration c) {
        ScanResult r = inRange(c);
        if (r == null) {
            return false;
        }
        if (refuses(c)) {
            disconnect();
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

    /** As a phone: the Wi-Fi entry stays, DISCONNECTED after leaving, beside the mobile one, which is then active if connected. */
    private static void network(NetworkInfo.DetailedState detail, NetworkInfo.State state) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = ShadowNetworkInfo.newInstance(detail, ConnectivityManager.TYPE_WIFI, 0, true, state);
        if (state == NetworkInfo.State.CONNECTED) {
            Shadows.shadowOf(cm).setActiveNetworkInfo(ni);
            return;
        }
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // no active network clears Robolectric's whole table, so both entries are put back
        Shadows.shadowOf(cm).setActiveNetworkInfo(mobile != null && mobile.isConnected() ? mobile : null);
        Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ni);
        if (mobile != null) {
            Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        }
    }
}
