package com.evdavex.drawable;

/**
 * Hints for BitmapCodec.decode.
 */
public class DecodeHints {
}
