/*
 * Implements the Certification contract for auto-connect mode by delegating to the MyWifiManager
 * singleton: login saves an EAP configuration for the SSID "CMCC-AUTO", and logout forwards the
 * header map.
 */
package com.evledex.certification;

import java.util.Map;

public class AutoManager implements Certification {

    @Override
    public void login(String acount, String password, LoadCallback lcb) {

        MyWifiManager.getInstance().saveEapConfig(acount, password, "CMCC-AUTO", lcb);
    }

    @Override
    public void logout(Map<String, String> headerMap, LoadCallback lcb) {
        MyWifiManager.getInstance().logoutAuto(headerMap, lcb);
    }

}
