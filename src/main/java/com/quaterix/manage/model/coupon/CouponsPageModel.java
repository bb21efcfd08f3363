/*
 * Wraps one page of coupons in the list named data.
 */
package com.quaterix.manage.model.coupon;

import java.util.List;

/**
 * description: 优惠券列表的一页
 */
public class CouponsPageModel {

    private List<CouponsModel> data;

    public List<CouponsModel> getData() {
        return data;
    }
}
