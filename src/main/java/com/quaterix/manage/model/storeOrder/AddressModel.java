/*
 * Holds an order's delivery contact: the recipient's name, the mobile number and the full address
 * as one string; Serializable, so Java serialization can write it.
 */
package com.quaterix.manage.model.storeOrder;

import java.io.Serializable;

/**
 * 订单的收货信息
 */
public class AddressModel implements Serializable {

    private String realname;
    private String mobile;
    private String address;

    public String getRealname() {
        return realname;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }
}
