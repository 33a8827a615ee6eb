package com.lanvomex.mmplanet.bean;

import java.io.Serializable;

/**
 * A shipping choice: a freight template, or the FREE / UNIFIED rows built on the client. check
 * is set on the client. Serializable because it is passed in an Intent.
 */
public class ShippingTemplatesInfo implements Serializable {

    private String id;
    private String name;
    private String type;
    private String firstCharge;
    private String renewCharge;
    private boolean check;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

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

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
