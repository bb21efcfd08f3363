/*
 * Wraps one page of categories that can be chosen for a coupon, in the list named data.
 */
package com.quaterix.manage.model.coupon;

import java.util.List;

/**
 * description: 优惠券选择分类的一页
 */
public class CategoryByCouponsPageModel {

    private List<CategoryByCouponsModel> data;

    public List<CategoryByCouponsModel> getData() {
        return data;
    }
}
