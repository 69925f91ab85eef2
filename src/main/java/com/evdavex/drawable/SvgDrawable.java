/*
 * Renders SVG content off the UI thread into a bitmap matching the drawable's bounds, then
 * installs that bitmap through setBitmapCompat. Each bounds change checks whether the current
 * bitmap already has the bounds' size, and if not, starts a RenderTask. The task looks in the
 * shared BitmapCache under a hash of bounds and source. On a miss it parses the bytes, derives
 * document and viewport sizes, renders, and caches the result. A parse or render failure yields a
 * fallback icon bitmap instead.
 */
package com.evdavex.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.AsyncTask;

import com.evdavex.core.drawable.svg.AspectRatio;
import com.evdavex.core.drawable.svg.SvgDocument;
import com.evdavex.core.drawable.svg.SvgRenderOptions;
import com.evdavex.core.drawable.svg.util.SvgLog;
import com.evdavex.core.res.ImageAssets;
import com.evdavex.core.util.HashUtils;

public class SvgDrawable extends RoundedBitmapDrawable {
    private byte[] svgBytes;
    private SvgDocument svgDocument;
    private final SvgRenderOptions renderOptions;

    /**
     * Starts without a bitmap; one arrives only after a bounds change completes a render.
     */
    public SvgDrawable(byte[] bytes, String cacheKey) {
        super(Resources.getSystem(), null,cacheKey);
        this.svgBytes = bytes;
        this.renderOptions = new SvgRenderOptions();
    }

    public final static SvgDrawable create(byte[] bytes,String cacheKey) {
        return new SvgDrawable(bytes,cacheKey);
    }

    private void applyBitmap(Bitmap bitmap) {
        super.setBitmapCompat(bitmap);
    }

    /**
     * force skips the staleness check. Tiled drawables are set to REPEAT before the task starts.
     */
    private void rerender(boolean force) {
        if (svgBytes == null && svgDocument == null) {
            return;
        }
        if (!isBitmapStale() && !force) {
            return;
        }
        if (isTiled()) {
            setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }
        new RenderTask().execute();
    }

    /**
     * A missing bitmap counts as stale, and so does a 200x100 bitmap under 200x120 bounds.
     */
    private boolean isBitmapStale() {
        Bitmap bitmap = getBitmap();
        if (bitmap != null) {
            int bmpW = bitmap.getWidth();
            int bmpH = bitmap.getHeight();
            Rect bounds = getBounds();
            return !(bounds.width() == bmpW && bounds.height() == bmpH);
        }
        return true;
    }

    static int roundToInt(float f) {
        return Math.round(f);
    }

    static float dpToPx(float dp) {
        return BitmapCodec.unscaleValue(dp);
    }

    static float pxToDp(float px) {
        return BitmapCodec.scaleValue(px);
    }

    static Bitmap loadCached(String cacheKey) {
        BitmapCache.CacheEntry cacheEntry = BitmapCache.getInstance().get(cacheKey);
        if (cacheEntry != null) {
            return cacheEntry.bitmap;
        }
        return null;
    }

    static void cacheBitmap(String cacheKey, Bitmap bitmap) {
        BitmapCache.CacheEntry cacheEntry = new BitmapCache.CacheEntry();
        cacheEntry.bitmap = bitmap;
        BitmapCache.getInstance().put(cacheKey, cacheEntry);
    }

