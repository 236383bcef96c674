/*
 * Receives progress text and a final Result from certification operations.
 */
package com.evledex.certification;

public interface LoadCallback {

    public void loadFinish(Result result);

    public void progressMsg(String msg);
}
