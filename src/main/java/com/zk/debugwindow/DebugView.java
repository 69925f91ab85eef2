/*
 * Overlay with two children, the draggable FloatView bubble and the LogView panel, that shows
 * exactly one of them at a time. The showWindow flag picks which: false shows the bubble, true
 * shows the log panel. Tapping the bubble or the panel's close button flips the flag through
 * toggleState. Log entries pass straight through to the LogView.
 */
package com.zk.debugwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Map;

public class DebugView extends FrameLayout {

    private FloatView floatView;
    private LogView logView;

    private boolean showWindow = false; // 0展示浮窗 1展示信息窗

    public DebugView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 浮窗
        LayoutParams layoutParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        floatView = new FloatView(context);
        addView(floatView, layoutParams1);

        // 日志窗
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        logView = new LogView(context);
        addView(logView, layoutParams);

        logView.setCloseListener(new MyClickListener());
        floatView.setOnClickListener(new MyClickListener());

        // FloatView clamps these coordinates, so 2000 puts the bubble at the right edge. On a
        // 1080-pixel-wide screen with density 3 it lands at 1080 - 150 = 930.
        floatView.setX(2000f);
        floatView.setY(300f);
        
        // 显示浮窗
        updateState();
    }

    public DebugView(Context context) {
        this(context, null);
    }
    public DebugView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void addLog(Map<String, String> log) {
        logView.addLog(log);
    }

    private void updateState() {
        floatView.setVisibility(showWindow ? GONE : VISIBLE);
        logView.setVisibility(showWindow ? VISIBLE : GONE);
    }
    public void toggleState() {
        this.showWindow = !this.showWindow;
        updateState();
    }
    private class MyClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            toggleState();
        }
    }
}
