/*
 * Builds the payment request sent to the remote service and carries it across processes as a
 * Parcelable. The main constructor copies the product fields, takes package name and version from
 * the Context, pulls partner id and notify url from AppInfo, and signs a query-style string of
 * those values with AppInfo.RSA_PRIVATE_KEY through Rsa.sign. The other constructors delegate to
 * it and then override the pay channel or the signature. writeToParcel and the Parcel constructor
 * must list the fields in the same order.
 */
package com.nearme.pay;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;

public class RequestModel implements Parcelable {
	private String product_orderNo;
	private String product_name;
	private String product_describe;
	private String product_total_fee;
	private String packageName;
	private String partner_id;
	private String notify_url;
	private String partner_app_name;
	private String sign;
	private String interfaceVersion;
	private String appVersion;
	private String pay_channel;
	
	public RequestModel(Context ctx, Product product) {
		// Runs before anything else, so a missing partner id throws IllegalArgumentException
		// before any field is set.
		detectNullForApp();
		this.product_orderNo = product.getOrderNo();
		this.product_name = product.getName();
		this.product_describe = product.getDescribe();
		this.product_total_fee = product.getTotalFee();
		// With a null Context, packageName and appVersion stay null, and getContent then
		// concatenates the text "null" for appPackage.
		if (ctx != null) {
			this.packageName = ctx.getPackageName();
			this.appVersion = getAppVersion(ctx);
		}
		this.partner_id = AppInfo.PARTNER_ID;
		this.notify_url = AppInfo.NOTIFY_URL;
		// Must run after packageName, partner_id and notify_url are set, because getContent reads
		// them; Rsa.sign returns null if the key cannot be used.
		this.sign = sign(AppInfo.RSA_PRIVATE_KEY);
		this.interfaceVersion = "1.0";
		// Default channel "-1" stays unless a longer constructor or setPayChannel replaces it.
		this.pay_channel = "-1";
	}
	public RequestModel(Context ctx, Product product, String payChannel) {
		this(ctx, product);
		this.pay_channel = payChannel;
	}
	public RequestModel(Context ctx, Product product, String payChannel, String sign) {
		this(ctx, product, payChannel);
		// The delegated constructor has already signed locally; this replaces that result with the
		// caller's signature.
		this.sign = sign;
	}
	public Product getProduct() {
		return new Product(product_orderNo, product_name, product_describe, product_total_fee);
	}

	public String getOrderNo() {
		return product_orderNo;
	}

	public String getProductName() {
		return product_name;
	}

	public String getProductDes() {
		return product_describe;
	}

	public String getProductTotalFee() {
		return product_total_fee;
	}
	
	public String getPackageName() {
		return packageName;
	}
	
	public String getAppVersion(){
		return appVersion;
	}

	public String getPartnerId() {
		return partner_id;
	}

	public String getNotifyUrl() {
		return notify_url;
	}

	public String getPartnerAppName() {
		return partner_app_name;
	}

	public String getSign() {
		return sign;
	}

	public String getInterfaceVersion() {
		return interfaceVersion;
	}

	private String sign(String priKey) {
		String content = getContent();
		String sign = Rsa.sign(content, priKey);
		return sign;
	}

	/**
	 * Example: order "A1", fee "100", package "p", partner "x", url "u" give
	 * partner_order="A1"&price="100"&product_desc="…"&productName="…"&count="1"&appPackage="p"&partner_code="x"&notify_url="u".
	 * Count is always 1, and pay_channel and appVersion are not part of the signed text.
	 */
	private String getContent() {
		String partner_orderstr = "partner_order=\"" + product_orderNo + "\"&";

		String pricestr = "price=\"" + product_total_fee + "\"&";

		String productDesc = "product_desc=\"" + product_describe + "\"&";

		String productName = "productName=\"" + product_name + "\"&";

		String count = "count=\"1\"&";

		String appPackage = "appPackage=\"" + packageName + "\"&";

		String partnerCode = "partner_code=\"" + partner_id + "\"&";

		String notifyUrl = "notify_url=\"" + notify_url + "\"";

		return partner_orderstr + pricestr + productDesc + productName + count
				+ appPackage + partnerCode + notifyUrl;
	}
	
	public void setPayChannel (String payChannel)
	{
		this.pay_channel = payChannel;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getPayChannel (){
		return pay_channel;
	}
	
	// ======================== ========================= implements Parcelable
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here must match the Parcel constructor exactly; a new field has to go in at
		// the same position in both.
		dest.writeString(product_orderNo);
		dest.writeString(product_name);
		dest.writeString(product_describe);
		dest.writeString(product_total_fee);
		dest.writeString(packageName);
		dest.writeString(partner_id);
		dest.writeString(notify_url);
		dest.writeString(partner_app_name);
		dest.writeString(sign);
		dest.writeString(interfaceVersion);
		dest.writeString(appVersion);
		dest.writeString(pay_channel);
	}

	public static final Parcelable.Creator<RequestModel> CREATOR = new Creator<RequestModel>() {
		@Override
		public RequestModel[] newArray(int size) {
			return new RequestModel[size];
		}

		@Override
		public RequestModel createFromParcel(Parcel source) {
			return new RequestModel(source);
		}
	};

	/**
	 * Reads the fields in the order writeToParcel wrote them; CREATOR uses this when the stub
	 * unpacks a request.
	 */
	public RequestModel(Parcel parcel) {
		product_orderNo = parcel.readString();
		product_name = parcel.readString();
		product_describe = parcel.readString();
		product_total_fee = parcel.readString();
		packageName = parcel.readString();
		partner_id = parcel.readString();
		notify_url = parcel.readString();
		partner_app_name = parcel.readString();
		sign = parcel.readString();
		interfaceVersion = parcel.readString();
		appVersion = parcel.readString();
		pay_channel = parcel.readString();
	}

	private void detectNullForApp() {
		// Only the partner id is checked; the signing key and notify url are not validated here.
		if (isEmpty(AppInfo.PARTNER_ID)) {
			throw new IllegalArgumentException("You should set AppInfo.PARTNER_ID first");
		}
	}
	
	private boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
	
	private String getAppVersion(final Context context) {
		final PackageManager pManager = context.getPackageManager();
		// Stays "1.0" if the package manager cannot find this package.
		String appVersion = "1.0";
		try {
			final PackageInfo pInfo = pManager.getPackageInfo(context.getPackageName(), 0);
			appVersion = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			
		}
		return appVersion;
	}
}
