/*
 * Builds a Drawable for a decoded image and adjusts drawables through type checks, so callers can
 * pass any Drawable. createDrawable tries a platform path or GifImageDrawable for GIFs, uses
 * SvgDrawable for SVG and RoundedBitmapDrawable for everything else. Each setter and getBitmap2
 * acts only on the class it needs and silently ignores others.
 */
package com.evdavex.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

public class DrawableUtils {

    public static Drawable wrapBitmap(Bitmap bitmap, String cacheKey, Resources resources){
        return new RoundedBitmapDrawable(resources, bitmap, cacheKey);
    }

    public static Drawable createDrawable(DecodedImage decodedImage, String cacheKey, Resources resources) {
        Drawable drawable = null;
        // The platform path runs only on API 28 and up; whenever it yields null the bytes go to
        // GifImageDrawable.create. That call returns null when decoding throws, so a GIF can end
        // with a null drawable.
        if(decodedImage.isGif()){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                drawable = NativeDrawables.loadNative(decodedImage, cacheKey);
            }
            if(drawable == null){
                drawable = GifImageDrawable.create(decodedImage.getGifBytes(), cacheKey);
            }
        } else if (decodedImage.isSvg()){
            drawable = SvgDrawable.create(decodedImage.getSvgBytes(), cacheKey);
        }
        else {
            drawable = DrawableUtils.wrapBitmap(decodedImage.getBitmap(), cacheKey, resources);
        }
        return drawable;
    }

    public static void applyGravity(Drawable drawable, int gravity){
        if(drawable instanceof BitmapDrawable){
            ((BitmapDrawable)drawable).setGravity(gravity);
        }
    }

    public static void applyTileMode(Drawable drawable, Shader.TileMode modeX, Shader.TileMode modeY){
        if(drawable instanceof BitmapDrawable) {
            ((BitmapDrawable) drawable).setTileModeXY(modeX, modeY);
        }
    }

    public static void setClipEnabled(Drawable drawable, boolean enabled){
        if(drawable instanceof RoundedBitmapDrawable){
            ((RoundedBitmapDrawable)drawable).setClipEnabled(enabled);
        }
    }

    public static void setRadii(Drawable drawable, float[] radii){
        if(drawable instanceof RoundedBitmapDrawable){
            ((RoundedBitmapDrawable)drawable).setRadii(radii);
        }
    }

    public static boolean isGif(Drawable src){
        return src != null && src instanceof GifImageDrawable;
    }

    public static boolean isSvg(Drawable src){
        return src != null && src instanceof SvgDrawable;
    }

    /**
     * Returns the bitmap of a BitmapDrawable or the current frame of a GIF. Anything else,
     * including null, yields null.
     */
    public static Bitmap getBitmap2(Drawable src){
        if(src instanceof BitmapDrawable){
            return ((BitmapDrawable) src).getBitmap();
        } else if (src instanceof GifImageDrawable){
            return ((GifImageDrawable) src).getFrameBitmap();
        }
        return null;
    }
}
