/*
 * Holds one product offered when choosing a coupon's scope, an id and a title with setters;
 * Serializable, so Java serialization can write it.
 */
package com.quaterix.manage.model.coupon;

import java.io.Serializable;

/**
 * description: 优惠券选择的商品
 */
public class GoodsByCouponsModel implements Serializable {

    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
