/*
 * Mutable bean of twenty-nine String fields describing a shipment. They cover addressee and sender
 * details, region codes, express company, code and type, order and after-sale identifiers, status,
 * trace data and several time values. No constructor is declared, so every field starts null and
 * is filled through its setter. Each getter and setter is a plain field access with no validation,
 * defaulting or cross-field checks. The bean therefore does not require an order id or an
 * after-sale id, and callers decide which fields to fill.
 */
package com.lanvomex.mmplanet.bean.request;

public class DeliverGoodsRequest {
    private String addresseeAddress;
    private String addresseeName;
    private String addresseePhone;
    /**
     * The postal code is a String, so leading zeros are kept; "012345" would lose its first digit
     * if it were held as an int.
     */
    private String addresseePostalCode;
    /**
     * afterSaleId and orderId are independent fields; nothing here links them or requires either
     * one.
     */
    private String afterSaleId;
    private String areaCode;
    private String cityCode;
    /**
     * The field is spelled cpCOde and its accessors getCpCOde and setCpCOde follow that spelling.
     * Keep the field and accessor names matched, since those accessors are the only way to reach
     * the field.
     */
    private String cpCOde;
    private String destination;
    /**
     * estimatedLatestDeliveryTime, receiptTime, takeTime and userReceiptTime are all plain
     * Strings, so nothing parses them or checks their order. A receipt time earlier than takeTime
     * would be stored as given.
     */
    private String estimatedLatestDeliveryTime;
    private String expressCode;
    private String expressCompany;
    private String expressType;
    /**
     * id is separate from orderId, orderCode and productId; the bean keeps all four without
     * relating them.
     */
    private String id;
    private String orderCode;
    private String orderId;
    private String origin;
    private String productId;
    private String provinceCode;
    private String receiptTime;
    /**
     * sendType, expressType and status are free-form Strings rather than enums, so any value,
     * including null, is accepted.
     */
    private String sendType;
    private String senderAddress;
    private String senderName;
    private String senderPhone;
    private String status;
    private String takeTime;
    private String traceId;
    /**
     * traceMapR is held as an opaque String alongside traceId; the bean neither parses nor checks
     * it.
     */
    private String traceMapR;
    private String userReceiptTime;

    /**
     * Each accessor pair reads or writes exactly one field and nothing is copied or derived, so a
     * getter returns the same reference that was set.
     */
    public String getAfterSaleId() {
        return afterSaleId;
    }

    public void setAfterSaleId(String afterSaleId) {
        this.afterSaleId = afterSaleId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getTakeTime() {
        return takeTime;
    }

    public void setTakeTime(String takeTime) {
        this.takeTime = takeTime;
    }

    public String getAddresseeName() {
        return addresseeName;
    }

    public void setAddresseeName(String addresseeName) {
        this.addresseeName = addresseeName;
    }

    public String getCpCOde() {
        return cpCOde;
    }

    public void setCpCOde(String cpCOde) {
        this.cpCOde = cpCOde;
    }

    public String getSenderAddress() {
        return senderAddress;
    }

    public void setSenderAddress(String senderAddress) {
        this.senderAddress = senderAddress;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getReceiptTime() {
        return receiptTime;
    }

    public void setReceiptTime(String receiptTime) {
        this.receiptTime = receiptTime;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getAddresseeAddress() {
        return addresseeAddress;
    }

    public void setAddresseeAddress(String addresseeAddress) {
        this.addresseeAddress = addresseeAddress;
    }

    public String getAddresseePhone() {
        return addresseePhone;
    }

    public void setAddresseePhone(String addresseePhone) {
        this.addresseePhone = addresseePhone;
    }

    public String getSenderPhone() {
        return senderPhone;
    }

    public void setSenderPhone(String senderPhone) {
        this.senderPhone = senderPhone;
    }

    public String getExpressCode() {
        return expressCode;
    }

    public void setExpressCode(String expressCode) {
        this.expressCode = expressCode;
    }

    public String getExpressType() {
        return expressType;
    }

    public void setExpressType(String expressType) {
        this.expressType = expressType;
    }

    public String getSendType() {
        return sendType;
    }

    public void setSendType(String sendType) {
        this.sendType = sendType;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEstimatedLatestDeliveryTime() {
        return estimatedLatestDeliveryTime;
    }

    public void setEstimatedLatestDeliveryTime(String estimatedLatestDeliveryTime) {
        this.estimatedLatestDeliveryTime = estimatedLatestDeliveryTime;
    }

    public String getUserReceiptTime() {
        return userReceiptTime;
    }

    public void setUserReceiptTime(String userReceiptTime) {
        this.userReceiptTime = userReceiptTime;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getTraceMapR() {
        return traceMapR;
    }

    public void setTraceMapR(String traceMapR) {
        this.traceMapR = traceMapR;
    }

    public String getExpressCompany() {
        return expressCompany;
    }

    public void setExpressCompany(String expressCompany) {
        this.expressCompany = expressCompany;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAddresseePostalCode() {
        return addresseePostalCode;
    }

    public void setAddresseePostalCode(String addresseePostalCode) {
        this.addresseePostalCode = addresseePostalCode;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }
}
