/*
 * Stand-in for the ICBC pay SDK (not served by any registry here): a pay request.
 */
package com.icbc.paysdk.model;

public class UnionPayReq {
    public String appId;
    public String msgId;
    public String format;
    public String charset;
    public String signType;
    public String sign;
    public String timestamp;
    public String bizContent;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setBizContent(String bizContent) {
        this.bizContent = bizContent;
    }
}
