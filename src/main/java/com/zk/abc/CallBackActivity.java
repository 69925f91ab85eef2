package com.zk.abc;

import android.app.Activity;
import android.os.Bundle;

/**
 * The page the bank app returns to: its reply is posted to "bank_callback" and the page closes.
 */
public class CallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra sends null; the text is passed on unchanged.
        MessageCenter.sendMessage("bank_callback", getIntent().getStringExtra("from_bankabc_param"));
        finish();
    }
}
