/*
 * Holds one row of a multi-type order list, in which itemType says whether the row is a head,
 * content or bottom row. MultipleSpotGoodsOrderAdapter reads only the fields its row type needs.
 * Head rows use status and shopName. Content rows use images, title, price, specDesc, num and
 * afterSalesStatus. Bottom rows use status, proxyStatus, childCount and finalPrice. The object is
 * a plain mutable holder with no checks: callers fill it through setters before it reaches the
 * adapter.
 */
package com.lanvomex.mmplanet.merchant.order;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lanvomex.mmplanet.bean.response.AddressListResponse;

public class MultipleGoodsOrderInfo implements MultiItemEntity {
    /**
     * Row type codes returned by getItemType; the adapter registers one layout per code, so the
     * three values must stay distinct.
     */
    public static final int HEAD = 1;
    public static final int CONTENT = 2;
    public static final int BOTTOM = 3;

    /**
     * Starts at 0, which matches none of HEAD, CONTENT or BOTTOM, so the adapter's convert writes
     * nothing until setItemType is called.
     */
    private int itemType;
    private String orderId;
    private String shopName;
    /**
     * Order total shown on the bottom row through UiTools.keepTwoDecimal after a "￥" sign.
     */
    private double finalPrice;
    /**
     * Chooses the bottom row's price label: above 1 (e.g. 2) gives "合计", while 1 or 0 gives "实付".
     */
    private int childCount;
    /**
     * Status key shared by the head and bottom rows; it must not be null, because the adapter
     * switches on it and a switch on a null String throws NullPointerException.
     */
    private String status;
    private String images;
    private String title;
    private double price;
    private String specDesc;
    /**
     * Boxed, so it can be null; the content row appends it to "x" as is, so 3 shows "x3".
     */
    private Integer num;
    private String id;
    /**
     * Boxed, so it stays null until setParentPosition is called.
     */
    private Integer parentPosition;//记录父类的位置
    private boolean isChideLastPosition;//判断是不是列表最后一个
    private String saasId;
    private String productionProcessValue;//生产进度
    private boolean isCheck;
    private String orderType;

    private AddressListResponse addressListResponse;
    /**
     * Shown as is on the content row through UiTools.getText.
     */
    private String afterSalesStatus;//售后状态
    private String traceMapR;//回流地址
    private String shopType;
    private String shopId;//店铺id
    private String commentStatus;//评价状态
    /**
     * Only the exact text "代发中" changes the bottom row's waitSend button; any other value, null
     * included, gives "去发货".
     */
    private String proxyStatus;//代发中

    public void setParentPosition(Integer parentPosition) {
        this.parentPosition = parentPosition;
    }

    public void setChideLastPosition(boolean chideLastPosition) {
        isChideLastPosition = chideLastPosition;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public Integer getParentPosition() {
        return parentPosition;
    }

    public boolean isChideLastPosition() {
        return isChideLastPosition;
    }

    public String getSaasId() {
        return saasId;
    }

    public void setSaasId(String saasId) {
        this.saasId = saasId;
    }

    public String getProductionProcessValue() {
        return productionProcessValue;
    }

    public void setProductionProcessValue(String productionProcessValue) {
        this.productionProcessValue = productionProcessValue;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public AddressListResponse getAddressListResponse() {
        return addressListResponse;
    }

    public void setAddressListResponse(AddressListResponse addressListResponse) {
        this.addressListResponse = addressListResponse;
    }

    public String getAfterSalesStatus() {
        return afterSalesStatus;
    }

    public void setAfterSalesStatus(String afterSalesStatus) {
        this.afterSalesStatus = afterSalesStatus;
    }

    public String getTraceMapR() {
        return traceMapR;
    }

    public void setTraceMapR(String traceMapR) {
        this.traceMapR = traceMapR;
    }

    public String getShopType() {
        return shopType;
    }

    public void setShopType(String shopType) {
        this.shopType = shopType;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getCommentStatus() {
        return commentStatus;
    }

    public void setCommentStatus(String commentStatus) {
        this.commentStatus = commentStatus;
    }

    public String getProxyStatus() {
        return proxyStatus;
    }

    public void setProxyStatus(String proxyStatus) {
        this.proxyStatus = proxyStatus;
    }

    /**
     * The multi-type adapter calls this to pick the layout and the convert branch for this row.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setFinalPrice(double finalPrice) {
        this.finalPrice = finalPrice;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setSpecDesc(String specDesc) {
        this.specDesc = specDesc;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getShopName() {
        return shopName;
    }

    public double getFinalPrice() {
        return finalPrice;
    }

    public int getChildCount() {
        return childCount;
    }

    public String getStatus() {
        return status;
    }

    public String getImages() {
        return images;
    }

    public String getTitle() {
        return title;
    }

    public double getPrice() {
        return price;
    }

    public String getSpecDesc() {
        return specDesc;
    }

    public Integer getNum() {
        return num;
    }

    public String getId() {
        return id;
    }
}
