package com.icbc.ndf.jft.sanbox;

/**
 * 沙箱支付页（微信支付）
 */
public class PayWActivity extends PayEActivity {

    @Override
    protected String channelName() {
        // Only the title differs; everything else comes from PayEActivity.
        return "微信支付";
    }
}
