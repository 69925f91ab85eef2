/*
 * Tests the web pages and the JavaScript bridge they register: WebActivity, the wallet pages, and
 * the static entry points on PayActivity. Pages are built with Robolectric from a "params" extra.
 * The tests then read the last loaded URL from the ShadowWebView, or call the bridge object under
 * "androidjftinterface" directly, as page script would. Bridge results are checked through the
 * per-test calls list, the inherited results list, toasts and started intents.
 */
package com.icbc.ndf.jft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.icbc.ndf.jft.sanbox.NativeWebViewCommonProxy;
import com.icbc.ndf.jft.utils.AbmResultCallBack;
import com.icbc.ndf.jft.utils.EChargeResultCallBack;
import com.icbc.ndf.jft.utils.PayUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest extends CashierTestBase {
    /**
     * Collects strings from callbacks set up inside a test; JUnit makes a new instance per test,
     * so it starts empty each time.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * The "params" extra may be a bare URL or a JSON object whose "url" and other fields drive the
     * page, as the first test shows.
     */
    private WebActivity page(String params) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("params", params);
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    /**
     * Every page under test keeps its WebView under the id wv; the shadow exposes the loaded URL,
     * the client and the bridges.
     */
    private static ShadowWebView web(Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.wv));
    }

    /**
     * Returns the object registered under "androidjftinterface". A page without that bridge yields
     * null, which the assertNotNull checks rely on.
     */
    private static NativeWebViewCommonProxy bridge(Activity page) {
        return (NativeWebViewCommonProxy) web(page).getJavascriptInterface("androidjftinterface");
    }

    @Test
    public void pagesLoadTheirUrlAndTheButtonRegistersOrModifies() {
        // A non-JSON params value is loaded as the URL itself.
        WebActivity bare = page("http://127.0.0.1/page");
        assertEquals("http://127.0.0.1/page", web(bare).getLastLoadedUrl());
        assertNotNull(bridge(bare));

        // With the full set of account fields, the tv button loads the regist servlet under the
        // given url, with the fields as query parameters in this order.
        WebActivity page = page("{\"url\":\"http://127.0.0.1\",\"appId\":\"A\",\"outVendorId\":\"V\",\"outUserId\":\"U\",\"outUpperVendorId\":\"P\",\"signType\":\"RSA\"}");
        page.findViewById(R.id.tv).performClick();
        assertEquals("http://127.0.0.1/cloud/m4_cloud_regist_Servlet?appId=A&outVendorId=V&outUserId=U&outUpperVendorId=P&signType=RSA",
                web(page).getLastLoadedUrl());
        // With only appId given, the same button loads the modify servlet instead.
        WebActivity modify = page("{\"url\":\"http://127.0.0.1\",\"appId\":\"A\"}");
        modify.findViewById(R.id.tv).performClick();
        assertTrue(web(modify).getLastLoadedUrl().startsWith("http://127.0.0.1/cloud/m4_cloud_modify_Servlet?appId=A"));

        // A LinkedHashMap keeps insertion order, so the expected string is fixed. Form encoding
        // turns the space into + and the & into %26, giving "a+b%26c".
        LinkedHashMap<String, String> body = new LinkedHashMap<>();
        body.put("biz_content", "a b&c");
        body.put("ca", "x");
        assertEquals("biz_content=a+b%26c&ca=x", page.makeParamsStringForPortal(body));
    }

    @Test
    public void sslErrorsStopTheLoad() {
        WebActivity page = page("http://127.0.0.1");
        // SslErrorHandler has no public constructor, so the test builds one by reflection and
        // passes a null SslError.
        SslErrorHandler handler = ReflectionHelpers.callConstructor(SslErrorHandler.class);
        web(page).getWebViewClient().onReceivedSslError(page.findViewById(R.id.wv), handler, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("SSL认证失败，已停止访问", shadowOf(dialog).getMessage().toString());
        // The positive button must cancel the load and never proceed. Idling the main looper runs
        // the click's posted work before the handler is checked.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(handler).wasCancelCalled());
        assertFalse(shadowOf(handler).wasProceedCalled());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void albumPicksAreHandedToThePageScript() throws Exception {
        WebActivity page = page("http://127.0.0.1");
        // Without the storage permission, openAlbum starts an activity for result with request
        // code 1; the manifest must still request the permission.
        bridge(page).openAlbum();
        assertEquals(1, shadowOf(page).getNextStartedActivityForResult().requestCode);
        assertTrue(Arrays.asList(page.getPackageManager().getPackageInfo(page.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once the permission is granted, the album picker uses request code 0x79, which is 121,
        // the code fed back below.
        bridge(page).openAlbum();
        assertEquals(0x79, shadowOf(page).getNextStartedActivityForResult().requestCode);

        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A decodable image comes back as a javascript: URL calling setImageBase4Str with Base64
        // text, matched by the pattern rather than exact bytes.
        page.onActivityResult(121, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertTrue(web(page).getLastLoadedUrl().matches("javascript:setImageBase4Str\\('[A-Za-z0-9+/]+=*'\\)"));

        // Overwriting the same file with text makes decoding fail, which yields the toast below.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write("not an image".getBytes());
        }
        page.onActivityResult(121, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals("没有找到图片", ShadowToast.getTextOfLatestToast());

        // A provider with the downloads documents authority and the documents provider intent
        // filter lets DocumentsContract treat the built Uri as a document Uri. A "raw:" document
        // id then points straight at the file path.
        String downloads = "com.android.providers.downloads.documents";
        ComponentName provider = new ComponentName("com.android.providers.downloads", "DownloadProvider");
        ProviderInfo info = shadowOf(page.getPackageManager()).addProviderIfNotPresent(provider);
        info.authority = downloads;
        shadowOf(page.getPackageManager()).addOrUpdateProvider(info);
        shadowOf(page.getPackageManager()).addIntentFilterForProvider(provider, new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        // Resetting toasts makes sure the assertion below sees a toast from this call, not the
        // identical one shown above.
        ShadowToast.reset();
        page.onActivityResult(121, Activity.RESULT_OK, new Intent().setData(DocumentsContract.buildDocumentUri(downloads, "raw:" + photo)));
        assertEquals("没有找到图片", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void indicatorCallsFromTheBridgeThreadReachTheScreen() throws Exception {
        WebActivity page = page("http://127.0.0.1");
        // The indicator view is added to the page, and the looper is idled, before a second proxy
        // is built that owns it.
        LinearLayout indicator = new LinearLayout(page);
        page.addContentView(indicator, new ViewGroup.LayoutParams(10, 10));
        shadowOf(Looper.getMainLooper()).idle();
        NativeWebViewCommonProxy proxy = new NativeWebViewCommonProxy(page, page.findViewById(R.id.wv), indicator);
        Throwable[] thrown = new Throwable[1];
        // Bridge methods are called off the main thread, as script would call them. Any throwable
        // is kept in an array and asserted on the test thread, because a failure on this thread
        // would not fail the test.
        Thread bridgeThread = new Thread(() -> {
            try {
                proxy.hideIndicator();
                bridge(page).showIndicator();
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        bridgeThread.start();
        bridgeThread.join();
        assertNull(thrown[0]);
        // The hide call must be posted to the main looper, so the view is GONE only after idling.
        // The page's own showIndicator does not touch this separate indicator.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, indicator.getVisibility());
    }

    @Test
    public void bridgeMethodsReportToTheirCallbacks() {
        // These static callbacks in PayUtils receive the bridge results, one per bridge method.
        PayUtils.eChargeResultCallBack = new EChargeResultCallBack() {
            @Override
            public void onCallBack(String result) {
                calls.add("echarge:" + result);
            }
        };
        PayUtils.abmResultCallBack = new AbmResultCallBack() {
            @Override
            public void onSuccess(String requestid) {
                calls.add("album:" + requestid);
            }
        };
        WebActivity page = page("http://127.0.0.1");
        bridge(page).sendEchargeMsg("0000");
        // closeJFTWebView passes its argument to the album callback and finishes the page.
        bridge(page).closeJFTWebView("2");
        assertEquals("[echarge:0000, album:2]", calls.toString());
        assertTrue(page.isFinishing());

        // Each closeLoanPage call gets a new page. Codes 1 to 4 map to success:0015, error:0014,
        // error:0016 and error:0013; an unknown code gives 0014, and the no-argument form gives
        // success:0013.
        for (String s : new String[]{"1", "2", "3", "4", "9"}) {
            bridge(page("http://127.0.0.1")).closeLoanPage(s);
        }
        bridge(page("http://127.0.0.1")).closeLoanPage();
        assertEquals("[success:0015:null, error:0014, error:0016, error:0013, error:0014, success:0013:null]", results.toString());

        WebActivity back = page("http://127.0.0.1");
        // returnBack sets RESULT_OK on the page before closing.
        bridge(back).returnBack();
        assertEquals(Activity.RESULT_OK, shadowOf(back).getResultCode());

        WebActivity merchant = page("http://127.0.0.1");
        // The merchant answer arrives as a quoted JSON string holding JSON. Its tranCode and
        // orderNo are copied onto the intent to the result handler.
        bridge(merchant).returnToMerchant("\"{\\\"tranCode\\\":\\\"1\\\",\\\"tranMsg\\\":\\\"ok\\\",\\\"orderNo\\\":\\\"OID42\\\"}\"");
        Intent toResult = shadowOf(merchant).getNextStartedActivity();
        assertEquals("com.zk.base.icbcPay.PayResultHandler", toResult.getComponent().getClassName());
        assertEquals("1", toResult.getStringExtra("tranCode"));
        assertEquals("OID42", toResult.getStringExtra("orderNo"));

        WebActivity face = page("http://127.0.0.1");
        // An empty face recognition request starts an activity with tranCode "7"; personSign only
        // shows the unsupported toast.
        bridge(face).faceRecognition("");
        assertEquals("7", shadowOf(face).getNextStartedActivity().getStringExtra("tranCode"));
        bridge(face).personSign("");
        assertEquals("该版本暂不支持实名签", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendMsgOpensTheCashierWhoseResultReachesThePage() throws Exception {
        WebActivity page = page("http://127.0.0.1");
        // An empty message only shows a toast. An order JSON opens the cashier.
        bridge(page).sendMsg("");
        assertEquals("空字符串", ShadowToast.getTextOfLatestToast());
        bridge(page).sendMsg(order("01").toJSONString());
        PayActivity cashier = launch(shadowOf(page).getNextStartedActivity());
        // Leaving the cashier by its back button sends the 9999 code back into the page through
        // queryResult.
        cashier.findViewById(R.id.img_titleback).performClick();
        assertEquals("javascript:queryResult('9999')", web(page).getLastLoadedUrl());
    }

    @Test
    public void walletPagesCarryTheBridge() throws Exception {
        // The wallet page reads payJson and payUrl, and the pay wall reads startB2CParams; both
        // must register the same bridge.
        Intent wallet = new Intent(RuntimeEnvironment.getApplication(), QianBaoActivity.class)
                .putExtra("payJson", "{}").putExtra("payUrl", "http://127.0.0.1/w");
        assertNotNull(bridge(Robolectric.buildActivity(QianBaoActivity.class, wallet).setup().get()));
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("biz_content", "B");
        Intent wall = new Intent(RuntimeEnvironment.getApplication(), PayWallWebView.class).putExtra("startB2CParams", params);
        assertNotNull(bridge(Robolectric.buildActivity(PayWallWebView.class, wall).setup().get()));
    }

    @Test
    public void otherEntriesOpenTheirPages() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A URL opens a WebActivity that loads it; a null URL only shows a toast and starts
        // nothing.
        PayActivity.openAlbumWebActivity(host, "http://127.0.0.1/album", null);
        WebActivity album = launch(shadowOf(host).getNextStartedActivity());
        assertEquals("http://127.0.0.1/album", web(album).getLastLoadedUrl());
        PayActivity.openAlbumWebActivity(host, null, null);
        assertEquals("ur不得为空", ShadowToast.getTextOfLatestToast());

        PayActivity.openEcharPayActivity(host, "http://127.0.0.1/echarge", null);
        assertEquals("http://127.0.0.1/echarge", web(launch(shadowOf(host).getNextStartedActivity())).getLastLoadedUrl());
        // With a null URL, the callback gets "0001" straight away and the results list stays
        // empty.
        PayActivity.openEcharPayActivity(host, null, new EChargeResultCallBack() {
            @Override
            public void onCallBack(String result) {
                calls.add(result);
            }
        });
        assertEquals("[0001]", calls.toString());
        assertEquals("[]", results.toString());

        // A null user name is refused with error:0010, and no activity is started.
        PayActivity.openPayActivityMini(host, order("09").toJSONString(), "pages/pay", 0, null, "wx1", recorder);
        assertEquals("[error:0010]", results.toString());
        // With a user name, a cashier opens carrying it as "userName". Pressing pay adds exactly
        // one result, and the static finishPayActivity closes the open cashier.
        PayActivity.openPayActivityMini(host, order("09").toJSONString(), "pages/pay", 0, "gh_1", "wx1", recorder);
        PayActivity mini = launch(shadowOf(host).getNextStartedActivity());
        assertEquals("gh_1", mini.getIntent().getStringExtra("userName"));
        mini.findViewById(R.id.bt_gopay).performClick();
        assertEquals(1, results.size());
        PayActivity.finishPayActivity();
        assertTrue(mini.isFinishing());
    }
}
