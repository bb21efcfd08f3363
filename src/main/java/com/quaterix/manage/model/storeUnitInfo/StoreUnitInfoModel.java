/*
 * Holds one row of the store commission details: id, order number, order and settlement amounts as
 * text, and the nested commission with its rate, amount and time.
 */
package com.quaterix.manage.model.storeUnitInfo;

/**
 * 门店提成明细的一行:price 为订单金额,sellt_price 为结算金额
 */
public class StoreUnitInfoModel {

    private int id;
    private String order_sn;
    private String price;
    private String sellt_price;
    private HasOneStoreOrder has_one_store_order;

    public int getId() {
        return id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getPrice() {
        return price;
    }

    public String getSellt_price() {
        return sellt_price;
    }

    public HasOneStoreOrder getHas_one_store_order() {
        return has_one_store_order;
    }
}
