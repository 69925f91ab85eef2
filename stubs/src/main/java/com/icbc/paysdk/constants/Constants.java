/*
 * Stand-in for the ICBC pay SDK (not served by any registry here): its server addresses, which the
 * cashier sets from the order.
 */
package com.icbc.paysdk.constants;

public class Constants {
    public static String PAY_LIST_IP = "";
    public static String Start_B2C_IP = "";
    public static String URL_APIP = "";
    public static String URL_EPAY = "";
}
