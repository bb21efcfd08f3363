/*
 * Holds one product line of an order: title, image, unit price as text, an int count named total,
 * and the title of the chosen option; Serializable and read-only.
 */
package com.quaterix.manage.model.storeOrder;

import java.io.Serializable;

/**
 * 订单中的一件商品
 */
public class HasManyOrderGoods implements Serializable {

    private String title;
    private String thumb;
    private String price;
    private int total;
    private String goods_option_title;

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public String getPrice() {
        return price;
    }

    public int getTotal() {
        return total;
    }

    public String getGoods_option_title() {
        return goods_option_title;
    }
}
