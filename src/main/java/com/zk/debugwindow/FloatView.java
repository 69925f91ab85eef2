/*
 * Draggable debug bubble: an icon centered inside 15dp of padding that follows the finger and
 * stays on screen. onTouchEvent moves it by the distance dragged since the finger went down. It
 * treats a short, almost motionless touch as a click through performClick. The setX and setY
 * overrides clamp every position, including ones set by other classes, against the screen size
 * read once in the constructor.
 */
package com.zk.debugwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class FloatView extends FrameLayout {

    private long startTime = 0L;

    float dp;
    int windowWidth;
    int windowHeight;

    public FloatView(Context context) {
        this(context, null);
    }

    public FloatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Density converts dp to pixels. The screen width and height are not read again, so the
        // clamping bounds stay those measured at construction.
        dp = context.getResources().getDisplayMetrics().density;
        windowWidth = context.getResources().getDisplayMetrics().widthPixels;
        windowHeight = context.getResources().getDisplayMetrics().heightPixels;

        // 调试图标
        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.debug));
        LayoutParams lp = new LayoutParams((int) (20 * dp), (int) (20 * dp));
        lp.gravity = Gravity.CENTER;
        this.addView(imageView, lp);
        setPadding((int) (15 * dp), (int) (15 * dp), (int) (15 * dp), (int) (15 * dp));
        setBackgroundDrawable(getResources().getDrawable(R.drawable.debug_bg));

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
            }
        });
    }

    @Override
    public void setX(float x) {
        // 50dp is the bubble's full size, the 20dp icon plus 15dp padding on each side, so the
        // bubble stays fully on screen. With density 3 on a 1080-pixel-wide screen, x is held
        // between 0 and 930.
        super.setX(Math.min(windowWidth - 50 * dp, Math.max(0, x)));
    }

    @Override
    public void setY(float y) {
        super.setY(Math.min(windowHeight - 50 * dp, Math.max(0, y)));
    }

    private float mStartX;
    private float mStartY;
    private float mLastTouchX;
    private float mLastTouchY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw screen coordinates are used because the view itself moves during a drag, which would
        // shift view-relative coordinates.
        float x = event.getRawX();
        float y = event.getRawY();
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchX = x;
                mLastTouchY = y;
                mStartX = this.getX();
                mStartY = this.getY();
                startTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx1 = x - mLastTouchX;
                float dy1 = y - mLastTouchY;
                // Position is the start position plus the total offset since touch-down, so the
                // bubble keeps the same spot under the finger even after the clamp held it at an
                // edge.
                setX(mStartX + dx1);
                setY(mStartY + dy1);
                break;
            case MotionEvent.ACTION_UP:
                float dx = x - mLastTouchX;
                float dy = y - mLastTouchY;
                // 拖动的距离和时长
                if (System.currentTimeMillis() - startTime < 200 && Math.sqrt(dx * dx + dy * dy) < dp * 1) {
                    performClick();
                }
                break;
        }
        // Consuming every event keeps the move and up events coming; the click is raised only
        // through performClick.
        return true;
    }
    
}
