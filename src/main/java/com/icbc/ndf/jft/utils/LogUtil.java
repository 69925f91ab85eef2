/*
 * Wraps Android logging under one fixed tag and prints only while the static isTestLog flag is
 * true; it also holds a few static string defaults.
 */
package com.icbc.ndf.jft.utils;

import android.util.Log;

/**
 * Description:log日志
 *
 * @ClassName：LogUtil
 */
public class LogUtil {

    /**
     * Every wrapper passes this tag, so all output can be filtered by it in logcat.
     */
    private static String Tag = "ICBCPAY";

    // 输出调试信息,应用程序追踪信息
    public static void d(String msg) {
        // isTestLog starts false, so nothing is logged until a caller sets it to true.
        if (isTestLog) {
            Log.d(Tag, msg);
        }
    }

    // 程序执行产生的错误信息
    public static void e(String msg) {
        if (isTestLog) {
            Log.e(Tag, msg);
        }
    }

    // 程序执行产生的语义信息(例如获取网络资源)
    public static void i(String msg) {
        if (isTestLog) {
            Log.i(Tag, msg);
        }
    }

    // 程序执行产生的非错误,非警告信息
    public static void w(String msg) {
        if (isTestLog) {
            Log.w(Tag, msg);
        }
    }

    //设置测试模式为true，设置false该log日志不在打印
    public static boolean isTestLog = false;


    public static String orderId = "jft";//订单号
    public static String amount = "1";//金额
    public static String subMerName = "商铺";
    public static String scheme = "";

}
