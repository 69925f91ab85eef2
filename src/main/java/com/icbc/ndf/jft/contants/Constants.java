/*
 * Holds the SDK-wide constants: the log tag, the version string, the service base addresses, and
 * the string result codes reported back through payment callbacks. Every field is public static,
 * and all except LogFlag are not final, so other code can reassign the addresses or codes at
 * runtime. The payment result handler copies these codes into PayResultVO.tranCode, for example
 * JFT_PAY_SUCESS "0000" on success and JFT_PAY_FAIL "9999" on failure.
 */
package com.icbc.ndf.jft.contants;

/**
 * 常量类
 */
public class Constants {
    /**
     * 日志标签
     */
    public static final String LogFlag = "paySDK";
    /***
     * jft版本号
     */
    public static String JFT_VERSION = "8.0.3.1";

    /**
     * Mutable, like every field below it, so any assignment elsewhere changes the value seen by
     * all readers.
     */
    public static String selectYhq = "1";
    /**
     * 外部服务地址
     * ALL
     */
    public static String SERVER_URL = "https://mobile.bank.example";

    /**
     * B2C钱包域名
     */
    public static String Start_B2C_WALLET = "https://mobile.bank.example";

    /**
     * 局方，外部服务地址
     */
    public static String JFT_SERVER_WALLETRURL = "http://pay-app.internal.example:9080";

    /**
     * 局方，外部服务地址
     */
    public static String JFT_SERVER_URL = "http://pay-app.internal.example:9080";

    /**
     * 微信小程序
     */
    public static String JFT_PAY_WX_MINIPROGRAM = "3333";

    /**
     * 支付成功
     */
    public static String JFT_PAY_SUCESS = "0000";
    /**
     * 支付主动取消
     */
    public static String JFT_PAY_CANCEL = "6666";
    /**
     * JFT_PAY_CANCEL2 "6668" is what DigiTalPayResultHandler reports when the wallet returns
     * result code "5"; JFT_PAY_CANCEL "6666" is reported for code "4".
     */
    public static String JFT_PAY_CANCEL1 = "6667";
    public static String JFT_PAY_CANCEL2 = "6668";
    /**
     * 支付异常
     */
    public static String JFT_PAY_FAIL = "9999";
    /**
     * 支付处理中
     */
    public static String JFT_PAY_ZHIFUZHONG = "1111";

    /**
     * 请求参数不正确
     */
    public static String JFT_PAY_ERROR_01 = "0001";
    /**
     * 服务版本不匹配
     */
    public static String JFT_PAY_ERROR_02 = "0002";
    /**
     * 业务类型不支持
     */
    public static String JFT_PAY_ERROR_03 = "0003";
    /**
     * 报文解密失败
     */
    public static String JFT_PAY_ERROR_04 = "0004";
    /**
     * 签名验证失败
     */
    public static String JFT_PAY_ERROR_05 = "0005";
    /**
     * 付款商户号与付款卡不匹配
     */
    public static String JFT_PAY_ERROR_06 = "0006";
    /**
     * 操作类型不支持
     */
    public static String JFT_PAY_ERROR_07 = "0007";
    /**
     * 用户信息不存在
     */
    public static String JFT_PAY_ERROR_10 = "0010";
    /**
     * 非对称加密密钥获取接口异常
     */
    public static String JFT_PAY_ERROR_11 = "0011";
    /**
     * 该用户已经注册，如需进行用户信息修改，请使用用户信息更新接口
     */
    public static String JFT_PAY_ERROR_12 = "0012";
    /**
     * 手机号与用户注册的手机号不匹配
     */
    public static String JFT_PAY_ERROR_13 = "0013";
    /**
     * 商城绑定信息不存在，请重新进行商城绑定
     */
    public static String JFT_PAY_ERROR_14 = "0014";
    /**
     * 订单-商品显示信息未提供
     */
    public static String JFT_PAY_ERROR_15 = "0015";
    /**
     * 手机号与验证码不匹配
     */
    public static String JFT_PAY_ERROR_16 = "0016";
    /**
     * 银行账号未定义，模板编号错误
     */
    public static String JFT_PAY_ERROR_17 = "0017";
    /**
     * 用户号查询异常
     */
    public static String JFT_PAY_ERROR_18 = "0018";
    /**
     * 短漏验证码
     */
    public static String JFT_PAY_ERROR_19 = "0019";
    /**
     * 电子货币银行账户已经存在
     */
    public static String JFT_PAY_ERROR_20 = "0020";
    /**
     * 不存在OTP类型
     */
    public static String JFT_PAY_ERROR_21 = "0021";
    /**
     * 该用户已经注册，如需进行用户信息查询，请使用用户信息查询接口
     */
    public static String JFT_PAY_ERROR_22 = "0022";
    /**
     * 用户信息更新异常
     */
    public static String JFT_PAY_ERROR_23 = "0023";
    /**
     * 请求类型错误
     */
    public static String JFT_PAY_ERROR_24 = "0024";

}
