/*
 * Reuses the sandbox pay page and changes only the title's channel name.
 */
package com.icbc.ndf.jft.sanbox;

/**
 * 沙箱支付页（支付宝支付）
 */
public class PayAliActivity extends PayEActivity {

    @Override
    protected String channelName() {
        return "支付宝支付";
    }
}
