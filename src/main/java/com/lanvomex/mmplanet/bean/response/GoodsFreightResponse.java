/*
 * Freight costs, with one GoodsFreightInfo per item. Each cost is a primitive double that reads
 * 0.0 when absent.
 */
package com.lanvomex.mmplanet.bean.response;

import java.util.List;

public class GoodsFreightResponse {

    private List<GoodsFreightInfo > items;

    public List<GoodsFreightInfo> getItems() {
        return items;
    }

    public static class GoodsFreightInfo {
        private double freightCost;

        public double getFreightCost() {
            return freightCost;
        }
    }
}
