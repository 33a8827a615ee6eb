/*
 * One favorites entry: its id, type, time and business id, plus goods, shop and dealer beans for
 * the favorited item. The shop and dealer beans each list top goods. The goods, shop and dealer
 * beans each carry show-check and check flags with setters, so that list state lives on the beans
 * themselves. Several Integer getters turn null into 0, so callers can unbox without a null check.
 */
package com.lanvomex.mmplanet.bean.response;

import java.util.List;

public class CollectionResponse {

    private String id;
    private String favoriteType;
    private String favoriteTime;
    private String businessId;
    /**
     * The goods, shop and dealer beans are separate fields, and nothing here ties which one is
     * filled to favoriteType.
     */
    private GoodsBean goods;
    private ShopBean shop;
    private DealerBean dealer;

    /**
     * The shop and dealer beans have only getters, while goods can also be replaced through
     * setGoods.
     */
    public ShopBean getShop() {
        return shop;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFavoriteType() {
        return favoriteType;
    }

    public void setFavoriteType(String favoriteType) {
        this.favoriteType = favoriteType;
    }

    public String getFavoriteTime() {
        return favoriteTime;
    }

    public void setFavoriteTime(String favoriteTime) {
        this.favoriteTime = favoriteTime;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public GoodsBean getGoods() {
        return goods;
    }

    public void setGoods(GoodsBean goods) {
        this.goods = goods;
    }

    public DealerBean getDealer() {
        return dealer;
    }

    public static class ShopBean {
        private String id;
        private String shopIcon;
        private String shopName;
        private Integer fans;
        private double returnRate;
        private Integer shopLevel;
        private List<TopGoodsBean> topGoods;
        /**
         * Primitive booleans start false. The setters use the shorter names setShowCheck and
         * setCheck for these is-prefixed fields.
         */
        private boolean isShowCheck;
        private boolean isCheck;

        public String getId() {
            return id;
        }

        /**
         * Only flips the local flag, and nothing else in the bean reads it.
         */
        public void setShowCheck(boolean showCheck) {
            isShowCheck = showCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }

        public List<TopGoodsBean> getTopGoods() {
            return topGoods;
        }

        /**
         * Maps null to 0, so a missing fans value gives 0 rather than null.
         */
        public Integer getFans() {
            return fans == null ? 0 : fans;
        }

        public double getReturnRate() {
            return returnRate;
        }

        /**
         * The shopLevel getter follows the same rule: null becomes 0.
         */
        public Integer getShopLevel() {
            return shopLevel == null ? 0 : shopLevel;
        }

        public String getShopIcon() {
            return shopIcon;
        }

        public String getShopName() {
            return shopName;
        }

        public boolean isShowCheck() {
            return isShowCheck;
        }

        public boolean isCheck() {
            return isCheck;
        }
    }

    public static class DealerBean {

        private String id;
        private String dealerIcon;
        private String dealerName;
        private Integer dealerLevel;
        private Integer fans;
        /**
         * The returnRate field is a primitive double, so an absent rate reads 0.0 instead of null.
         */
        private double returnRate;
        private String shopName;
        private List<TopGoodsBean> topGoods;
        private boolean isShowCheck;
        private boolean isCheck;

        public String getDealerIcon() {
            return dealerIcon;
        }

        public String getDealerName() {
            return dealerName;
        }

        public String getId() {
            return id;
        }

        public void setShowCheck(boolean showCheck) {
            isShowCheck = showCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }

        public List<TopGoodsBean> getTopGoods() {
            return topGoods;
        }

        public Integer getFans() {
            return fans == null ? 0 : fans;
        }

        public double getReturnRate() {
            return returnRate;
        }

        /**
         * A null level becomes 0. setDealerLevel can store null again, and the getter still
         * returns 0.
         */
        public Integer getDealerLevel() {
            return dealerLevel == null ? 0 : dealerLevel;
        }

        public void setDealerLevel(Integer dealerLevel) {
            this.dealerLevel = dealerLevel;
        }

        public String getShopName() {
            return shopName;
        }

        public boolean isShowCheck() {
            return isShowCheck;
        }

        public boolean isCheck() {
            return isCheck;
        }
    }

    /**
     * Has the same item fields as GoodsBean, but is read-only and has no check flags. Its
     * getFavoriteNum returns the raw Integer, which can be null, unlike GoodsBean's.
     */
    public static class TopGoodsBean {

        private String id;
        private String title;
        private String smallImage;
        private double price;
        private Integer favoriteNum;
        private String status;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getSmallImage() {
            return smallImage;
        }

        public double getPrice() {
            return price;
        }

        public Integer getFavoriteNum() {
            return favoriteNum;
        }

        public String getStatus() {
            return status;
        }
    }

    /**
     * Goods entry with a setter for every field, so callers can build or edit one directly.
     */
    public static class GoodsBean {

        private String id;
        private String title;
        private String smallImage;
        private double price;
        private Integer favoriteNum;
        private String status;
        private boolean isShowCheck;
        private boolean isCheck;


        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSmallImage() {
            return smallImage;
        }

        public void setSmallImage(String smallImage) {
            this.smallImage = smallImage;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        /**
         * A null favoriteNum becomes 0, so after setFavoriteNum(null) the getter returns 0.
         */
        public Integer getFavoriteNum() {
            return favoriteNum == null ? 0 : favoriteNum;
        }

        public void setFavoriteNum(Integer favoriteNum) {
            this.favoriteNum = favoriteNum;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public boolean isShowCheck() {
            return isShowCheck;
        }

        public void setShowCheck(boolean showCheck) {
            isShowCheck = showCheck;
        }

        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }
    }
}
