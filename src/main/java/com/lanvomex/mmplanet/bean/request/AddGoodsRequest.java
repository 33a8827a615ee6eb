/*
 * Body for creating or editing goods: shop, category, titles, attributes, activity window, images,
 * shipping and SKUs. The skuList and attributeList fields use the same element types as
 * GoodsDetailsResponse, so lists read from a detail response can be set here without conversion.
 * Every field except expressTypeValue has only a setter, so the rest leave the object only when it
 * is serialized.
 */
package com.lanvomex.mmplanet.bean.request;

import com.lanvomex.mmplanet.bean.response.GoodsDetailsResponse;
import java.util.List;

/**
 * Goods submitted for review, new or edited. id is set when editing approved goods, auditId when
 * editing goods still under review.
 */
public class AddGoodsRequest {

    private String shopId;
    private String categoryId;
    private String title;
    private String subTitle;
    /**
     * The only field that can be read back through a getter after it is set.
     */
    private String expressTypeValue;
    private String attribute;
    private String attributeDesc;
    private String goodsTypeCode;
    /**
     * Both activity times are sent as given; nothing here checks their format or that the start
     * comes before the end.
     */
    private String activityStartTime;
    private String activityEndTime;
    /**
     * Both id and auditId stay null unless set; per the class comment, one of them marks an edit,
     * so new goods leave both null.
     */
    private String id;
    private String auditId;
    /**
     * Kept apart from images; nothing here requires it to appear in that list.
     */
    private String smallImage;
    private List<String> images;
    /**
     * Which shipping field applies is not enforced here: expressType, unifiedExpressDto and
     * expressTemplateId can all be set at once or all left null.
     */
    private String expressType;
    /**
     * Named unifiedExpressDto, while CartGoodsInfo calls the same type unifiedExpress, so a
     * serializer that uses field names writes different keys for the two.
     */
    private UnifiedExpress unifiedExpressDto;
    private String expressTemplateId;
    /**
     * Primitive int, so it is sent as 0 unless setIsTop is called.
     */
    private int isTop;
    /**
     * The setter keeps the caller's list itself, not a copy; attributeList and images are stored
     * the same way.
     */
    private List<GoodsDetailsResponse.SkuListBean> skuList;
    private List<GoodsDetailsResponse.AttributeListBean> attributeList;
    private String content;

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getExpressTypeValue() {
        return expressTypeValue;
    }

    public void setExpressTypeValue(String expressTypeValue) {
        this.expressTypeValue = expressTypeValue;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public void setAttributeDesc(String attributeDesc) {
        this.attributeDesc = attributeDesc;
    }

    public void setGoodsTypeCode(String goodsTypeCode) {
        this.goodsTypeCode = goodsTypeCode;
    }

    public void setActivityStartTime(String activityStartTime) {
        this.activityStartTime = activityStartTime;
    }

    public void setActivityEndTime(String activityEndTime) {
        this.activityEndTime = activityEndTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAuditId(String auditId) {
        this.auditId = auditId;
    }

    public void setSmallImage(String smallImage) {
        this.smallImage = smallImage;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setExpressType(String expressType) {
        this.expressType = expressType;
    }

    public void setUnifiedExpressDto(UnifiedExpress unifiedExpressDto) {
        this.unifiedExpressDto = unifiedExpressDto;
    }

    public void setExpressTemplateId(String expressTemplateId) {
        this.expressTemplateId = expressTemplateId;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public void setSkuList(List<GoodsDetailsResponse.SkuListBean> skuList) {
        this.skuList = skuList;
    }

    public void setAttributeList(List<GoodsDetailsResponse.AttributeListBean> attributeList) {
        this.attributeList = attributeList;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Unified freight: first-piece and each-further-piece charge, as typed.
     */
    public static class UnifiedExpress {

        /**
         * Both charges keep the typed text, so empty or non-numeric input is passed on unchanged;
         * nothing in this class parses them.
         */
        private String firstCharge;
        private String renewCharge;

        public String getFirstCharge() {
            return firstCharge;
        }

        public void setFirstCharge(String firstCharge) {
            this.firstCharge = firstCharge;
        }

        public String getRenewCharge() {
            return renewCharge;
        }

        public void setRenewCharge(String renewCharge) {
            this.renewCharge = renewCharge;
        }
    }
}
