/*
 * Holds the data of one payment order in public, mutable fields that callers can read and write
 * directly or through the matching getters and setters. It tracks how many times the order was
 * resent and whether it was consumed. toString renders every field as a flat JSON-style text for
 * output.
 */
package app.order;

import org.json.JSONObject;

public class PayOrder {

	public String uid = "";

	public String uuid = "";

	public String price = "";

	public String gameOrderId = "";

	public String orderId = "";

	public String productId = "";

	public String productName = "";

	/**
	 * Defaults to 1. payUrl and callbackInfo start null, unlike the String fields, which start
	 * empty.
	 */
	public int payType = 1;

	public String payUrl;

	public String currencyType = "";

	public JSONObject callbackInfo;

	public String extension = "";

	/**
	 * Starts at 0. Each incrementResendTimes call raises it by one, and setResendTimes overwrites
	 * it with any value, for example a reset to 0.
	 */
	public int resendTimes = 0;

	/**
	 * Left at the Java default of false until setConsumed changes it.
	 */
	public boolean consumed;

	public void incrementResendTimes() {
		resendTimes++;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public void setCurrencyType(String currencyType) {
		this.currencyType = currencyType;
	}

	public void setCallbackInfo(JSONObject callbackInfo) {
		this.callbackInfo = callbackInfo;
	}

	public void setConsumed(boolean consumed) {
		this.consumed = consumed;
	}

	public JSONObject getCallbackInfo() {
		return callbackInfo;
	}

	public void setResendTimes(int resendTimes) {
		this.resendTimes = resendTimes;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getCurrencyType() {
		return currencyType;
	}

	public void setGameOrderId(String gameOrderId) {
		this.gameOrderId = gameOrderId;
	}

	public String getExtension() {
		return extension;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getGameOrderId() {
		return gameOrderId;
	}

	public void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public int getPayType() {
		return payType;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getPrice() {
		return price;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductId() {
		return productId;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getResendTimes() {
		return resendTimes;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getUid() {
		return uid;
	}

	public String getUuid() {
		return uuid;
	}

	public boolean isConsumed() {
		return consumed;
	}

	@Override
	public String toString() {
		// Every value is concatenated between quotes without conversion, so payType 2 becomes
		// "payType":"2" and consumed becomes "isConsumed":"false". A null payUrl becomes
		// "payUrl":"null". callbackInfo is inserted through its own toString.
		return "{" +
				"\"uid\":\"" + uid + "\"," +
				"\"uuid\":\"" + uuid + "\"," +
				"\"price\":\"" + price + "\"," +
				"\"gameOrderId\":\"" + gameOrderId + "\"," +
				"\"orderId\":\"" + orderId + "\"," +
				"\"productId\":\"" + productId + "\"," +
				"\"productName\":\"" + productName + "\"," +
				"\"payType\":\"" + payType + "\"," +
				"\"payUrl\":\"" + payUrl + "\"," +
				"\"currencyType\":\"" + currencyType + "\"," +
				"\"callbackInfo\":\"" + callbackInfo + "\"," +
				"\"extension\":\"" + extension + "\"," +
				"\"resendTimes\":\"" + resendTimes + "\"," +
				"\"isConsumed\":\"" + consumed + "\"" +
				"}";
	}

}
