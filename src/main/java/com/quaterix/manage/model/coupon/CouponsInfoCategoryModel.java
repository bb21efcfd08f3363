/*
 * Holds a category that a coupon applies to, with the id and name fixed by the constructor and no
 * setters.
 */
package com.quaterix.manage.model.coupon;

/**
 * description: 优惠券适用的分类(id与名称)
 */
public class CouponsInfoCategoryModel {

    private int id;
    private String name;

    public CouponsInfoCategoryModel(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
