/*
 * Keeps one eagerly created singleton that hands out one of two Certification implementations by
 * integer flag. init must run first: it sets up the browser and Wi-Fi singletons and builds both
 * managers, which stay null until then.
 */
package com.evledex.certification;

import android.content.Context;

public class CertificationManager {

    private static CertificationManager manager = new CertificationManager();

    private CMCCManager cm;

    private AutoManager am;

    public static final int CMCC_SERVICE = 0;

    public static final int CMCCAUTO_SERVICE = 1;

    private CertificationManager() {

    }

    public static CertificationManager getInstance() {

        return manager;
    }

    public void init(final Context context) {
        RIInternetBrowser.init(context);
        MyWifiManager.init(context);
        cm = new CMCCManager(context);
        am = new AutoManager();

    }

    /**
     * A flag matching neither constant returns null.
     */
    public Certification getRichenInfoService(int flag) {
        if (flag == CMCC_SERVICE) {
            return cm;
        } else if (flag == CMCCAUTO_SERVICE) {
            return am;
        }
        return null;
    }

}
