/*
 * Drives the debugWindow module through the launcher's web view and inspects the overlay it adds
 * to the decor view. The tests cover one overlay however often show is called, log rows tinted by
 * level and capped at 101, and the floating icon and log panel swapping visibility. They also
 * check that the icon follows a drag but stays on screen. Each test builds a fresh launcher, so no
 * overlay or log carries over.
 */
package com.zk.debugwindow;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.uzmap.pkg.LauncherUI;
import com.uzmap.pkg.uzcore.UZWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DebugWindowTest {
    private LauncherUI launcher;
    private UZWebView web;

    @Before
    public void setUp() {
        launcher = Robolectric.buildActivity(LauncherUI.class).setup().get();
        web = launcher.getWebView();
    }

    /**
     * The callback is ignored; every effect is checked through the views.
     */
    private void call(String method, String params) {
        web.call("debugWindow", method, params, (ret, err) -> { });
    }

    /**
     * Only direct children of the decor view are searched.
     */
    private List<DebugView> overlays() {
        ViewGroup decor = (ViewGroup) launcher.getWindow().getDecorView();
        List<DebugView> found = new ArrayList<>();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof DebugView) found.add((DebugView) decor.getChildAt(i));
        }
        return found;
    }

    /**
     * Depth-first, first match in child order, or null. A non-null text casts the candidate to
     * TextView, so text may only be passed with a TextView type such as Button.
     */
    private static <T extends View> T child(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || text.contentEquals(((TextView) root).getText()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = child(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Builds a fresh row with nothing to recycle and expects its background to be a ColorDrawable;
     * a row with no background throws here.
     */
    private int tint(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((ColorDrawable) row.getBackground()).getColor();
    }

    @Test
    public void showTwiceGivesOneOverlayAndLogsBeforeShowAreDropped() {
        // Logged before any overlay exists, so the list checked below must stay empty.
        call("log", "{\"title\":\"early\"}");
        call("show", "{}");
        call("show", "{}");
        assertEquals(1, overlays().size());
        assertEquals(0, child(overlays().get(0), ListView.class, null).getCount());
    }

    @Test
    public void logRowsAreTintedByLevelAndTrimmed() {
        call("show", "{}");
        call("log", "{\"title\":\"t\",\"content\":\"bad\",\"level\":\"error\",\"time\":\"12:00\"}");
        call("log", "{\"title\":\"t\",\"content\":\"careful\",\"level\":\"warn\"}");
        call("log", "{\"title\":\"t\",\"content\":\"fine\",\"level\":\"info\"}");
        ListView list = child(overlays().get(0), ListView.class, null);
        assertEquals(3, list.getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("bad", ((TextView) first.findViewById(R.id.content)).getText().toString());
        assertEquals("12:00", ((TextView) first.findViewById(R.id.time)).getText().toString());
        // Rows keep logging order: error, then warn, then info with colour 0, fully transparent.
        assertEquals(0x55DCACAC, tint(list, 0));
        assertEquals(0x55F4E7B5, tint(list, 1));
        assertEquals(0, tint(list, 2));
        // 123 entries are logged in all. Keeping the newest 101 drops the first three and contents
        // 0 to 18, so position 0 holds "19" and position 100 holds "119".
        for (int i = 0; i < 120; i++) call("log", "{\"content\":\"" + i + "\"}");
        assertEquals(101, list.getCount());
        View last = list.getAdapter().getView(100, null, list);
        assertEquals("119", ((TextView) last.findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void iconAndCloseToggleTheLogPanelAndClearEmptiesIt() {
        call("show", "{}");
        DebugView overlay = overlays().get(0);
        FloatView icon = child(overlay, FloatView.class, null);
        LogView panel = child(overlay, LogView.class, null);
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals(View.GONE, panel.getVisibility());
        icon.performClick();
        assertEquals(View.GONE, icon.getVisibility());
        assertEquals(View.VISIBLE, panel.getVisibility());
        call("log", "{\"content\":\"x\"}");
        child(panel, Button.class, "清空").performClick();
        assertEquals(0, child(panel, ListView.class, null).getCount());
        child(panel, Button.class, "关闭").performClick();
        assertEquals(View.VISIBLE, icon.getVisibility());
    }

    @Test
    public void dragMovesTheIconAndKeepsItOnScreen() {
        call("show", "{}");
        FloatView icon = child(overlays().get(0), FloatView.class, null);
        float density = launcher.getResources().getDisplayMetrics().density;
        int width = launcher.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width - 50 * density, icon.getX(), 0.01);
        icon.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 100, 100, 0));
        // The finger moves by (-40, +50) from the down point and the icon moves by the same; a y
        // of 350 means it started at 300.
        icon.onTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, 60, 150, 0));
        assertEquals(width - 50 * density - 40, icon.getX(), 0.01);
        assertEquals(350, icon.getY(), 0.01);
        // A move far past the top-left corner is clamped to 0, 0.
        icon.onTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_MOVE, -5000, -5000, 0));
        assertEquals(0, icon.getX(), 0.01);
        assertEquals(0, icon.getY(), 0.01);
    }
}
