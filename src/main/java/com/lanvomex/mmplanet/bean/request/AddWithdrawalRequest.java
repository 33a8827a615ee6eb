/*
 * Pairs a withdrawal amount with a withdrawal password; both are fixed at construction and the
 * class declares no accessors.
 */
package com.lanvomex.mmplanet.bean.request;

public class AddWithdrawalRequest {
    private double money;
    private String withdrawPassword;

    public AddWithdrawalRequest(double money, String withdrawPassword) {
        this.money = money;
        this.withdrawPassword = withdrawPassword;
    }
}
