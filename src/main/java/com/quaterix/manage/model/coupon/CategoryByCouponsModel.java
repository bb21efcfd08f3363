/*
 * Holds one category offered when choosing a coupon's scope, an id and a name with setters;
 * Serializable, so Java serialization can write it.
 */
package com.quaterix.manage.model.coupon;

import java.io.Serializable;

/**
 * description: 优惠券选择的分类
 */
public class CategoryByCouponsModel implements Serializable {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
