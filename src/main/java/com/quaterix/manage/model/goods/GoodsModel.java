/*
 * Holds one product in the shape that both the product list rows and the product detail share:
 * title, unit, three prices as text, stock and sales counts, on-sale status, images and a
 * two-level category. Only status has a setter, so it is the one field that can be changed once
 * the object is filled; every other field is read-only.
 */
package com.quaterix.manage.model.goods;

import java.util.List;

/**
 * 商品:列表行(get-goods-list)与商品详情(get-goods-detail)共用
 */
public class GoodsModel {

    private int id;
    private String title;
    /**
     * 商品单位
     */
    private String sku;
    /**
     * The selling, market and cost prices are strings, so any arithmetic or comparison on them
     * needs parsing first.
     */
    private String price;
    private String market_price;
    private String cost_price;
    /**
     * Stock and real sales are ints, unlike the prices above them.
     */
    private int stock;
    private int real_sales;
    /**
     * 1 上架, 0 下架
     */
    private int status;
    /**
     * 主图地址(编辑时原样提交)
     */
    private String thumb;
    /**
     * 列表显示用的主图地址
     */
    private String change_thumb;
    /**
     * 其他图片地址
     */
    private List<String> thumb_url;
    /**
     * 所属的一级、二级分类
     */
    private CategoryIdsModel category_ids;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public String getMarket_price() {
        return market_price;
    }

    public String getCost_price() {
        return cost_price;
    }

    public int getStock() {
        return stock;
    }

    public int getReal_sales() {
        return real_sales;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getThumb() {
        return thumb;
    }

    public String getChange_thumb() {
        return change_thumb;
    }

    public List<String> getThumb_url() {
        return thumb_url;
    }

    public CategoryIdsModel getCategory_ids() {
        return category_ids;
    }

    /**
     * 商品的分类:一级分类id与名称,二级分类id与名称;id以文本返回
     */
    public static class CategoryIdsModel {

        /**
         * The category ids are strings here, while other models in this package use int ids, so
         * comparing them with an int id requires parsing.
         */
        private String parentid;
        private String parent_name;
        private String childid;
        private String child_name;

        public String getParentid() {
            return parentid;
        }

        public String getParent_name() {
            return parent_name;
        }

        public String getChildid() {
            return childid;
        }

        public String getChild_name() {
            return child_name;
        }
    }
}
