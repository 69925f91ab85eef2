/*
 * Exposes a startPay method to the JS layer that opens the payment screen with the caller's params
 * string and answers through the same JS callback context. A payment error or a thrown exception
 * answers at once with r false and a message. A successful order only stores the context and
 * registers a "bank_callback" listener in MessageCenter, so JS hears success only when a message
 * of that type is sent there.
 */
package com.zk.icbc;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.icbc.ndf.jft.PayActivity;
import com.icbc.ndf.jft.contants.PayResultVO;
import com.icbc.ndf.jft.utils.OrderResultCallBack;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;

public class APIModuleDemo extends UZModule {
	static final int ACTIVITY_REQUEST_CODE_A = 100;
	/**
	 * Context of the most recent successful order, read when the bank_callback message arrives; a
	 * later success overwrites it before an earlier message is handled.
	 */
	private UZModuleContext jsCallback;

	public APIModuleDemo(UZWebView webView) {
		super(webView);
	}

	/**
	 * @param moduleContext js回调
	 */
	public void jsmethod_startPay(final UZModuleContext moduleContext) {

		// 将参数对象中的参数内容取出来，解析为一个字符串
		String params = moduleContext.optString("params");
		try {
			PayActivity.openPayActivity((Activity) moduleContext.getContext(), params, new OrderResultCallBack() {
				@Override
				public void onSuccess(PayResultVO orderResultVO) {
					jsCallback = moduleContext;

					// MessageCenter keeps one listener per type, so this replaces any earlier
					// bank_callback listener; it removes itself after firing, so one message
					// answers one payment.
					MessageCenter.addMessageListener("bank_callback", new MessageCenter.Callback() {
						@Override
						public void callback(String obj) {
							JSONObject ret = new JSONObject();
							try {
								ret.put("r", true);
								ret.put("mess", "支付成功");
							} catch (Exception e) {
							}
							jsCallback.success(ret);
							MessageCenter.removeMessageListener("bank_callback");
						}
					});
				}

				@Override
				public void onError(final PayResultVO orderResultVO) {
					JSONObject ret = new JSONObject();
					try {
						ret.put("r", false);
						ret.put("mess", "支付失败：" + orderResultVO.tranCode);
					} catch (Exception e) {
					}
					moduleContext.error(ret);
				}
			});
		} catch (final Exception e) {
			// A thrown exception shows a toast and answers the JS callback with an error.
			JSONObject ret = new JSONObject();
			try {
				ret.put("r", false);
				ret.put("mess", "异常：" + e.getMessage());
			} catch (Exception e1) {
			}
			moduleContext.error(ret);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mContext, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			});

		}
	}

	// 当UI线程的startActivityForResult执行完毕后，会在此接收返回参数
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
