/*
 * Holds the cashier totals, the received amount and the order count, both kept as text rather than
 * numbers.
 */
package com.quaterix.manage.model;

/**
 * 收银台统计:收款金额与订单数,按返回的文本保存
 */
public class StatisticsBaseModel {

    private String order_price; //收款金额
    private String order_total; //订单数

    public String getOrder_price() {
        return order_price;
    }

    public String getOrder_total() {
        return order_total;
    }
}
