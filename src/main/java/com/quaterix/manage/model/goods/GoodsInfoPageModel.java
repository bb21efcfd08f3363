/*
 * Holds one page of products together with the total product count, which comes as text and not as
 * a number.
 */
package com.quaterix.manage.model.goods;

import java.util.List;

/**
 * 商品列表的一页:商品总数(文本)与本页商品
 */
public class GoodsInfoPageModel {

    private String total;
    private List<GoodsModel> data;

    public String getTotal() {
        return total;
    }

    public List<GoodsModel> getData() {
        return data;
    }
}
