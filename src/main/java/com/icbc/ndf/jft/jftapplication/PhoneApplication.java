/*
 * Keeps one process-wide holder for the current payment channel, which is read when results are
 * reported.
 */
package com.icbc.ndf.jft.jftapplication;

/**
 * 进程内共享的支付状态
 */
public class PhoneApplication {
    private static final PhoneApplication instance = new PhoneApplication();

    /**
     * 当前支付渠道
     */
    public String payMethod;

    public static PhoneApplication getInstance() {
        return instance;
    }
}
