/*
 * Models one notice for a multi-type list: getItemType picks the layout from type, isRead turns
 * readStatus into a boolean, and customMetaData carries the business details that DEFAULT notices
 * use. The two enums hold the known type strings, and the nested beans are Serializable like the
 * outer class so a whole notice can be passed in one piece.
 */
package com.lanvomex.mmplanet.bean.response;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.io.Serializable;

/**
 * One notice. readStatus "TRUE" means read. DEFAULT notices use the order item layout, all others
 * the H5 one.
 */
public class NoticeMessageDetailResponse implements MultiItemEntity, Serializable {

    private String id;
    private String type;
    private String title;
    private String content;
    private String createTime;
    private String image;
    /**
     * Kept as the raw string; only setReadStatus writes it and only isRead reads it, so mark a
     * notice read with setReadStatus("TRUE").
     */
    private String readStatus;
    private String redirectUrl;
    private CustomMetaDataBean customMetaData;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getImage() {
        return image;
    }

    public void setReadStatus(String readStatus) {
        this.readStatus = readStatus;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public CustomMetaDataBean getCustomMetaData() {
        return customMetaData;
    }

    public boolean isRead() {
        // Constant on the left, so a null readStatus gives false; the match is case-sensitive, so
        // "true" also gives false.
        return "TRUE".equals(readStatus);
    }

    @Override
    public int getItemType() {
        // Compares against the DEFAULT type string with the constant first, so a null type does
        // not throw. "DEFAULT" yields 1; every other value, including "PAY", "SYSTEM_NOTICE" and
        // null, yields 0.
        return NoticeMessageEnum.DEFAULT.getType().equals(type)
                ? NoticeMessageEnum.DEFAULT.getTypeCont() : NoticeMessageEnum.SYSTEM_NOTICE.getTypeCont();
    }

    /**
     * Notice types: type is the value of the type field, typeCont the list item type.
     */
    public enum NoticeMessageEnum {

        /**
         * Each constant's type string equals its own name.
         */
        SYSTEM_NOTICE("SYSTEM_NOTICE", 0),
        DEFAULT("DEFAULT", 1),
        PAY("PAY", 2);

        private final String type;
        private final int typeCont;

        NoticeMessageEnum(String type, int typeCont) {
            this.type = type;
            this.typeCont = typeCont;
        }

        public String getType() {
            return type;
        }

        public int getTypeCont() {
            return typeCont;
        }
    }

    /**
     * Business types of DEFAULT notices; type is matched against businessType.
     */
    public enum BusinessTypeEnum {

        /**
         * Each type string equals the constant's name; match businessType against getType() with
         * equals, as == compares references.
         */
        GOODS_PASS("GOODS_PASS"),
        GOODS_REJECT("GOODS_REJECT"),
        ORDER_SAAS("ORDER_SAAS"),
        ORDER_CUSTOM_SEND("ORDER_CUSTOM_SEND"),
        SHOP_AUDIT("SHOP_AUDIT"),
        ORDER_SALES("ORDER_SALES"),
        ORDER_ADD("ORDER_ADD");

        private final String type;

        BusinessTypeEnum(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * Business data of a DEFAULT notice.
     */
    public static class CustomMetaDataBean implements Serializable {

        private String businessType;
        private String actionTypeDesc;
        /**
         * Null unless the data supplies it; check before reading businessType or customParam.
         */
        private CustomParamBean customParam;

        public String getBusinessType() {
            return businessType;
        }

        public String getActionTypeDesc() {
            return actionTypeDesc;
        }

        public CustomParamBean getCustomParam() {
            return customParam;
        }

        /**
         * Where a business notice leads.
         */
        public static class CustomParamBean implements Serializable {

            private String orderStatus;
            /**
             * Primitive boolean, false when unset; read through getIsBuyer.
             */
            private boolean isBuyer;
            private String productId;

            public String getOrderStatus() {
                return orderStatus;
            }

            public boolean getIsBuyer() {
                return isBuyer;
            }

            public String getProductId() {
                return productId;
            }
        }
    }
}
