/*
 * Robolectric tests for the pay client: the request's RSA signature and its survival through a
 * Parcel, RSA round trips, a pay call carried to a service binder through real transactions, and
 * the callback proxy. setUp makes a fresh key pair and puts the private key and partner settings
 * into AppInfo's static fields, which RequestModel reads when it signs. The remote helper hides a
 * binder behind another one, so every call must be parcelled.
 */
package com.nearme.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.util.Base64;

import com.nearme.pay.service.PayServiceStandIn;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NearMePayTest {
	private KeyPair keys;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		keys = generator.generateKeyPair();
		AppInfo.PARTNER_ID = "1001";
		AppInfo.NOTIFY_URL = "http://127.0.0.1/notify";
		AppInfo.RSA_PRIVATE_KEY = Rsa.getKeyString(keys.getPrivate());
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		// AppInfo fields are static and outlive the test, so they are reset here.
		AppInfo.PARTNER_ID = "";
	}

	/** A binder in another process, as the real pay service is: calls reach it only through transact. */
	private static IBinder remote(final Binder target) {
		// The wrapper has no attached interface, so queryLocalInterface returns null and
		// asInterface must build a Proxy; checked exceptions from transact are rethrown unchecked
		// because this override declares none.
		return new Binder() {
			@Override
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
				try {
					return target.transact(code, data, reply, flags);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		};
	}

	@Test
	public void requestIsSignedAndSurvivesParcel() throws Exception {
		RequestModel request = new RequestModel(activity, new Product("order-1", "金币", "100金币", "6.00"));
		// The exact text the signature must cover: quoted fields joined by &, including count 1,
		// the app package, and AppInfo's partner code and notify URL.
		String content = "partner_order=\"order-1\"&price=\"6.00\"&product_desc=\"100金币\"&productName=\"金币\"&count=\"1\"&"
				+ "appPackage=\"com.velverel.dev\"&partner_code=\"1001\"&notify_url=\"http://127.0.0.1/notify\"";
		String publicKey = Rsa.getKeyString(keys.getPublic());
		assertTrue(Rsa.doCheck(content, request.getSign(), publicKey));
		// Changing only the price must break the check, which shows the price is inside the signed
		// text.
		assertFalse(Rsa.doCheck(content.replace("6.00", "0.01"), request.getSign(), publicKey));
		assertEquals("1.0", request.getAppVersion());

		Parcel parcel = Parcel.obtain();
		request.writeToParcel(parcel, 0);
		// Reading starts where writing ended, so the position is rewound before unparcelling.
		parcel.setDataPosition(0);
		RequestModel copy = RequestModel.CREATOR.createFromParcel(parcel);
		assertEquals(request.getSign(), copy.getSign());
		assertEquals("order-1", copy.getOrderNo());
		assertEquals("-1", copy.getPayChannel());

		AppInfo.PARTNER_ID = "";
		try {
			// With the partner id cleared, building a request must throw IllegalArgumentException.
			new RequestModel(activity, new Product());
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void rsaEncryptsAndDecrypts() throws Exception {
		String secret = "支付结果 pay_result=fail";
		String encrypted = Rsa.encrypt(secret, Rsa.getKeyString(keys.getPublic()));
		assertEquals(secret, Rsa.decrypt(encrypted, AppInfo.RSA_PRIVATE_KEY));
	}

	@Test
	public void payGoesThroughServiceAndIsAnsweredUnpaid() throws Exception {
		// Binding with an intent for the IRemoteService action in the pay package is answered by
		// PayServiceStandIn's binder behind remote, so NearMePay reaches it only through parcels.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(IRemoteService.class.getName()).setPackage("com.nearme.pay"), new ComponentName("com.nearme.pay", "PayService"),
				remote(new PayServiceStandIn()));
		final String[] result = new String[1];
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				result[0] = (String) msg.obj;
			}
		};
		NearMePay pay = new NearMePay(activity);
		RequestModel request = new RequestModel(activity, new Product("order-2", "钻石", "10钻石", "1.00"));
		// The first pay is accepted, and a second one while the first is still outstanding is
		// refused.
		assertTrue(pay.pay(request, handler));
		assertFalse(pay.pay(request, handler));
		// The answer arrives asynchronously on the main looper, so the looper is idled for up to
		// about 2 s (200 × 10 ms) until the handler stores it.
		for (int i = 0; i < 200 && result[0] == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		JSONObject answer = new JSONObject(result[0]);
		assertEquals("fail", answer.getString("pay_result"));
		assertEquals("order-2", answer.getString("partner_order"));
		assertEquals("1.00", answer.getString("product_totle_fee"));
		// The service's callback must have started the pay screen, with the request under the
		// requestInfo extra.
		Intent payScreen = shadowOf(activity).getNextStartedActivity();
		assertEquals(PayServiceStandIn.PAY_SCREEN, payScreen.getComponent().getClassName());
		assertEquals("order-2", ((RequestModel) payScreen.getParcelableExtra("requestInfo")).getOrderNo());
	}

	@Test(expected = ServiceException.class)
	public void payThrowsWhenServiceCannotBind() throws Exception {
		// Marking the action unbindable makes binding fail, which pay reports as ServiceException.
		shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(IRemoteService.class.getName());
		new NearMePay(activity).pay(new RequestModel(activity, new Product()), new Handler());
	}

	@Test
	public void callbackProxyCarriesStartActivityToStub() throws Exception {
		final RequestModel[] received = new RequestModel[1];
		IRemoteServiceCallback.Stub stub = new IRemoteServiceCallback.Stub() {
			@Override
			public void startActivity(String packageName, String className, RequestModel requestModel) {
				received[0] = requestModel;
			}
		};
		IRemoteServiceCallback proxy = IRemoteServiceCallback.Stub.asInterface(remote(stub));
		// Confirms the call really crosses a parcel instead of reaching the stub directly.
		assertFalse(proxy instanceof IRemoteServiceCallback.Stub);
		proxy.startActivity("com.nearme.pay", "Pay", new RequestModel(activity, new Product("order-3", "", "", "")));
		assertEquals("order-3", received[0].getOrderNo());
	}
}
