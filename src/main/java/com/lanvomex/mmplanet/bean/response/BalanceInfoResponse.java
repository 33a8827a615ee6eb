/*
 * Balance summary with four amounts as doubles, a flag for whether a password is set, and a list
 * of flow entries, all exposed through getters only. FlowsBean describes one fund movement and is
 * also the list element of FundDetailsResponse.
 */
package com.lanvomex.mmplanet.bean.response;

import java.util.List;

public class BalanceInfoResponse  {

    private double transitAmount;
    private double unsettleAmount;
    private double settledAmount;
    private double marketingAmount;
    /**
     * A boxed Boolean, so it can be null. Unboxing the result of getHasPwd() in a condition would
     * then throw NullPointerException.
     */
    private Boolean hasPwd;
    private List<FlowsBean> flows;

    public double getTransitAmount() {
        return transitAmount;
    }

    public double getUnsettleAmount() {
        return unsettleAmount;
    }

    public double getSettledAmount() {
        return settledAmount;
    }

    public double getMarketingAmount() {
        return marketingAmount;
    }

    public Boolean getHasPwd() {
        return hasPwd;
    }

    public List<FlowsBean> getFlows() {
        return flows;
    }

    /**
     * The money field is a primitive double that reads 0.0 when absent. The income field is kept
     * as text rather than as a flag or a number.
     */
    public static class FlowsBean {

        private String addTime;
        private String type;
        private String businessId;
        private String businessType;
        private String businessDesc;
        private double money;
        private String income;

        public String getAddTime() {
            return addTime;
        }

        public String getType() {
            return type;
        }

        public String getBusinessId() {
            return businessId;
        }

        public String getBusinessType() {
            return businessType;
        }

        public String getBusinessDesc() {
            return businessDesc;
        }

        public double getMoney() {
            return money;
        }

        public String getIncome() {
            return income;
        }
    }
}
