/*
 * JavaScript-callable module that manages an on-screen debug overlay inside the calling activity.
 * show attaches one DebugView over the whole window by adding it to the decor view, and log
 * forwards an entry to that view. Both find the overlay by scanning the decor view's children. So
 * calling show twice adds only one overlay, and a log call made before show is dropped.
 */
package com.zk.debugwindow;

import android.app.Activity;
import android.view.ViewGroup;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.HashMap;
import java.util.Map;

public class APIModuleDemo extends UZModule {
    static final int ACTIVITY_REQUEST_CODE_A = 100;

    public APIModuleDemo(UZWebView webView) {
        super(webView);
    }

    /**
     * js调用模块方法
     */
    public void jsmethod_show(UZModuleContext moduleContext) {
        Activity activity = (Activity) moduleContext.getContext();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        DebugView floatView = findFloatView(decor);
        if (floatView == null) {
            DebugView debugView = new DebugView(activity);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.MATCH_PARENT);
            debugView.setLayoutParams(layoutParams);
            decor.addView(debugView);
        }
    }

    public void jsmethod_log(UZModuleContext moduleContext) {
        Activity activity = (Activity) moduleContext.getContext();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Each value is stored under the key that LogView's adapter and row coloring look up:
        // title, content and time are displayed, and level picks the row background.
        String title = moduleContext.optString("title");
        String content = moduleContext.optString("content");
        String level = moduleContext.optString("level");
        String time = moduleContext.optString("time");
        Map<String, String> log = new HashMap<>();
        log.put("title", title);
        log.put("content", content);
        log.put("level", level);
        log.put("time", time);
        DebugView floatView = findFloatView(decor);
        if (floatView != null) {
            floatView.addLog(log);
        }
    }

    /**
     * Looks only at direct children of the decor view and returns the first DebugView, or null
     * when there is none.
     */
    private DebugView findFloatView(ViewGroup decor) {
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof DebugView) {
                return (DebugView) decor.getChildAt(i);
            }
        }
        return null;
    }
}
