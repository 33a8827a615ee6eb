/*
 * Describes one goods item in full: its own fields, its SKUs in skuList, its specification names
 * and values in attributeList, plus the shop and comment summaries. The outer object is read-only
 * through getters, while both nested types have setters, so SKU and specification entries can be
 * edited on the client. SkuListBean doubles as its own Comparator for ordering SKUs by sn.
 */
package com.lanvomex.mmplanet.bean.response;

import com.lanvomex.mmplanet.CommentInfo;
import com.lanvomex.mmplanet.bean.ShopInfo;
import com.lanvomex.mmplanet.bean.request.AddGoodsRequest;
import java.io.Serializable;
import java.util.Comparator;
import java.util.List;

/**
 * Goods detail, for buyers and for the merchant's edit form.
 */
public class GoodsDetailsResponse {

    private String id;
    private String shopId;
    private String shopType;
    private String userId;
    private String title;
    private String subTitle;
    private String goodsTypeCode;
    private String status;
    /**
     * Primitive booleans default to false when unset, so a missing value reads as not ended and
     * not purchasable.
     */
    private boolean activityEnd;
    private boolean purchasable;
    private String activityStartTime;
    private String activityEndTime;
    /**
     * Boxed Double, may be null; unboxing it into a double without a check throws
     * NullPointerException.
     */
    private Double minSellingPrice;
    /**
     * Boxed Integer, may be null like minSellingPrice.
     */
    private Integer saleNumber;
    /**
     * images is a list, while smallImage is one string, read separately.
     */
    private List<String> images;
    private String smallImage;
    private String content;
    private String categoryId;
    private String categoryName;
    private String attribute;
    private String attributeDesc;
    /**
     * Held as an int, 0 when unset.
     */
    private int isTop;
    private String expressType;
    private String expressTemplateType;
    private String expressTemplateId;
    private String expressTemplateName;
    /**
     * Reuses the nested type of AddGoodsRequest, so the detail and the create request share one
     * shape for this part.
     */
    private AddGoodsRequest.UnifiedExpress unifiedExpress;
    /**
     * The list comes in whatever order the data gives; sort it with a SkuListBean comparator to
     * order by sn.
     */
    private List<SkuListBean> skuList;
    private List<AttributeListBean> attributeList;
    private ShopInfo shop;
    private CommentInfo comment;

    public String getId() {
        return id;
    }

    public String getShopId() {
        return shopId;
    }

    public String getShopType() {
        return shopType;
    }

