/*
 * Overrides only the load step of QianBaoActivity, so it keeps that screen's web view setup and
 * script bridge. The startB2CParams map becomes a form body through WebActivity and is POSTed as
 * UTF-8.
 */
package com.icbc.ndf.jft;

import com.icbc.ndf.jft.contants.Constants;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * 合作方钱包、云闪付网页、数字货币（渠道 13、17、18）：把 startB2CParams 提交到
 * Constants.Start_B2C_WALLET
 */
public class PayWallWebView extends QianBaoActivity {

    @Override
    protected void load() {
        @SuppressWarnings("unchecked")
        HashMap<String, String> params = (HashMap<String, String>) getIntent().getSerializableExtra("startB2CParams");
        String body = new WebActivity().makeParamsStringForPortal(params);
        wv.postUrl(Constants.Start_B2C_WALLET, body.getBytes(StandardCharsets.UTF_8));
    }
}
