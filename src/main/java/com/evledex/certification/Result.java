package com.evledex.certification;

import java.util.Map;

/**
 * Outcome handed to LoadCallback.loadFinish: code 0 means success and 1 means failure, msg holds
 * the reason and formMap the parameters of a successful step (the portal form or the logout data).
 */
public class Result {

    private int resultCode;

    private String msg;

    private Map<String, String> formMap;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Map<String, String> getFormMap() {
        return formMap;
    }

    public void setFormMap(Map<String, String> formMap) {
        this.formMap = formMap;
    }
}
