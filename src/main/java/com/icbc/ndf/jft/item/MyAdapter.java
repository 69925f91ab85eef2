/*
 * Binds a list of PayItemBean payment methods to list rows, each with a name, a checkbox, an icon,
 * an optional description link, an optional coupon tag panel and a "立减" discount label. getView
 * first styles a row by its payMethodDict code. It then checks the DisplayBean's promotions
 * against that code, setting the shared isAllPro field to false when one of them does not accept
 * it. From that it works out the amount passed to showPromotionInfo, and may call
 * UpdateViewCallBack.hidePromotion. Coupon and payment texts open in one AlertDialog that is kept
 * in a field and reused.
 */
package com.icbc.ndf.jft.item;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.icbc.ndf.jft.R;
import com.icbc.ndf.jft.contants.Constants;
import com.icbc.ndf.jft.utils.UpdateViewCallBack;
import com.icbc.ndf.jft.widget.FlowTagLayout;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * The display values are copied once, at construction. isAllPro is rewritten on every getView call
 * and read by showPromotionInfo, so its value belongs to the row bound most recently.
 */
public class MyAdapter extends BaseAdapter{
    private Context context;
    /**
     * Replaced in the constructor by the display's couponDetail, URL-decoded when possible, and
     * shown as HTML in the coupon dialog.
     */
    private String couponDetail = "";
    /**
     * The coupon panel is set up only when this equals "01" and couponList is non-empty.
     */
    private String isDiscount;
    private ArrayList<String> couponList;
    /**
     * Working flag for the row being bound. It starts from display.isAllPro and is only ever set
     * to false in getView.
     */
    private Boolean isAllPro;
    /**
     * Compared with Constants.selectYhq to decide whether a row's tempCouponAmount counts toward
     * the shown discount.
     */
    private String selectYhq;
    private UpdateViewCallBack updateViewCallBack;

