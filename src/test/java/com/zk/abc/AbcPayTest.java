/*
 * Tests the abcPay script module: it calls the bank app and passes the bank's reply back to the
 * script. startPay sends a tokenId through the launcher's web view. The test then either checks
 * the error answer when no bank app is present, or installs one and plays the bank's reply through
 * CallBackActivity. The answer array is filled by the script callback and read after each step.
 */
package com.zk.abc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.example.caller.BankABCCaller;
import com.uzmap.pkg.LauncherUI;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AbcPayTest {
    /**
     * Slot 0 holds the callback's ret and slot 1 its err; both stay null until the module answers.
     */
    private final JSONObject[] answer = new JSONObject[2];

    private LauncherUI startPay() {
        LauncherUI launcher = Robolectric.buildActivity(LauncherUI.class).setup().get();
        // The callback runs at once when the bank app is missing, and only later, from
        // CallBackActivity, when the bank is started.
        launcher.getWebView().call("abcPay", "startPay", "{\"tokenId\":\"T42\"}", (ret, err) -> {
            answer[0] = ret;
            answer[1] = err;
        });
        return launcher;
    }

    @Test
    public void withoutTheBankAppPayFails() throws Exception {
        LauncherUI launcher = startPay();
        assertFalse(answer[1].getBoolean("r"));
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void theBankAppIsStartedAndItsReplyReachesTheScript() throws Exception {
        PackageInfo bank = new PackageInfo();
        bank.packageName = BankABCCaller.BANK_PACKAGE;
        // Installing through any activity's package manager affects the shared application, so the
        // launcher built next sees the bank app.
        shadowOf(Robolectric.setupActivity(LauncherUI.class).getPackageManager()).installPackage(bank);
        LauncherUI launcher = startPay();
        Intent toBank = shadowOf(launcher).getNextStartedActivity();
        assertEquals(BankABCCaller.BANK_PACKAGE, toBank.getPackage());
        Uri request = toBank.getData();
        // The request URI passes the token as tokenID and names CallBackActivity as callbackID, so
        // the bank knows where to send its reply.
        assertEquals("T42", request.getQueryParameter("tokenID"));
        assertEquals(CallBackActivity.class.getName(), request.getQueryParameter("callbackID"));
        assertNull(answer[0]);

        // The bank's reply arrives as the from_bankabc_param extra. CallBackActivity hands it to
        // the waiting callback unchanged as "mess", with r true, and finishes.
        Intent reply = new Intent(launcher, CallBackActivity.class).putExtra("from_bankabc_param", "STT=0000");
        CallBackActivity back = Robolectric.buildActivity(CallBackActivity.class, reply).setup().get();
        assertTrue(back.isFinishing());
        assertTrue(answer[0].getBoolean("r"));
        assertEquals("STT=0000", answer[0].getString("mess"));
    }
}
