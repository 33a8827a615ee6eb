/*
 * One bank card record: bank details, card number, holder, status, account type, region codes and
 * owner id, exposed through getters only. The field comments give the allowed values for status
 * and bankAcctType, but both are plain strings, so nothing here rejects other text.
 */
package com.lanvomex.mmplanet.bean.response;

public class CardInfoResponse {

    private String id; // 银行卡id
    private String bankName; // 开户行名称
    private String accountNo; // 开户行账号
    private String bankCode; // 银行代码
    private String cardNumber; // 卡号
    /**
     * A primitive, so an absent value reads as false.
     */
    private boolean defaultCard; //是否默认卡：false或true
    private String status; // 状态：ENABLED-启用 DISABLED-禁用
    private String remark; // 备注，卡名称
    private String userName; // 持卡人姓名
    private String bankAcctType; // 账户类型 COLLECT收款账户  SETTLE付款账户
    private String provCode; // 省代码
    private String areaCode; // 市县代码
    private String userId;  //     用户id
    private String phone;

    public String getId() {
        return id;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public boolean isDefaultCard() {
        return defaultCard;
    }

    public String getUserName() {
        return userName;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankCode() {
        return bankCode;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getStatus() {
        return status;
    }

    public String getBankAcctType() {
        return bankAcctType;
    }

    public String getProvCode() {
        return provCode;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getUserId() {
        return userId;
    }

    public String getPhone() {
        return phone;
    }

    public String getRemark() {
        return remark;
    }
}
