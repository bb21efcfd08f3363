/*
 * Wraps one GoodsInfoPageModel under the property goods_data, exposed by a plain getter and
 * setter, with a toString embedding that model's own text.
 */
package com.quaterix.manage.model.goods;

/**
 * description: 编辑/新增商品
 */
public class GoodsInfoBaseModel {

    private GoodsInfoPageModel goods_data;

    public GoodsInfoPageModel getGoods_data() {
        return goods_data;
    }

    public void setGoods_data(GoodsInfoPageModel goods_data) {
        this.goods_data = goods_data;
    }


    @Override
    public String toString() {
        return "GoodsInfoBaseModel{" +
                "goods_data=" + goods_data +
                '}';
    }

}
