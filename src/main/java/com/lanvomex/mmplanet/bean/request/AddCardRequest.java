/*
 * Carries the data entered when adding a bank card: a default-card flag, bank name, card number,
 * password and phone, all fixed by the single constructor. The other fields (areaCode,
 * bankAcctType, bankCode, id, provCode, userId, userName) have getters but no setter or
 * constructor parameter, so code in this class never assigns them and they stay null.
 */
package com.lanvomex.mmplanet.bean.request;

public class AddCardRequest {
    private String areaCode;
    private String bankAcctType;
    private String bankCode;
    private String id;
    private String provCode;
    private String userId;
    private String userName;
    private boolean defaultCard;
    private String bankName;
    private String cardNumber;
    private String password;
    private String phone;

    /**
     * All five values are stored exactly as passed, with no checks, so null or empty strings pass
     * through unchanged.
     */
    public AddCardRequest(boolean defaultCard, String bankName, String cardNumber, String password, String phone) {
        this.defaultCard = defaultCard;
        this.bankName = bankName;
        this.cardNumber = cardNumber;
        this.password = password;
        this.phone = phone;
    }

    public String getId() {
        return id;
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

    public String getPassword() {
        return password;
    }

    public String getPhone() {
        return phone;
    }
}