    public String getUserId() {
        return userId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getGoodsTypeCode() {
        return goodsTypeCode;
    }

    public String getStatus() {
        return status;
    }

    public boolean isActivityEnd() {
        return activityEnd;
    }

    public boolean getPurchasable() {
        return purchasable;
    }

    public String getActivityStartTime() {
        return activityStartTime;
    }

    public String getActivityEndTime() {
        return activityEndTime;
    }

    public Double getMinSellingPrice() {
        return minSellingPrice;
    }

    public Integer getSaleNumber() {
        return saleNumber;
    }

    public List<String> getImages() {
        return images;
    }

    public String getSmallImage() {
        return smallImage;
    }

    public String getContent() {
        return content;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getAttribute() {
        return attribute;
    }

    public String getAttributeDesc() {
        return attributeDesc;
    }

    public int getIsTop() {
        return isTop;
    }

    public String getExpressType() {
        return expressType;
    }

    public String getExpressTemplateType() {
        return expressTemplateType;
    }

    public String getExpressTemplateId() {
        return expressTemplateId;
    }

    public String getExpressTemplateName() {
        return expressTemplateName;
    }

    public AddGoodsRequest.UnifiedExpress getUnifiedExpress() {
        return unifiedExpress;
    }

    public List<SkuListBean> getSkuList() {
        return skuList;
    }

    public List<AttributeListBean> getAttributeList() {
        return attributeList;
    }

    public ShopInfo getShop() {
        return shop;
    }

    public CommentInfo getComment() {
        return comment;
    }

    /**
     * One SKU. The prices, stock and weight are kept as typed text. As a Comparator it orders SKUs by
     * sn.
     */
    public static class SkuListBean implements Comparator<SkuListBean> {

        private String id;
        private String goodsId;
        /**
         * Position used by compare; 0 when unset, so SKUs without sn sort before positive ones and
         * tie with each other.
         */
        private int sn;
        private String specDesc;
        /**
         * These stay strings, so they must be parsed before any arithmetic; a blank or non-numeric
         * value will not parse as a number.
         */
        private String price;
        private String originalPrice;
        private String costPrice;
        private String stock;
        private String weight;
        private String images;
        /**
         * isPurchase is held as an int, 0 when unset.
         */
        private int isPurchase;
        /**
         * restrictionNum and restrictionNumText are independent fields with their own setters;
         * nothing here keeps the text in step with the number.
         */
        private int restrictionNum;
        private String restrictionNumText;
        /**
         * saasNo and dSaasNo are separate values; dSaasNo is reached through getdSaasNo and
         * setdSaasNo.
         */
        private String saasNo;
        private String dSaasNo;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public int getSn() {
            return sn;
        }

        public void setSn(int sn) {
            this.sn = sn;
        }

        public String getSpecDesc() {
            return specDesc;
        }

        public void setSpecDesc(String specDesc) {
            this.specDesc = specDesc;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getOriginalPrice() {
            return originalPrice;
        }

        public void setOriginalPrice(String originalPrice) {
            this.originalPrice = originalPrice;
        }

        public String getCostPrice() {
            return costPrice;
        }

        public void setCostPrice(String costPrice) {
            this.costPrice = costPrice;
        }

        public String getStock() {
            return stock;
        }

        public void setStock(String stock) {
            this.stock = stock;
        }

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        public String getImages() {
            return images;
        }

        public void setImages(String images) {
            this.images = images;
        }

        public int getIsPurchase() {
            return isPurchase;
        }

        public void setIsPurchase(int isPurchase) {
            this.isPurchase = isPurchase;
        }

        public int getRestrictionNum() {
            return restrictionNum;
        }

        public void setRestrictionNum(int restrictionNum) {
            this.restrictionNum = restrictionNum;
        }

        public String getRestrictionNumText() {
            return restrictionNumText;
        }

        public void setRestrictionNumText(String restrictionNumText) {
            this.restrictionNumText = restrictionNumText;
        }

        public String getSaasNo() {
            return saasNo;
        }

        public void setSaasNo(String saasNo) {
            this.saasNo = saasNo;
        }

        public String getdSaasNo() {
            return dSaasNo;
        }

        public void setdSaasNo(String dSaasNo) {
            this.dSaasNo = dSaasNo;
        }

        @Override
        public int compare(SkuListBean o1, SkuListBean o2) {
            // Uses only its two arguments, never this, so any instance, even a new empty one, can
            // serve as the comparator, for example skuList.sort(new SkuListBean()).
            // Integer.compare returns a negative, zero or positive result without the overflow
            // risk of subtracting: sn values 3, 1, 2 sort to 1, 2, 3, and equal sn values return
            // 0, which a stable sort such as List.sort leaves in their original order.
            return Integer.compare(o1.getSn(), o2.getSn());
        }
    }

    /**
     * A specification name and its values. Serializable because a list of them is passed in an
     * Intent.
     */
    public static class AttributeListBean implements Serializable {

        private String attrName;
        /**
         * Serializing this object also serializes attrValues, so the concrete list must itself be
         * Serializable, as ArrayList is.
         */
        private List<String> attrValues;
        /**
         * sn has a setter but no getter, so shown code can write it but not read it back.
         */
        private int sn;

        public String getAttrName() {
            return attrName;
        }

        public void setAttrName(String attrName) {
            this.attrName = attrName;
        }

        public List<String> getAttrValues() {
            return attrValues;
        }

        public void setAttrValues(List<String> attrValues) {
            this.attrValues = attrValues;
        }

        public void setSn(int sn) {
            this.sn = sn;
        }
    }
}