    public DisplayBean display;
    public ArrayList<PayItemBean> list = new ArrayList<PayItemBean>();
    private LayoutInflater inflater = null;
    /**
     * Caches a row's child views, stored as the row view's tag. fl_tv_container is assigned only
     * when the coupon panel was set up, so it marks such rows.
     */
    public static class ViewHolder {
        TextView tv;
        CheckBox cb;
        ImageView icon,icon1;
        RelativeLayout rl_preferential;
        FlowTagLayout fl_tv_container;
        TextView tv_tab_desc;
        TextView tv_tab2,tv_tab3,tv_tab4;
        TextView m_discountamount;
        TextView tv_pay_desc;
    }
    /**
     * display is dereferenced at once, so it must not be null. Both lists are held by reference
     * rather than copied.
     */
    public MyAdapter(ArrayList<PayItemBean> list, DisplayBean display, Context context, UpdateViewCallBack updateViewCallBack) {
        super();
        this.context = context;
        this.list = list;
        this.isDiscount = display.isDiscount;
        this.couponList = display.couponList;
        this.couponDetail = display.couponDetail;
        this.isAllPro = display.isAllPro;
        this.display = display;
        this.selectYhq = display.selectYhq;
        this.updateViewCallBack = updateViewCallBack;
        // Decoding turns %XX escapes and '+' into characters, for example "a+b" becomes "a b". If
        // UTF-8 is reported unsupported, the exception is swallowed and the raw text stays in
        // couponDetail.
        try {
            if(couponDetail != null){
                couponDetail = URLDecoder.decode(display.couponDetail,"UTF-8");
            }
        }catch (UnsupportedEncodingException e){
        }
        inflater = LayoutInflater.from(context);

    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's position serves as its id, so ids follow list order rather than the items.
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Always false. Each row starts from the display's isAllPro, and assigning isPro is the only
        // way the checks below change it for that row.
        Boolean isPro = false;
        // Reset from the display before each row, so a false result from the previous row does not
        // carry over to this one.
        isAllPro = display.isAllPro;
        ViewHolder holder = null;
        // The coupon tag panel is set up only when a row view is first inflated. A recycled view
        // shows it again when it was set up, unless the generic branch below hides it.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_pay_method,null);
            holder.tv = convertView.findViewById(R.id.item_tv);
            holder.cb = convertView.findViewById(R.id.item_cb);
            holder.icon  = convertView.findViewById(R.id.iv_icon);
            holder.icon1  = convertView.findViewById(R.id.iv_icon1);
            holder.tv_pay_desc  = convertView.findViewById(R.id.tv_pay_desc);
            holder.m_discountamount  = convertView.findViewById(R.id.m_discountamount);
            holder.rl_preferential = convertView.findViewById(R.id.rl_preferential);
            // The tags come from couponList through a FlowTagAdapter. Tapping the panel opens the
            // decoded couponDetail under the title "优惠说明".
            if ("01".equals(isDiscount) && couponList != null && couponList.size() > 0) {
                holder.rl_preferential.setVisibility(View.VISIBLE);
                holder.fl_tv_container = holder.rl_preferential.findViewById(R.id.fl_tv_container);
                FlowTagAdapter mFlowTagAdapter = new FlowTagAdapter(context);
                holder.fl_tv_container.setAdapter(mFlowTagAdapter);
                mFlowTagAdapter.setmDataList(couponList);
                holder.rl_preferential.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                          initDialog(couponDetail, "优惠说明");
                    }
                });
            }else{
                holder.rl_preferential.setVisibility(View.GONE);
            }
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
            if (holder.fl_tv_container != null) holder.rl_preferential.setVisibility(View.VISIBLE);
        }
        // Text and check state are set on every call because the view may be recycled from another
        // position.
        holder.tv. setText(list.get(position).payMethodText);
        holder.cb.setChecked(list.get(position).isChecked);
        // Code "01" alone gets the description link, which opens the HTML payDescription text
        // under the title "支付说明".
        if("01".equals(list.get(position).payMethodDict)){
            holder.tv_pay_desc.setVisibility(View.VISIBLE);
            holder.tv.setVisibility(View.VISIBLE);
            holder.tv_pay_desc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    initDialog(payDescription, "支付说明");
                }
            });
            holder.icon.setBackgroundResource(R.drawable.epay);
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon1.setVisibility(View.GONE);
        }else  if("13".equals(list.get(position).payMethodDict)){
            holder.tv_pay_desc.setVisibility(View.GONE);
            holder.tv.setVisibility(View.VISIBLE);
            holder.icon.setBackgroundResource(R.drawable.icon_walleth);
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon1.setVisibility(View.GONE);
        }else if("18".equals(list.get(position).payMethodDict)||"23".equals(list.get(position).payMethodDict)){
            holder.tv_pay_desc.setVisibility(View.GONE);
            holder.icon1.setBackgroundResource(R.drawable.ecny);
            holder.tv.setVisibility(View.GONE);
            holder.icon.setVisibility(View.GONE);
            holder.icon1.setVisibility(View.VISIBLE);
        }else{
            holder.tv.setVisibility(View.VISIBLE);
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon1.setVisibility(View.GONE);
            holder.tv_pay_desc.setVisibility(View.GONE);
            holder.rl_preferential.setVisibility(View.GONE);
            if("02".equals(list.get(position).payMethodDict)||"09".equals(list.get(position).payMethodDict)){
                holder.icon.setBackgroundResource(R.drawable.wx);
            }else if("03".equals(list.get(position).payMethodDict)){
                holder.icon.setBackgroundResource(R.drawable.zfb);
            }else if("04".equals(list.get(position).payMethodDict)){
                holder.icon.setBackgroundResource(R.drawable.wallet);
            }else if("17".equals(list.get(position).payMethodDict)){
                holder.icon.setBackgroundResource(R.drawable.ysf);
            }
        }
        // 检查各活动是否都支持当前支付方式，有不支持的则 isAllPro 置为 false
        if(display.subOrderDetails != null){
            // A promotion counts against this code only when its info item exists and has a
            // non-empty payTypeSupports list. A missing item or empty list is treated as accepting
            // every code.
            for (SubOrderDetail subOrderDetail:display.subOrderDetails) {
                ArrayList<HashMap<String,String>> promotionIds = subOrderDetail.promotionId;
                if(promotionIds != null && promotionIds.size() > 0){
                    BigDecimal result = new BigDecimal(0);
                        for (HashMap<String,String> tempPromotion:promotionIds) {
                        Set<String> keySet = tempPromotion.keySet();
                            Iterator it = keySet.iterator();
                            while(it.hasNext()){
                                String key = (String)it.next();
                                PromotionInfoItem infoItem = display.promotionInfo.get(key);
                                if(infoItem != null && infoItem.payTypeSupports != null && infoItem.payTypeSupports.size() > 0){
                                    Log.e("Paysdk", "promotionId:" + key + "promotionInfoItem: " + infoItem.toString());
                                    Log.e("Paysdk", "" + infoItem.payTypeSupports.contains(list.get(position).payMethodDict));
                                    if(!infoItem.payTypeSupports.contains(list.get(position).payMethodDict)){
                                        isAllPro = isPro;
                                    }
                                }
                            }
                        }
                            // When promotionInfo is empty, the size comparison below is skipped
                            // for this sub-order.
                            if(display.promotionInfo != null && display.promotionInfo.size() == 0){
                                continue;
                            }
                            // temp records the payTypeSupports size of the first non-empty entry
                            // in the map's iteration order. Any later entry of a different size
                            // clears isAllPro, even if every list contains this code; for example,
                            // sizes 3 and 2 give false.
                            int temp = 0;
                            Set<String> keysetpro = display.promotionInfo.keySet();
                            Iterator it1 = keysetpro.iterator();
                            while(it1.hasNext()){
                                String key = (String)it1.next();
                                PromotionInfoItem infoItem = display.promotionInfo.get(key);
                                if(infoItem != null && infoItem.payTypeSupports != null && infoItem.payTypeSupports.size() > 0){
                                    if(temp == 0){
                                        temp = infoItem.payTypeSupports.size();
                                    }
                                    if(temp != infoItem.payTypeSupports.size()){
                                        isAllPro = isPro;
                                    }
                                }
                            }
                }
            }
        }

        // 计算去除不支持当前支付方式的活动后的立减值
        if(!isAllPro && !TextUtils.isEmpty(list.get(position).discountAmount)){
            // Made visible here, but showPromotionInfo may hide it again when the amount is not
            // positive.
            holder.m_discountamount.setVisibility(View.VISIBLE);
            // removedDiscount sums what the rejecting promotions contribute. couponDiscount sums
            // supported promotions tied to the selected coupon, and flag records that either kind
            // was found.
            BigDecimal removedDiscount = new BigDecimal(0);
            BigDecimal couponDiscount = new BigDecimal(0);
            boolean flag = false;
                if(display.subOrderDetails != null && display.subOrderDetails.size() > 0){
                    for (int j= 0;j < display.subOrderDetails.size();j++) {
                        SubOrderDetail subOrderDetail = display.subOrderDetails.get(j);
                        ArrayList<HashMap<String,String>> promotionIds = subOrderDetail.promotionId;
                        Log.e("Paysdk","myAdapter该活动集合" + promotionIds);
                        if(promotionIds != null && promotionIds.size() > 0){
                            for (HashMap<String,String> tempPromotion:promotionIds) {
                                Set<String> keySet = tempPromotion.keySet();
                                Iterator it = keySet.iterator();
                                while(it.hasNext()){
                                    String key = (String)it.next();
                                    PromotionInfoItem infoItem = display.promotionInfo.get(key);
                                    if(infoItem != null && infoItem.payTypeSupports != null && infoItem.payTypeSupports.size() > 0){
                                        Log.e("Paysdk", "myAdapter promotionId:" + key + "promotionInfoItem: " + infoItem.toString());
                                        Log.e("Paysdk", "" + infoItem.payTypeSupports.contains(list.get(position).payMethodDict));
                                        if(!infoItem.payTypeSupports.contains(list.get(position).payMethodDict)){
                                            Log.e("Paysdk","myAdapter 该活动" + key + "不支持该支付方式" + list.get(position).payMethodDict);
                                            // The map value is the promotion's amount and must be
                                            // a decimal string for BigDecimal to parse it.
                                            BigDecimal dis = new BigDecimal(tempPromotion.get(key));
                                            boolean couponMatched = false;
                                            if(display.couponIdList != null && display.couponIdList.size() > 0){
                                                // couponMatched is set when any entry in couponIdList
                                                // belongs to this promotion.
                                                for (CouponIdDetail couponIdDetail:display.couponIdList) {
                                                    couponMatched = couponMatched || couponIdDetail.promotionId.equals(key);
                                                    if(couponMatched && list.get(position).tempCouponAmount != null && list.get(position).defaultSelectCpd != null && list.get(position).defaultSelectCpd.equals(couponIdDetail.couponId)){
                                                        couponMatched = true;
                                                    }
                                                }
                                                // For a promotion that has a coupon, the row's
                                                // selected coupon amount is removed instead of the
                                                // promotion's own amount. For example, with dis 5
                                                // and tempCouponAmount 2, removedDiscount grows by
                                                // 2. A null amount is stored back on the row bean as
                                                // zero, so later bindings of this row see zero
                                                // rather than null.
                                                if(couponMatched){
                                                    if(list.get(position).tempCouponAmount == null){
                                                        list.get(position).tempCouponAmount = BigDecimal.ZERO;
                                                    }
                                                    removedDiscount = removedDiscount.add(list.get(position).tempCouponAmount);
                                                }else{
                                                    // Without a matching coupon, the promotion's full
                                                    // amount is removed.
                                                    removedDiscount = removedDiscount.add(dis);
                                                }
                                            }else{
                                                removedDiscount = removedDiscount.add(dis);
                                            }
                                            flag = true;
                                        }else{
                                            // A supported promotion adds to couponDiscount only
                                            // when the row has a coupon amount and its
                                            // defaultSelectCpd matches a couponIdList entry under
                                            // the same promotion key.
                                            if(list.get(position).tempCouponAmount != null){
                                                Log.e("Paysdk","myAdapter 该活动" + key + "支持该支付方式，且选择优惠券为" +  list.get(position).tempCouponAmount
                                                + " 选择优惠券为" + list.get(position).defaultSelectCpd);
                                                Log.e("Paysdk","myAdapter 所有优惠券集合" + display.couponIdList);
                                                for (CouponIdDetail couponIdDetail:display.couponIdList) {
                                                    if(couponIdDetail.promotionId.equals(key) && list.get(position).tempCouponAmount != null && list.get(position).defaultSelectCpd != null && list.get(position).defaultSelectCpd.equals(couponIdDetail.couponId)){
                                                        couponDiscount = couponDiscount.add(new BigDecimal(tempPromotion.get(key)));
                                                        Log.e("Paysdk","myAdapter 该活动" + key + "累计金额为" + couponDiscount);
                                                        flag = true;
                                                    }
                                                }
                                            }
                                        }
                                    }}
                            }
                            Log.e("Paysdk", "myAdapter 总计去除的优惠金额" + removedDiscount);
                        }
                    }
                }
            // When a promotion was removed or matched, the caller is told to hide its promotion
            // display, and the amount is rebuilt from the order-level display.discountAmount
            // rather than from the row's own value.
            if(flag){
                Log.e("Paysdk","myAdapter updateViewCallBack.hidePromotion()");
                updateViewCallBack.hidePromotion();
                if(Constants.selectYhq.equals(selectYhq) && list.get(position).tempCouponAmount != null){
                    // This uses the order total minus the removed promotions, plus supported
                    // coupon promotions, and applies when a coupon is selected. For example, total
                    // 10, removed 3 and coupon 2 give 9 off. Without a selected coupon, the else
                    // branch below gives 7.
                    BigDecimal b = new BigDecimal(display.discountAmount).subtract(removedDiscount).add(couponDiscount);
                    Log.e("Paysdk","myAdapter 立减5" + b);
                    showPromotionInfo(holder.m_discountamount,b,list.get(position));
                }else{
                    BigDecimal b = new BigDecimal(display.discountAmount).subtract(removedDiscount);
                    Log.e("Paysdk","myAdapter 立减6" + b);
                    showPromotionInfo(holder.m_discountamount,b,list.get(position));
                }
            }else{
                Log.e("Paysdk","myAdapter flag()false");
                // Nothing was removed or matched, so the row's own discountAmount plus the
                // selected coupon amount is used; for example, 5 plus 2 gives 7.
                if(Constants.selectYhq.equals(selectYhq) && list.get(position).tempCouponAmount != null){
                    BigDecimal b = list.get(position).tempCouponAmount.add(new BigDecimal(list.get(position).discountAmount));
                    Log.e("Paysdk","立减1" + b);
                    showPromotionInfo(holder.m_discountamount,b,list.get(position));
                }else{
                    Log.e("Paysdk","myAdapter 立减2" + list.get(position).discountAmount);

                    // discountAmount is non-empty on this path, given the condition that entered
                    // the branch, so the ZERO fallback does not come into play here.
                    BigDecimal b = TextUtils.isEmpty(list.get(position).discountAmount) ? BigDecimal.ZERO : new BigDecimal(list.get(position).discountAmount);
                    showPromotionInfo(holder.m_discountamount,b,list.get(position));
                }
            }
        }else{
            // Reached when every promotion accepts this code, or when the row has no discount
            // text. Each path here leaves the label hidden: with isAllPro true, showPromotionInfo
            // hides it, and with isAllPro false the text is empty, so b is zero.
            holder.m_discountamount.setVisibility(View.GONE);
            // The caller is still told to hide promotions whenever at least one promotion rejects
            // this code.
            if(!isAllPro){
                updateViewCallBack.hidePromotion();
            }
            if(Constants.selectYhq.equals(selectYhq) && list.get(position).tempCouponAmount != null && !TextUtils.isEmpty(list.get(position).discountAmount)){
                BigDecimal b = new BigDecimal(list.get(position).discountAmount).add(list.get(position).tempCouponAmount);
                Log.e("Paysdk","立减3" + b);
                showPromotionInfo(holder.m_discountamount,b,list.get(position));
            }else{
                Log.e("Paysdk","立减" + list.get(position).discountAmount);
                BigDecimal b = TextUtils.isEmpty(list.get(position).discountAmount) ? BigDecimal.ZERO : new BigDecimal(list.get(position).discountAmount);
                showPromotionInfo(holder.m_discountamount,b,list.get(position));
            }
        }
        return convertView;
    }

    /**
     * 显示dialog框
     */
    AlertDialog dialog;
    /**
     * This dialog is bottom-anchored and full-width and always shows processingMessage. Both its
     * parameters are ignored.
     */
    private void initProcessingDialog(String title, String message){
        if (dialog == null){
            dialog =  new AlertDialog.Builder(context, Gravity.BOTTOM)
                    .create();
        }
        // The window is anchored to the bottom, given no decor padding and made full width before
        // it is shown.
        dialog.getWindow().setGravity(Gravity.BOTTOM);//可以设置显示的位置
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (WindowManager.LayoutParams.MATCH_PARENT);   //设置宽度
        dialog.getWindow().setAttributes(lp);
        dialog.show();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.jft_dialogbx_layout,null);
        TextView tvMessage = (TextView) contentView.findViewById(R.id.message);
        tvMessage.setText(Html.fromHtml(processingMessage));
        // addContentView adds the inflated view to the window next to its existing content, unlike
        // the setContentView call in initDialog.
        dialog.addContentView(contentView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView tv_close = (TextView) contentView.findViewById(R.id.tv_close);
        // Closing only dismisses the dialog, and the instance stays in the field for the next
        // call.
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null){
                    dialog.dismiss();
                }
            }
        });
    }
    /**
     * message is rendered as HTML through Html.fromHtml, while title is set as plain text.
     */
    private void initDialog(String message,String title){
        if (dialog == null){
            dialog = new AlertDialog.Builder(context, R.style.Dialog).setIcon(R.mipmap.ic_launcher).create();
        }
        // AlertDialog installs its own layout when it is first shown, so the custom content is set
        // after show() to take its place.
        dialog.show();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.dialog_layout,null);
        TextView tvMessage = (TextView) contentView.findViewById(R.id.message);
        TextView tvTitle = (TextView) contentView.findViewById(R.id.title);
        tvTitle.setText(title);
        tvMessage.setText(Html.fromHtml(message));
        // A content view is inflated on every call and replaces the reused dialog's content.
        dialog.setContentView(contentView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView tv_close = (TextView) contentView.findViewById(R.id.tv_close);
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null){
                    dialog.dismiss();
                }
            }
        });

    }


    /**
     * HTML markup with font colors and br line breaks, rendered in the "支付说明" dialog that opens
     * from "01" rows.
     */
    private String payDescription="<font color='#999999'>一,若您要使用银行卡支付,请选择\"银行卡支付\",点击\"去支付\"进行支付,如果您是新用户,系统将引导您" +
            "按如下操作开通并完成支付:</font><br/>" +
            "<font color='#FE7E7F'>1</font>.输入手机号、短信验证码,点击\"确定\"<br/>" +
            "<font color='#FE7E7F'>2</font>.点击\"添加支付卡付款\"<br/>" +
            "<font color='#FE7E7F'>3</font>.输入银行卡号,点击\"下一步\"<br/>" +
            "<font color='#FE7E7F'>4</font>.输入姓名、选择证件类型、输入证件号码,点击\"确认付款\"<br/>" +
            "<font color='#FE7E7F'>5</font>.输入取款密码及短信验证码,点击\"确认开通\"后设置支付密码<br/>" +
            "<font color='#FE7E7F'>6</font>.成功付款及成功开通银行卡支付<br/>" +
            "<font color='#999999'>二,目前银行卡支付主要支持的银行有:</font><br/>" +
            "<font color='#FE7E7F'>国有银行6家包括：</font>工商银行、建设银行、农业银行、中国银行、交通银行、邮政储蓄银行;<br/>" +
            "<font color='#FE7E7F'>股份制银行12家包括:</font>中信银行、华夏银行、招商银行、平安银行、光大银行、民生银行、浦发银行、渤海银行、广发银行、兴业银行、恒丰银行、浙商银行;<br/>" +
            "<font color='#FE7E7F'>区域性银行(几十家):</font>如上海银行、北京银行、贵州银行、成都银行、河北银行等等。<br/>" +
            "<font color='#999999'>后续工商银行会根据银联在线支付业务发展的情况增加可支持的银行,请以当前系统反馈的信息为准.<br/>" +
            "三,目前支持的银行卡限额<br/>" +
            "工商银行卡支付限额,根据您的支付的认证方式不同而有所差异,具体如下:</font><br/>" +
            "<font color='#FE7E7F'>短信支付和静态密码</font>的单笔最高支付限额为2万元,日累计最高支付限额为2万元,月累计最高支付限额为5万元.具体支付限额会根据商户的不同而有所差异(例如茅台云商单笔短信支付限额为10万).<br/>" +
            "<font color='#FE7E7F'>密码器</font>的单笔最高支付限额为20万,日累计最高支付限额为100万元.<br/>" +
            "<font color='#FE7E7F'>U盾</font>的单笔最高支付限额为100万,日累计最高支付限额为500万元;您可根据自己需求到网点及手机银行自助调高或调低.<br/>" +
            "<font color='#FE7E7F'>其他银行支付限额:</font><font color='#999999'>具体情况会根据商户不同、用户侧的设置不同而有所差异,以银行卡的开户行实际限额为准.如需了解详请,请拨打支付卡的发卡行客服热线进行咨询.</font>";
    /**
     * Shown only by initProcessingDialog, also through Html.fromHtml.
     */
    private String processingMessage = "支付正在处理中，建议您稍后再试\n（如已支付成功，请勿重复支付）";
    /**
     * Reads the isAllPro field left by the latest getView call. An amount of zero or less hides
     * the label. BigDecimal keeps its scale, so a value parsed from "5.00" is shown as "立减5.00".
     */
    private void showPromotionInfo(TextView tv_discountamount, BigDecimal b,PayItemBean payItemBean){
        if(b.compareTo(BigDecimal.ZERO) > 0 && !isAllPro){
            tv_discountamount.setVisibility(View.VISIBLE);
            tv_discountamount.setText("立减" + b);
        }else{
            tv_discountamount.setVisibility(View.GONE);
        }
    }
}
