/*
 * Decodes image bytes and files into bitmaps sized for a request or a thumbnail kind, and reads
 * EXIF orientation and video duration. Every sized decode takes two passes. A bounds-only decode
 * fills BitmapFactory.Options.outWidth and outHeight, a sample size is computed from those values
 * and the target, and a second decode produces the reduced bitmap. decodeScaled gets its target
 * from computeScaledSize and computePowerOfTwo. loadThumbnail tries a JPEG's EXIF thumbnail first,
 * then samples the file with calculateInSampleSize. Kind codes 1, 2 and 3 select the sizes in
 * getThumbnailSize, getMaxPixels and thumbnailSize.
 */
package com.evdavex.drawable;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.widget.ImageView;

import com.evdavex.core.util.AssetChecker;
import com.evdavex.core.util.StringUtils;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;

public class BitmapUtils {

    public static Bitmap applyOrientation(Bitmap bitmap, int orientation) {
        return BitmapCodec.rotate(bitmap, orientation);
    }

    /**
     * Returns 0 when no reader is produced or any exception is thrown, so a caller cannot tell a
     * failure from a stored value of 0.
     */
    public static int getExifOrientation(String path) {
        try {
            ExifReader exifReader = ExifReader.fromFile(path);
            if (exifReader != null) {
                return exifReader.getOrientation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Computes one output dimension and is called twice, once for width and once for height, with
     * the argument pairs swapped. For a 4000x3000 bitmap and a 1000x1000 request, CENTER_CROP
     * gives an aspectRate of 0.75, and since 750 < 1000 it yields 1000/0.75 = 1333 by 1000, which
     * covers the request. Other scale types yield 1000x750, which fits inside it.
     */
    private static int computeScaledSize(int requestSize, int requestSizeSecond, int bitmapSize, int bitmapSizeSecond,
                                         ImageView.ScaleType scaleType) {
        if (requestSize == 0 && requestSizeSecond == 0) {
            // No requested dimensions: keep the original size
            return bitmapSize;
        }

        if (scaleType == null) {
            scaleType = ImageView.ScaleType.CENTER;
        }

        // FIT_XY ignores aspect ratio: each side is the requested one, or the bitmap's own when
        // the request is 0.
        if (scaleType == ImageView.ScaleType.FIT_XY) {
            return requestSize == 0 ? bitmapSize : requestSize;
        }

        if (requestSize == 0) {
            // If width is not set, it depends on the given height
            final double aspectRate = (double) requestSizeSecond / bitmapSizeSecond;
            return (int) (bitmapSize * aspectRate);
        }

        if (requestSizeSecond == 0) {
            // If height is not set, only width is used
            return requestSize;
        }

        // This is the ratio of the other dimension to this one, so requestSize * aspectRate is the
        // other side at the preserved aspect.
        final double aspectRate = (double) bitmapSizeSecond / bitmapSize;
        if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            if (requestSize * aspectRate < requestSizeSecond) {
                return (int) (requestSizeSecond / aspectRate);
            } else {
                return requestSize;
            }
        } else {
            if (requestSize * aspectRate > requestSizeSecond) {
                return (int) (requestSizeSecond / aspectRate);
            } else {
                return requestSize;
            }
        }
    }

    /**
     * Returns the largest power of two no greater than the smaller reduction ratio, and at least
     * 1. For 4000x3000 down to 1000x750 the ratio is 4, the loop passes 2 and 4 and stops at 8, so
     * it returns 4. A ratio of 3.9 gives 2.
     */
    private static int computePowerOfTwo(
            int bitmapWidth, int bitmapHeight, int requestWidth, int requestHeight) {
        int exponent = 0;
        double approximation = Math.min(
                (double) bitmapWidth / requestWidth,
                (double) bitmapHeight / requestHeight);
        while (true) {
            if (2 * (1 << exponent) <= approximation) {
                exponent++;
            } else {
                return 1 << exponent;
            }
        }
    }

    public static Bitmap decodeScaled(byte[] data, DecodeHints decodeHints, ImageRequest imageRequest) {
        // A thumbnail request overwrites the caller's own ImageRequest width and height with
        // 512x384, and that change persists after this method returns.
        if (imageRequest.useThumbnail) {
            final PixelSize thumbSize = thumbnailSize(1);
            imageRequest.width = (int) thumbSize.width;
            imageRequest.height = (int) thumbSize.height;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap result = null;
        int scaledWidth = 0;
        int scaledHeight = 0;
        // With no target size the image is decoded once at full size, and only on this path is the
        // requested config applied.
        if (imageRequest.width == 0 && imageRequest.height == 0) {
            options.inPreferredConfig = imageRequest.config;
            result = BitmapCodec.decode(data, decodeHints, options);
        } else {
            // Decode just the boundaries
            options.inJustDecodeBounds = true;
            BitmapCodec.decode(data, decodeHints, options);

            int bitmapWidth = options.outWidth;
            int bitmapHeight = options.outHeight;

            // Determine the correct aspect ratio to use for the desired screen width and height.
            scaledWidth = computeScaledSize(imageRequest.width, imageRequest.height, bitmapWidth, bitmapHeight,
                    imageRequest.scaleType);
            scaledHeight = computeScaledSize(imageRequest.height, imageRequest.width, bitmapHeight, bitmapWidth,
                    imageRequest.scaleType);

            // Decode with inSampleSize
            options.inJustDecodeBounds = false;
            // A power-of-two sample never shrinks below the target, so the decoded bitmap may
            // still be larger; the rescale below handles the remainder.
            options.inSampleSize = computePowerOfTwo(bitmapWidth, bitmapHeight, scaledWidth, scaledHeight);
            result = BitmapCodec.decode(data, decodeHints, options);

            // If necessary, scale down to the maximal acceptable size.
            if (result != null && (result.getWidth() > scaledWidth || result.getHeight() > scaledHeight)) {
                // The intermediate bitmap is recycled here and must not be used afterwards.
                Bitmap scaled = Bitmap.createScaledBitmap(result, scaledWidth, scaledHeight, true);
                result.recycle();
                result = scaled;
            }
        }
        return result;
    }

    /**
     * 根据请求的图片尺寸类型返回图像的大致宽度/高度.
     *
     * @param kind 图片尺寸类型
     * @return 图片建议尺寸
     */
    private static int getThumbnailSize(int kind) {
        return kind == 1 ? 320
                : (kind == 2 ? 720
                : 96);
    }

    private static int getMaxPixels(int kind) {
        return kind == 1 ? 196608
                : (kind == 2 ? 804864
                : 19200);
    }

    /**
     * Compares the text after the last dot, lowercased with Locale.ROOT so the default locale's
     * case rules cannot change the match. "a.JPEG" matches, while no dot or a trailing dot gives
     * false.
     */
    private static boolean isJpeg(String path) {
        final int idx = path.lastIndexOf('.');
        if (idx < 0) {
            return false;
        }
        final String ext = path.substring(idx + 1).toLowerCase(Locale.ROOT);
        if (StringUtils.isEmpty(ext)) {
            return false;
        }
        return "jpg".equals(ext) || "jpeg".equals(ext);
    }

    /**
     * lowerBound is the smallest factor that brings width*height within maxNumOfPixels. upperBound
     * is the largest factor that keeps both sides at least minSideLength, capped at 128. A
     * negative argument disables its limit, and the pixel budget wins a conflict. For 4000x3000
     * with a minimum side of 320 and a budget of 196608, lowerBound is ceil(sqrt(61.04)) = 8 and
     * upperBound is min(12, 9) = 9, so it returns 9.
     */
    private static int computeSampleSize(BitmapFactory.Options options,
                                         int minSideLength, int maxNumOfPixels) {
        final double w = options.outWidth;
        final double h = options.outHeight;

        int lowerBound = (maxNumOfPixels < 0) ? 1 :
                (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength < 0) ? 128 :
                (int) Math.min(Math.floor(w / minSideLength),
                        Math.floor(h / minSideLength));

        if (upperBound < lowerBound) {
            return lowerBound;
        }

        if ((maxNumOfPixels < 0) && (minSideLength < 0)) {
            return 1;
        } else if (minSideLength < 0) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     * bitmap is set on both paths of loadExifThumbnail; data, width and height are filled only
     * when the EXIF thumbnail is chosen, using the thumbnail's unsampled size.
     */
    static class DecodeResult {
        public byte[] data;
        public Bitmap bitmap;
        public int width;
        public int height;
    }

    /**
     * Uses the EXIF thumbnail when its sampled width is at least the sampled width of the full
     * image; otherwise it decodes the whole file. Two separate Options objects keep each source's
     * bounds and sample size apart for its real decode.
     */
    private static void loadExifThumbnail(
            String filePath, int bestWidth, int bestHeight, DecodeResult result) {
        if (filePath == null) {
            return;
        }
        byte[] data = null;
        try {
            ExifInterface ei = new ExifInterface(filePath);
            data = ei.getThumbnail();
        } catch (IOException ex) {
            // No EXIF thumbnail; decode the full file below
        }

        BitmapFactory.Options opts = new BitmapFactory.Options();
        BitmapFactory.Options options = new BitmapFactory.Options();
        int thumbnailSize = 0;

        if (data != null) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            options.inSampleSize = calculateInSampleSize(options, bestWidth, bestHeight);
            thumbnailSize = options.outWidth / options.inSampleSize;
        }

        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opts);
        opts.inSampleSize = calculateInSampleSize(opts, bestWidth, bestHeight);
        int fullSize = opts.outWidth / opts.inSampleSize;

        if (data != null && thumbnailSize >= fullSize) {
            int width = options.outWidth;
            int height = options.outHeight;
            options.inJustDecodeBounds = false;
            result.bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            if (result.bitmap != null) {
                result.data = data;
                result.width = width;
                result.height = height;
            }
        } else {
            opts.inJustDecodeBounds = false;
            result.bitmap = BitmapFactory.decodeFile(filePath, opts);
        }
    }

    public static Bitmap loadThumbnail(String filePath, int kind) {

        int targetSize = getThumbnailSize(kind);

        int maxPixels = getMaxPixels(kind);

        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bitmap = null;
        DecodeResult result = new DecodeResult();

        boolean isJpeg = isJpeg(filePath);

        if (isJpeg) {
            // targetSize and maxPixels arrive as bestWidth and bestHeight, and loadExifThumbnail
            // passes them on as minSideLength and maxNumOfPixels.
            loadExifThumbnail(filePath, targetSize, maxPixels, result);
            bitmap = result.bitmap;
        }

        FileInputStream inputStream = null;

        if (bitmap == null) {
            try {

                inputStream = new FileInputStream(filePath);

                FileDescriptor descriptor = inputStream.getFD();

                // Compute the dimensions
                options.inSampleSize = 1;
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFileDescriptor(descriptor, null, options);
                // This early return still runs the finally block, so the stream is closed on every
                // path.
                if (options.mCancel || options.outWidth == -1
                        || options.outHeight == -1) {
                    return null;
                }

                options.inSampleSize = calculateInSampleSize(
                        options, targetSize, maxPixels);
                options.inJustDecodeBounds = false;

                options.inDither = false;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                bitmap = BitmapFactory.decodeFileDescriptor(
                        descriptor, null, options);
            } catch (IOException ex) {
                com.evdavex.log.Logger.warn("BitmapUtils createImageThumbnail aborted: " + ex.getMessage() + ". filePath" + filePath);

            } catch (OutOfMemoryError ex) {
                com.evdavex.log.Logger.warn("BitmapUtils createImageThumbnail aborted: OutOfMemoryError. filePath: " + filePath);
            } finally {
                AssetChecker.closeQuietly(inputStream);
            }
        }

        // Kind 3 center-crops to 96x96, and OPTIONS_RECYCLE_INPUT recycles the larger source
        // bitmap.
        if (kind == 3 && bitmap != null) {
            bitmap = ThumbnailUtils.extractThumbnail(bitmap,
                    96, 96, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return bitmap;
    }

    /**
     * Kind 1 and any unknown kind share 512x384.
     */
    public static final PixelSize thumbnailSize(int kind) {
        PixelSize result;
        if (kind == 3) {
            result = new PixelSize(96, 96);
        } else if (kind == 2) {
            result = new PixelSize(1024, 786);
        } else if (kind == 1) {
            result = new PixelSize(512, 384);
        } else {
            result = new PixelSize(512, 384);
        }
        return result;
    }

    /**
     * Values up to 8 round up to a power of two, so 5 becomes 8. Larger values round up to a
     * multiple of 8: the 9 above becomes 16 and 17 becomes 24.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeSampleSize(options, minSideLength, maxNumOfPixels);

        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    /**
     * Passes -1 so only the pixel budget applies. A 4000x3000 file with a budget of 1000000 gets
     * ceil(sqrt(12)) = 4, giving about 1000x750. Returns null on unreadable bounds or
     * OutOfMemoryError.
     */
    public static Bitmap decodeSampledFile(String path, int maxNumOfPixels) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            if (options.mCancel || options.outWidth == -1
                    || options.outHeight == -1) {
                return null;
            }
            options.inSampleSize = calculateInSampleSize(options, -1, maxNumOfPixels);
            options.inJustDecodeBounds = false;

            options.inDither = false;
            // JPEG data carries no alpha, so RGB_565 halves memory compared with ARGB_8888 and
            // loses no transparency.
            if (options.outMimeType != null && options.outMimeType.contains("jpeg")) {
                options.inPreferredConfig = Bitmap.Config.RGB_565;
            }
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Yields 0 for an empty path or any non-content scheme. A missing cursor also gives 0, as does
     * any thrown exception, such as a missing duration column or a query error.
     */
    public static int getVideoDuration(String originPath) {
        if (StringUtils.isEmpty(originPath)) {
            return 0;
        }
        Uri uri = Uri.parse(originPath);
        String scheme = uri.getScheme();

        Context context = com.evdavex.AppHolder.getContext();
        int duration = 0;
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            //Get duration from database.
            String[] columns = new String[]{"duration"};
            ContentResolver resolver = context.getContentResolver();
            try {
                Cursor cursor = resolver.query(uri, columns, null, null, null);
                if (null != cursor) {
                    try {
                        int indexDur = cursor.getColumnIndexOrThrow("duration");
                        // On an empty cursor moveToFirst returns false and getInt throws; the
                        // inner finally closes the cursor and the outer catch leaves the duration
                        // at 0.
                        cursor.moveToFirst();
                        duration = cursor.getInt(indexDur);
                    } finally {
                        cursor.close();
                    }
                    //In Xiaomi devices, the value returned[query(DURATION)] is second based number.
                    String authority = uri.getAuthority();
                    if (null != authority && authority.contains("miui")) {
                        duration *= 1000;
                    }
                }
            } catch (Exception e) {
                // Nothing to do.
            }
        }
        return duration;
    }
}
