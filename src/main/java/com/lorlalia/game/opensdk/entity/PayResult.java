/*
 * Holds the outcome of a successful payment in public, changeable fields that start with non-null
 * defaults: price "0", payType "1", isSend false, and "" for the rest. Values are set one at a
 * time through the setters or the fields. toString writes all eight fields in a fixed order as a
 * JSON-style object.
 */
package com.lorlalia.game.opensdk.entity;

/**
 * 支付结果成功时的信息
 */

public class PayResult {

    /**
     * 用户Id
     */
    public String uid = "";

    /**
     * 产品ID
     */
    public String productId = "";

    /**
     * 支付价格
     */
    public String price = "0";

    /**
     * 交易订单号
     */
    public String orderId = "";

    /**
     * 支付类型
     */
    public String payType = "1";

    /**
     * 货币类型
     */
    public String currencyType = "";

    /**
     * 是否已经发放过道具
     */
    public boolean isSend = false;

    /**
     * 扩展信息
     */
    public String extension = "";

    /**
     * No values are taken here, so every field starts at the default written beside it.
     */
    public PayResult() {
    }

    @Override
    public String toString() {
        // Every value is written inside quotes, including the boolean isSend. A fresh object gives
        // {"uid":"","price":"0","orderId":"","productId":"","currencyType":"","payType":"1","isSend":"false","extension":""}.
        return "{" +
                "\"uid\":\"" + uid + "\"" +
                ",\"price\":\"" + price + "\"" +
                ",\"orderId\":\"" + orderId + "\"" +
                ",\"productId\":\"" + productId + "\"" +
                ",\"currencyType\":\"" + currencyType + "\"" +
                ",\"payType\":\"" + payType + "\"" +
                ",\"isSend\":\"" + isSend + "\"" +
                ",\"extension\":\"" + extension + "\"" +
                "}";
    }

    public String getProductId() {
        return productId;
    }

    public boolean isSend() {
        return isSend;
    }

    /**
     * payType is a String here, while OrderInfo holds its payType as an int.
     */
    public String getPayType() {
        return payType;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public String getUid() {
        return uid;
    }

    public String getPrice() {
        return price;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setSend(boolean isSend) {
        this.isSend = isSend;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
