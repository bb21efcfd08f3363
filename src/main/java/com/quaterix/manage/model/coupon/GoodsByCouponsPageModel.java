/*
 * Wraps one page of products that can be chosen for a coupon, in the list named data.
 */
package com.quaterix.manage.model.coupon;

import java.util.List;

/**
 * description: 优惠券选择商品的一页
 */
public class GoodsByCouponsPageModel {

    private List<GoodsByCouponsModel> data;

    public List<GoodsByCouponsModel> getData() {
        return data;
    }
}
