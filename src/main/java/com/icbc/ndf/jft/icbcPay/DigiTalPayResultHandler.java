/*
 * Receives the payment SDK's result intent and hands it to ICBCAPI.handleIntent with this activity
 * as the IPayEventHandler. The onResp and onErr callbacks turn the outcome into a PayResultVO that
 * carries the current payMethod from PhoneApplication, and deliver it through the static PayUtils
 * callbacks. When a signing callback is pending it takes precedence over the payment callback.
 * Each path finishes this activity, and most also close PayActivity.
 */
package com.icbc.ndf.jft.icbcPay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.icbc.ndf.jft.PayActivity;
import com.icbc.ndf.jft.R;
import com.icbc.ndf.jft.contants.Constants;
import com.icbc.ndf.jft.contants.PayResultVO;
import com.icbc.ndf.jft.jftapplication.PhoneApplication;
import com.icbc.ndf.jft.utils.DialogUtils;
import com.icbc.ndf.jft.utils.PayUtils;
import com.icbc.paysdk.ICBCAPI;
import com.icbc.paysdk.IPayEventHandler;
import com.icbc.paysdk.model.PayResp;
import com.icbc.paysdk.model.ReqErr;

public class DigiTalPayResultHandler extends Activity implements IPayEventHandler {

	TextView result_text;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Toast.makeText(this,"支付回调成功！！！！",Toast.LENGTH_LONG).show();
		setContentView(R.layout.pay_result_handler_layout);
		result_text = (TextView) findViewById(R.id.pay_result);
		Log.i(Constants.LogFlag, "new ICBCPAPIFactory() ------ ");
		Log.i(Constants.LogFlag, "createICBCAPI()  ------  ");

		ICBCAPI.getInstance().handleIntent(getIntent(), this);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		ICBCAPI.getInstance().handleIntent(intent, this);
	}
	@Override
	public void onErr(ReqErr err) {
		Log.i(Constants.LogFlag, "onErr() ...... ");
		Log.i("TAG","APP页面钱包支付===onErr");
		PayResultVO payResultVO = new PayResultVO();
		payResultVO.tranCode = Constants.JFT_PAY_FAIL;
		payResultVO.payMethod = PhoneApplication.getInstance().payMethod;
		PayUtils.callBack.onError(payResultVO);
		finish();
		PayActivity.finishPayActivity();

	}


	@Override
	public void onResp(PayResp resp) {
		Log.i(Constants.LogFlag, "onResp() ...... "+resp.getTranCode());
		Log.i("TAG","APP页面钱包支付===onResp");
		String result_code = resp.getTranCode();
		resp.getTranMsg();
		resp.getOrderNo();
		PayResultVO payResultVO = new PayResultVO();
		PhoneApplication phoneApplication = PhoneApplication.getInstance();
		payResultVO.payMethod = phoneApplication.payMethod;
		// A pending signing callback receives the raw result code and is then cleared to null, so
		// it fires only once and later results go to the payment callback.
		if (PayUtils.signCallBack != null) {
			if(result_code.equals("21")){
				Toast.makeText(this,"验证成功",Toast.LENGTH_SHORT).show();
			}
			PayUtils.signCallBack.onSuccess(result_code);
			PayUtils.signCallBack = null;
			finish();
			PayActivity.finishPayActivity();
			return;
		}
		// Mapping of raw codes: "1" goes to onSuccess with "0000"; "4" and "5" go to onError with
		// "6666" and "6668"; "1111" goes to onError with "1111"; anything else goes to onError
		// with "9999".
		if (result_code.equals("1")){
			//支付成功
			DialogUtils.hideProgressDialog(PayActivity.progressDialog);
			payResultVO.tranCode = Constants.JFT_PAY_SUCESS;
			PayUtils.callBack.onSuccess(payResultVO);
			finish();
			PayActivity.finishPayActivity();
		}else if (result_code.equals("4")){
			// The "4" and "5" branches finish only this activity and do not call
			// PayActivity.finishPayActivity, unlike the other branches.
			payResultVO.tranCode = Constants.JFT_PAY_CANCEL;
			PayUtils.callBack.onError(payResultVO);
			DialogUtils.hideProgressDialog(PayActivity.progressDialog);
			finish();
		}else if(result_code.equals("5")){
			payResultVO.tranCode = Constants.JFT_PAY_CANCEL2;
			DialogUtils.hideProgressDialog(PayActivity.progressDialog);
			PayUtils.callBack.onError(payResultVO);
			finish();
		}else if(result_code.equals("1111")){
			//支付处理中
			DialogUtils.hideProgressDialog(PayActivity.progressDialog);
			payResultVO.tranCode = Constants.JFT_PAY_ZHIFUZHONG;
			PayUtils.callBack.onError(payResultVO);
			finish();
			PayActivity.finishPayActivity();
		}else{
			// Every unrecognized code, including any empty one, ends up here as JFT_PAY_FAIL.
			DialogUtils.hideProgressDialog(PayActivity.progressDialog);
			payResultVO.tranCode = Constants.JFT_PAY_FAIL;
			PayUtils.callBack.onError(payResultVO);
			finish();
			PayActivity.finishPayActivity();
		}
	}

}
