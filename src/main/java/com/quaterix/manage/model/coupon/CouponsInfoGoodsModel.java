/*
 * Holds a product that a coupon applies to, with the id and title fixed by the constructor and no
 * setters.
 */
package com.quaterix.manage.model.coupon;

/**
 * description: 优惠券适用的商品(id与标题)
 */
public class CouponsInfoGoodsModel {

    private int id;
    private String title;

    public CouponsInfoGoodsModel(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
