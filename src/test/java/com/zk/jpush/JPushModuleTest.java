/*
 * Drives the jpush module through the launcher's web view. One test checks that init hands out a
 * registration id later inits keep, and that a Huawei config sets up AGConnectInstance. It also
 * checks that stop and resume switch push. The other opens the scanner and feeds the camera view
 * painted frames. It then checks the answers, the light switch, and that closeScan removes the
 * scanner so it can open again.
 */
package com.zk.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.huawei.agconnect.AGConnectInstance;
import com.huawei.hms.hmsscankit.RemoteView;
import com.uzmap.pkg.LauncherUI;
import com.uzmap.pkg.uzcore.UZWebView;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JPushModuleTest {
    private LauncherUI launcher;
    private UZWebView web;
    /**
     * Each callback value in arrival order: the result when present, otherwise the error.
     */
    private final List<JSONObject> answers = new ArrayList<>();

    @Before
    public void setUp() {
        launcher = Robolectric.buildActivity(LauncherUI.class).setup().get();
        web = launcher.getWebView();
    }

    /**
     * Clears earlier answers and returns the first only if the callback ran during the call; null
     * means no answer came yet.
     */
    private JSONObject call(String method, String params) {
        answers.clear();
        web.call("jpush", method, params, (ret, err) -> answers.add(ret != null ? ret : err));
        return answers.isEmpty() ? null : answers.get(0);
    }

    /**
     * A scanner is a container beside the web view whose first child is the camera view.
     */
    private List<RemoteView> scanners() {
        List<RemoteView> found = new ArrayList<>();
        ViewGroup window = (ViewGroup) web.getParent();
        for (int i = 0; i < window.getChildCount(); i++) {
            View child = window.getChildAt(i);
            if (child instanceof ViewGroup && ((ViewGroup) child).getChildAt(0) instanceof RemoteView) {
                found.add((RemoteView) ((ViewGroup) child).getChildAt(0));
            }
        }
        return found;
    }

    private static View button(ViewGroup scanner, String title) {
        // The buttons row is the scanner's last child and each button's label is its second child;
        // null when no label matches.
        LinearLayout buttons = (LinearLayout) scanner.getChildAt(scanner.getChildCount() - 1);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            ViewGroup button = (ViewGroup) buttons.getChildAt(i);
            if (title.contentEquals(((TextView) button.getChildAt(1)).getText())) return button;
        }
        return null;
    }

    @Test
    public void initGivesALastingRegistrationIdAndStopResumeSwitchPush() throws Exception {
        assertEquals("", call("getRegistrationID", "{}").getString("id"));
        assertTrue(call("init", "{}").getBoolean("status"));
        // init without HwConfig leaves AGConnect uninitialized.
        assertNull(AGConnectInstance.getInstance());
        String id = call("getRegistrationID", "{}").getString("id");
        assertFalse(id.isEmpty());
        // HwConfig is itself JSON carried as a string, hence the double escaping; the second init
        // must keep the first id.
        call("init", "{\"HwConfig\":\"{\\\"client\\\":{\\\"app_id\\\":\\\"1001\\\"}}\"}");
        assertEquals(id, call("getRegistrationID", "{}").getString("id"));
        assertEquals("1001", AGConnectInstance.getInstance().getConfig().getJSONObject("client").getString("app_id"));

        call("stopPush", "{}");
        assertTrue(JPushInterface.isPushStopped(launcher));
        call("resumePush", "{}");
        assertFalse(JPushInterface.isPushStopped(launcher));
    }

    /** A camera frame of the screen's size with the code at the middle of the scan box. */
    private Bitmap qrFrame(String text) throws Exception {
        android.util.DisplayMetrics dm = launcher.getResources().getDisplayMetrics();
        // The box side is 80% of the shorter screen side and the code fills three quarters of it,
        // centred. On a 320 by 480 screen at density 1: box 256, size 192, left 64, top 100 + 32 =
        // 132. That puts the code inside a box starting 100 dp down.
        int box = (int) (Math.min(dm.widthPixels, dm.heightPixels) * 0.8);
        int size = box * 3 / 4;
        int left = (dm.widthPixels - size) / 2;
        int top = (int) (100 * dm.density) + (box - size) / 2;
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        Bitmap frame = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.WHITE);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) if (matrix.get(x, y)) frame.setPixel(left + x, top + y, Color.BLACK);
        }
        return frame;
    }

    @Test
    public void showScanOnceReadsACodeAndCloseScanTearsDown() throws Exception {
        // showScan gives no answer during the call; the second call must not add a second scanner.
        assertNull(call("showScan", "{}"));
        call("showScan", "{}");
        assertEquals(1, scanners().size());
        RemoteView camera = scanners().get(0);
        ViewGroup scanner = (ViewGroup) camera.getParent();
        assertTrue(scanner.getChildAt(1) instanceof ScanCodeView);
        assertEquals("将二维码放入框内，即可自动扫描", ((TextView) scanner.getChildAt(2)).getText().toString());

        // No code in this frame, so the reader finds nothing and no answer is given.
        Bitmap blank = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        camera.onPreviewFrame(blank);
        assertTrue(answers.isEmpty());
        camera.onPreviewFrame(qrFrame("pay:42"));
        assertEquals(1, answers.size());
        assertTrue(answers.get(0).getBoolean("state"));
        assertEquals("pay:42", answers.get(0).getString("result"));

        // The scan result is still listed because call() was not used since.
        answers.clear();
        button(scanner, "关闭").performClick();
        // Closing answers state false but leaves the scanner in place.
        assertFalse(answers.get(0).getBoolean("state"));
        assertEquals(1, scanners().size());

        View light = button(scanner, "闪光灯");
        light.performClick();
        assertTrue(camera.getLightStatus());
        assertNotNull(((ImageView) ((ViewGroup) light).getChildAt(0)).getColorFilter());
        light.performClick();
        assertNull(((ImageView) ((ViewGroup) light).getChildAt(0)).getColorFilter());
        // The third press leaves the light on, so closeScan can be seen switching it off.
        light.performClick();

        call("closeScan", "{}");
        // A second closeScan with nothing open must do no harm.
        call("closeScan", "{}");
        assertFalse(camera.getLightStatus());
        // The scanner is gone only after the main looper runs queued work, so it is idled before
        // counting.
        ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(0, scanners().size());
        call("showScan", "{}");
        assertEquals(1, scanners().size());
    }
}
