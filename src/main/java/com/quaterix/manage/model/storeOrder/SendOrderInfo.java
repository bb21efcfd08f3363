/*
 * Holds what the ship-order step needs: the order's delivery address and the list of courier
 * companies to choose from.
 */
package com.quaterix.manage.model.storeOrder;

import java.util.List;

/**
 * 发货前的订单信息:收货地址与可选的快递公司
 */
public class SendOrderInfo {

    private AddressModel address;
    private List<ExpressModel> express_companies;

    public AddressModel getAddress() {
        return address;
    }

    public List<ExpressModel> getExpress_companies() {
        return express_companies;
    }
}
