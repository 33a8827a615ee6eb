/*
 * Carries a shop's profile, its owner's details, its favorite state and its goods list for
 * display. The Integer fields are read back through getters that turn null into 0. Strings, the
 * nested FavoriteInfo and the goods list are returned as stored and may be null.
 */
package com.lanvomex.mmplanet.bean;

import java.util.List;

public class ShopInfo {


    /**
     * Read-only here, since no setter exists; dealerName and dealerIcon are the same.
     */
    private String lastLoginTimeDesc;

    public String getLastLoginTimeDesc() {
        return lastLoginTimeDesc;
    }

    /**
     * Returns a boxed Integer that is never null, because a missing level becomes 0.
     */
    public Integer getDealerLevel() {
        return dealerLevel == null ? 0 : dealerLevel;
    }

    public void setDealerLevel(Integer dealerLevel) {
        this.dealerLevel = dealerLevel;
    }

    private Integer dealerLevel;
    /**
     * Stays null until set, so callers must check it before asking whether the shop is a favorite.
     */
    private FavoriteInfo isFavorite;
    private String id;
    private String userId;
    private String shopType;
    private String shopName;
    private String shopIcon;
    private String dealerName;
    private String dealerIcon;
    private String backgroundIcon;
    private Integer shopLevel;
    /**
     * This is a primitive, so an absent rate reads as 0.0 and cannot be told apart from a real
     * zero.
     */
    private double returnRate;
    private Integer fans;
    private String area;
    private String address;
    /**
     * getShopGoods returns this same list, so changes made through it affect this object.
     */
    private List<GoodsInfo> shopGoods;

    public FavoriteInfo getIsFavorite() {
        return isFavorite;
    }

    public String getId() {
        return id;
    }

    public String getShopType() {
        return shopType;
    }

    public String getShopName() {
        return shopName;
    }

    public String getShopIcon() {
        return shopIcon;
    }

    public String getDealerIcon() {
        return dealerIcon;
    }

    public String getBackgroundIcon() {
        return backgroundIcon;
    }

    /**
     * For example, a shop with no level yields 0, the same as a stored level of 0.
     */
    public int getShopLevel() {
        return shopLevel == null ? 0 : shopLevel;
    }

    public double getReturnRate() {
        return returnRate;
    }

    public int getFans() {
        return fans == null ? 0 : fans;
    }

    public String getArea() {
        return area;
    }

    public String getAddress() {
        return address;
    }

    public List<GoodsInfo> getShopGoods() {
        return shopGoods;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setShopType(String shopType) {
        this.shopType = shopType;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setShopIcon(String shopIcon) {
        this.shopIcon = shopIcon;
    }

    public void setBackgroundIcon(String backgroundIcon) {
        this.backgroundIcon = backgroundIcon;
    }

    public void setShopLevel(Integer shopLevel) {
        this.shopLevel = shopLevel;
    }

    public void setReturnRate(double returnRate) {
        this.returnRate = returnRate;
    }

    public void setFans(Integer fans) {
        this.fans = fans;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setIsFavorite(FavoriteInfo isFavorite) {
        this.isFavorite = isFavorite;
    }

    public void setShopGoods(List<GoodsInfo> shopGoods) {
        this.shopGoods = shopGoods;
    }

    public String getDealerName() {
        return dealerName;
    }

    /**
     * Only getters are declared, so an instance made with the default constructor reports false
     * and a null id.
     */
    public static class FavoriteInfo {
        private boolean favorite;
        private String id;

        public boolean isFavorite() {
            return favorite;
        }

        public String getId() {
            return id;
        }
    }

}
