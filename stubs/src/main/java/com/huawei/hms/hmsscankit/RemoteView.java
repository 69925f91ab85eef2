/*
 * Stand-in for Huawei's scan kit camera view (the camera is a device, not rebuilt here). The
 * preview is a plain black view; what the camera sees comes in as one input, onPreviewFrame(frame),
 * and codes of the asked formats inside the bounding box are read with ZXing and reach the
 * result callback while the view is resumed. The light is a switch.
 */
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.huawei.hms.ml.scan.HmsScan;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class RemoteView extends FrameLayout {
    private final Rect boundingBox;
    private final boolean continuouslyScan;
    private final MultiFormatReader reader = new MultiFormatReader();
    private OnResultCallback callback;
    private boolean resumed;
    private boolean light;

    private RemoteView(Builder builder) {
        super(builder.context);
        setBackgroundColor(Color.BLACK);
        boundingBox = builder.boundingBox;
        continuouslyScan = builder.continuouslyScan;
        List<BarcodeFormat> formats = new ArrayList<>();
        if ((builder.formats & HmsScan.QRCODE_SCAN_TYPE) != 0) formats.add(BarcodeFormat.QR_CODE);
        if ((builder.formats & HmsScan.DATAMATRIX_SCAN_TYPE) != 0) formats.add(BarcodeFormat.DATA_MATRIX);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        reader.setHints(hints);
    }

    public void setOnResultCallback(OnResultCallback callback) {
        this.callback = callback;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onDestroy() {
        resumed = false;
        light = false;
    }

    public void switchLight() {
        light = !light;
    }

    public boolean getLightStatus() {
        return light;
    }

    /** What the camera sees; a read code stops scanning unless the view scans continuously. */
    public void onPreviewFrame(Bitmap frame) {
        if (!resumed || callback == null) {
            return;
        }
        Rect box = new Rect(0, 0, frame.getWidth(), frame.getHeight());
        if (!box.intersect(boundingBox)) {
            return;
        }
        int[] pixels = new int[box.width() * box.height()];
        frame.getPixels(pixels, 0, box.width(), box.left, box.top, box.width(), box.height());
        try {
            String text = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(box.width(), box.height(), pixels)))).getText();
            resumed = continuouslyScan;
            callback.onResult(new HmsScan[]{new HmsScan(text)});
        } catch (NotFoundException e) {
            // no code in this frame
        }
    }

    public static class Builder {
        private Activity context;
        private Rect boundingBox;
        private boolean continuouslyScan = true;
        private int formats;

        public Builder setContext(Activity context) {
            this.context = context;
            return this;
        }

        public Builder setBoundingBox(Rect boundingBox) {
            this.boundingBox = boundingBox;
            return this;
        }

        public Builder setContinuouslyScan(boolean continuouslyScan) {
            this.continuouslyScan = continuouslyScan;
            return this;
        }

        public Builder setFormat(int format, int... moreFormats) {
            formats = format;
            for (int more : moreFormats) formats |= more;
            return this;
        }

        public RemoteView build() {
            return new RemoteView(this);
        }
    }
}
