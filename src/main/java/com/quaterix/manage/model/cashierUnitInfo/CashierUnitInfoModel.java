/*
 * Holds one row of the cashier commission details: the order's id and number, its order and
 * settlement amounts as text, and a nested object with the commission's rate, amount and time.
 */
package com.quaterix.manage.model.cashierUnitInfo;

/**
 * 收银台提成明细的一行:price 为订单金额,sellt_price 为结算金额
 */
public class CashierUnitInfoModel {

    private int id;
    private String order_sn;
    private String price;
    private String sellt_price;
    private HasOneCashierOrder has_one_cashier_order;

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

    public HasOneCashierOrder getHas_one_cashier_order() {
        return has_one_cashier_order;
    }
}
