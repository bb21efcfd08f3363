/*
 * Holds the commission attached to a store commission row: its creation time, its rate in percent
 * and its amount, all as read-only strings.
 */
package com.quaterix.manage.model.storeUnitInfo;

/**
 * 门店提成明细所属订单的提成:fee_percentage 为提成比例(%),amount 为提成金额
 */
public class HasOneStoreOrder {

    private String created_at;
    private String fee_percentage;
    private String amount;

    public String getCreated_at() {
        return created_at;
    }

    public String getFee_percentage() {
        return fee_percentage;
    }

    public String getAmount() {
        return amount;
    }
}