    public static final SvgDocument decodeSvg(byte[] bytes, String path) {
        if (bytes == null) {
            return null;
        }
        try {
            return SvgDocument.parse(bytes);
        } catch (Exception e) {
            SvgLog.error("Could not decodeSVGFromBytes at: " + path);
            return null;
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        rerender(false);
    }

    @Override
    public int getIntrinsicWidth() {
        // Returning -1 reports no intrinsic size, so a tiled drawable takes whatever bounds it is
        // given.
        if(isTiled()){
            return -1;
        }
        return super.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        if(isTiled()){
            return -1;
        }
        return super.getIntrinsicHeight();
    }

    private final class RenderTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(Void... voids) {
            String cacheKey = cacheKey();
            // A cache hit skips parsing and rendering, and the bitmap is shared by every drawable
            // with the same source and bounds size.
            Bitmap cacheBitmap = loadCached(cacheKey);
            if (cacheBitmap != null) {
                return cacheBitmap;
            }
            SvgDocument document = svgDocument;
            if (document == null) {
                document = decodeSvg(svgBytes, source);
            }
            if (document == null) {
                return ImageAssets.createIconBitmap240();
            }
            Rect bounds = copyBounds();
            float svgHeight = document.getDocumentHeight();
            float svgWidth = document.getDocumentWidth();
            RectF viewBox = document.getViewBox();
            boolean hasHeight = svgHeight > 0;
            boolean hasWidth = svgWidth > 0;
            boolean hasViewBox = viewBox != null;
            float width = bounds.width();
            float height = bounds.height();
            // A missing size falls back to the viewBox proportions, or to 150 high and 300 wide.
            // With no width, height or viewBox, svgHeight becomes 150 and the ratio 300/150 = 2
            // gives an svgWidth of 300.
            if (!hasHeight) {
                svgHeight = hasViewBox ? dpToPx(viewBox.height() / viewBox.width() * width) : 150;
                height = pxToDp(svgHeight);
            }
            if (!hasWidth) {
                float ar = hasViewBox ? viewBox.width() / viewBox.height() : 300f / svgHeight;
                svgWidth = ar * svgHeight;
                width = pxToDp(svgWidth);
            }
            float scaledWidth = pxToDp(svgWidth);
            float scaledHeight = pxToDp(svgHeight);
            float viewBoxScale;
            // The scale follows the height when the bounds are at least as tall as the scaled
            // document, and the width otherwise.
            if(height >= scaledHeight){
                viewBoxScale = height / scaledHeight;
            } else {
                viewBoxScale = width / scaledWidth;
            }
            // A tiled drawable renders one tile at the document's scaled size instead of filling
            // the bounds.
            if(isTiled()) {
                width = scaledWidth * viewBoxScale;
                height = scaledHeight * viewBoxScale;
            }
            if(bounds.height() == 0) {
                // No layout height: derive it from the document
                height = scaledHeight * viewBoxScale;
            }
            // Without a viewBox the whole document becomes the viewBox. A given width keeps the
            // proportions; otherwise the content is stretched.
            if (!hasViewBox) {
                document.setViewBox(0, 0, svgWidth, svgHeight);
                document.setAspectRatio(hasWidth ? AspectRatio.PRESERVE : AspectRatio.STRETCH);
            }
            document.setDocumentWidth(width);
            document.setDocumentHeight(height);
            renderOptions.setViewPort(0, 0, width, height);
            Bitmap bitmap;
            try {
                bitmap = Bitmap.createBitmap(roundToInt(width), roundToInt(height), Bitmap.Config.ARGB_8888);
                document.render(new Canvas(bitmap), renderOptions);
            } catch (Throwable e) {
                e.printStackTrace();
                return ImageAssets.createIconBitmap240();
            }
            if (bitmap != null) {
                cacheBitmap(cacheKey, bitmap);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Runs on the main thread, where the rendered bitmap replaces the current one.
            deliver(result);
        }

        protected void deliver(Bitmap bitmap) {
            applyBitmap(bitmap);
        }
    }

    private final String cacheKey() {
        // The key depends only on bounds size and source, for example "SVG(200*100)@icon.svg".
        return HashUtils.hash(describe());
    }

    private final String describe() {
        Rect bounds = getBounds();
        String src = this.source != null?source:"empty svg";
        StringBuilder sb = new StringBuilder();
        sb.append("SVG(");
        sb.append(bounds.width());
        sb.append("*");
        sb.append(bounds.height());
        sb.append(")@");
        sb.append(src);
        return sb.toString();
    }

    @Override
    public final String toString() {
        return describe();
    }
}
