package com.quaterix.manage.model;

import java.io.Serializable;

/**
 * 二级分类;在页面间以Serializable传递
 */
public class CategoryChildrenModel implements Serializable {

    /**
     * Serializable so it can be passed between screens. Only id and name have setters; enabled is
     * read-only.
     */
    private int id;
    private String name;
    /**
     * 1 显示, 0 不显示
     */
    private int enabled;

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

    /**
     * Returns the raw flag. Only 1 and 0 are documented, and anything else is passed through
     * unchanged.
     */
    public int getEnabled() {
        return enabled;
    }
}
