/*
 * Wraps one page of cashier receipt orders in the list named data.
 */
package com.quaterix.manage.model.receiptOrder;

import java.util.List;

/**
 * 收银订单的一页
 */
public class ReceiptOrderPageModel {

    private List<ReceiptOrderModel> data;

    public List<ReceiptOrderModel> getData() {
        return data;
    }
}
