/*
 * Paints a translucent mask as four bands around the frame rectangle, then strokes the frame in
 * white.
 */
package com.zk.jpush;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The scanner's overlay: dims what lies outside the scan frame and draws the frame.
 */
public class ScanCodeView extends View {
    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * This is null until setFrameRect is called, and onDraw reads it without a check, so it must
     * be set before the first draw.
     */
    private RectF frameRect;

    public ScanCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The colour is ARGB black with alpha 0x99 (153 of 255), about 60% opaque.
        maskPaint.setColor(Color.parseColor("#99000000"));
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        // The stroke is 2 dp wide and centred on the frame's edge, so half of it falls outside the
        // rectangle.
        framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setFrameRect(RectF frameRect) {
        this.frameRect = frameRect;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // The top and bottom bands span the full width and the side bands cover only the frame's
        // height, so no area is darkened twice.
        canvas.drawRect(0, 0, width, frameRect.top, maskPaint);
        canvas.drawRect(0, frameRect.top, frameRect.left, frameRect.bottom, maskPaint);
        canvas.drawRect(frameRect.right, frameRect.top, width, frameRect.bottom, maskPaint);
        canvas.drawRect(0, frameRect.bottom, width, height, maskPaint);
        canvas.drawRect(frameRect, framePaint);
    }
}
