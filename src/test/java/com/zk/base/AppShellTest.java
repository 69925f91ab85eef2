/*
 * Tests the app shell: module registration at start, the first-run consent screen, the agreement
 * and policy pages, and calls from the launcher's web view into modules. Consent is kept in the
 * user_prefs preferences under isFirst. Within one test, a later SplashActivity sees what an
 * earlier one saved, so the launch order matters.
 */
package com.zk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.uzmap.pkg.LauncherUI;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.e;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppShellTest {

    private SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private Intent nextStarted(SplashActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startRegistersTheModulesOfModuleJson() {
        // Only application startup has run before these lookups, so the module names must already
        // resolve to these class names.
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertEquals("com.zk.debugwindow.APIModuleDemo", e.a().classOf("debugWindow"));
        assertEquals("com.zk.jpush.JPushModule", e.a().classOf("jpush"));
        assertTrue(app.readModuleJsonAsString(app).startsWith("["));
    }

    @Test
    public void consentIsAskedUntilAgreedThenSkipped() {
        // Before consent, the splash starts nothing and waits for a button.
        SplashActivity first = launch();
        assertNull(nextStarted(first));
        // Declining just finishes and saves nothing, so the next launch asks again.
        first.findViewById(R.id.bn_false).performClick();
        assertTrue(first.isFinishing());

        SplashActivity second = launch();
        assertNull(nextStarted(second));
        // Agreeing opens the launcher, finishes the splash and stores isFirst as true.
        second.findViewById(R.id.bn_true).performClick();
        assertEquals(LauncherUI.class.getName(), nextStarted(second).getComponent().getClassName());
        assertTrue(second.isFinishing());
        assertTrue(second.getSharedPreferences("user_prefs", Context.MODE_PRIVATE).getBoolean("isFirst", false));

        // With isFirst stored, the splash goes straight to the launcher without waiting for a
        // button.
        SplashActivity third = launch();
        assertEquals(LauncherUI.class.getName(), nextStarted(third).getComponent().getClassName());
        assertTrue(third.isFinishing());
    }

    @Test
    public void agreementLinksOpenTheirPages() {
        SplashActivity activity = launch();
        TextView info = activity.findViewById(R.id.tv_info);
        // The info text must hold exactly two clickable spans: the first opens page type "0" and
        // the second type "1".
        ClickableSpan[] links = ((Spanned) info.getText()).getSpans(0, info.getText().length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(info);
        assertEquals("0", nextStarted(activity).getStringExtra("type"));
        links[1].onClick(info);
        assertEquals("1", nextStarted(activity).getStringExtra("type"));
    }

    /**
     * The "type" extra picks the page: "0" shows the user agreement and "1" shows the privacy
     * policy.
     */
    private WebActivity page(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    @Test
    public void agreementAndPolicyPagesShowTheAppName() throws Exception {
        String appName = RuntimeEnvironment.getApplication().getString(R.string.app_name);
        WebActivity agreement = page("0");
        ShadowWebView web = shadowOf((android.webkit.WebView) agreement.findViewById(R.id.wb_view));
        // The HTML is loaded with loadDataWithBaseURL, and the ${appName} placeholder must be
        // replaced by the app's name everywhere.
        String html = web.getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("用户协议") && html.contains(appName) && !html.contains("${appName}"));
        // The bridge class isn't visible here, so its getAppName method is called by reflection.
        Object bridge = web.getJavascriptInterface("AndroidWebView");
        assertEquals(appName, bridge.getClass().getMethod("getAppName").invoke(bridge));
        agreement.findViewById(R.id.iv_back).performClick();
        assertTrue(agreement.isFinishing());

        WebActivity policy = page("1");
        html = shadowOf((android.webkit.WebView) policy.findViewById(R.id.wb_view)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("隐私政策") && html.contains(appName));
    }

    @Test
    public void launcherCallsReachModulesAndAnswerErrors() {
        LauncherUI launcher = Robolectric.buildActivity(LauncherUI.class).setup().get();
        UZWebView web = launcher.getWebView();
        JSONObject[] answer = new JSONObject[2];
        // A known module and method answer with no err.
        web.call("debugWindow", "show", "{}", (ret, err) -> { answer[0] = ret; answer[1] = err; });
        assertNull(answer[1]);
        // An unknown method answers with err and no ret.
        web.call("debugWindow", "nothing", "{}", (ret, err) -> { answer[0] = ret; answer[1] = err; });
        assertNotNull(answer[1]);
        assertNull(answer[0]);
        // err is reset so the last check sees an error from the unknown module, not one left from
        // before.
        answer[1] = null;
        web.call("noSuchModule", "show", "{}", (ret, err) -> { answer[0] = ret; answer[1] = err; });
        assertNotNull(answer[1]);
    }
}
