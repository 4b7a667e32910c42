/*
 * Runs one payment at a time against a remote payment service. pay binds the service if no
 * interface is held yet, then a worker thread waits on lock until onServiceConnected stores the
 * interface and notifies. The worker then registers mCallback, calls the remote pay, unregisters,
 * unbinds and posts the result string to the caller's Handler. While the remote call runs, the
 * service may call mCallback to launch an activity with the RequestModel attached. isPaying makes
 * any second pay call return false until the first one ends.
 */
package com.nearme.pay;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

public class NearMePay {

	private IRemoteService iRemoteService = null;
	/**
	 * Monitor shared by onServiceConnected and the worker thread; wait and notify must use this
	 * same object.
	 */
	private Integer lock = 99999;
	private Context context = null;
	private boolean isPaying = false;

	public NearMePay(Context context) {
		this.context = context;
	}

	private ServiceConnection myConnection = new ServiceConnection() {

		public void onServiceDisconnected(ComponentName name) {
			iRemoteService = null;
		}

		/**
		 * 与服务器端交互的接口方法 绑定服务的时候被回调，在这个方法获取绑定Service传递过来的IBinder对象，
		 * 通过这个IBinder对象，实现宿主和Service的交互。 iRemoteService 就是服务端提供的
		 */
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Storing the interface and notifying under the lock pairs with the worker's null
			// check under the same lock, so the notify cannot slip in between that check and its
			// wait.
			synchronized (lock) {
				iRemoteService = IRemoteService.Stub.asInterface(service);
				lock.notify();
			}
		}
	};

	/**
	 * 需要回调的接口
	 */
	private IRemoteServiceCallback mCallback = new IRemoteServiceCallback.Stub() {
		@Override
		public void startActivity(String packageName, String className,
				RequestModel requestModel) throws RemoteException {

			// Launches the activity the service names, carrying the request under the
			// "requestInfo" extra.
			Intent intent = new Intent(Intent.ACTION_MAIN, null);
			intent.putExtra("requestInfo", requestModel);
			intent.setClassName(packageName, className);
			context.startActivity(intent);
		}
	};

	public boolean pay(final RequestModel requestModel, final Handler handler)
			throws ServiceException {
		// Overlapping calls are rejected by returning false rather than by throwing.
		if (isPaying) {
			return false;
		}
		isPaying = true;
		if (iRemoteService == null) {
			// a service intent must be explicit since Android 5.0: the service is in com.nearme.pay
			boolean isConnected = context.bindService(new Intent(
					IRemoteService.class.getName()).setPackage("com.nearme.pay"), myConnection,
					Context.BIND_AUTO_CREATE);
			
			if (!isConnected) {
				// Clearing the busy flag lets a later pay call try to bind again.
				isPaying = false;
				context.unbindService(myConnection);
				throw new ServiceException("Unable to bind NearMePay's service...");
			}
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 绑定成功的话就拿到IRemoteService对象
				try {
					synchronized (lock) {
						if (iRemoteService == null) {
							lock.wait();
						}
					}
					// 注册回调接口
					iRemoteService.registerCallback(mCallback);
					String result = iRemoteService.pay(requestModel);
					isPaying = false;
					// unregister the callback
					iRemoteService.unregisterCallback(mCallback);
					// 解绑服务
					context.unbindService(myConnection);
					Message message = new Message();
					message.obj = result;
					// The handler receives the service's result string as message.obj.
					handler.sendMessage(message);
				} catch (Exception e) {
					isPaying = false;
					Message message = new Message();
					// Any failure, including one from the remote call, still reaches the handler
					// as a fixed JSON string whose pay_result is "fail".
					message.obj = "{\"sign\":\"\",\"partner_id\":\"\",\"product_totle_fee\":\"\",\"product_describe\":\"\",\"packageName\":\"\",\"product_count\":\"\",\"pay_result\":\"fail\",\"product_name\":\"\",\"notify_url\":\"\",\"pay_status\":\"\",\"partner_order\":\"\"}";
					handler.sendMessage(message);
				}
			}
		}).start();
		// true means the request was started, not that payment succeeded; the outcome arrives
		// later through the handler.
		return true;
	}
}
