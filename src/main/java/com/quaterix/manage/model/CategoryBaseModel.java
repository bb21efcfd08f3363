package com.quaterix.manage.model;

import java.util.List;

/**
 * 商品分类(goods-category.getCategory):全部一级分类,各带二级分类
 */
public class CategoryBaseModel {

    /**
     * All top-level categories, each with its own children. This is null, not an empty list, when
     * the response lacks the key.
     */
    private List<CategoryModel> list;

    public List<CategoryModel> getList() {
        return list;
    }
}
