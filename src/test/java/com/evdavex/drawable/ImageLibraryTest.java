/*
 * Asserts the image library's results on real pixels under Robolectric native graphics. It covers
 * scaled and sampled decoding, thumbnails, EXIF rotation, video durations read through a stub
 * content provider, and drawables made from PNG, GIF and SVG bytes. It also covers corner
 * clipping, the cache key format and the manager holder singleton. Inputs come from ImageExample's
 * helpers or are files each test writes into the app cache dir, so each test builds its own data.
 */
package com.evdavex.drawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.widget.ImageView;

import com.evdavex.AppHolder;
import com.vivo.push.holder.Manager;
import com.vivo.push.holder.ManagerHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLibraryTest {

    private static String size(Bitmap bitmap) {
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    /**
     * Decodes a fresh 400x200 PNG against a request with the given target size and scale type, and
     * returns the result as WxH. The 0x0 case returning the full 400x200 shows that a zero target
     * leaves that side unconstrained.
     */
    private static String scaled(int width, int height, ImageView.ScaleType scaleType) {
        ImageRequest request = new ImageRequest("a.png", width, height);
        request.scaleType = scaleType;
        return size(BitmapUtils.decodeScaled(ImageExample.png(400, 200, Color.BLUE), new DecodeHints(), request));
    }

    @Test
    public void decodeScaledSizesFollowTheScaleType() {
        // For a 100x100 target from 400x200, CENTER_INSIDE scales by 1/4 so both sides fit
        // (100x50). CENTER_CROP scales by 1/2 so both sides cover the target (200x100). FIT_XY
        // stretches to exactly 100x100.
        assertEquals("100x50", scaled(100, 100, ImageView.ScaleType.CENTER_INSIDE));
        assertEquals("200x100", scaled(100, 100, ImageView.ScaleType.CENTER_CROP));
        assertEquals("100x100", scaled(100, 100, ImageView.ScaleType.FIT_XY));
        // With width 0 and no scale type, height alone sets the scale: 200 down to 50 is 1/4, so
        // 400 becomes 100.
        assertEquals("100x50", scaled(0, 50, null));
        assertEquals("400x200", scaled(0, 0, null));
        // A thumbnail request has its own width and height overwritten with 512x384 by
        // decodeScaled. This happens whatever the 10x10 asked for and whatever the 4x4 source is.
        ImageRequest thumb = new ImageRequest("a.png", 10, 10);
        thumb.useThumbnail = true;
        BitmapUtils.decodeScaled(ImageExample.png(4, 4, Color.BLUE), new DecodeHints(), thumb);
        assertEquals(512, thumb.width);
        assertEquals(384, thumb.height);
    }

    /**
     * Supplies only the outWidth and outHeight that a bounds-only decode would fill in, so no
     * image data is needed.
     */
    private static BitmapFactory.Options bounds(int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = width;
        options.outHeight = height;
        return options;
    }

    @Test
    public void sampleSizesRoundUpToPowersOfTwoThenToEights() {
        // The expectations fit reading the last argument as a pixel budget. For example, 500x500
        // within 10000 pixels needs a factor of at least sqrt(25) = 5, which rounds up to 8,
        // because 4 would still leave 125x125 = 15625 pixels.
        assertEquals(1, BitmapUtils.calculateInSampleSize(bounds(100, 100), -1, -1));
        assertEquals(8, BitmapUtils.calculateInSampleSize(bounds(500, 500), -1, 10000));
        assertEquals(16, BitmapUtils.calculateInSampleSize(bounds(1300, 1300), -1, 10000));
        // 200 against the 800 short side alone gives 4. Adding a 20000-pixel budget needs
        // sqrt(800000 / 20000), about 6.3, which rounds up to 8.
        assertEquals(4, BitmapUtils.calculateInSampleSize(bounds(1000, 800), 200, -1));
        assertEquals(8, BitmapUtils.calculateInSampleSize(bounds(1000, 800), 200, 20000));
    }

    /**
     * Writes the bytes to a named file in the app cache dir, replacing any earlier file with that
     * name.
     */
    private static File file(String name, byte[] bytes) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    /**
     * Every call writes to the same cache/photo.jpg path, so a second call replaces the first
     * file.
     */
    private static File jpeg(int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void thumbnailsAndSampledFilesAreReduced() throws Exception {
        String png = file("big.png", ImageExample.png(1000, 800, Color.GREEN)).getPath();
        // From a 1000x800 PNG, argument 1 gives a quarter-size 250x200 and argument 3 gives a
        // fixed 96x96 that ignores the aspect ratio.
        assertEquals("250x200", size(BitmapUtils.loadThumbnail(png, 1)));
        assertEquals("96x96", size(BitmapUtils.loadThumbnail(png, 3)));
        // A JPEG of the same size comes back at its full 1000x800 for argument 2.
        assertEquals("1000x800", size(BitmapUtils.loadThumbnail(jpeg(1000, 800).getPath(), 2)));
        // Undecodable bytes give null rather than an exception.
        assertNull(BitmapUtils.loadThumbnail(file("broken.png", new byte[]{1, 2, 3}).getPath(), 1));
        assertEquals(1024f, BitmapUtils.thumbnailSize(2).width, 0);
        // A 50000-pixel budget on 1000x800 (800000 pixels) needs sqrt(16) = 4, so the sampled
        // decode is 250x200.
        assertEquals("250x200", size(BitmapUtils.decodeSampledFile(png, 50000)));
    }

    @Test
    public void exifOrientationIsReadAndApplied() throws Exception {
        // A JPEG is used because ExifInterface can write an orientation tag into it. A freshly
        // encoded file has no tag, which reads as 0 degrees.
        File photo = jpeg(40, 20);
        assertEquals(0, BitmapUtils.getExifOrientation(photo.getPath()));
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        int degrees = BitmapUtils.getExifOrientation(photo.getPath());
        assertEquals(90, degrees);
        // Rotating the 40x20 decode by the 90 degrees read back swaps its sides to 20x40.
        Bitmap upright = BitmapUtils.applyOrientation(BitmapFactory.decodeFile(photo.getPath()), degrees);
        assertEquals("20x40", size(upright));
        // A path that does not exist gives 0 instead of throwing.
        assertEquals(0, BitmapUtils.getExifOrientation("/no/such/file.jpg"));
    }

    /**
     * A stub provider that answers every query with one row whose duration column is 12. This lets
     * the test see how getVideoDuration treats the raw value for each authority. All write
     * operations do nothing.
     */
    public static class VideoProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"duration"});
            cursor.addRow(new Object[]{12});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void videoDurationsComeFromTheContentProvider() {
        AppHolder.setContext(RuntimeEnvironment.getApplication());
        // The same stub is registered under two authorities. The media URI returns the raw 12,
        // while the other authority's result is 1000 times larger, 12000. A plain file path and an
        // empty string both give 0.
        Robolectric.setupContentProvider(VideoProvider.class, "media");
        Robolectric.setupContentProvider(VideoProvider.class, "com.miui.gallery");
        assertEquals(12, BitmapUtils.getVideoDuration("content://media/video/1"));
        assertEquals(12000, BitmapUtils.getVideoDuration("content://com.miui.gallery/video/1"));
        assertEquals(0, BitmapUtils.getVideoDuration("/sdcard/a.mp4"));
        assertEquals(0, BitmapUtils.getVideoDuration(""));
    }

    /**
     * The key passed here shows up at the end of the drawable's toString, as the GIF and SVG
     * assertions check.
     */
    private static Drawable drawable(byte[] bytes, String key) {
        return DrawableUtils.createDrawable(new DecodedImage(bytes), key, RuntimeEnvironment.getApplication().getResources());
    }

    @Test
    public void drawablesAreMadeFromBitmapGifAndSvgBytes() throws Exception {
        Drawable bitmap = drawable(ImageExample.png(40, 20, Color.BLUE), "a.png");
        assertTrue(bitmap instanceof RoundedBitmapDrawable);
        // PNG bytes yield a RoundedBitmapDrawable whose bitmap keeps the source's 40x20 size.
        assertEquals("40x20", size(DrawableUtils.getBitmap2(bitmap)));

        Drawable gif = drawable(ImageExample.gif(30, 20), "a.gif");
        assertTrue(DrawableUtils.isGif(gif));
        assertEquals("30x20", size(DrawableUtils.getBitmap2(gif)));
        assertTrue(gif.toString().endsWith("[a.gif]"));
        // Bytes that start with a GIF header but hold no valid image data make create return null.
        assertNull(GifImageDrawable.create("GIF89a broken".getBytes(), "b.gif"));

        Drawable svg = drawable(ImageExample.SVG, "a.svg");
        assertTrue(DrawableUtils.isSvg(svg));
        // The SVG renders at its 80x40 bounds with the red rectangle covering the centre pixel.
        // Its toString then reports those bounds and the key.
        svg.setBounds(0, 0, 80, 40);
        Bitmap rendered = ImageExample.rendered(svg);
        assertEquals("80x40", size(rendered));
        assertEquals(Color.RED, rendered.getPixel(40, 20));
        assertEquals("SVG(80*40)@a.svg", svg.toString());

        // With a height but no width or viewBox, the expected bitmap is the 300x150 content size
        // rather than the bounds.
        Drawable noWidth = drawable("<svg xmlns=\"http://www.w3.org/2000/svg\" height=\"50\"><rect width=\"300\" height=\"150\"/></svg>".getBytes(), "h.svg");
        noWidth.setBounds(0, 0, 80, 40);
        assertEquals("300x150", size(ImageExample.rendered(noWidth)));

        // Markup that cannot be parsed still renders to a 240x240 bitmap rather than leaving it
        // null.
        Drawable broken = drawable("<svg><rect".getBytes(), "broken.svg");
        broken.setBounds(0, 0, 80, 40);
        assertEquals("240x240", size(ImageExample.rendered(broken)));

        // After a repeat tile mode is applied to the SVG drawable, its intrinsic width is -1,
        // which is the Drawable convention for "no intrinsic size".
        DrawableUtils.applyTileMode(svg, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        assertEquals(-1, svg.getIntrinsicWidth());
    }

    /**
     * Draws into a fresh, fully transparent 100x50 bitmap with bounds that match it, so any pixel
     * read shows only what the drawable painted.
     */
    private static Bitmap draw(Drawable drawable) {
        Bitmap canvas = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 100, 50);
        drawable.draw(new Canvas(canvas));
        return canvas;
    }

    @Test
    public void relativeRadiiRoundTheCornersUnlessClippingIsOff() {
        Drawable rounded = drawable(ImageExample.png(100, 50, Color.BLUE), "r.png");
        // Relative radii of 0.5 clear the corner pixels (1,1) and (98,48) while the centre stays
        // blue. Turning clipping off afterwards paints the corner blue again.
        DrawableUtils.setRadii(rounded, new float[]{0.5f, 0.5f, 0.5f, 0.5f});
        Bitmap clipped = draw(rounded);
        assertEquals(Color.TRANSPARENT, clipped.getPixel(1, 1));
        assertEquals(Color.BLUE, clipped.getPixel(50, 25));
        assertEquals(Color.TRANSPARENT, clipped.getPixel(98, 48));
        DrawableUtils.setClipEnabled(rounded, false);
        assertEquals(Color.BLUE, draw(rounded).getPixel(1, 1));

        Drawable square = drawable(ImageExample.png(100, 50, Color.BLUE), "s.png");
        // Radii of 4 behave as pixels: (4,4) lies inside the rounded corner, while (0,0) falls
        // outside it.
        DrawableUtils.setRadii(square, new float[]{4, 4, 4, 4});
        assertEquals(Color.BLUE, draw(square).getPixel(4, 4));
        assertEquals(Color.TRANSPARENT, draw(square).getPixel(0, 0));
    }

    @Test
    public void cacheKeysCarrySizeThumbnailAndPath() {
        ImageRequest request = new ImageRequest("/img/a.png", 320, 7);
        // The key is [width,height,thumbnail flag] followed by the path. Sizes are zero-padded to
        // four digits, and a five-digit width simply makes that field longer.
        assertEquals("[0320,0007,0]/img/a.png", ImageCacheKeys.cacheKey(request));
        request.width = 12345;
        request.useThumbnail = true;
        assertEquals("[12345,0007,1]/img/a.png", ImageCacheKeys.cacheKey(request));
        // The image directory path must end in an image folder with a trailing separator.
        assertTrue(ImageCacheKeys.imageDir(RuntimeEnvironment.getApplication()).endsWith(File.separator + "image" + File.separator));
    }

    @Test
    public void managerHolderKeepsOneManagerFromTheApplicationContext() {
        // The holder is a singleton. With no manager yet, a null context gives null; an Activity
        // context creates the manager. Later calls with the application context, or with null,
        // return that same manager.
        ManagerHolder holder = ManagerHolder.getInstance();
        assertNull(holder.getManager(null));
        Manager manager = holder.getManager(Robolectric.setupActivity(android.app.Activity.class));
        assertSame(manager, holder.getManager(RuntimeEnvironment.getApplication()));
        assertSame(manager, holder.getManager(null));
        assertSame(holder, ManagerHolder.getInstance());
    }
}
