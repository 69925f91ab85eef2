/*
 * Stand-in for the ICBC pay SDK (not served by any registry here): a request the pay app could not
 * take.
 */
package com.icbc.paysdk.model;

public class ReqErr {
    private final String errMsg;

    public ReqErr(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
