/*
 * Wraps one page of store orders in the list named data.
 */
package com.quaterix.manage.model.storeOrder;

import java.util.List;

/**
 * 门店订单的一页
 */
public class StoreOrderPageModel {

    private List<StoreOrderModel> data;

    public List<StoreOrderModel> getData() {
        return data;
    }
}
