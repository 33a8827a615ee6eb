/*
 * Pairs a favoriteType with a businessId; both can be changed through setters.
 */
package com.lanvomex.mmplanet.bean.request;

public class FavoriteRequest {
    private String businessId;
    private String favoriteType;

    /**
     * The parameters come in the order favoriteType, businessId, the reverse of the field order.
     * Swapping the two String arguments still compiles but stores each value in the wrong field.
     */
    public FavoriteRequest(String favoriteType, String businessId) {
        this.businessId = businessId;
        this.favoriteType = favoriteType;
    }

    public String getFavoriteType() {
        return favoriteType;
    }

    public void setFavoriteType(String favoriteType) {
        this.favoriteType = favoriteType;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }
}
