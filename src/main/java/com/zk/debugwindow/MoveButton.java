/*
 * Image button that reports drag offsets to a MoveListener instead of moving itself. On touch-down
 * it records the raw touch point and calls startMove. Each move event and the final up event call
 * onMove with the offset from that down point, not from the previous event.
 */
package com.zk.debugwindow;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ImageView;

public class MoveButton extends ImageView {

    private float mLastTouchX;
    private float mLastTouchY;

    private MoveListener listener;

    public void setMoveListener(MoveListener listener) {
        this.listener = listener;
    }

    public MoveButton(Context context) {
        super(context);
        setImageResource(R.drawable.move);
        // The padding is 15 pixels, not dp, so it looks smaller on denser screens.
        setPadding(15, 15, 15, 15);
        setBackgroundResource(R.drawable.move_bg);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getRawX();
        float y = event.getRawY();
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchX = x;
                mLastTouchY = y;
                // Without a listener the touches are still consumed, just reported to no one.
                if (listener != null) {
                    listener.startMove();
                }
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float dx = x - mLastTouchX;
                float dy = y - mLastTouchY;
                if (listener != null) {
                    listener.onMove(dx, dy);
                }
                break;
        }
        return true;
    }

    public interface MoveListener {
        void startMove();
        void onMove(float x, float y);
    }
}
