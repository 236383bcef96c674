/*
 * Contract for logging in to and out of a network, with progress and the final Result reported
 * through a LoadCallback.
 */
package com.evledex.certification;

import java.util.Map;

public interface Certification {
    public void login(String account, String password, LoadCallback lcb);

    public void logout(Map<String, String> para, LoadCallback lcb);

}
