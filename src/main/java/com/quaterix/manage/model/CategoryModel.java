package com.quaterix.manage.model;

import java.io.Serializable;
import java.util.List;

/**
 * 一级分类,带其二级分类;在页面间以Serializable传递
 */
public class CategoryModel implements Serializable {

    /**
     * Serializable so it can be passed between screens. Serializing also writes childrens, which
     * works because CategoryChildrenModel is Serializable too.
     */
    private int id;
    private String name;
    /**
     * 1 显示, 0 不显示
     */
    private int enabled;
    private List<CategoryChildrenModel> childrens;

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

    public int getEnabled() {
        return enabled;
    }

    /**
     * Null when the response omits childrens, so check before iterating.
     */
    public List<CategoryChildrenModel> getChildrens() {
        return childrens;
    }
}
