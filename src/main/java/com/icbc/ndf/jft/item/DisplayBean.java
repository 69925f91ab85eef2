package com.icbc.ndf.jft.item;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Data for one payment page. Amounts are strings, so any arithmetic on them has to parse them
 * first, as SubProAdapter does with BigDecimal.
 */
public class DisplayBean implements Cloneable {

    /**
     * A boxed Boolean, so it has three states: null means not set yet.
     */
    public Boolean isAllPro = null;//优惠券是否都不支持当前支付方式

    public String couponDetail;//优惠券详情
    public String payAmount;//支付金额
    public String classificationOrders;//商品详情描述
    public String appBankUrl;//请求手机应用银行地址
    public String payPaltformUrl;//支付平台请求地址
    public String outOrderId;//外围订单流水号
    public ArrayList<String> couponList;//优惠券Id列表
    public ArrayList<CouponIdDetail> couponIdList;//优惠券Id详情列表
    public ArrayList<PayItemBean> payTypeSupport;//支付方式列表
    /**
     * SubProAdapter compares this with "1" to decide whether a sub-order's selected-coupon
     * difference is applied.
     */
    public String selectYhq;//可用优惠券个数
    public String discountAmount;//优惠金额
    public String expireTime;//过期时间
    public String subMerName;//机构
    public ArrayList<SubOrderDetail> subOrderDetails;   //存放子订单信息
    public HashMap<String, PromotionInfoItem> promotionInfo; //存放优惠券详情
    public String realAmount;//实付金额

    public String jftGetItemUrl;//获取商品信息的地址
    public String jftDiscountInfo;//优惠信息说明
    public String isDiscount;//是否有优惠信息
    public String isJDAA;//0元购标识
    public String apipUrl;
    public String switchTimeout;//	是否开启切换支付方式超时控制	0-否（默认）1-是
    public String sandboxMode;//	是否开启沙箱环境（测试环境）
    public String sandboxResult;//当sandboxMode开启时，传参填入sandboxResult，选择支付结果跳转
}
