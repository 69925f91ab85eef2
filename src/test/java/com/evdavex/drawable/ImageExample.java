/*
 * Builds synthetic PNG, GIF and SVG inputs in memory and feeds them through the image library
 * under Robolectric's native graphics mode, so real bitmap encoding and decoding run. It prints
 * the scaled PNG size, each drawable's class and size, and the rendered SVG bitmap's size and
 * centre pixel. The static helpers png, gif, SVG and rendered are shared with ImageLibraryTest,
 * which asserts on the same results.
 */
package com.evdavex.drawable;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.evdavex.AppHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/**
 * The image library's example (README): decodes a PNG scaled, makes drawables from PNG, GIF and
 * SVG bytes and prints their sizes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageExample {

    /**
     * Fills a width by height bitmap with one colour and encodes it with Android's own PNG
     * encoder, so the library decodes genuine PNG bytes. PNG is lossless, so the quality value of
     * 100 has no effect.
     */
    static byte[] png(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Uses the JDK's ImageIO GIF writer because Android's Bitmap.CompressFormat offers no GIF. A
     * new TYPE_INT_RGB image is all zeros, so the output is a single all-black frame of exactly
     * width by height.
     */
    static byte[] gif(int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "gif", out);
        return out.toByteArray();
    }

    /**
     * One red rectangle fills the whole 100x50 viewBox, so every pixel inside the rendered area
     * should read as opaque red.
     */
    static final byte[] SVG = ("<svg xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 100 50\">"
            + "<rect width=\"100\" height=\"50\" fill=\"#ff0000\"/></svg>").getBytes(StandardCharsets.UTF_8);

    /**
     * Polls getBitmap2 every 20 ms for up to ten seconds, idling the main looper each round so
     * posted work can run. It returns whatever getBitmap2 gives at the end, which is still null if
     * the deadline passes first.
     */
    static Bitmap rendered(Drawable svg) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (DrawableUtils.getBitmap2(svg) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return DrawableUtils.getBitmap2(svg);
    }

    @Test
    public void run() throws Exception {
        // Hands AppHolder the application context before any library call below.
        AppHolder.setContext(RuntimeEnvironment.getApplication());
        ImageRequest request = new ImageRequest("example.png", 100, 100);
        request.scaleType = ImageView.ScaleType.CENTER_INSIDE;
        // The 400x200 source is fitted inside 100x100 with its 2:1 aspect kept, so the printed
        // size is 100x50.
        Bitmap scaled = BitmapUtils.decodeScaled(png(400, 200, Color.BLUE), new DecodeHints(), request);
        System.out.println("PNG 400x200 decoded into 100x100 (CENTER_INSIDE): " + scaled.getWidth() + "x" + scaled.getHeight());

        android.content.res.Resources res = RuntimeEnvironment.getApplication().getResources();
        Drawable fromPng = DrawableUtils.createDrawable(new DecodedImage(png(400, 200, Color.BLUE)), "example.png", res);
        Drawable fromGif = DrawableUtils.createDrawable(new DecodedImage(gif(30, 20)), "example.gif", res);
        Drawable fromSvg = DrawableUtils.createDrawable(new DecodedImage(SVG), "example.svg", res);
        System.out.println("PNG drawable " + fromPng.getClass().getSimpleName() + ": " + fromPng.getIntrinsicWidth() + "x" + fromPng.getIntrinsicHeight());
        System.out.println("GIF drawable " + fromGif.getClass().getSimpleName() + ": " + fromGif.getIntrinsicWidth() + "x" + fromGif.getIntrinsicHeight());
        // Bounds of 120x60 are set before rendering so the bitmap is drawn at that size rather
        // than the 100x50 viewBox. Pixel (60, 30) is then its centre.
        fromSvg.setBounds(0, 0, 120, 60);
        Bitmap svg = rendered(fromSvg);
        System.out.println("SVG drawable " + fromSvg.getClass().getSimpleName() + ": bounds " + fromSvg.getBounds().width() + "x"
                + fromSvg.getBounds().height() + ", bitmap " + svg.getWidth() + "x" + svg.getHeight()
                + String.format(", centre pixel #%08X", svg.getPixel(60, 30)));
    }
}
