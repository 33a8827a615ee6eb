/*
 * Models one page of orders as received: PageBean for paging, then for each order an OrderVoBean
 * with the order fields and a list of ProductDetailVoListBean lines. Each line may carry an
 * after-sales record, whose AfterSalesAttributeVo holds the texts to show, a list of production
 * steps, its own address and custom info. PageBean is also reused by other paged responses in this
 * package. Only a few line fields have setters; everything else is read-only.
 */
package com.lanvomex.mmplanet.bean.response;

import com.lanvomex.mmplanet.bean.CreateCustomInfo;
import java.util.List;

/**
 * A page of orders.
 */
public class OrderListResponse {

    /**
     * Either field may be null if absent; check list before iterating.
     */
    private PageBean page;
    private List<ListBean> list;

    public PageBean getPage() {
        return page;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Page info of a paged response.
     */
    public static class PageBean {

        /**
         * total is boxed and may be null; hasNextPage is a primitive boolean, false when unset, so
         * missing data reads as the last page.
         */
        private Integer total;
        private boolean hasNextPage;

        public Integer getTotal() {
            return total;
        }

        public boolean getHasNextPage() {
            return hasNextPage;
        }
    }

    /**
     * One order with its lines.
     */
    public static class ListBean {

        /**
         * orderVo and productDetailVoList come separately; the lines are not nested inside
         * orderVo.
         */
        private OrderVoBean orderVo;
        /**
         * Line order follows the data; no sort is applied here.
         */
        private List<ProductDetailVoListBean> productDetailVoList;

        public OrderVoBean getOrderVo() {
            return orderVo;
        }

        public List<ProductDetailVoListBean> getProductDetailVoList() {
            return productDetailVoList;
        }

        /**
         * The order itself. Amounts are in yuan.
         */
        public static class OrderVoBean {

            private String id;
            private String orderCode;
            /**
             * status, orderType, proxyStatus, commentStatus and productionStatus are raw strings;
             * no enum or check here limits their values.
             */
            private String status;
            private String orderType;
            private String shopId;
            private String shopName;
            private String shopType;
            private String sellerId;
            /**
             * payStyle is a raw string; no list of allowed values is enforced.
             */
            private String payStyle;
            /**
             * Amounts are primitive doubles, 0.0 when unset; binary doubles hold most decimal
             * fractions only approximately, so round when adding or showing them.
             */
            private double fee;
            private double finalPrice;
            private double orderPrice;
            private String remark;
            /**
             * Times are kept as strings as received and are not parsed here.
             */
            private String addTime;
            private String payTime;
            private String sendGoodsTime;
            private String receivingGoodsTime;
            private String traceMapR;
            private String proxyStatus;
            private String commentStatus;
            private String productionStatus;
            /**
             * The order-level address; each line also has an orderAddressVo of the same type, and
             * the two are separate fields that may differ or be null.
             */
            private AddressListResponse orderAddressVo;

            public String getId() {
                return id;
            }

            public String getOrderCode() {
                return orderCode;
            }

            public String getStatus() {
                return status;
            }

            public String getOrderType() {
                return orderType;
            }

            public String getShopId() {
                return shopId;
            }

            public String getShopName() {
                return shopName;
            }

            public String getShopType() {
                return shopType;
            }

            public String getSellerId() {
                return sellerId;
            }

            public String getPayStyle() {
                return payStyle;
            }

            public double getFee() {
                return fee;
            }

            public double getFinalPrice() {
                return finalPrice;
            }

            public double getOrderPrice() {
                return orderPrice;
            }

            public String getRemark() {
                return remark;
            }

            public String getAddTime() {
                return addTime;
            }

            public String getPayTime() {
                return payTime;
            }

            public String getSendGoodsTime() {
                return sendGoodsTime;
            }

            public String getReceivingGoodsTime() {
                return receivingGoodsTime;
            }

            public String getTraceMapR() {
                return traceMapR;
            }

            public String getProxyStatus() {
                return proxyStatus;
            }

            public String getCommentStatus() {
                return commentStatus;
            }

            public String getProductionStatus() {
                return productionStatus;
            }

            public AddressListResponse getOrderAddressVo() {
                return orderAddressVo;
            }
        }

        /**
         * One order line (product).
         */
        public static class ProductDetailVoListBean {

            private String id;
            private String goodsId;
            private String title;
            private String images;
            private String specDesc;
            /**
             * price and num have setters but totalPrice does not, so changing either leaves
             * totalPrice as received; for example setting num from 2 to 3 at price 10.0 keeps a
             * received totalPrice of 20.0.
             */
            private double price;
            /**
             * num is boxed and may be null; unboxing a null throws NullPointerException.
             */
            private Integer num;
            private double totalPrice;
            /**
             * commentStatus and sendStatus are per line, apart from the order-level commentStatus
             * on OrderVoBean.
             */
            private String commentStatus;
            private String sendStatus;
            /**
             * saasId has a setter, unlike sendStatus and expressCode.
             */
            private String saasId;
            private String expressCode;
            /**
             * productionProcess is an int, 0 when unset, held next to its text form
             * productionProcessValue; nothing here keeps the two in step.
             */
            private int productionProcess;
            private String productionProcessValue;
            /**
             * May be null or empty; each entry carries only a step name.
             */
            private List<OrderProductProcessVo> orderProductProcessVoList;
            /**
             * Left null unless the data supplies one; check before reading its fields.
             */
            private OrderAfterSalesVo orderAfterSalesVo;
            private AddressListResponse orderAddressVo;
            /**
             * Type from the bean package; passed through unchanged.
             */
            private CreateCustomInfo customInfoVo;

            public String getId() {
                return id;
            }

            public String getGoodsId() {
                return goodsId;
            }

            public String getTitle() {
                return title;
            }

            /**
             * The line setters for title, images, specDesc, price, num and saasId let a line be
             * edited on the client; all other line fields keep the values received.
             */
            public void setTitle(String title) {
                this.title = title;
            }

            public String getImages() {
                return images;
            }

            /**
             * images is a single string here, unlike the list in OrderAfterSalesVo.
             */
            public void setImages(String images) {
                this.images = images;
            }

            public String getSpecDesc() {
                return specDesc;
            }

            public void setSpecDesc(String specDesc) {
                this.specDesc = specDesc;
            }

            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public Integer getNum() {
                return num;
            }

            public void setNum(Integer num) {
                this.num = num;
            }

            public double getTotalPrice() {
                return totalPrice;
            }

            public String getCommentStatus() {
                return commentStatus;
            }

            public String getSendStatus() {
                return sendStatus;
            }

            public String getSaasId() {
                return saasId;
            }

            public void setSaasId(String saasId) {
                this.saasId = saasId;
            }

            public String getExpressCode() {
                return expressCode;
            }

            public int getProductionProcess() {
                return productionProcess;
            }

            public String getProductionProcessValue() {
                return productionProcessValue;
            }

            public List<OrderProductProcessVo> getOrderProductProcessVoList() {
                return orderProductProcessVoList;
            }

            public OrderAfterSalesVo getOrderAfterSalesVo() {
                return orderAfterSalesVo;
            }

            public AddressListResponse getOrderAddressVo() {
                return orderAddressVo;
            }

            public CreateCustomInfo getCustomInfoVo() {
                return customInfoVo;
            }
        }

        /**
         * After-sales record of an order line.
         */
        public static class OrderAfterSalesVo {

            /**
             * Holds salesStatus plus separate buyer and seller statuses, all raw strings.
             */
            private String id;
            private String salesType;
            private String salesStatus;
            private String buyerSalesStatus;
            private String sellerSalesStatus;
            private String buyerSendStatus;
            /**
             * cancelReason, rejectReason and remark are free text, read as is.
             */
            private String cancelReason;
            private String rejectReason;
            private String remark;
            /**
             * price is a primitive double, 0.0 when unset.
             */
            private double price;
            /**
             * applyTime and completeTime are strings and are not parsed here.
             */
            private String applyTime;
            private String completeTime;
            /**
             * Carries its own orderCode string, separate from the one on OrderVoBean.
             */
            private String orderCode;
            /**
             * images may be null; nothing here replaces a missing list with an empty one.
             */
            private List<String> images;
            /**
             * Buyer and seller trace strings are separate fields, read as is.
             */
            private String buyerTraceMapR;
            private String sellerTraceMapR;
            /**
             * Texts and actions for display; may be null.
             */
            private AfterSalesAttributeVo afterSalesAttributeVo;

            public String getId() {
                return id;
            }

            public String getSalesType() {
                return salesType;
            }

            public String getSalesStatus() {
                return salesStatus;
            }

            public String getBuyerSalesStatus() {
                return buyerSalesStatus;
            }

            public String getSellerSalesStatus() {
                return sellerSalesStatus;
            }

            public String getBuyerSendStatus() {
                return buyerSendStatus;
            }

            public String getCancelReason() {
                return cancelReason;
            }

            public String getRejectReason() {
                return rejectReason;
            }

            public String getRemark() {
                return remark;
            }

            public double getPrice() {
                return price;
            }

            public String getApplyTime() {
                return applyTime;
            }

            public String getCompleteTime() {
                return completeTime;
            }

            public String getOrderCode() {
                return orderCode;
            }

            public List<String> getImages() {
                return images;
            }

            public String getBuyerTraceMapR() {
                return buyerTraceMapR;
            }

            public String getSellerTraceMapR() {
                return sellerTraceMapR;
            }

            public AfterSalesAttributeVo getAfterSalesAttributeVo() {
                return afterSalesAttributeVo;
            }
        }

        /**
         * Titles and ";"-separated button labels for buyer and seller.
         */
        public static class AfterSalesAttributeVo {

            /**
             * Buyer and seller each get a title and an operations string; pick the pair for the
             * current side.
             */
            private String buyerTitle;
            private String sellerTitle;
            private String buyerOperation;
            /**
             * Each getter returns the whole unsplit string, for example "A;B" becomes the two
             * labels A and B only after a split on ";".
             */
            private String sellerOperation;

            public String getBuyerTitle() {
                return buyerTitle;
            }

            public String getSellerTitle() {
                return sellerTitle;
            }

            public String getBuyerOperation() {
                return buyerOperation;
            }

            public String getSellerOperation() {
                return sellerOperation;
            }
        }

        /**
         * One production step.
         */
        public static class OrderProductProcessVo {

            /**
             * The only field; a null or empty name is returned as is.
             */
            private String stepName;

            public String getStepName() {
                return stepName;
            }
        }
    }
}
