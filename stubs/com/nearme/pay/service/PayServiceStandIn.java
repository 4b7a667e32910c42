package com.nearme.pay.service;

import com.nearme.pay.IRemoteService;
import com.nearme.pay.IRemoteServiceCallback;
import com.nearme.pay.RequestModel;

import android.os.RemoteException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the payment service app's IRemoteService (billing is not rebuilt here). It asks the
 * registered callback to open the service's pay screen for the request, then answers with a result
 * built from the request's own fields: unpaid, unless a test's own call sets paid.
 */
public class PayServiceStandIn extends IRemoteService.Stub {
	public static final String PAY_SCREEN = "com.nearme.pay.PayActivity";

	private IRemoteServiceCallback callback;
	public boolean paid = false;

	@Override
	public void registerCallback(IRemoteServiceCallback cb) {
		callback = cb;
	}

	@Override
	public void unregisterCallback(IRemoteServiceCallback cb) {
		if (callback == cb) {
			callback = null;
		}
	}

	@Override
	public String pay(RequestModel requestModel) throws RemoteException {
		if (callback != null) {
			callback.startActivity("com.nearme.pay", PAY_SCREEN, requestModel);
		}
		try {
			return new JSONObject()
					.put("sign", requestModel.getSign())
					.put("partner_id", requestModel.getPartnerId())
					.put("product_totle_fee", requestModel.getProductTotalFee())
					.put("product_describe", requestModel.getProductDes())
					.put("packageName", requestModel.getPackageName())
					.put("product_count", "1")
					.put("pay_result", paid ? "success" : "fail")
					.put("product_name", requestModel.getProductName())
					.put("notify_url", requestModel.getNotifyUrl())
					.put("pay_status", "")
					.put("partner_order", requestModel.getOrderNo()).toString();
		} catch (JSONException e) {
			throw new RemoteException(e.getMessage());
		}
	}
}
