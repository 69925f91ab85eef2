/*
 * Stand-in for Huawei's scan result (not served by any registry here): one read code.
 */
package com.huawei.hms.ml.scan;

public class HmsScan {
    public static final int QRCODE_SCAN_TYPE = 1;
    public static final int DATAMATRIX_SCAN_TYPE = 1 << 1;

    public final String showResult;

    public HmsScan(String showResult) {
        this.showResult = showResult;
    }
}
